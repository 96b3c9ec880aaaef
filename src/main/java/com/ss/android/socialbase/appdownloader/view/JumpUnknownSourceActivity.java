/*
 * Shows a confirmation dialog over an invisible activity before attempting a jump through
 * UnknownSourceManager.tryJump, then reports the user's choice. onResume reads a source intent, a
 * download id and JSON params from its intent, builds the dialog once and shows it. Each button
 * launches the source intent or reports through UnknownSourceManager, then finishes. The activity
 * registers itself with ActivityTracker on create and on each new intent.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.socialbase.appdownloader.ResourceIds;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.UnknownSourceManager;
import com.ss.android.socialbase.appdownloader.ActivityTracker;
import com.ss.android.socialbase.appdownloader.depend.DownloadDialog;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DialogFactory;
import com.ss.android.socialbase.appdownloader.dialog.DefaultDialogBuilder;
import com.ss.android.socialbase.appdownloader.DownloadInstallHelper;

import org.json.JSONObject;

public class JumpUnknownSourceActivity extends Activity {
    private DownloadDialog dialog;
    /**
     * Set to -1 when the extra is missing.
     */
    private int downloadId;
    private Intent intent;
    /**
     * Not reset on resume: if a later intent's JSON fails to parse, the previous value stays.
     */
    private JSONObject params;
    /**
     * An intent carried as a parcelable extra. The negative and cancel handlers relaunch it only
     * when it is present.
     */
    private Intent sourceIntent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ActivityTracker.getInstance().track(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideWindow();
        ActivityTracker.getInstance().track(this);
    }

    private void hideWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0.0f;
        window.setAttributes(attributes);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        this.intent = intent;
        if (intent != null) {
            this.sourceIntent = intent.getParcelableExtra(decodeJumpString(139, 145, -28782));
            this.downloadId = this.intent.getIntExtra(decodeJumpString(145, 147, -28036), -1);
            try {
                // A missing extra or malformed JSON throws here. The exception is caught and
                // printed, and params is left unchanged.
                this.params = new JSONObject(this.intent.getStringExtra(decodeJumpString(147, 153, -32459)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without params no dialog is built. The case goes to
        // DownloadInstallHelper.handleInvalidIntent, and this method returns without calling
        // finish() itself.
        if (this.params == null) {
            DownloadInstallHelper.handleInvalidIntent(this);
            return;
        }
        showConfirmDialog();
        DownloadDialog downloadDialog = this.dialog;
        // With no dialog the activity finishes, a dialog already showing is left alone, and
        // otherwise the dialog is shown.
        if (downloadDialog == null || downloadDialog.isShowing()) {
            if (this.dialog == null) {
                finish();
                return;
            }
            return;
        }
        this.dialog.show();
    }

    private void showConfirmDialog() {
        // Built once; later resumes reuse the first dialog even after onNewIntent.
        if (this.dialog != null || this.intent == null) {
            return;
        }
        try {
            DialogFactory factory = AppDownloadManager.getInstance().getDialogFactory();
            DialogBuilder builder = factory != null ? factory.createBuilder(this) : null;
            if (builder == null) {
                builder = new DefaultDialogBuilder(this);
            }
            int titleId = ResourceIds.getStringId(this, decodeJumpString(0, 20, 3129));
            int confirmTextId = ResourceIds.getStringId(this, decodeJumpString(20, 45, 407));
            int cancelTextId = ResourceIds.getStringId(this, decodeJumpString(45, 74, 356));
            // The message comes from params; an empty or missing value falls back to a string
            // resource.
            String message = this.params.optString(decodeJumpString(74, 98, 433));
            if (TextUtils.isEmpty(message)) {
                message = getString(ResourceIds.getStringId(this, decodeJumpString(98, 139, 553)));
            }
            builder.setTitle(titleId).setMessage(message).setPositiveButton(confirmTextId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If tryJump returns false, the source intent is launched directly with flag
                    // true; if it returns true, onJumpSuccess is reported. onConfirmClick follows
                    // in both cases.
                    if (!UnknownSourceManager.tryJump(JumpUnknownSourceActivity.this, JumpUnknownSourceActivity.this.sourceIntent, JumpUnknownSourceActivity.this.downloadId, JumpUnknownSourceActivity.this.params)) {
                        UnknownSourceManager.launchIntent(JumpUnknownSourceActivity.this, JumpUnknownSourceActivity.this.sourceIntent, true);
                    } else {
                        UnknownSourceManager.onJumpSuccess(JumpUnknownSourceActivity.this.downloadId, JumpUnknownSourceActivity.this.params);
                    }
                    UnknownSourceManager.onConfirmClick(JumpUnknownSourceActivity.this.downloadId, JumpUnknownSourceActivity.this.params);
                    JumpUnknownSourceActivity.this.finish();
                }
            }).setNegativeButton(cancelTextId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unlike the confirm path, this checks the source intent for null before
                    // launching it.
                    if (JumpUnknownSourceActivity.this.sourceIntent != null) {
                        UnknownSourceManager.launchIntent(JumpUnknownSourceActivity.this, JumpUnknownSourceActivity.this.sourceIntent, true);
                    }
                    UnknownSourceManager.onCancelClick(JumpUnknownSourceActivity.this.downloadId, JumpUnknownSourceActivity.this.params);
                    JumpUnknownSourceActivity.this.finish();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (JumpUnknownSourceActivity.this.sourceIntent != null) {
                        UnknownSourceManager.launchIntent(JumpUnknownSourceActivity.this, JumpUnknownSourceActivity.this.sourceIntent, true);
                    }
                    UnknownSourceManager.onCancelClick(JumpUnknownSourceActivity.this.downloadId, JumpUnknownSourceActivity.this.params);
                    JumpUnknownSourceActivity.this.finish();
                }
            }).setCancelable(false);
            this.dialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Some entries and keys are negative. Decoding still works because the cast to char keeps only
     * the low 16 bits of the XOR.
     */
    private static short[] encodedJumpStrings = {3149, 3149, 3174, 3160, 3145, 3145, 3165, 3158, 3150, 3159, 3157, 3158, 3160, 3165, 3164, 3147, 3174, 3149, 3152, 3145, 483, 483, 456, 502, 487, 487, 499, 504, 480, 505, 507, 504, 502, 499, 498, 485, 456, 507, 502, 501, 498, 507, 456, 504, 508, 272, 272, 315, 261, 276, 276, 256, 267, 275, 266, 264, 267, 261, 256, 257, 278, 315, 264, 261, 262, 257, 264, 315, 263, 261, 266, 263, 257, 264, 475, 452, 476, 449, 494, 452, 479, 474, 479, 478, 454, 479, 494, 450, 478, 452, 451, 466, 468, 494, 453, 472, 449, 450, 605, 605, 630, 584, 601, 601, 589, 582, 606, 583, 581, 582, 584, 589, 588, 603, 630, 579, 604, 580, 601, 630, 604, 583, 578, 583, 582, 606, 583, 630, 602, 582, 604, 603, 586, 588, 630, 605, 576, 601, 602, -28677, -28676, -28698, -28681, -28676, -28698, -28139, -28136, -32426, -32422, -32421, -32429, -32420, -32430};

    /**
     * Character i is encodedJumpStrings[start + i] XOR key, giving end - start characters.
     */
    private static String decodeJumpString(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedJumpStrings[start + i] ^ key);
        }
        return new String(res);
    }
}
