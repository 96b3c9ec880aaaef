/*
 * Tests DownloadRecordStore. It saves a row for a download id and one field of the ad's log data,
 * and hasRecord matches only the same id with the same field value. A row whose save time lies
 * fifteen days back no longer counts, and saving that pair again still leaves a single row. The
 * field name and the table name come from the store's own decode method, so the test follows
 * whatever those calls produce.
 */
package com.ss.android.downloadlib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.lang.reflect.Method;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadRecordStoreTest {
    /**
     * The store's private static decode, looked up once per test in setUp.
     */
    private Method decode;

    @Before
    public void setUp() throws Exception {
        DownloadEventReporterTest.startHost();
        decode = DownloadRecordStore.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
    }

    /** The ad's log data, holding the field the store keys on (name taken from the store itself). */
    private String logData(String value) throws Exception {
        // Builds log data holding only the keyed field; hasRecord compares that field, so "a"
        // matches and "b" does not.
        return new JSONObject().put((String) decode.invoke(null, 70, 76, 5506), value).toString();
    }

    @Test
    public void remembersClickedDownloadsWithTheirLogDataForFourteenDays() throws Exception {
        DownloadRecordStore store = DownloadRecordStore.getInstance();
        store.saveRecord(5, logData("a"));
        assertTrue(store.hasRecord(5, logData("a")));
        assertFalse(store.hasRecord(6, logData("a")));
        assertFalse(store.hasRecord(5, logData("b")));
        // Log data without the field never matches, even for a saved id.
        assertFalse(store.hasRecord(5, "{}"));

        // The store's private database is reached directly so the row can be aged without waiting.
        SQLiteDatabase database = ReflectionHelpers.getField(store, "database");
        ContentValues aged = new ContentValues();
        // Column 3 of RECORD_PROJECTION holds the save time in millis; fifteen days back is 15 ×
        // 86,400,000 = 1,296,000,000 ms before now.
        aged.put(DownloadDbHelper.RECORD_PROJECTION[3], System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000);
        String table = (String) decode.invoke(null, 85, 96, 227);
        // Exactly one row exists after the single save, so update reports 1.
        assertEquals(1, database.update(table, aged, null, null));
        assertFalse(store.hasRecord(5, logData("a")));

        // Saving the aged pair again leaves one row, so the old row is updated or replaced rather
        // than joined by a second.
        store.saveRecord(5, logData("a"));
        Cursor rows = database.query(table, null, null, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
    }
}
