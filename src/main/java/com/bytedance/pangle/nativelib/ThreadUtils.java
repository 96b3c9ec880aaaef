/*
 * Runs background work on one shared, unbounded cached pool, builds separate fixed-size pools on
 * request, and runs tasks on the main thread through a lazily created Handler. Each pool's
 * ThreadFactory names its threads with a decoded prefix followed by a counter starting at 1.
 */
package com.bytedance.pangle.nativelib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread Utils
 */
public final class ThreadUtils {

    /**
     * Cached pool: idle threads are reused and new ones are created when all are busy, with no
     * upper limit.
     */
    private static Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable r) {
            // getAndIncrement gives 1 to the first thread, then 2, 3 and so on, so names stay
            // unique within this pool.
            return new Thread(r, decode(0, 12, -6790) + this.threadNumber.getAndIncrement());
        }

        private static String decode(int start, int end, int xorKey) {
            char[] cArr = new char[(end - start)];
            // Key and table entries are all negative, so the sign bits cancel in the XOR and the
            // cast to char keeps the low 16 bits.
            for (int i = 0; i < end - start; i++) {
                cArr[i] = (char) (encodedStrings[start + i] ^ xorKey);
            }
            return new String(cArr);
        }

        private static short[] encodedStrings = {-6902, -6885, -6892, -6883, -6890, -6881, -6825, -6852, -6885, -6903, -6898, -6825};
    });

    /**
     * 在线程池中执行
     */
    public static void execute(Runnable runnable) {
        // Never blocks the caller; the task runs later on a pool thread.
        executor.execute(runnable);
    }

    /**
     * 创建一个固定大小的线程池
     */
    public static ExecutorService newFixedThreadPool(int nThreads) {
        // Every call makes a new pool with its own counter starting at 1, which the caller owns
        // and must shut down; nThreads must be positive, or Executors throws
        // IllegalArgumentException.
        return Executors.newFixedThreadPool(nThreads, new ThreadFactory() {

            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public final Thread newThread(Runnable r) {
                return new Thread(r, decode(0, 15, -2451) + this.threadNumber.getAndIncrement());
            }

            private static String decode(int start, int end, int xorKey) {
                char[] cArr = new char[(end - start)];
                for (int i = 0; i < end - start; i++) {
                    cArr[i] = (char) (encodedStrings[start + i] ^ xorKey);
                }
                return new String(cArr);
            }

            private static short[] encodedStrings = {-2531, -2548, -2557, -2550, -2559, -2552, -2496, -2524, -2557, -2530, -2535, -2548, -2559, -2559, -2496};
        });
    }

    private static final Object lock = new Object();

    private static Handler mainHandler = null;

    private static Handler getMainHandler() {
        // The lock ensures that concurrent first calls create only one Handler.
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main looper; from any other thread, including one
        // without a Looper, the task is posted and runs later, so the caller cannot rely on it
        // having finished.
        if (getMainHandler().getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
