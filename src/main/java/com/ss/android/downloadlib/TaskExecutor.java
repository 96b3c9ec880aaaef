/*
 * Creates one background HandlerThread on first use, lazily. It runs posted work on that thread
 * one task at a time, in the order posted or at the delay given.
 */
package com.ss.android.downloadlib;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs the library's checks and requests, in order, on one background thread. */
public class TaskExecutor {
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully built
     * executor to other threads.
     */
    private static volatile TaskExecutor instance;
    private final Handler handler;

    private TaskExecutor() {
        HandlerThread thread = new HandlerThread("ad-download-tasks");
        // The thread must be started before getLooper is called; getLooper waits until the
        // thread's looper exists.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    public void execute(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
