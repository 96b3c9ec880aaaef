package com.ss.android.downloadlib.addownload.preconnect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The download urls being preconnected, with the listener of those that led to a jump. */
public class PreconnectTracker {
    private static final PreconnectListener NONE = new PreconnectListener() {};
    private static final PreconnectTracker INSTANCE = new PreconnectTracker();
    final Map<String, PreconnectListener> urls = new ConcurrentHashMap<>();

    public static PreconnectTracker getInstance() {
        return INSTANCE;
    }

    public void track(String url) {
        trackWithListener(url, NONE);
    }

    public void trackWithListener(String url, PreconnectListener listener) {
        if (url != null) {
            urls.put(url, listener);
        }
    }
}
