/*
 * Opens a SQLite database for download records at schema version 1 and creates its table in
 * onCreate. Database, table and column names and the SQL statements all come from decode(...)
 * ranges of STRING_DATA rather than from literals. RECORD_PROJECTION holds the four column names
 * that DownloadRecordStore passes to its queries. onUpgrade runs one statement and then calls
 * onCreate again.
 */
package com.ss.android.downloadlib.event;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
    private static short[] STRING_DATA = {7485, 7435, 7430, 6772, 6769, 6730, 6780, 6769, 11674, 11661, 11673, 11703, 11649,
            11660, 6510, 6515, 6519, 6527, 10126, 10113, 10116, 10126, 10118, 10162, 10120, 10139, 10120, 10115, 10137,
            25571, 25586, 25573, 25569, 25588, 25573, 25472, 25588, 25569, 25570, 25580, 25573, 25472, 25577, 25574,
            25472, 25582, 25583, 25588, 25472, 25573, 25592, 25577, 25587, 25588, 25587, 25472, 25539, 25548, 25545,
            25539, 25547, 25599, 25541, 25558, 25541, 25550, 25556, 25480, 25599, 25545, 25540, 25472, 25577, 25582,
            25588, 25573, 25575, 25573, 25586, 25472, 25584, 25586, 25577, 25581, 25569, 25586, 25593, 25472, 25579,
            25573, 25593, 25472, 25569, 25589, 25588, 25583, 25577, 25582, 25571, 25586, 25573, 25581, 25573, 25582,
            25588, 25484, 25537, 25540, 25599, 25545, 25540, 25472, 25577, 25582, 25588, 25573, 25575, 25573, 25586,
            25484, 25554, 25541, 25553, 25599, 25545, 25540, 25472, 25588, 25573, 25592, 25588, 25484, 25556, 25545,
            25549, 25541, 25472, 25577, 25582, 25588, 25573, 25575, 25573, 25586, 25481, -30033, -30023, -30044, -30021,
            -30005, -30017, -30038, -30039, -30041, -30034, -30005, -30046, -30035, -30005, -30034, -30029, -30046,
            -30024, -30017, -30024, -30005, -30072, -30073, -30078, -30072, -30080, -30028, -30066, -30051, -30066,
            -30075, -30049};

    /**
     * Passed as the projection by DownloadRecordStore.hasRecord, which only counts the returned
     * rows and reads none of these columns.
     */
    static final String[] RECORD_PROJECTION = {
            decode(0, 3, 7522),
            decode(3, 8, 6677),
            decode(8, 14, 11752),
            decode(14, 18, 6426)
    };

    public DownloadDbHelper(Context context) {
        // A null factory selects the default cursor factory. With version 1, onUpgrade runs only
        // when a stored database has a lower version.
        super(context, decode(18, 29, 10221), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(decode(29, 145, 25504));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not consulted, so every upgrade takes this same path
        // before onCreate rebuilds the schema.
        db.execSQL(decode(145, 177, -29973));
        onCreate(db);
    }

    // XOR-decodes a range of STRING_DATA with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}
