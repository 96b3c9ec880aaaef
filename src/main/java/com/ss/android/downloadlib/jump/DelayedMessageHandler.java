/*
 * A Handler on the given looper that passes every message to a callback, so callers can post
 * delayed messages without subclassing.
 */
package com.ss.android.downloadlib.jump;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A handler that hands its messages to a callback. */
public class DelayedMessageHandler extends Handler {
    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private final MessageCallback callback;

    public DelayedMessageHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the looper's thread; the callback must not be null.
        callback.handleMessage(msg);
    }
}
