/*
 * A standalone notice dialog with a message, a positive button, a close icon and an optional
 * banner ad. Construction inflates dialog_reward_notice and sizes the card to 80% of the screen
 * width. It makes the window span the screen width and height and wires both buttons to report to
 * the optional ICommonDialog before dismissing. showBanner sizes the banner from dialogWidth and
 * loads a TT_Banner into mAdContainer, showing it on load or hiding the container when passed
 * false.
 */
package com.dorvalia.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import api.banner.Banner_API_TT;

import com.zenvivel.toutiaolibrary.TT_Banner;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.MyApplication;
import com.dorvalia.battery.R;
import com.dorvalia.battery.util.ad.AdUtil;
import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.view.dialog.ICommonDialog;

public class DialogRewardNotice extends Dialog {
    private Context context;

    private RelativeLayout rlDialog;
    /**
     * Protected so subclasses can reach the banner slot that showBanner fills or hides.
     */
    protected FrameLayout mAdContainer;
    private ImageView ivClose;
    private TextView tvMsg;
    private TextView tvPositive;

    /**
     * Optional; both buttons still dismiss the dialog while it is null.
     */
    private ICommonDialog iCommonDialog;

    public void setICommonDialog(ICommonDialog iCommonDialog) {
        this.iCommonDialog = iCommonDialog;
    }

    public DialogRewardNotice(Context context) {
        this(context, R.style.DarkFullScreenDialog);
    }

    public DialogRewardNotice(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    /**
     * Instance initializers run right after super(...) and before the constructor body, so this
     * value is ready when init() uses it. A 1080 px screen width gives (int) 864.0 = 864 px.
     */
    protected int dialogWidth = (int) (MyApplication.getScreenWidth() * 0.8);
    /**
     * init() reassigns this, overwriting the value taken during field initialization.
     */
    private Window window = this.getWindow();

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reward_notice, null);
        setContentView(view);

        rlDialog = view.findViewById(R.id.rlDialog);
        ivClose = view.findViewById(R.id.ivClose);
        mAdContainer = view.findViewById(R.id.mAdContainer);
        tvMsg = view.findViewById(R.id.dia_msg);
        tvPositive = view.findViewById(R.id.dia_ok);

        // With both off, the user leaves only through the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        window = getWindow();
        // The height comes from BasicApplication's screen height, while the card width above comes
        // from MyApplication's screen width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, BasicApplication.getScreenHeight());
        window.setWindowAnimations(R.style.DialogBottomAnimation);

        // Changes the card's existing layout params in place; this runs before show(), so the
        // first layout pass uses the new width.
        rlDialog.getLayoutParams().width = dialogWidth;

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback fires before dismiss(), so a listener that throws leaves the dialog
                // open.
                if (iCommonDialog != null) {
                    iCommonDialog.onSurePressed();
                }
                dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iCommonDialog != null) {
                    iCommonDialog.onClosePressed();
                }
                dismiss();
            }
        });
    }

    public DialogRewardNotice showBanner(boolean isShowBanner) {
        if (isShowBanner) {
            int bannerWidth = Constant.TT_BANNER_WIDTH;
            int bannerHeight = Constant.TT_BANNER_HEIGHT;
            // With the 864 px example width and an x40 of 40 px, the banner is 824 px wide.
            int bannerWidthPx = (int) (dialogWidth - context.getResources().getDimension(R.dimen.x40));
            int bannerWidthDp = AdUtil.px2dip(context, bannerWidthPx);
            // Keeps the Constant aspect ratio; multiplying first avoids losing precision in
            // integer division.
            int bannerHeightPx = bannerWidthPx * bannerHeight / bannerWidth;
            int bannerHeightDp = AdUtil.px2dip(context, bannerHeightPx);
            // The cast throws ClassCastException unless context is a FragmentActivity; 1 and 3000
            // are passed to TT_Banner as given.
            TT_Banner.getInstance().loadTTBanner((FragmentActivity) context, mAdContainer, Constant.TT_BANNER_ID,
                    bannerWidthDp, bannerHeightDp, 1, 3000, new Banner_API_TT.TTBannerListener() {
                        @Override
                        public void onLoad(int adType) {
                            // The container is revealed only after a successful load; errors leave
                            // its visibility unchanged.
                            mAdContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(int code, String message) {
                            // The tag is encodedChars 1 through 16 and the separator is entry 0,
                            // decoded with different keys.
                            Log.e(decodeChars(1, 17, -31384), code + decodeChars(0, 1, -23937) + message);
                        }

                        @Override
                        public void onObShow(int adType) {

                        }

                        @Override
                        public void onObClicked(int adType) {

                        }

                        @Override
                        public void onDislike() {

                        }

                        @Override
                        public void onRenderSuccess() {

                        }

                        @Override
                        public void onRenderFail(String message, int code) {

                        }
                    });
        } else {
            // GONE also removes the empty ad slot's space from the card.
            mAdContainer.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Entry 0 feeds the separator and entries 1 through 16 the log tag.
     */
    private static short[] encodedChars = {-23982, -31444, -31487, -31479, -31484, -31481, -31473, -31429, -31488, -31481, -31457, -31446, -31479,
            -31482, -31482, -31475, -31462};

    // Decodes an XOR-encoded string from encodedChars
    private static String decodeChars(int begin, int length, int key) {
        // length is an end index; begin 1 and length 17 produce a 16-char string.
        char[] c = new char[length - begin];
        for (int i = 0; i < length - begin; i++) {
            c[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(c);
    }
}
