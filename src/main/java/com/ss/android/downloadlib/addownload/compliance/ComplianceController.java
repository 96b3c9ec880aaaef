/*
 * Decides whether an ad click's download is held for a compliance lookup, then either closes the
 * delegate screen or resumes the download. interceptDownload reads an id from the model's log
 * extra JSON and first checks DownloadRecordStore for a cached record. Without one, it builds a
 * query from that id and the package name and runs a two-stage AsyncChain: the first stage calls
 * the network client and stores the parsed reply via cacheResponse, the second closes the delegate
 * activity on success or calls continueDownload otherwise. Status codes and events go out through
 * ComplianceLogger, and the singleton also holds one soft Activity reference that takeActivity
 * hands out once.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.download.api.config.NetworkCallback;
import com.ss.android.download.api.config.NetworkClient;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.ServiceLocator;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.AdDownloadTask;
import com.ss.android.downloadlib.addownload.model.DownloadClickInfo;
import com.ss.android.downloadlib.addownload.model.DownloadRecord;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.jump.AsyncChain;
import com.ss.android.download.api.utils.JsonUtils;
import com.ss.android.downloadlib.jump.AdDownloadUtils;
import com.ss.android.downloadlib.monitor.ErrorLogger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton created through a lazy holder class; its only instance state is the soft activity
 * reference.
 */
public class ComplianceController {

    /**
     * Shared character table read by decode; each call site passes its own start, end and key.
     */
    private static short[] ENCODED = {};

    /**
     * A soft reference, so a stored Activity can still be reclaimed under memory pressure; it is
     * null after takeActivity until setActivity runs again.
     */
    private SoftReference<Activity> activity;

    public static ComplianceController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialisation makes that creation thread safe.
     */
    private static class SingletonHolder {
        private static ComplianceController INSTANCE = new ComplianceController();
    }

    private ComplianceController() {
    }

    /**
     * Finishes the TTDelegateActivity registered under the given id; the callers here pass a
     * DownloadRecord key built from log id and ad id.
     */
    public void closeDelegateActivity(long id) {
        TTDelegateActivity.finish(id);
    }

    /**
     * Returns true only for an ad whose settings flag is non-zero and whose deep link web URL is
     * non-empty and does not fully match the configured regex; non-ads and ads without a web URL
     * are never blocked.
     */
    public boolean isDeepLinkBlocked(DownloadModel model) {
        if (!model.isAd()) {
            return false;
        }

        if (AdDownloadHost.getSettings().optInt(decode(147, 168, 9667)) == 0) {
            return false;
        }

        String linkUrl = model.getDeepLink() == null ? null : model.getDeepLink().getWebUrl();

        if (TextUtils.isEmpty(linkUrl)) {
            return false;
        }

        String rule = decode(168, 190, 3470);
        // The pattern comes from settings with a built-in default, and matches() requires the
        // whole URL to fit, not just a substring.
        String regex = AdDownloadHost.getSettings().optString(rule, decode(190, 278, 8210));

        return !Pattern.compile(regex).matcher(linkUrl).matches();
    }

