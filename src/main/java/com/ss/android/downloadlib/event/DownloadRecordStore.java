/*
 * Stores records that link a download id to one field taken from an ad's raw JSON, plus an insert
 * timestamp, in the database opened by DownloadDbHelper. A lazily built singleton holds the
 * writable database. If opening fails, the error is logged and each record method returns early or
 * returns false. saveRecord inserts a row and then calls deleteExpired. hasRecord counts rows that
 * match the id, the field value and a cutoff 14 days back. Two flags read global download
 * settings.
 */
package com.ss.android.downloadlib.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.monitor.ErrorLogger;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

public class DownloadRecordStore {
    private static short[] STRING_DATA = {1880, 1911, 1906, 1912, 1904, 1886, 1901, 1918, 1909, 1903, 1875, 1918, 1911, 1899,
            1918, 1897, 7114, 7133, 7113, 7143, 7121, 7132, 1957, 1976, 1980, 1972, 2033, 2029, 2033, 2030, 2033, 1936,
            1951, 1941, 2033, 1968, 1973, 1934, 1976, 1973, 2033, 2028, 2033, 2030, 2033, 1936, 1951, 1941, 2033, 1955,
            1972, 1952, 1934, 1976, 1973, 2033, 2028, 2033, 2030, 425, 422, 419, 425, 417, 405, 431, 444, 431, 420, 446,
            5616, 5607, 5619, 5597, 5611, 5606, 570, 575, 516, 562, 575, 4729, 4708, 4704, 4712, 128, 143, 138, 128,
            136, 188, 134, 149, 134, 141, 151, 8761, 8758, 8755, 8761, 8753, 8709, 8767, 8748, 8767, 8756, 8750, 8709,
            8745, 8749, 8755, 8750, 8761, 8754, 1120, 1143, 1123, 1101, 1147, 1142, 410, 391, 387, 395, 462, 464, 462,
            465, 462, 431, 416, 426, 462, 399, 394, 433, 391, 394, 462, 467, 462, 465, 462, 431, 416, 426, 462, 412,
            395, 415, 433, 391, 394, 462, 467, 462, 465, 2858, 2853, 2848, 2858, 2850, 2838, 2860, 2879, 2860, 2855,
            2877, 6764, 6755, 6758, 6764, 6756, 6736, 6762, 6777, 6762, 6753, 6779, 6736, 6780, 6776, 6758, 6779, 6764,
            6759};

    /**
     * Null when getWritableDatabase threw; each record method checks for null and isOpen before
     * use.
     */
    private SQLiteDatabase database;

    /**
     * 14 days in ms: 14*24*60*60 = 1,209,600, then times 1000L gives 1,209,600,000, with the final
     * multiplication done in long.
     */
    private static final long MAX_DOWNLOAD_SILENT_INSTALL_DURATION = 14 * 24 * 60 * 60 * 1000L;

    private DownloadRecordStore() {
        DownloadDbHelper dbHelper = new DownloadDbHelper(AdDownloadHost.getContext());
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Throwable e) {
            ErrorLogger.getInstance().logException(e, decode(0, 16, 1819));
        }
    }

    /**
     * Double-checked locking on the class; the volatile field lets other threads see the fully
     * built store once it is assigned.
     */
    public static DownloadRecordStore getInstance() {
        if (instance == null) {
            synchronized (DownloadRecordStore.class) {
                if (instance == null) {
                    instance = new DownloadRecordStore();
                }
            }
        }
        return instance;
    }


    private static volatile DownloadRecordStore instance;

    /**
     * True only for a setting value of exactly 1; the default 0 means off.
     */
    public boolean isPromptEnabled() {
        return DownloadSetting.obtainGlobal().optInt(decode(96, 114, 8794), 0) == 1;
    }

    /**
     * Enabled only for value 2, not 1; the default 0 means off.
     */
    public boolean isSilentInstallEnabled() {
        return DownloadSetting.obtainGlobal().optInt(decode(168, 186, 6671), 0) == 2;
    }

    public void saveRecord(long downloadId, String adRawData) {
        // The same decoded key names both the JSON field read from adRawData and the column the
        // value is written to.
        String fieldKey = decode(70, 76, 5506);
        // A non-positive id, empty raw data or an unusable database skips both the insert and the
        // cleanup.
        if (database == null || !database.isOpen() || downloadId <= 0 || TextUtils.isEmpty(adRawData)) {
            return;
        }
        try {
            JSONObject ad = new JSONObject(adRawData);
            String logExtra = ad.optString(fieldKey);
            // A missing or empty field returns before deleteExpired, so neither a row nor a
            // cleanup happens.
            if (TextUtils.isEmpty(logExtra)) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(decode(76, 81, 603), downloadId);
            values.put(fieldKey, logExtra);
            values.put(decode(81, 85, 4621), System.currentTimeMillis());
            // The row id returned by insert is ignored. A JSON parse error is printed, and
            // deleteExpired still runs afterwards.
            database.insert(decode(85, 96, 227), null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        deleteExpired(downloadId, adRawData);
    }

    public boolean hasRecord(long downloadId, String adRawData) {
        if (database == null || !database.isOpen() || downloadId <= 0 || TextUtils.isEmpty(adRawData)) {
            return false;
        }
        Cursor cursor = null;
        try {
            JSONObject ad = new JSONObject(adRawData);
            String logExtra = ad.optString(decode(114, 120, 1042));
            if (TextUtils.isEmpty(logExtra)) {
                return false;
            }
            String selection = decode(120, 157, 494);
            // selectionArgs binds, in order, the cutoff, the download id and the field value.
            // Example: now = 2,000,000,000,000 gives a cutoff of 1,998,790,400,000.
            String[] selectionArgs = new String[]{String.valueOf(System.currentTimeMillis() - MAX_DOWNLOAD_SILENT_INSTALL_DURATION),
                    String.valueOf(downloadId), logExtra};
            cursor = database.query(decode(157, 168, 2889), DownloadDbHelper.RECORD_PROJECTION, selection,
                    selectionArgs, null, null, null, null);
            // Only the row count matters. Any exception, including bad JSON, ends in false after
            // the cursor is closed.
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Uses the same guards and argument order as hasRecord but deletes with its own where clause.
     * Failures are printed and otherwise ignored.
     */
    private void deleteExpired(long downloadId, String adRawData) {
        if (database == null || !database.isOpen()
                || downloadId <= 0 || TextUtils.isEmpty(adRawData)) {
            return;
        }
        try {
            JSONObject ad = new JSONObject(adRawData);
            String logExtra = ad.optString(decode(16, 22, 7096));
            if (TextUtils.isEmpty(logExtra)) {
                return;
            }
            String whereClause = decode(22, 59, 2001);
            String[] selectionArgs = new String[]{String.valueOf(System.currentTimeMillis() - MAX_DOWNLOAD_SILENT_INSTALL_DURATION),
                    String.valueOf(downloadId), logExtra};
            database.delete(decode(59, 70, 458), whereClause, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
