package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

/** Finds the host app's string resources by name; 0 when the app has none of that name. */
public class ResourceIds {
    public static int getStringId(String name) {
        return getStringId(DownloadComponentManager.getAppContext(), name);
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
