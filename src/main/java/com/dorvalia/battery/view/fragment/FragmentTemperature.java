/*
 * Shows the battery temperature on a circular gauge, a rotating indicator and two text views, and
 * runs a timed sequence when llBtn is tapped. Battery change events and onResume refresh the
 * gauge, but only once the stored last-operate time is at least batteryTempOperateInterval old.
 * During a run a Timer scrolls vProcess through the battery_wind_process strings, one step per
 * tick, and resetAnim then shows the reading minus AppConfig.batteryTempOffset and zeroes that
 * offset. isHide, processStep, timer and timerTask are shared by the click handler, the timer task
 * and onDestroyView.
 */
package com.dorvalia.battery.view.fragment;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.dorvalia.battery.AppConfig;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.R;
import com.dorvalia.battery.event.EventBatteryChange;
import com.dorvalia.battery.util.AnimationUtil;
import com.dorvalia.battery.util.BatteryUtil;
import com.dorvalia.battery.util.DialogUtil;
import com.dorvalia.battery.util.UMUtil;
import com.dorvalia.battery.view.activity.MainActivity;
import com.dorvalia.battery.weight.CircleProgressView;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.weight.TimeChooseView;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class FragmentTemperature extends BaseFragment {

    /**
     * Read only by the static decode; the unit strings, page labels and log text are slices of it
     * with different keys.
     */
    private static short[] ENCODED = {7274, 2450, 2401, 25077, 25030, 25045, 25054, 25028, 25074, 25041, 25028, 25028, 25045,
            25026, 25033, 25075, 25048, 25041, 25054, 25047, 25045, 24970, 24976, 25026, 25045, 25041, 25052, 24970,
            25233, 25240, 25240, 25229, 25243, 25226, 25284, 32019, -31369, 3219, -2825, -28410, -28389, -28397, -28388,
            -28371, -28373, -28375, 4177, -12561};

    private CircleProgressView vTemp;
    private TextView tvTemp, tvTitle, tvTitle2, tvTitle3, tvTitle4, tvTemp2;
    private ImageView ivIndicator, ivSetting, ivWind;
    private RelativeLayout rlWind, rlIndicator, rlWindScroll, rlTemp;
    private LinearLayout llBtn, llBtn2;
    private FrameLayout mAdContainer;
    private TimeChooseView vProcess;
    /**
     * Angle the indicator was last rotated to; each rotation starts here, so it must be updated
     * after every call.
     */
    private float indicatorAngle = -90;
    /**
     * processStep counts scroll steps in the current run; lastTemp is the last integer the gauge
     * reported through onProcess.
     */
    private int processStep, lastTemp;
    /**
     * True while a run is active, so a second tap on llBtn returns early instead of starting
     * another timer.
     */
    private boolean isHide;
    /**
     * Used as both the first delay and the period of the run timer, in milliseconds as
     * Timer.schedule takes them.
     */
    private int timerInterval = Constant.BATTERY_PROGRESS_ROTATE_DURATION * Constant.BATTERY_PROGRESS_ROTATE_REPEAT_COUNT;
    private long timerDelay = timerInterval;
    private Timer timer;
    private TimerTask timerTask;
    private List<String> processStrs;
    /**
     * Built during field initialisation through the static decode; tempUnit follows temperatures,
     * tempUnit2 follows the offset text in resetAnim.
     */
    private String tempUnit = decode(0, 1, 7386), tempUnit2 = decode(1, 3, 2338);

    @Override
    protected int setLayoutId() {
        return R.layout.fragment2;
    }

    @Override
    protected void init() {

        vTemp = getRootView().findViewById(R.id.vTemp);
        tvTemp = getRootView().findViewById(R.id.tvTemp);
        tvTitle = getRootView().findViewById(R.id.tvTitle);
        tvTitle2 = getRootView().findViewById(R.id.tvTitle2);
        ivIndicator = getRootView().findViewById(R.id.ivIndicator);
        rlIndicator = getRootView().findViewById(R.id.rlIndicator);
        llBtn = getRootView().findViewById(R.id.llBtn);

        ivSetting = getRootView().findViewById(R.id.ivSetting);
        rlWind = getRootView().findViewById(R.id.rlWind);
        tvTitle3 = getRootView().findViewById(R.id.tvTitle3);
        tvTitle4 = getRootView().findViewById(R.id.tvTitle4);
        tvTemp2 = getRootView().findViewById(R.id.tvTemp2);
        vProcess = getRootView().findViewById(R.id.vProcess);
        rlWindScroll = getRootView().findViewById(R.id.rlWindScroll);
        ivWind = getRootView().findViewById(R.id.ivWind);
        rlTemp = getRootView().findViewById(R.id.rlTemp);
        llBtn2 = getRootView().findViewById(R.id.llBtn2);


        mAdContainer = getRootView().findViewById(R.id.mAdContainer);

        // The list size sets the run length: a run ends on the tick where processStep equals size
        // − 1, so with 4 strings three ticks scroll and the fourth ends it.
        processStrs = Arrays.asList(getResources().getStringArray(R.array.battery_wind_process));


        initTitle();
        initTempView();
        initBtn();


        AppConfig.initTempOffset();
    }

    private void initTitle() {

        AnimationUtil.viewVerticalTranslateAlphaAnimation(tvTitle, 1000, 500, -200, 0);
        AnimationUtil.viewVerticalTranslateAlphaAnimation(tvTitle2, 1000, 500, -200, 0);

    }

    private void initWind() {

        // Local copy shadows the field and is reread from the same array at the start of every
        // run.
        List<String> processStrs = Arrays.asList(getResources().getStringArray(R.array.battery_wind_process));

        vProcess.setStrChooseInterface(new TimeChooseView.StrChooseInterface() {
            @Override
            public void getStr(String s) {

            }
        });
        // Reloads the strings at index 0 and stops any scroll, so each run starts from the first
        // entry.
        vProcess.setShowType(-1);
        vProcess.setStrArray(processStrs, 0);
        vProcess.strStopScroll();

    }

    private void initBtn() {

        llBtn.setOnClickListener(new OnMultiClickListener() {
            private short[] encoded = {-23185, -23182, -23174, -23185, -23220, -23228, -23221, -23230, -23182, -23232,
                    -23221, -10752, -2238, -13599, -2390, 14287, -12373, -12422, -12422, 2861, -3255, 4775, -25268,
                    -6291, -13970, -13075, 5813, 5813, -14009, -1350, -10941};

            @Override
            public void onMultiClick(View v) {

                // Reported before the interval check, so taps that only show the notice are
                // counted too.
                UMUtil.getInstance(getActivity()).functionAction(decode(0, 11, -23259), decode(11, 13, -22855));

                // 0L is the default when no time was ever stored, so the first tap passes unless
                // the interval exceeds the current epoch millis.
                long lastTempOperateTime = (Long) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_battery_temp_operate_last_time, 0L);

                if (System.currentTimeMillis() - lastTempOperateTime >= AppConfig.batteryTempOperateInterval) {
                    // Guard against a second run while one is on; isHide is cleared by resetAnim
                    // or onDestroyView.
                    if (isHide) return;

                    tvTitle3.setText(decode(13, 17, -24190));
                    hideAnim();
                    startProcessTask();
                    isHide = true;
                    AppConfig.clearTempOffset();
                } else {
                    // Inside the interval no run starts; only a single-button notice is shown.
                    DialogUtil.showCommonNoticeSingle(getActivity(), decode(17, 29, -25248), decode(29, 31, -23609), null);
                }

            }

            // Decodes the characters [start, end) of the encoded table with the given key
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        });

        llBtn2.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // Undoes hideAnim: stops the spinning wind icon and brings back the settings icon
                // and temperature panel.
                AnimationUtil.clearAnimation(ivWind);
                AnimationUtil.alphaInAnimation(ivSetting, 500);
                AnimationUtil.alphaInAnimation(rlTemp, 500);

                // The cast assumes the host activity is MainActivity; a different host would throw
                // here.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showMenuBar();
                }

                rlWind.setVisibility(View.GONE);

            }
        });

    }

    private void hideAnim() {

        // Menu bar is hidden during a run and shown again by the llBtn2 handler.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).hideMenuBar();
        }


        AnimationUtil.alphaOutAnimation(rlTemp, 500);
        AnimationUtil.alphaOutAnimation(ivSetting, 500);


        rlWind.setVisibility(View.VISIBLE);

        AnimationUtil.alphaInAnimation(tvTemp2, 1000);
        AnimationUtil.alphaInAnimation(vProcess, 1000);
        AnimationUtil.alphaInAnimation(rlWindScroll, 1000);
        AnimationUtil.rotateAnimation(ivWind, Animation.INFINITE, 300);
        // Kept hidden for the whole run; resetAnim makes it visible again so the panel can be
        // closed.
        llBtn2.setVisibility(View.GONE);

    }

    private void resetAnim() {

        // Handler() binds to the calling thread's looper; resetAnim is reached from runOnUiThread,
        // so the 500 ms delayed body runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            private short[] encoded = {-14782, -2355, 12831, -13701};

            @Override
            public void run() {

                // Example: lastTemp 42 and offset 5 give 37, shown in both texts and on the gauge,
                // with tvTitle3 reading the decoded prefix, 5 and tempUnit2; if the result is 0 or
                // less the display keeps its old values.
                int temp = lastTemp - AppConfig.batteryTempOffset;
                if (temp > 0) {

                    tvTitle3.setText(decode(0, 4, -23470) + AppConfig.batteryTempOffset + tempUnit2);

                    tvTemp2.setText(temp + tempUnit);
                    tvTemp.setText(temp + tempUnit);

                    // Counts tvTemp2 from the old value down to the new one after the plain
                    // setText.
                    AnimationUtil.numValueAnimation(tvTemp2, lastTemp, temp, tempUnit);

                    // With 0 as the value, color 2 is picked only when batteryTempColorChangeValue
                    // is 0 or less and the interval has passed.
                    changeBgColor(0);
                    rotateIndicator(temp);

                    vTemp.setValue(temp);

                }


                AnimationUtil.clearAnimation(ivWind);
                AnimationUtil.alphaOutAnimation(rlWindScroll, 200);
                AnimationUtil.alphaOutAnimation(vProcess, 200, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Run state is released here, after the fade-outs start, so the button can start a
                // new run.
                llBtn2.setVisibility(View.VISIBLE);
                isHide = false;

                // Zeroed once the subtraction has been shown; onEvent adds the offset again after
                // calling initTempOffset.
                AppConfig.batteryTempOffset = 0;
            }

            // Decodes the characters [start, end) of the encoded table with the given key
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, 500);


    }

    private void initTempView() {

        vTemp.setAnimTime(Constant.BATTERY_PROCESS_TEMPERATURE_DURATION);
        vTemp.setMaxValue(Constant.BATTERY_PROCESS_MAX_TEMPERATURE);
        // First color is repeated as the last, so the gradient ends on the color it starts with.
        vTemp.setGradientColors(new int[]{

                getResources().getColor(R.color.temp_process1),
                getResources().getColor(R.color.temp_process2),
                getResources().getColor(R.color.temp_process3),
                getResources().getColor(R.color.temp_process1),

        });
        // Called with the gauge's current value as text; both labels mirror it and lastTemp keeps
        // the last value that parses as an int.
        vTemp.setICircleProcess(new CircleProgressView.ICircleProcess() {
            @Override
            public void onProcess(String value) {

                tvTemp.setText(value + tempUnit);
                tvTemp2.setText(value + tempUnit);

                // A value such as "36.5" makes parseInt throw, leaving lastTemp at its previous
                // integer.
                try {
                    lastTemp = Integer.parseInt(value);
                } catch (Exception e) {

                }


            }
        });

    }

    private void rotateIndicator(int temp) {

        // Rotates from the stored angle to the new one, then stores the new angle as the start of
        // the next rotation.
        AnimationUtil.batteryTempIndicatorRotate(rlIndicator, indicatorAngle, getAngle(temp));
        indicatorAngle = getAngle(temp);

    }

    private void changeBgColor(int temp) {

        // Acts only while attached and while this fragment is MainActivity's current tab, so a
        // background tab never recolors the screen.
        if (getActivity() == null) return;

        String tabClassName = ((MainActivity) getActivity()).getCurrentTab().getmClass().getName();
        String className = getClass().getName();
        if (!tabClassName.equals(className)) return;


        long lastTempOperateTime = (Long) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_battery_temp_operate_last_time, 0L);
        long time = System.currentTimeMillis();

        // Inside the interval the color is always 1; otherwise 2 when temp reaches
        // batteryTempColorChangeValue, else 1.
        if (time - lastTempOperateTime >= AppConfig.batteryTempOperateInterval) {

            if (temp >= AppConfig.batteryTempColorChangeValue) {
                ((MainActivity) getActivity()).changeBgColor(2);
            } else {
                ((MainActivity) getActivity()).changeBgColor(1);
            }


        } else {
            ((MainActivity) getActivity()).changeBgColor(1);
        }

    }

    private void cancelTask() {

        // Expects timer and timerTask to be set: its callers are the running task started by
        // startProcessTask and onDestroyView while a run is on.
        timer.cancel();
        timerTask.cancel();
        // Nulling timer makes the check in onDestroyView skip a second cancel; timerTask keeps its
        // old reference until initTask replaces it.
        timer = null;

    }

    private void startProcessTask() {

        // A cancelled Timer cannot schedule again, so each run gets a new one.
        timer = new Timer();

        initWind();
        initTask();
        // initTask must run first: a TimerTask can be scheduled only once, so each run needs a
        // fresh one.
        timer.schedule(timerTask, timerDelay, timerInterval);

    }

    private void initTask() {

        timerTask = new TimerTask() {
            @Override
            public void run() {

                // Timer ticks on its own thread, so view work is posted to the main thread; while
                // detached a tick does nothing but the timer keeps running.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        private short[] encoded = {-17593, -17595, -17576, -17580, -17582, -17596, -17596, -17564,
                                -17597, -17582, -17593, -17641, -17651};

                        @Override
                        public void run() {
                            // Last step reached: reset the counter, stop the timer and start the
                            // closing animation.
                            if (processStep == processStrs.size() - 1) {
                                processStep = 0;
                                cancelTask();

                                resetAnim();
                            } else {
                                // One scroll per tick; processStep is logged and then advanced.
                                vProcess.strScroll(1, 500);
                                LogUtil.e(AppConfig.APP_TAG, decode(0, 13, -17609) + processStep);
                                processStep++;
                            }
                        }

                        // Decodes the characters [start, end) of the encoded table with the given key
                        private String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encoded[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                }

            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();

        // Page names for start and end come from decoded slices 37–39 and 35–37.
        UMPostUtils.INSTANCE.onPageStart(decode(37, 39, -25890));
        UMUtil.getInstance(getActivity()).pageAction(decode(39, 46, -28340), decode(46, 48, -24694));

        if (getActivity() != null) {

            long lastTempOperateTime = (Long) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_battery_temp_operate_last_time, 0L);
            long time = System.currentTimeMillis();


            // Same interval gate as onEvent and the button; inside it the offset is left as it is.
            if (time - lastTempOperateTime >= AppConfig.batteryTempOperateInterval) {
                AppConfig.initTempOffset();
            }


            // The reading from BatteryUtil is shown here without the offset, unlike onEvent.
            int temp = BatteryUtil.batteryTemperature(getActivity());
            vTemp.setValue(temp);
            changeBgColor(temp);
            // Applied at the stored angle before the animated rotation that follows.
            AnimationUtil.batteryTempIndicatorRotate(rlIndicator, indicatorAngle, indicatorAngle, 0);
            rotateIndicator(temp);

        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the page started in onResume.
        UMPostUtils.INSTANCE.onPageEnd(decode(35, 37, -5282));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A wind run ends with its view: the timer stops and the button is free again.
        if (timer != null) {
            // Stops an active run's timer with the view it updates.
            cancelTask();
        }
        // Reset so a new view starts at step 0 with the button enabled.
        processStep = 0;
        isHide = false;
    }

    @Subscribe
    public void onEvent(EventBatteryChange event) {

        // Inside the interval, events leave the display unchanged but are still logged.
        long lastTempOperateTime = (Long) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_battery_temp_operate_last_time, 0L);
        long time = System.currentTimeMillis();


        if (time - lastTempOperateTime >= AppConfig.batteryTempOperateInterval) {
            AppConfig.initTempOffset();

            // Shown value is the reading plus the offset: a reading of 38 with offset 4 shows 42.
            int temp = event.getTemp() + AppConfig.batteryTempOffset;

            vTemp.setValue(temp);
            changeBgColor(temp);
            rotateIndicator(temp);
        }

        // Logs the raw reading and the reading plus offset.
        LogUtil.e(AppConfig.APP_TAG, decode(3, 28, 25008) + event.getTemp() + decode(28, 35, 25342) + (event.getTemp() + AppConfig.batteryTempOffset));

    }

    // Decodes the characters [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // start must be at most end and end at most the table length, or this throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    private float getAngle(int temp) {


        // 3.6 degrees per unit, so 100 units make a full turn: 0 maps to −85, 50 to 95, 100 to
        // 275.
        return (float) (temp * 3.6) - 85;


    }


}
