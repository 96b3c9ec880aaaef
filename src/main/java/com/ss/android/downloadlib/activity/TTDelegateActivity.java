/*
 * Shows the download prompt in its own activity and routes the user's choice back to whichever
 * checker asked. The static show methods pack the message, the button labels, the ad id and a
 * size-limit flag into an intent. onCreate uses the flag and the number of labels to pick among
 * four pending listeners, then builds an AlertDialog. The activity is tracked by ad id so it can
 * be closed from outside through finish(long).
 */
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.callback.DeleteListener;
import com.ss.android.downloadlib.addownload.callback.DownloadListener;
import com.ss.android.downloadlib.addownload.interceptor.ProgressInterceptor;
import com.ss.android.downloadlib.addownload.interceptor.ProgressThresholdHandler;
import com.ss.android.downloadlib.addownload.interceptor.SizeLimitHandler;
import com.ss.android.downloadlib.addownload.interceptor.SizeLimitInterceptor;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A transparent activity that asks the user about a download: go on, cancel or (for the
 * interceptors' prompts) delete. The answer goes to the pending listener of the checker that asked.
 */
public class TTDelegateActivity extends Activity {
    private static final String EXTRA_SIZE_LIMIT = "size_limit";
    private static final String EXTRA_AD_ID = "ad_id";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_BUTTONS = "buttons";
    /**
     * Holds weak references, so a tracked prompt does not keep a destroyed activity alive. At most
     * one prompt per ad id is tracked; a newer prompt for the same id replaces the older one.
     */
    private static final Map<Long, WeakReference<Activity>> OPEN = new ConcurrentHashMap<>();

    public static void showProgressDialog(AdDownloadInfo info, String message, String continueText, String cancelText) {
        show(false, info, message, continueText, cancelText);
    }

    public static void showProgressDialog(AdDownloadInfo info, String message, String continueText, String cancelText,
                                          String deleteText) {
        show(false, info, message, continueText, cancelText, deleteText);
    }

    public static void showSizeLimitDialog(AdDownloadInfo info, String message, String continueText, String cancelText) {
        show(true, info, message, continueText, cancelText);
    }

    public static void showSizeLimitDialog(AdDownloadInfo info, String message, String continueText, String cancelText,
                                           String deleteText) {
        show(true, info, message, continueText, cancelText, deleteText);
    }

    /**
     * Requires that the host context is already set. The number of labels decides the listener
     * source: two labels (continue, cancel) go to the handlers, and three (continue, cancel,
     * delete) go to the interceptors.
     */
    private static void show(boolean sizeLimit, AdDownloadInfo info, String message, String... buttons) {
        Context context = AdDownloadHost.getContext();
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here is the application context,
        // not an activity.
        context.startActivity(new Intent(context, TTDelegateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_SIZE_LIMIT, sizeLimit).putExtra(EXTRA_AD_ID, info.getId())
                .putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_BUTTONS, buttons));
    }

    /** Closes the prompt shown for this ad, if any. */
    public static void finish(long adId) {
        // Removing the entry first makes a second call for the same ad do nothing.
        WeakReference<Activity> activity = OPEN.remove(adId);
        if (activity != null && activity.get() != null) {
            activity.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String[] buttons = intent.getStringArrayExtra(EXTRA_BUTTONS);
        // Without labels no dialog can be built, so the activity closes at once.
        if (buttons == null) {
            finish();
            return;
        }
        // An intent missing the ad id is tracked under 0.
        OPEN.put(intent.getLongExtra(EXTRA_AD_ID, 0), new WeakReference<>(this));
        boolean sizeLimit = intent.getBooleanExtra(EXTRA_SIZE_LIMIT, false);
        // Example: showSizeLimitDialog with a delete label sends three labels, so sizeLimit is
        // true and withDelete is true, and the listener comes from
        // SizeLimitInterceptor.getPendingListener(). With only two labels it would come from
        // SizeLimitHandler.getListener().
        boolean withDelete = buttons.length > 2;
        final DownloadListener listener = withDelete
                ? (sizeLimit ? SizeLimitInterceptor.getPendingListener() : ProgressInterceptor.getPendingListener())
                : (sizeLimit ? SizeLimitHandler.getListener() : ProgressThresholdHandler.getListener());
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(intent.getStringExtra(EXTRA_MESSAGE))
                .setPositiveButton(buttons[0], (dialog, which) -> {
                    if (listener != null) {
                        // The listener is read once in onCreate, so a listener swapped later is
                        // not the one told.
                        listener.onContinue();
                    }
                })
                .setNegativeButton(buttons[1], (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setOnDismissListener(dialog -> finish());
        if (withDelete) {
            final DeleteListener deleteListener = sizeLimit
                    ? SizeLimitInterceptor.getPendingDeleteListener() : ProgressInterceptor.getPendingDeleteListener();
            // The delete choice calls only the delete listener, not onContinue or onCancel;
            // dismissal then closes the activity.
            builder.setNeutralButton(buttons[2], (dialog, which) -> {
                if (deleteListener != null) {
                    deleteListener.delete();
                }
            });
        }
        builder.show();
    }
}
