package com.ss.android.downloadlib.addownload.intercept;

import java.util.HashMap;
import java.util.Map;

/** Keeps a finished app from being opened twice in a row: one open a package per window. */
public class OpenInterceptor {
    private static final long WINDOW_MILLIS = 10_000L;
    private static final OpenInterceptor INSTANCE = new OpenInterceptor();
    private final Map<String, Long> lastOpen = new HashMap<>();

    public static OpenInterceptor getInstance() {
        return INSTANCE;
    }

    public synchronized boolean shouldIntercept(String packageName) {
        long now = System.currentTimeMillis();
        Long last = lastOpen.get(packageName);
        if (last != null && now - last < WINDOW_MILLIS) {
            return true;
        }
        lastOpen.put(packageName, now);
        return false;
    }
}
