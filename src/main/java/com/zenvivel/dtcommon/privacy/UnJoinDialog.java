package com.zenvivel.dtcommon.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvivel.dtcommon.R;

/**
 * Second chance after the agreement is declined: the app can't be used without consent. It shows
 * itself as soon as its listener is set; "agree" and "exit" close it and tell the listener.
 */
public class UnJoinDialog {
    public interface UnJoin {
        void onOkClick();

        void onUnOKClick();
    }

    private final AlertDialog mDialog;
    private UnJoin mUnJoin;

    public UnJoinDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.unjoin_dialog, null, false);
        mDialog = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style).setView(view).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        view.findViewById(R.id.unjoin_ok).setOnClickListener(v -> {
            mDialog.dismiss();
            if (mUnJoin != null) {
                mUnJoin.onOkClick();
            }
        });
        view.findViewById(R.id.unjoin_exit).setOnClickListener(v -> {
            mDialog.dismiss();
            if (mUnJoin != null) {
                mUnJoin.onUnOKClick();
            }
        });
    }

    public UnJoinDialog setOkClick(UnJoin unJoin) {
        mUnJoin = unJoin;
        mDialog.show();
        return this;
    }
}
