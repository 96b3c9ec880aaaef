/*
 * Builds a notice dialog from common_dialog_notice, 80 percent of the screen wide, and lets
 * callers fill it through chained setters that each return the dialog. The three click handlers
 * read iCommonDialog only when clicked, so a listener set after construction or after show still
 * gets the events.
 */
package com.dorvalia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalia.common.R;

/**
 * 通用提示框: an optional image, a message, sure and cancel buttons and a close icon. Each button
 * reports to the ICommonDialog, if one is set, and then closes the dialog. mAdContainer is left
 * for subclasses to fill (hidden until they show it).
 */
public class DialogCommonNotice extends Dialog {

    protected int dialogWidth;
    protected FrameLayout mAdContainer;
    private final ImageView ivImage;
    private final TextView tvMsg;
    private final TextView tvSure;
    private final TextView tvCancel;
    private ICommonDialog iCommonDialog;

    public DialogCommonNotice(Context context, boolean imgVisible) {
        super(context, R.style.common_dialog);
        // The content view must be set before the findViewById calls below, which need the layout
        // to find their views.
        setContentView(R.layout.common_dialog_notice);
        // On a screen 1080 px wide this gives 864 px; the height follows the content.
        dialogWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdContainer = findViewById(R.id.mAdContainer);
        ivImage = findViewById(R.id.ivImage);
        tvMsg = findViewById(R.id.tvMsg);
        tvSure = findViewById(R.id.tvSure);
        tvCancel = findViewById(R.id.tvCancel);
        // With imgVisible false the image takes no space, but getImage still returns it, so a
        // picture can be set without showing.
        ivImage.setVisibility(imgVisible ? View.VISIBLE : View.GONE);
        tvSure.setOnClickListener(v -> {
            // The callback runs before dismiss, so it sees the dialog still showing; each button
            // and the close icon act the same way.
            if (iCommonDialog != null) iCommonDialog.onSurePressed();
            dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            if (iCommonDialog != null) iCommonDialog.onCancelPressed();
            dismiss();
        });
        findViewById(R.id.ivClose).setOnClickListener(v -> {
            if (iCommonDialog != null) iCommonDialog.onClosePressed();
            dismiss();
        });
    }

    /**
     * Setters change the views directly, so they work before or after show and can be chained.
     */
    public DialogCommonNotice setMsgTxt(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    public DialogCommonNotice setSureTxt(String sureTxt) {
        tvSure.setText(sureTxt);
        return this;
    }

    public DialogCommonNotice setCancelTxt(String cancelTxt) {
        tvCancel.setText(cancelTxt);
        return this;
    }

    public DialogCommonNotice setCancelShow(boolean show) {
        tvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public DialogCommonNotice setiCommonDialog(ICommonDialog iCommonDialog) {
        this.iCommonDialog = iCommonDialog;
        return this;
    }

    /**
     * Exposes the sure button so callers can style it beyond its text.
     */
    public TextView getPositiveBtn() {
        return tvSure;
    }

    public ImageView getImage() {
        return ivImage;
    }
}
