/*
 * Shows a splash ad while the app starts, then opens MainActivity and closes itself. init builds
 * the splash view, then either asks for policy consent on a first start or posts a polling
 * Runnable that waits for TTManagerHolder to report success before showing the splash. The splash
 * callbacks, the poll's timeout and onResume all go through doNext, which reads the shared
 * mCanJump flag. Because onPause clears that flag and onResume sets it, a splash that ends while
 * the screen is hidden only arms the jump, and the redirect happens on the next resume.
 */
package com.dorvalia.battery.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvivel.dtcommon.privacy.AgreementDialog;
import com.zenvivel.switchmodel.SMADVTypeEnum;
import com.zenvivel.switchmodel.SMHolder;
import com.zenvivel.switchmodel.splash.SMSplashCallBack;
import com.zenvivel.switchmodel.splash.SplashViewBuilder;
import com.zenvivel.toutiaolibrary.TTManagerHolder;
import com.zenvivel.umlibrary.UMPostUtils;
import com.dorvalia.battery.AppConfig;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.MyApplication;
import com.dorvalia.battery.R;
import com.dorvalia.battery.util.ADVConstant;
import com.dorvalia.common.util.NetWorkMonitorManager;
import com.dorvalia.common.util.SharedPreferenceUtil;

public class ActivityLaunch extends AppCompatActivity {
    /**
     * Character data read by the static decode; key and ranges are passed by each caller.
     */
    private static short[] encodedStrings = {-19818, -19828, -19796, -19825, -19821, -19810, -19828, -19817, 31087, 31087, 31072,
            31075, 31072, 31079, 31075, 31073, 31075, 25673, 25674, 25679, 25675, 25672, 25672, 25676, 25672, 25677,
            25675, 25672, 25667, 25667, 25672, 25667, 25677};

    /**
     * Set by onResume, cleared by onPause; doNext redirects only when it finds this already true,
     * otherwise it sets it and waits for the next call.
     */
    private boolean mCanJump = false;
    private Handler handler = new Handler();
    private FrameLayout spLayout;
    private SplashViewBuilder builder;
    /**
     * Number of retries the runnable has done while the SDK was not ready; it is never reset.
     */
    private int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        spLayout = findViewById(R.id.vSplash);
        init();
    }

    /**
     * The builder is kept in a field because the runnable later sets the logo-only mode and ad
     * order on it before showing the view.
     */
    protected void init() {
        builder = new SplashViewBuilder(this)
                .setTtNativePosID(decode(8, 17, 31063))
                .setTxNativePosID(decode(17, 33, 25722))
                .setCountDownDuration(2).setIsShowVip(false)
                .setViewGroup(spLayout).setCallBack(new SMSplashCallBack() {
                    @Override
                    public void onSuccess() {
                        doNext();
                    }

                    @Override
                    public void onFailed() {
                        doNext();
                    }

                    @Override
                    public void onClick() {
                        doNext();
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onVipClick() {
                    }
                }
                );
        // The splash view is created here but shown only by the runnable, after consent and SDK
        // readiness.
        SMHolder.Companion.getInstance().getSplash().createSplashView(builder);
        showAgreement();
    }

    private void showAgreement() {
        // On a first start nothing is polled until the user accepts the dialog, so no ad code runs
        // before consent.
        if (AppConfig.isFirstStart()) {
            showUserAgreementDialog();
        } else {
            handler.post(runnable);
            NetWorkMonitorManager.getInstance().init(getApplication());
        }
    }

    private Runnable runnable = new Runnable() {
        // The runnable has its own data array, which hides the activity's array inside this class.
        private final short[] encodedStrings = {-21530, -21563, -21543, -21548, -21562, -21539, -21516, -21546, -21567, -21540,
                -21565, -21540, -21567, -21556, -22786, -22819, -22847, -22836, -22818, -22843, -22804, -22834, -22823,
                -22844, -22821, -22844, -22823, -22828, -22899, -22812, -22786, -22899, -22814, -22805, -22805};

        @Override
        public void run() {
            // Once ready, it shows the splash exactly once; otherwise it retries below.
            if (TTManagerHolder.getInitSuccess()) {
                boolean spOpen = ADVConstant.INSTANCE.getSpOpen(getApplicationContext());
                if (!spOpen) {
                    Log.e(decode(0, 14, -21579), decode(14, 35, -22867));
                }
                SMADVTypeEnum[] advOrder = null;
                // With splash ads turned off, advOrder stays null and the builder is put into
                // logo-only mode instead.
                if (spOpen) {
                    advOrder = ADVConstant.INSTANCE.getSpOrder(getApplicationContext());
                }

                builder.setOnlyShowLogoMode(!spOpen);
                builder.setADVOrderArr(advOrder);
                SMHolder.Companion.getInstance().getSplash().showSplashView();
            } else {
                // The first run plus five retries at 500 ms means the poll gives up after about
                // 2.5 seconds. Setting mCanJump first makes doNext redirect at once rather than
                // only arming the flag.
                if (count >= 5) {
                    mCanJump = true;
                    doNext();
                } else {
                    count++;
                    handler.postDelayed(runnable, 500);
                }
            }
        }

        // XOR-decodes the chars [start, end) of encodedStrings with the given key
        private String decode(int start, int end, int key) {
            // Each output char is the stored short XORed with the key, cast to char; start is
            // inclusive and end exclusive, so end must not be below start.
            char[] cs = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                cs[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(cs);
        }
    };

    /**
     * 用户协议及隐私政策
     */
    private void showUserAgreementDialog() {
        AgreementDialog agreementDialog = new AgreementDialog(this, getString(R.string.welcome_dialog_notice));
        agreementDialog.setOkClick(new AgreementDialog.OnBtnClickListener() {
            @Override
            public void onOkClick() {
                // Storing the first-launch flag is what makes AppConfig.isFirstStart false on the
                // next launch, skipping this dialog.
                SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_first_launch, 1);
                UMPostUtils.INSTANCE.submitPolicyGrant(getApplication(), true);
                ((MyApplication) getApplication()).initSDK();
                NetWorkMonitorManager.getInstance().init(getApplication());
                handler.post(runnable);
            }

            @Override
            public void onUnOKClick() {
                // Declining closes the splash without opening the main screen.
                ActivityLaunch.this.finish();
            }
        });
        agreementDialog.show();
    }

    /**
     * On the first call while the flag is false, it only sets the flag; a later call, or onResume,
     * performs the redirect.
     */
    private void doNext() {
        if (!mCanJump) {
            mCanJump = true;
            return;
        }
        redirect2Main();
    }

    private void redirect2Main() {
        Intent intent = new Intent(this, MainActivity.class);
        // The extra key is decoded at run time; MainActivity receives it with the value true.
        intent.putExtra(decode(0, 8, -19713), true);
        startActivity(intent);
        // Finishing keeps the back button from returning to the splash.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A splash that ended while the activity was paused left mCanJump true, so returning to
        // the screen completes the jump here.
        if (mCanJump) {
            doNext();
        }
        // Set after the check so the first onResume does not redirect before the splash has ended.
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the activity is hidden, a splash callback only arms the jump instead of opening
        // the main screen.
        mCanJump = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A poll still waiting for the ad SDK must not open the main screen after the user left.
        handler.removeCallbacks(runnable);
    }

    // XOR-decodes the chars [start, end) of encodedStrings with the given key
    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(cs);
    }
}
