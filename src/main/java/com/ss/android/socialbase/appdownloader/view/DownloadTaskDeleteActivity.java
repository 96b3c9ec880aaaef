/*
 * Shows a confirmation dialog over an invisible activity for one download task, chosen by an int
 * extra, and then deletes the task or switches it to Wi-Fi only. onResume builds the dialog
 * through showDeleteDialog and shows it, and finishes the activity when nothing could be built.
 * The button handlers call deleteTask, or pause and resume the task. Each button and the cancel
 * handler end with finish(). The builder comes from the app's DialogFactory when one returns a
 * builder, and from DefaultDialogBuilder otherwise.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.socialbase.appdownloader.ResourceIds;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.depend.DownloadDialog;
import com.ss.android.socialbase.appdownloader.depend.DownloadInstallListener;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DialogFactory;
import com.ss.android.socialbase.appdownloader.dialog.DefaultDialogBuilder;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

public class DownloadTaskDeleteActivity extends Activity {
    /**
     * Built at most once. While it is non-null, showDeleteDialog returns early, so a later intent
     * does not rebuild it.
     */
    private DownloadDialog dialog;
    /**
     * A snapshot of getIntent() taken on each onResume and read by showDeleteDialog.
     */
    private Intent intent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the next onResume's getIntent() sees it. An existing dialog is
        // still reused as built.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideWindow();
    }

    /**
     * Makes the activity's own window fully transparent by setting alpha to 0.
     */
    private void hideWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0.0f;
        window.setAttributes(attributes);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.intent = getIntent();
        showDeleteDialog();
        DownloadDialog downloadDialog = this.dialog;
        // There are three outcomes. With no dialog (missing task, empty title, no intent or an
        // exception), the activity finishes. A dialog that is already showing is left alone.
        // Otherwise the dialog is shown.
        if (downloadDialog == null || downloadDialog.isShowing()) {
            if (this.dialog == null) {
                finish();
                return;
            }
            return;
        }
        this.dialog.show();
    }

    private void showDeleteDialog() {
        if (this.dialog != null || this.intent == null) {
            return;
        }
        try {
            // A missing extra gives id 0, which is then looked up like any other id.
            final int downloadId = this.intent.getIntExtra(decodeDeleteString(0, 24, 5872), 0);
            final DownloadInfo downloadInfo = Downloader.getInstance(getApplicationContext()).getDownloadInfo(downloadId);
            // An unknown id builds no dialog, so onResume finishes the activity.
            if (downloadInfo == null) {
                return;
            }
            String title = downloadInfo.getTitle();
            if (TextUtils.isEmpty(title)) {
                Log.w(decodeDeleteString(24, 38, 8472), decodeDeleteString(38, 70, 4991));
                return;
            }
            // The format string's placeholder receives the task title.
            String message = String.format(getString(ResourceIds.getStringId(this, decodeDeleteString(70, 115, 3823))), title);
            DialogFactory factory = AppDownloadManager.getInstance().getDialogFactory();
            DialogBuilder builder = factory != null ? factory.createBuilder(this) : null;
            if (builder == null) {
                builder = new DefaultDialogBuilder(this);
            }
            // Always true here, since a null factory result falls back to DefaultDialogBuilder.
            if (builder != null) {
                int titleId = ResourceIds.getStringId(this, decodeDeleteString(115, 135, 6233));
                int positiveTextId = ResourceIds.getStringId(this, decodeDeleteString(135, 160, 9323));
                int negativeTextId = ResourceIds.getStringId(this, decodeDeleteString(160, 189, 4833));
                // On a mobile network with the setting enabled, offer switching the unfinished task to Wi-Fi only
                final boolean switchToWifiOnly = DownloadSetting.obtain(downloadInfo.getId()).optInt(decodeDeleteString(189, 208, 6745), 0) == 1 && DownloadUtils.isNoWifiAndInNet() && downloadInfo.getCurBytes() != downloadInfo.getTotalBytes();
                if (switchToWifiOnly) {
                    positiveTextId = ResourceIds.getStringId(this, decodeDeleteString(208, 243, 4062));
                    negativeTextId = ResourceIds.getStringId(this, decodeDeleteString(243, 281, 579));
                    // In switch mode the message no longer includes the title; it is a fixed
                    // resource string.
                    message = getResources().getString(ResourceIds.getStringId(this, decodeDeleteString(281, 312, 5486)));
                }
                builder.setTitle(titleId).setMessage(message).setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In switch mode the task is marked Wi-Fi only and paused, and resume is
                        // posted 100 ms later on the main looper, so it runs after this handler
                        // returns. In normal mode the task is deleted.
                        if (switchToWifiOnly) {
                            downloadInfo.setOnlyWifi(true);
                            Downloader.getInstance(DownloadTaskDeleteActivity.this).pause(downloadInfo.getId());
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Downloader.getInstance(DownloadTaskDeleteActivity.this).resume(downloadInfo.getId());
                                }
                            }, 100);
                        } else {
                            DownloadTaskDeleteActivity.this.deleteTask(downloadInfo, downloadId);
                        }
                        DownloadTaskDeleteActivity.this.finish();
                    }
                }).setNegativeButton(negativeTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button deletes only in switch mode, where the buttons are
                        // relabelled. In normal mode it just closes.
                        if (switchToWifiOnly) {
                            DownloadTaskDeleteActivity.this.deleteTask(downloadInfo, downloadId);
                        }
                        DownloadTaskDeleteActivity.this.finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling never deletes or changes the task.
                        DownloadTaskDeleteActivity.this.finish();
                    }
                });
                this.dialog = builder.create();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The install listener and the task's notification listener (event code 10, empty strings) are
     * both called before cancel(id). The cancel itself is skipped when the app context is null.
     */
    private void deleteTask(DownloadInfo downloadInfo, int id) {
        DownloadInstallListener installListener = AppDownloadManager.getInstance().getInstallListener();
        if (installListener != null) {
            installListener.onDelete(downloadInfo);
        }
        IDownloadNotificationEventListener downloadNotificationEventListener = Downloader.getInstance(DownloadComponentManager.getAppContext()).getDownloadNotificationEventListener(id);
        if (downloadNotificationEventListener != null) {
            downloadNotificationEventListener.onNotificationEvent(10, downloadInfo, "", "");
        }
        if (DownloadComponentManager.getAppContext() != null) {
            Downloader.getInstance(DownloadComponentManager.getAppContext()).cancel(id);
        }
    }

    /**
     * Slices are contiguous and each is decoded with its own key; for example 0..24 gives the key
     * of the id extra.
     */
    private static short[] encodedDeleteStrings = {5781, 5768, 5764, 5762, 5777, 5807, 5779, 5788, 5785, 5779, 5787, 5807, 5780, 5791, 5767, 5790, 5788, 5791, 5777, 5780, 5807, 5785, 5780, 5763, 8540, 8573, 8564, 8573, 8556, 8573, 8537, 8571, 8556, 8561, 8558, 8561, 8556, 8545, 4914, 4886, 4876, 4876, 4886, 4881, 4888, 4959, 4894, 4879, 4879, 4913, 4894, 4882, 4890, 4932, 4959, 4876, 4884, 4886, 4879, 4879, 4886, 4881, 4888, 4959, 4887, 4894, 4881, 4891, 4883, 4890, 3739, 3739, 3760, 3726, 3743, 3743, 3723, 3712, 3736, 3713, 3715, 3712, 3726, 3723, 3722, 3741, 3760, 3713, 3712, 3739, 3718, 3721, 3718, 3724, 3726, 3739, 3718, 3712, 3713, 3760, 3723, 3712, 3736, 3713, 3715, 3712, 3726, 3723, 3760, 3723, 3722, 3715, 3722, 3739, 3722, 6189, 6189, 6150, 6200, 6185, 6185, 6205, 6198, 6190, 6199, 6197, 6198, 6200, 6205, 6204, 6187, 6150, 6189, 6192, 6185, 9247, 9247, 9268, 9226, 9243, 9243, 9231, 9220, 9244, 9221, 9223, 9220, 9226, 9231, 9230, 9241, 9268, 9223, 9226, 9225, 9230, 9223, 9268, 9220, 9216, 4757, 4757, 4798, 4736, 4753, 4753, 4741, 4750, 4758, 4751, 4749, 4750, 4736, 4741, 4740, 4755, 4798, 4749, 4736, 4739, 4740, 4749, 4798, 4738, 4736, 4751, 4738, 4740, 4749, 6714, 6712, 6711, 6714, 6716, 6709, 6662, 6702, 6704, 6701, 6705, 6662, 6711, 6716, 6701, 6662, 6710, 6697, 6701, 4010, 4010, 3969, 4031, 4014, 4014, 4026, 4017, 4009, 4016, 4018, 4017, 4031, 4026, 4027, 4012, 3969, 4018, 4031, 4028, 4027, 4018, 3969, 4012, 4027, 4013, 4027, 4012, 4008, 4027, 3969, 4009, 4023, 4024, 4023, 567, 567, 540, 546, 563, 563, 551, 556, 564, 557, 559, 556, 546, 551, 550, 561, 540, 559, 546, 545, 550, 559, 540, 544, 546, 557, 544, 550, 559, 540, 551, 554, 561, 550, 544, 567, 559, 570, 5402, 5402, 5425, 5391, 5406, 5406, 5386, 5377, 5401, 5376, 5378, 5377, 5391, 5386, 5387, 5404, 5425, 5404, 5387, 5405, 5403, 5379, 5387, 5425, 5383, 5376, 5425, 5401, 5383, 5384, 5383};

    /**
     * Character i is encodedDeleteStrings[start + i] XOR key, giving end - start characters.
     */
    private static String decodeDeleteString(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedDeleteStrings[start + i] ^ key);
        }
        return new String(res);
    }
}
