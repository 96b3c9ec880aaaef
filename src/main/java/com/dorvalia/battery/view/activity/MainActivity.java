/*
 * Runs the app's main tabbed screen. init finds the views, binds four MainTabBtn tabs to fragment
 * classes and shows the first tab in R.id.mainContent. It then starts BatteryService and, when
 * ADVConstant's switch is on, loads a full-screen video ad. Every tab click is refused while
 * isInSpeed is true; that flag is written only by the EventBus subscriber onEvent. isActivityShow,
 * toggled by onResume and onPause, decides whether a loaded ad is actually shown. Text passed to
 * logs, toasts and analytics comes from decode slices of encoded short tables.
 */
package com.dorvalia.battery.view.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import api.fullvideo.FullVideo_API_TT;

import com.zenvivel.toutiaolibrary.TT_FullVideo;
import com.zenvivel.umlibrary.UMPostUtils;
import com.dorvalia.battery.AppConfig;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.R;
import com.dorvalia.battery.event.EventBatterySpeed;
import com.dorvalia.battery.service.BatteryService;
import com.dorvalia.battery.util.ADVConstant;
import com.dorvalia.battery.util.AnimationUtil;
import com.dorvalia.battery.util.UMUtil;
import com.dorvalia.battery.view.activity.base.BaseTabActivity;
import com.dorvalia.battery.view.fragment.FragmentCharge;
import com.dorvalia.battery.view.fragment.FragmentTemperature;
import com.dorvalia.battery.view.fragment.FragmentSound;
import com.dorvalia.battery.view.fragment.FragmentDevice;
import com.dorvalia.battery.weight.BackgroundImage;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.weight.MainTabBtn;

