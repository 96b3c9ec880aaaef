package com.ss.android.downloadlib.addownload.preconnect;

import android.content.Context;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Ends the preconnects of PreconnectTracker once the race is decided. */
public class PreconnectTaskManager {
    private static final Set<String> FINISHED = ConcurrentHashMap.newKeySet();

    /** Moves the tracked urls to the finished ones. */
    public static void finishTasks() {
        FINISHED.addAll(PreconnectTracker.getInstance().urls.keySet());
    }

    public static void clearTasks() {
        PreconnectTracker.getInstance().urls.clear();
    }

    /** Also forgets the finished urls, when the context (the page that raced) goes away. */
    public static void clearWithContext(Context context) {
        clearTasks();
        FINISHED.clear();
    }
}