    /**
     * Returns true when the click is taken over here, either resolved from cache or handed to the
     * async check, and false only when there is neither a positive log id nor a package name to
     * query with.
     */
    public boolean interceptDownload(DownloadClickInfo info) {
        long logId;
        if (!TextUtils.isEmpty(info.model.getLogExtra())) {
            try {
                // A missing key, malformed JSON or a non-positive value all leave logId at zero or
                // below, which reports status 3 and later keeps the id out of the query.
                logId = JsonUtils.getLong(new JSONObject(info.model.getLogExtra()), decode(278, 288, 5837));
            } catch (Exception e) {
                e.printStackTrace();
                logId = 0L;
            }
            if (logId <= 0L) {
                ComplianceLogger.reportStatus(3, info);
            }
        } else {
            // An empty log extra reports status 9 and logs an error; logId 0 means only the
            // package name can be used in the query.
            ComplianceLogger.reportStatus(9, info);
            ErrorLogger.getInstance().logError(decode(288, 319, 2458));
            logId = 0L;
        }

        final long adId = info.id;
        // Cache hit: reuse the stored record, load its icon, close the delegate activity and
        // report an event, skipping the network round trip.
        DownloadRecord cached = DownloadRecordStore.getInstance().find(logId, adId);
        if (cached != null) {
            IconCache.getInstance().loadIcon(cached.getKey(), adId, cached.url);
            closeDelegateActivity(cached.getKey());
            ComplianceLogger.reportEventForItem(decode(319, 341, 8056), info);
            return true;
        }

        // The query is the id part, then a separator, then the package part; with a log id of 42
        // and a package name both parts are joined, and with logId 0 and no package name it stays
        // empty.
        StringBuilder query = new StringBuilder();
        if (logId > 0L) {
            query.append(decode(341, 352, 6671));
            query.append(logId);
        }
        if (!TextUtils.isEmpty(info.model.getPackageName())) {
            if (query.length() > 0) {
                query.append(decode(352, 353, 6254));
            }
            query.append(decode(353, 366, 7662));
            query.append(info.model.getPackageName());
        }
        if (query.length() <= 0) {
            ComplianceLogger.reportStatus(6, info);
            return false;
        }

        String requestUrl = decode(366, 421, 6885) + query.toString();
        // Effectively-final copy so the anonymous tasks below can capture it.
        final long finalLogId = logId;
        // Two-stage chain: the first stage receives requestUrl and yields whether the reply was
        // cached; the second acts on that boolean.
        AsyncChain.create(new AsyncChain.Task<String, Boolean>() {
            private static short[] ENCODED = {};

            @Override
            public Boolean apply(String url) {
                // A one-element array lets the callback write the outcome; the value returned is
                // whatever result[0] holds when execute returns, and it starts false, so a
                // callback that has not run yet counts as not intercepted.
                boolean[] result = {false};
                HashMap<String, Object> params = new HashMap<>();
                NetworkClient client = AdDownloadHost.getNetworkClient();
                NetworkCallback callback = new NetworkCallback() {
                    @Override
                    public void onResponse(String response) {
                        result[0] = ComplianceController.this.cacheResponse(finalLogId, adId, response);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A network failure reports status 2 and yields false, so the next stage
                        // resumes the download.
                        ComplianceLogger.reportStatusById(2, adId);
                        result[0] = false;
                    }
                };
                client.execute(decode(0, 3, 8508), url, params, callback);
                return result[0];
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }
        }, requestUrl).then(new AsyncChain.Task<Boolean, Object>() {
            private static short[] ENCODED = {};

            @Override
            public Object apply(Boolean intercepted) {
                // True means cacheResponse stored a record, so the delegate activity keyed by the
                // same log id and ad id is closed and an event is reported; false restarts the
                // download.
                if (intercepted) {
                    ComplianceController.this.closeDelegateActivity(DownloadRecord.buildKey(finalLogId, adId));
                    ComplianceLogger.reportEvent(decode(0, 22, 7454), adId);
                } else {
                    ComplianceController.this.continueDownload(adId);
                }
                return null;
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }
        }).start();
        return true;
    }

    /**
     * Requires a non-empty object under a fixed key, copies its strings and permission pairs into
     * a new DownloadRecord, saves it and starts the icon load; returns true only after saving,
     * while missing data or any parse error reports status 7 and returns false.
     */
    private boolean cacheResponse(long logId, long adId, String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject(decode(0, 7, 4610));

            if (data == null || data.length() == 0) {
                ComplianceLogger.reportStatusById(7, adId);
                return false;
            }

            DownloadRecord record = new DownloadRecord();
            record.logId = logId;
            record.adId = adId;
            // optString yields an empty string for absent keys, so a record can be saved with
            // blank fields.
            record.url = data.optString(decode(7, 15, 7013));
            record.title = data.optString(decode(15, 23, 6972));
            record.label = data.optString(decode(23, 35, 3800));
            record.source = data.optString(decode(35, 47, 5275));
            record.packageName = data.optString(decode(47, 61, 6806));
            record.version = data.optString(decode(61, 71, 8423));

            JSONArray permissions = data.optJSONArray(decode(71, 82, 2762));
            if (permissions != null) {
                for (int i = 0; i < permissions.length(); i++) {
                    // Each permission entry must be a JSON object; any other element throws
                    // ClassCastException, which is caught below as status 7 with nothing saved.
                    JSONObject item = (JSONObject) permissions.get(i);
                    record.permissions.add(new Pair<>(
                            item.optString(decode(82, 97, 9895)),
                            item.optString(decode(97, 112, 1177))
                    ));
                }
            }

            DownloadRecordStore.getInstance().save(record);
            IconCache.getInstance().loadIcon(record.getKey(), adId, record.url);

            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e, decode(112, 147, 1274));
            ComplianceLogger.reportStatusById(7, adId);
            return false;
        }
    }

    /**
     * Looks up the click info for the ad id and restarts its download task by download URL; a
     * missing task reports status 11 and logs an error instead.
     */
    public void continueDownload(long adId) {
        DownloadClickInfo info = DownloadRecordManager.getInstance().getClickInfo(adId);
        AdDownloadTask task = ServiceLocator.getInstance().getDownloadTask(info.model.getDownloadUrl());

        if (task != null) {
            task.start(true, true);
        } else {
            ComplianceLogger.reportStatusById(11, adId);
            ErrorLogger.getInstance().logError(decode(421, 447, 8042));
        }
    }

    /**
     * Replaces any previously stored activity.
     */
    public void setActivity(Activity activity) {
        this.activity = new SoftReference<>(activity);
    }

    /**
     * One-shot: returns the stored activity, or null if it was reclaimed, and clears the
     * reference, so setActivity must precede each call.
     */
    public Activity takeActivity() {
        Activity target = activity.get();
        activity = null;
        return target;
    }

    // XOR-decodes the characters ENCODED[start..end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
