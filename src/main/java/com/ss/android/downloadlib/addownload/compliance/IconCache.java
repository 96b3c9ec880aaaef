/*
 * Keeps decoded app icon bitmaps in an LRU cache keyed by a long id, and notifies at most one
 * waiting callback per key when an icon becomes available. registerCallback either answers at once
 * from the cache or parks the callback. loadIcon also answers from the cache; otherwise it
 * downloads the image on an AsyncChain task, decodes it downsampled toward 60 dp, reports its size
 * and stores it, and a chained task then hands the cached result to the parked callback.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.event.DownloadEventReporter;
import com.ss.android.downloadlib.monitor.ErrorLogger;
import com.ss.android.downloadlib.jump.AdDownloadUtils;
import com.ss.android.downloadlib.jump.AsyncChain;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.LruCache;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IconCache extends LruCache<Long, Bitmap> {

    /**
     * Holder idiom: the instance is built on the first call, and class initialisation makes that
     * happen once.
     */
    public static IconCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static IconCache INSTANCE = new IconCache();
    }

    private IconCache() {
        super(8, 8);
    }

    /**
     * Holds one pending callback per key, and registering again before the load finishes replaces
     * the earlier one. Because these are soft references, a callback that has been garbage
     * collected is silently dropped.
     */
    private final Map<Long, SoftReference<IconCallback>> callbacks = new HashMap<>();

    /**
     * 注册Icon回调监听
     *
     * @param key      图标缓存键
     * @param callback 回调
     */
    public void registerCallback(long key, IconCallback callback) {
        // A cached icon is delivered synchronously, and the callback is then not stored.
        if (get(key) != null) { callback.onBitmapLoaded(get(key)); }
        else { callbacks.put(key, new SoftReference<>(callback)); }
    }

    public void loadIcon(final long key, final long adId, final String url) {
        if (get(key) != null) {
            // Removing the entry keeps a later load from calling the same callback again.
            SoftReference<IconCallback> reference = callbacks.remove(key);
            if (reference != null && reference.get() != null) {
                reference.get().onBitmapLoaded(get(key));
            }
            return;
        }

        // With no url, nothing is downloaded and any pending callback stays in the map.
        if (TextUtils.isEmpty(url)) {
            ComplianceLogger.reportStatusById(12, adId);
            return;
        }

        AsyncChain.create(new AsyncChain.Task<Object, Object>() {
            @Override
            public Object apply(Object o) {
                InputStream inputStream = null;
                try {
                    IDownloadHttpConnection connection = DownloadComponentManager
                            .downloadWithConnection(true, 0, url, null);

                    if (connection == null) { return null; }
                    inputStream = new BufferedInputStream(connection.getInputStream());

                    // Marks with no read limit so that the stream can be rewound after the
                    // bounds-only pass; the buffered stream keeps every byte read until the reset.
                    inputStream.mark(Integer.MAX_VALUE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This pass only fills outWidth and outHeight, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);

                    int width = options.outWidth;
                    int height = options.outHeight;

                    int iconSize = AdDownloadUtils.dpToPx(AdDownloadHost.getContext(), 60.0F);
                    options.inSampleSize = calculateSampleSize(iconSize, iconSize, options);
                    options.inJustDecodeBounds = false;

                    inputStream.reset();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt(decode(0, 17, 5724), decode(17, 28, 9213));
                        jsonObject.putOpt(decode(28, 41, 6941), width);
                        jsonObject.putOpt(decode(41, 54, 2522), height);
                        // Width and height are the source size from the bounds pass, not the
                        // sampled size; the byte count is -1 when the second decode returned null.
                        jsonObject.putOpt(decode(54, 62, 4756), bitmap == null ? -1 : bitmap.getByteCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DownloadEventReporter.getInstance()
                            .reportEventByAdId(decode(62, 78, 581), jsonObject, adId);

                    IconCache.this.put(key, bitmap);

                } catch (Exception e) {
                    ErrorLogger.getInstance().logException(e, decode(78, 100, 9111));
                } finally {
                    DownloadUtils.safeClose(inputStream);
                }
                return null;
            }
        }, null).then(new AsyncChain.Task<Object, Object>() {
            @Override
            public Object apply(Object o) {
                // Runs after the download task and reads the cache again, so the callback gets
                // whatever the cache then holds for the key.
                SoftReference<IconCallback> reference = callbacks.remove(key);
                if (reference != null && reference.get() != null) {
                    reference.get().onBitmapLoaded(get(key));
                }
                return null;
            }
        }).start();
    }

    /**
     * Example: for a 600x300 source and 180 requested, the ratios are round(3.33)=3 and
     * round(1.67)=2, giving 2. For 50x400 the result is 0, which BitmapFactory treats as 1.
     */
    private static int calculateSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        if (options.outWidth <= reqWidth && options.outHeight <= reqHeight) {
            return 1;
        } else {
            int ratioWidth = Math.round((float) options.outWidth / reqWidth);
            int ratioHeight = Math.round((float) options.outHeight / reqHeight);
            return Math.min(ratioWidth, ratioHeight);
        }
    }

    private static short[] encodedChars = {};

    /**
     * Same XOR slice scheme as in ComplianceInfo, applied over this class's own table.
     */
    private static String decode(int start, int end, int key) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(charArray);
    }

    public interface IconCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
