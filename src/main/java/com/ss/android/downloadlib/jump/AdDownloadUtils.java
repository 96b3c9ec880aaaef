package com.ss.android.downloadlib.jump;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.socialbase.downloader.common.AppStatusManager;
import java.util.Iterator;
import org.json.JSONObject;

/** JSON, time, screen and installed-app helpers shared by the download library. */
public class AdDownloadUtils {
    public static String firstNonEmpty(String[] values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /** put that swallows the JSON error of a bad key or value. */
    public static void putSafely(JSONObject json, String key, Object value) {
        try {
            json.putOpt(key, value);
        } catch (Exception ignored) {
        }
    }

    /** Copies every key of src (may be null) into dst and returns dst. */
    public static JSONObject merge(JSONObject src, JSONObject dst) {
        if (src != null && dst != null) {
            Iterator<String> keys = src.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                putSafely(dst, key, src.opt(key));
            }
        }
        return dst;
    }

    /** One object holding the keys of all the given ones (nulls skipped); later ones win. */
    public static JSONObject mergeAll(JSONObject[] jsons) {
        JSONObject result = new JSONObject();
        for (JSONObject json : jsons) {
            merge(json, result);
        }
        return result;
    }

    /** Now, in milliseconds (the argument is the caller's clock kind; all read the wall clock). */
    public static long getCurrentTime(int clockType) {
        return System.currentTimeMillis();
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Some installed app handles this url. */
    public static boolean canOpenUrl(String url) {
        Context context = AdDownloadHost.getContext();
        return context != null && !TextUtils.isEmpty(url)
                && new Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(context.getPackageManager()) != null;
    }

    /** Reads the process's own importance and tells AppStatusManager whether the app is in front. */
    public static void refreshAppState() {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        boolean foreground = state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        AppStatusManager.getInstance().setAppState(foreground, foreground && AppStatusManager.getInstance().isAppFocus());
    }

    /** The ad's app is installed now. */
    public static boolean isAdAppInstalled(long adId) {
        AdDownloadInfo info = DownloadRecordManager.getInstance().getAdDownloadInfoById(adId);
        return info != null && isAppInstalled(AdDownloadHost.getContext(), info.getPackageName());
    }
}
