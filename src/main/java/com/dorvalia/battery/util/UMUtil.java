/*
 * Sends analytics events through UMPostUtils from a single process-wide instance. The instance
 * holds the application context, so any Context can be passed in. Each event goes out as a
 * one-entry map keyed by its event id, and page views take the same path.
 */
package com.dorvalia.battery.util;

import android.content.Context;

import com.zenvivel.dtcommon.utils.PackageUtils;
import com.zenvivel.umlibrary.UMPostUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics glue: events and page views go to UMPostUtils.
 */
public class UMUtil {
    private static UMUtil instance;
    private final Context context;

    private UMUtil(Context context) {
        // Keeping the application context means a passed-in activity is not held by the singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance. After
     * the first call, the context argument is ignored.
     */
    public static synchronized UMUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UMUtil(context);
        }
        return instance;
    }

    public void functionAction(String eventId, String value) {
        Map<String, String> map = new HashMap<>();
        // For example, ("rate", "click") sends the map {"rate": "click"} under the event id
        // "rate".
        map.put(eventId, value);
        UMPostUtils.INSTANCE.onEventMap(context, eventId, map);
    }

    public void pageAction(String pageId, String value) {
        functionAction(pageId, value);
    }

    /**
     * The channel from the manifest meta-data, as PackageUtils reads it; never null.
     */
    public static String getUmengChannel(Context context) {
        return PackageUtils.getUmengChannel(context);
    }
}