import org.greenrobot.eventbus.Subscribe;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseTabActivity {

    /**
     * Milliseconds allowed between two back presses for the second one to close the screen.
     */
    private static final int QUIT_TIME_LENGTH = 2000;
    /**
     * Time of the last back press that only showed the toast. Starting at 0 makes the first press
     * always fall outside the window, because currentTimeMillis is far above 2000.
     */
    private long backTime = 0;
    private MainTabBtn mt1, mt2, mt3, mt4;

    private RelativeLayout rlAll;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra defaults to false, so relaunch intents without it never load an ad.
        boolean isShowInteraction = intent.getBooleanExtra(decode(39, 47, 23912),false);
        //显示插屏广告
        if (ADVConstant.INSTANCE.getMainInteractionOpen(getApplicationContext())){
           // Both the config switch and the intent flag must be true; init checks only the switch.
           if (isShowInteraction){
               showInteraction();
           }
        }
    }

    /**
     * Holds the most recent loader and is reassigned only by showInteraction.
     */
    private TT_FullVideo tt = null;

    /**
     * Each call builds a new TT_FullVideo into tt; each load's ready callback shows the video that
     * load was for.
     */
    private void showInteraction() {
        tt = new TT_FullVideo();
        final TT_FullVideo video = tt;
        FullVideo_API_TT.TTFullVideoListener listener = new FullVideo_API_TT.TTFullVideoListener() {
            // This is the listener's own table. Calls to decode inside the listener resolve to the
            // listener's decode, not the activity's.
            private static short[] encodedStrings = {-31521, -31533, -31525, -31524, -31507, -31535, -31526, -31533,
                    -31550, -31525, -31524, -31531, -31507, -31550, -31545, -31522, -31522, -31532, -31533, -31525,
                    -31522, -31529, -31530, -19218, -19218, -24343, -24379, -24371, -24374, -24339, -24374, -24368,
                    -24383, -24362, -24379, -24377, -24368, -24371, -24373, -24374, -24351, -24362, -24362, -24373,
                    -24362, 12358, 12362, 12354, 12357, 12404, 12360, 12355, 12362, 12379, 12354, 12357, 12364, 12404,
                    12376, 12355, 12356, 12380, 28835, 28847, 28839, 28832, 28817, 28845, 28838, 28847, 28862, 28839,
                    28832, 28841, 28817, 28845, 28834, 28839, 28845, 28837, 22961, 22973, 22965, 22962, 22915, 22975,
                    22964, 22973, 22956, 22965, 22962, 22971, 22915, 22959, 22967, 22965, 22956};

            @Override
            public void onObShow() {
                // Reports an ad-shown analytics event through UMPostUtils.
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),decode(45, 62, 12331));
            }

            @Override
            public void onObClose() {
            }

            @Override
            public void onObVideoBarClick() {
                // Reports a click on the ad's bar as an analytics event.
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),decode(62, 80, 28878));
            }

            @Override
            public void onFullScreenVideoCachedReady() {
                // A cached-ready callback that arrives while the screen is paused shows nothing,
                // and nothing in this listener tries again later.
                if (isActivityShow) {
                    video.show(MainActivity.this);
                }
            }

            @Override
            public void onSkippedVideo() {
                // Records a skip as its own analytics event, separate from the close callback,
                // which does nothing.
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),decode(80, 97, 23004));

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onError(int code, String message) {
                // Failures are counted in analytics first, then logged with the message and the
                // error code joined by a decoded separator.
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),decode(0, 23, -31566));
                Log.e(decode(25, 45, -24412), message + decode(23, 25, -19261) + code);

            }

            // XOR-decodes the slice [start, end) of encodedStrings
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        };
        // Loading starts here and is asynchronous; display happens only later, in
        // onFullScreenVideoCachedReady. This decode call runs outside the listener, so it reads
        // the activity-level table.
        tt.LoadTTFullVideo(MainActivity.this, decode(11, 20, -11639), 1, listener);
    }

    @Override
    protected Context getContext() {
        return MainActivity.this;
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // The views must be looked up before setmClass and changeTabs use them.
        mt1 = findViewById(R.id.mt1);
        mt2 = findViewById(R.id.mt2);
        mt3 = findViewById(R.id.mt3);
        mt4 = findViewById(R.id.mt4);

        rlAll = findViewById(R.id.rlAll);
        // rlMenu and vBackground are fields declared further down. They must be set here, before
        // initBackGround and the menu animations read them.
        rlMenu = findViewById(R.id.rlMenu);
        vBackground = findViewById(R.id.vBackground);

        // Each tab is told which fragment class it opens. changeTabs, which comes from
        // BaseTabActivity, receives the clicked tab.
        mt1.setmClass(FragmentCharge.class);
        mt2.setmClass(FragmentTemperature.class);
        mt3.setmClass(FragmentSound.class);
        mt4.setmClass(FragmentDevice.class);

        clearTabs();
        initBackGround();

        // currentTab is still null on this first call. changeTabs returns the selected tab, which
        // is cast back and kept, so later switches know which tab to leave.
        currentTab = (MainTabBtn) changeTabs(currentTab, mt1, R.id.mainContent);

        mt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(judgeBatterySpeed()){
                    return;
                }
                currentTab = (MainTabBtn) changeTabs(currentTab, mt1, R.id.mainContent);
                // Tabs one, three and four reset the background to the common drawable; tab two
                // leaves the current background untouched.
                changeBgColor(1);
            }
        });
        mt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(judgeBatterySpeed()){
                    return;
                }
                currentTab = (MainTabBtn) changeTabs(currentTab, mt2, R.id.mainContent);
            }
        });
        mt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(judgeBatterySpeed()){
                    return;
                }
                currentTab = (MainTabBtn) changeTabs(currentTab, mt3, R.id.mainContent);
                changeBgColor(1);
            }
        });
        mt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(judgeBatterySpeed()){
                    return;
                }
                currentTab = (MainTabBtn) changeTabs(currentTab, mt4, R.id.mainContent);
                changeBgColor(1);
            }
        });
        // initBattery has an empty body, so this call has no effect.
        initBattery();
        // Calling startService on a service that is already running delivers another start command
        // instead of creating a second instance.
        startService();
        //显示插屏广告
        if (ADVConstant.INSTANCE.getMainInteractionOpen(getApplicationContext())){
            // Unlike onNewIntent, every run of init loads an ad whenever the switch is on, without
            // checking any intent flag.
            showInteraction();
        }
    }


    /**
     * Returns true and shows a toast while speed mode is on; each tab listener then returns before
     * changing tabs.
     */
    private boolean judgeBatterySpeed() {
        if(isInSpeed){
            ToastUtil.showToast(MainActivity.this,decode(0, 11, -4050));
            return true;
        }else {
            return false;
        }
    }

    private boolean isInSpeed;

    private void initBattery() {
    }

    private void startService(){
        startService(new Intent(MainActivity.this, BatteryService.class));
    }

    private BackgroundImage vBackground;

    /**
     * Sets the previous drawable, so the first changeBgColor call has a starting image to move
     * away from.
     */
    private void initBackGround() {
        //初始化 背景
        vBackground.setLastDrawable(getResources().getDrawable(R.drawable.bg_main_common));
    }

    /**
     * True only between onResume and onPause; it controls whether the ad callback calls show.
     */
    private boolean isActivityShow = false;

    @Override
    protected void onResume() {
        super.onResume();
        isActivityShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityShow = false;
    }

    public View getRootView() {
        return rlAll;
    }


    /**
     * A color of 1 selects the common drawable and any other value selects the alert drawable. The
     * new drawable is set before the animator starts, which then drives setmDegree from 0 to 1
     * linearly over the constant's duration.
     */
    public void changeBgColor(int color) {
        if(color == 1) {
            vBackground.setCurrentDrawable(getResources().getDrawable(R.drawable.bg_main_common));
        }else {
            vBackground.setCurrentDrawable(getResources().getDrawable(R.drawable.bg_main_alert));
        }
        ValueAnimator va = ValueAnimator.ofFloat(0,1);
        va.setDuration(Constant.BATTERY_TEMPERATURE_CHANGE_BACKGROUND_DURATION);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static short[] encodedStrings = {-9795, -9846, -9849, -9826, -9842, -9814, -9851, -9854, -9850,
                    -9846, -9825, -9852, -9831};

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                vBackground.setmDegree((float) valueAnimator.getAnimatedValue());
                // invalidate forces a redraw on each frame, so every new degree value becomes
                // visible.
                vBackground.invalidate();
                // Logs each animated fraction under the app tag plus a decoded suffix.
                LogUtil.e(AppConfig.APP_TAG + decode(0, 13, -9749),"" + (float) valueAnimator.getAnimatedValue());
            }

            // XOR-decodes the slice [start, end) of encodedStrings
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        va.start();
    }

    private RelativeLayout rlMenu;

    /**
     * Slides the menu down by its own height. If rlMenu has not been laid out yet, getHeight
     * returns 0 and the start and end offsets are equal.
     */
    public void hideMenuBar() {
        AnimationUtil.viewVerticalTranslateAlphaAnimation(rlMenu,
                500L, 500L,
                0, 0, 0, rlMenu.getHeight(), false);
    }

    /**
     * The reverse of hideMenuBar: it moves from the menu's height back to 0, with the final flag
     * set to true.
     */
    public void showMenuBar() {
        AnimationUtil.viewVerticalTranslateAlphaAnimation(rlMenu,
                500L, 500L,
                0, 0, rlMenu.getHeight(), 0,true);
    }

    private MainTabBtn currentTab;

    public MainTabBtn getCurrentTab() {
        return currentTab;
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 with backTime 0 gives a gap of 10000, which is above 2000, so
        // the time is stored and a toast appears. A press at 11500 gives a gap of 1500, so
        // analytics is logged and finish runs. A gap of exactly 2000 also exits.
        long curtime = System.currentTimeMillis();

        if (curtime - backTime > QUIT_TIME_LENGTH) {
            backTime = curtime;

            ToastUtil.showToast(MainActivity.this,decode(20, 28, -12551));

        } else {
            UMUtil.getInstance(MainActivity.this).functionAction(decode(28, 37, -8916),decode(37, 39, -12501));
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the write-settings request is passed on to the current tab's fragment; other
        // results stop after super.
        if (requestCode == com.dorvalia.common.BasicConstant.IntentKeysBase.IntentRequest.REQUEST_CODE_WRITE_SETTINGS) {
            currentTab.getmFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onEvent(EventBatterySpeed event) {

        // Stores the latest speed state; judgeBatterySpeed reads it on every tab click.
        isInSpeed = event.isSpeedOpen();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * The activity-level table is shared by the decode calls in onNewIntent, showInteraction's
     * load call, judgeBatterySpeed and onBackPressed. Each call reads its own slice with its own
     * key.
     */
    static private short[] encodedStrings = { -25779, -22778, -24213, -31461, -23922, 24625, -16893, 3874, 31705, -30173, -23520, -11600,
            -11588, -11591, -11591, -11587, -11591, -11592, -11585, -11589, -24716, -23080, -16832, -24830, 24313, -24829,
            -19214, -28554, -8840, -8850, -8845, -8840, -8871, -8891, -8849, -8892, -8871, -16494, -24880, 23809, 23835,
            23867, 23832, 23812, 23817, 23835, 23808 };

    // XOR-decodes the slice [start, end) of encodedStrings
    private static String decode(int start, int end, int key) {
        // The result length is end minus start. If start is greater than end, Java throws
        // NegativeArraySizeException, and an end past the table's length throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Each short is XORed with the key and narrowed to a char, which keeps only the low 16
            // bits.
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
