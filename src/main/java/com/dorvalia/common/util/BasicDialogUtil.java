package com.dorvalia.common.util;

import android.app.Activity;
import android.app.Dialog;

import com.dorvalia.common.R;
import com.dorvalia.common.view.dialog.DialogCommonNotice;
import com.dorvalia.common.view.dialog.ICommonDialog;

/**
 * 通用dialog (DialogUtil extends it). The notices are built even for a finishing activity, so
 * callers can style the result, but shown only while it can still hold a window.
 */
public class BasicDialogUtil {

    private static Dialog loadingSmall;

    // 确定 + 取消
    public static DialogCommonNotice showCommonNotice(Activity context, String msg, ICommonDialog iCommonDialog) {
        return show(context, new DialogCommonNotice(context, false).setMsgTxt(msg).setiCommonDialog(iCommonDialog));
    }

    // 确定 + 取消, with the button texts given
    public static DialogCommonNotice showCommonNotice(Activity context, String sureTxt, String cancelTxt, String msg, ICommonDialog iCommonDialog) {
        return show(context, new DialogCommonNotice(context, false).setMsgTxt(msg).setSureTxt(sureTxt)
                .setCancelTxt(cancelTxt).setiCommonDialog(iCommonDialog));
    }

    // 只有确定按钮
    public static DialogCommonNotice showCommonNoticeSingle(Activity context, String msg, String sureTxt, ICommonDialog iCommonDialog) {
        return show(context, new DialogCommonNotice(context, false).setMsgTxt(msg).setSureTxt(sureTxt)
                .setCancelShow(false).setiCommonDialog(iCommonDialog));
    }

    // 只有确定按钮, with an image above the message
    public static DialogCommonNotice showCommonNoticeSingle(Activity context, String msg, int imageRes, ICommonDialog iCommonDialog) {
        DialogCommonNotice dialog = new DialogCommonNotice(context, true).setMsgTxt(msg).setCancelShow(false).setiCommonDialog(iCommonDialog);
        dialog.getImage().setImageResource(imageRes);
        return show(context, dialog);
    }

    private static DialogCommonNotice show(Activity context, DialogCommonNotice dialog) {
        if (!context.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    // 加载中; replaces the one already showing
    public static void showLoadingSmall(Activity context) {
        dismissLoadingSmall();
        if (context == null || context.isFinishing()) {
            return;
        }
        loadingSmall = new Dialog(context, R.style.common_dialog);
        loadingSmall.setContentView(R.layout.common_dialog_loading_small);
        loadingSmall.setCanceledOnTouchOutside(false);
        loadingSmall.show();
    }

    public static void dismissLoadingSmall() {
        if (loadingSmall != null && loadingSmall.isShowing()) {
            try {
                loadingSmall.dismiss();
            } catch (IllegalArgumentException e) {
                // its window went away with the activity
                LogUtil.e("BasicDialogUtil", "" + e);
            }
        }
        loadingSmall = null;
    }

    // Closes any loading dialog this class shows; the small one is the only kind.
    public static void dismissLoading() {
        dismissLoadingSmall();
    }
}
