/*
 * Builds a consent dialog that cannot be cancelled and shows a message put together from
 * XOR-decoded text pieces, two of which carry tappable links. The constructors run init, which
 * inflates the layout, builds the message and wires the two buttons. show then creates and
 * displays the AlertDialog from the prepared builder and view, so it must follow construction.
 * Accepting dismisses the dialog and notifies the registered OnBtnClickListener directly.
 * Declining dismisses it and hands control to an UnJoinDialog with this object as its UnJoin
 * callback, whose onOkClick and onUnOKClick forward to the same listener.
 */
package com.zenvivel.dtcommon.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.dtcommon.R;

/**
 * 应用内首次使用的用户协议
 */

public class AgreementDialog implements UnJoinDialog.UnJoin {
    //对话框
    private AlertDialog mDialog = null;
    /**
     * Created in init with the privacy dialog style; it only becomes mDialog when show runs.
     */
    private AlertDialog.Builder builder;
    private View view;

    /**
     * Receives the final outcome; within this class onUnOKClick is only reached through the UnJoin
     * callback from the follow-up dialog.
     */
    public interface OnBtnClickListener {
        void onOkClick();

        void onUnOKClick();
    }

    //点击了同意按钮之后的监听回调
    private OnBtnClickListener mClickListener = null;

    /**
     * Every piece of the message text is stored here. init slices out ranges 0-39, 39-45, 45-46
     * and 46-52, then either 52-132 or 132-151, each with its own key.
     */
    private static short[] encodedChars = new short[]{1952, -7348, 9213, 6570, 2990, 8741, 14403, -27762, 2990, 8741, 14403, -1060, 12986, -689, -6844, 3114, 6662, -1518, 5443, 14350, 8872, 8760, 9059, 3309, 23680, 15274, 3114, 9213, 6570, 2990, 8741, 14403, 16079, -27762, -6283, -6362, 7069, -1401, -6279, 29980, 12350, 10017, 5721, -12616, 29981, 5220, 18090, -8144, 3937, 5023, 3574, 18091, 3593, 3332, 15734, 12503, 15021, 4014, 2496, 1439, 15023, 15826, 15694, 12705, 14186, 8670, 7049, 2445, 8198, 14944, 24227, 15687, 14263, 8347, 8231, 2133, 14300, 14737, 8670, 7049, 8198, 14944, 15422, -4516, -28243, 8347, 8231, 8572, -1987, 8198, 14944, 6181, 1689, 12642, 15422, -4516, 8260, 15723, 16343, 8311, 15422, -4516, 1474, 12441, -7823, -6419, -28243, -1631, 12576, 739, 3593, 6181, 16352, -6887, -28243, 3248, 8269, 8635, 2967, -1945, 3593, 6181, -439, 15527, 12644, -6368, 8512, 3790, 14893, 2530, -1807, 28315, 4848, 4605, 8591, 11310, 9812, 4951, 5433, 6502, 9814, 8491, 8631, 11608, 11155, 15655, 1904, 5492, 15615, 9881, 16986};

