/*
 * Builds a rating prompt whose buttons and checkbox forward to a PraiseBtnClickListener given to
 * the constructor, mostly after reporting an event through UMPostUtils.onEvent. The constructor
 * only inflates the view and wires the listeners; show creates the AlertDialog, centres it and
 * reports its own event. Each button dismisses the dialog first and then notifies the listener.
 * The thumbs-up button also tries to start an activity for this app's package and shows a toast if
 * that throws. Event names, the URI prefix, the intent action and the toast text are XOR-decoded
 * from short tables held by each anonymous listener and by the class for show.
 */
package com.zenvivel.dtcommon.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivel.dtcommon.R;
import com.zenvivel.umlibrary.UMPostUtils;

/**
 * 去评论Dialog
 */

public class PraiseDialog {
    //对话框
    private AlertDialog mDialog = null;
    private AlertDialog.Builder builder;
    private View view;

    /**
     * Each method is invoked on the constructor's listener without a null check, so that listener
     * must not be null.
     */
    public interface PraiseBtnClickListener {
        void onThumbUpClick();

        void onComplainClick();

        void onCloseClick();

        /**
         * Receives the checkbox's new state on every change, checking and unchecking alike.
         */
        void onCheckedClick(boolean checked);
    }

    public PraiseDialog(final Context context, final PraiseBtnClickListener listener) {
        builder = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style);
        view = LayoutInflater.from(context).inflate(R.layout.praise_dialog, null, false);
        TextView praiseOk = view.findViewById(R.id.praise_ok);
        TextView praiseNo = view.findViewById(R.id.praise_no);
        ImageView close = view.findViewById(R.id.praise_close);
        CheckBox cbUnderStand = view.findViewById(R.id.understand_cb);
        cbUnderStand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Inside this anonymous class the name shadows the class-level table, so decodeText
            // here reads these entries.
            private static short[] encodedChars = new short[]{6256, 6252, 6257, 6249, 6246, 6257, 6260, 6235, 6250, 6251, 6235, 6245, 6243, 6245, 6253, 6250, 6235, 6247, 6248, 6253, 6247, 6255};

            private static String decodeText(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The event is reported before the listener is told, using the whole 22-entry
                // table as the event name.
                UMPostUtils.INSTANCE.onEvent(context, decodeText(0,22,6148));
                listener.onCheckedClick(isChecked);
            }
        });
        praiseOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                dialogDismiss();
                // Within this listener decodeText resolves to the table below: entries 0-20 give
                // the event name, 20-40 a URI prefix, 40-66 the intent action and 66-73 the toast
                // text, each slice with its own key.
                UMPostUtils.INSTANCE.onEvent(context, decodeText(0,20,-17569));
                listener.onThumbUpClick();
                try {
                    // The URI is the decoded prefix followed by this app's package name. If
                    // startActivity throws, for instance when no activity handles the intent, the
                    // catch shows a short toast instead; the listener has already been notified
                    // either way.
                    Uri uri = Uri.parse(decodeText(20,40,-17483) + context.getPackageName());
                    Intent intent = new Intent(decodeText(40,66,-17478), uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, decodeText(66,73,-29507), Toast.LENGTH_SHORT).show();
                }
            }

            private static short[] encodedChars = new short[]{-17621, -17609, -17622, -17614, -17603, -17622, -17617, -17664, -17558, -17620, -17621, -17602, -17619, -17620, -17664, -17604, -17613, -17610, -17604, -17612, -17448, -17452, -17465, -17442, -17456, -17471, -17521, -17510, -17510, -17455, -17456, -17471, -17452, -17444, -17447, -17466, -17526, -17444, -17455, -17528, -17445, -17452, -17442, -17464, -17451, -17453, -17442, -17516, -17453, -17452, -17458, -17441, -17452, -17458, -17516, -17445, -17447, -17458, -17453, -17451, -17452, -17516, -17428, -17421, -17409, -17427, -5225, -4413, -8563, -11735, -1643, -9733, -11734};

            private static String decodeText(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ key);
                }
                return new String(chars);
            }
        });
        praiseNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //辣鸡
                dialogDismiss();
                // This path only reports an event and calls the listener; no activity is started.
                UMPostUtils.INSTANCE.onEvent(context, decodeText(0,22,-25845));
                listener.onComplainClick();

            }

            private static short[] encodedChars = new short[]{-25729, -25757, -25730, -25754, -25751, -25730, -25733, -25772, -25752, -25756, -25754, -25733, -25753, -25750, -25758, -25755, -25772, -25752, -25753, -25758, -25752, -25760};

            private static String decodeText(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ key);
                }
                return new String(chars);
            }
        });
        // Closing reports no event, unlike the other buttons.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
                listener.onCloseClick();
            }
        });
    }

    public void show() {
        mDialog = builder.setView(view).create();
        // Only outside touches are blocked; the dialog is still cancelable with the back key,
        // which closes it without any listener call.
        mDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(lp);
        mDialog.show();
        // Reported on every show, using the class-level table entries 0-16.
        UMPostUtils.INSTANCE.onEvent(view.getContext(), decodeText(0,16,-14364));
    }

    public void dialogDismiss() {
        // A no-op when show was never called or the dialog is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private static short[] encodedChars = new short[]{-14448, -14452, -14447, -14455, -14458, -14447, -14444, -14405, -14444, -14453, -14444, -14405, -14441, -14452, -14453, -14445};

    /**
     * Uses the same XOR slice decoding as the listeners' copies, over the class-level table.
     */
    private static String decodeText(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
