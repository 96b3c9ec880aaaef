// Stand-in for the download engine's utilities (the engine is not served): network state and error kinds.
package com.ss.android.socialbase.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.io.Closeable;

public class DownloadUtils {
    /** The engine's code for a download stopped by a full disk. */
    public static final int ERROR_INSUFFICIENT_SPACE = 1006;

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** A failure that happened while the device had no network. */
    public static boolean isNetworkError(BaseException e) {
        return e != null && !isNetworkConnected(DownloadComponentManager.getAppContext());
    }

    public static boolean isInsufficientSpaceError(BaseException e) {
        return e != null && e.getErrorCode() == ERROR_INSUFFICIENT_SPACE;
    }

    /** A Wi-Fi-only task that stopped for want of network. */
    public static boolean isWaitWifiAndInNet(BaseException e, DownloadInfo info) {
        return info != null && info.isOnlyWifi() && isNetworkError(e);
    }

    /** Connected, but not over Wi-Fi. */
    public static boolean isNoWifiAndInNet() {
        NetworkInfo info = activeNetwork(DownloadComponentManager.getAppContext());
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /** A cached flag, stored as a Boolean or as its text. */
    public static boolean getBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
    }

    public static void safeClose(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }
}