    /**
     * Returns the entries from start (inclusive) to end (exclusive), each XORed with key and
     * narrowed to a char, so the length is end - start. For example, 39 to 45 yields 6 characters;
     * indices outside the table throw ArrayIndexOutOfBoundsException.
     */
    private static String decodeText(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 点击了同意按钮之后的监听回调
     */
    public AgreementDialog setOkClick(OnBtnClickListener listener) {
        // Only one listener is kept, so a later call replaces the earlier one, and null silences
        // both callbacks; returning this allows chaining after the constructor.
        mClickListener = listener;
        return this;
    }

    /**
     * Without content the extra text view is hidden and the shorter closing text is appended.
     */
    public AgreementDialog(Context context) {
        init(context, null);
    }

    public AgreementDialog(Context context, String content) {
        init(context, content);
    }

    /**
     * Reached from UnJoinDialog after a decline; the null check keeps a missing listener from
     * throwing.
     */
    @Override
    public void onOkClick() {
        if (mClickListener != null) {
            mClickListener.onOkClick();
        }
    }

    @Override
    public void onUnOKClick() {
        if (mClickListener != null) {
            mClickListener.onUnOKClick();
        }
    }

    private void init(final Context context, String content) {
        builder = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style);
        view = LayoutInflater.from(context).inflate(R.layout.privacy_dialog, null, false);
        LinearLayout body = view.findViewById(R.id.privacy_body);
        TextView ok = view.findViewById(R.id.user_privacy_ok);
        TextView none = view.findViewById(R.id.user_privacy_none);
        TextView msg = view.findViewById(R.id.msg);
        TextView tvContent = view.findViewById(R.id.content);
        // Pieces 2 and 4 are six characters long, and their spans cover indices 1 to 4, so the
        // first and last character of each stay plain.
        SpannableString part1 = new SpannableString(decodeText(0,39,27778));
        SpannableString part2 = new SpannableString(decodeText(39,45,17686));
        SpannableString part3 = new SpannableString(decodeText(45,46,18350));
        SpannableString part4 = new SpannableString(decodeText(46,52,30368));
        part2.setSpan(new ClickText(context, true), 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part4.setSpan(new ClickText(context, false), 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Spans set on the pieces are copied into the builder, so the links survive concatenation.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(part1);
        stringBuilder.append(part2);
        stringBuilder.append(part3);
        stringBuilder.append(part4);
        // With content, the body gets a fixed 400dp height and 20dp margins so long text stays
        // inside the dialog; at density 2.0 that is 800px high with 40px margins.
        if (content != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    dp2px(context, 400F));
            int dp20 = dp2px(context, 20F);
            layoutParams.setMargins(dp20, dp20, dp20, dp20);
            body.setLayoutParams(layoutParams);
            tvContent.setText(content);
            SpannableString part5 = new SpannableString(decodeText(52,132,28321));
            stringBuilder.append(part5);
        } else {
            // GONE removes the view from layout entirely, so it takes no space.
            tvContent.setVisibility(View.GONE);
            SpannableString part5 = new SpannableString(decodeText(132,151,29272));
            stringBuilder.append(part5);
        }
        msg.setText(stringBuilder);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
        // links would only be coloured. The white highlight replaces the default press highlight.
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        msg.setHighlightColor(Color.WHITE);

        //点击了同意按钮
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the callback, so the listener sees the dialog already
                // closed.
                dialogDismiss();
                if (mClickListener != null) {
                    mClickListener.onOkClick();
                }
            }
        });
        //点击了不同意按钮
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
                // Passing this routes the decision made in the follow-up dialog back through this
                // class's UnJoin methods.
                UnJoinDialog unJoinDialog = new UnJoinDialog(context);
                unJoinDialog.setOkClick(AgreementDialog.this);
            }

        });
    }

    /**
     * A link in the message: the agreement (true) or the privacy policy (false) screen.
     */
    static class ClickText extends ClickableSpan {
        private final Context context;
        private final boolean agreement;

        /**
         * The context is kept both to start the target activity and to resolve the link colour.
         */
        ClickText(Context context, boolean agreement) {
            this.context = context;
            this.agreement = agreement;
        }

        @Override
        public void onClick(View widget) {
            context.startActivity(new Intent(context, agreement ? AgreementActivity.class : PrivacyPolicyActivity.class));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the link colour resource and drops the default underline.
            ds.setColor(context.getResources().getColor(R.color.dtcommon_link, null));
            ds.setUnderlineText(false);
        }
    }

    //dp转像素
    private int dp2px(Context context, Float dp) {
        // Rounds to the nearest pixel: 20dp at density 1.5 gives 20 * 1.5 + 0.5 = 30.5, truncated
        // to 30.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * With cancelable false and no cancel on outside touch, only the two buttons close the dialog.
     */
    public void show() {
        mDialog = builder.setView(view).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(lp);
        mDialog.show();
    }

    /**
     * Does nothing if show was never called or the dialog is already closed; clearing mDialog
     * turns a second call into a no-op.
     */
    public void dialogDismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
