/*
 * Runs the charge speed-up screen. init looks up the views, registers a Bluetooth broadcast
 * receiver, starts the battery wave and bubble views, and reads the charging state, button and
 * brightness baseline. A button click while charging and below 100 starts a Timer; each tick hops
 * to the UI thread and calls setView, which adds one step row from a string-array resource. When
 * every row is shown, the next tick stops the timer and shows a notice. btnStatus gates the button
 * and changeBtnStatus moves it between states, while EventBus handlers update the wave, the
 * charging flag and the Bluetooth and settings rows.
 */
package com.dorvalia.battery.view.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.dorvalia.battery.AppConfig;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.R;
import com.dorvalia.battery.event.EventBatteryChange;
import com.dorvalia.battery.event.EventBatterySpeed;
import com.dorvalia.battery.event.EventBlueTooth;
import com.dorvalia.battery.service.BluetoothMonitorReceiver;
import com.dorvalia.battery.util.AnimationUtil;
import com.dorvalia.battery.util.BatteryUtil;
import com.dorvalia.battery.util.DialogUtil;
import com.dorvalia.battery.util.PermissionUtil;
import com.dorvalia.battery.util.ScreenLightUtils;
import com.dorvalia.battery.util.SystemUtil;
import com.dorvalia.battery.util.UMUtil;
import com.dorvalia.battery.weight.BatteryWaveView;
import com.dorvalia.battery.weight.BubbleView;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.BasicPermissionUtil;
import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.view.dialog.DialogCommonNotice;
import com.dorvalia.common.view.dialog.ICommonDialog;
import com.dorvalia.common.weight.ScrollViewScrollControl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment whose layout comes from setLayoutId and whose views are wired in init; every screen
 * string is rebuilt at runtime from XOR-encoded short tables.
 */
public class FragmentCharge extends BaseFragment {
    // 编码后的字符串数据, 由 decodeString 按区间和密钥解码
    private static short[] encodedStrings = {32064, 30319, 17857, -19873, 29445, 22389, 8814, 8814, 8814, 30399, 19841, 16738,
            -18692, 30630, 21462, 26063, 28384, 23886, -21808, 27530, 20474, 3372, 12647, 14090, 4986, 5641, 10818,
            -643, 2143, 9734, 9737, 9731, 9749, 9736, 9742, 9731, 9801, 9733, 9739, 9746, 9730, 9747, 9736, 9736, 9747,
            9743, 9801, 9734, 9731, 9734, 9751, 9747, 9730, 9749, 9801, 9734, 9732, 9747, 9742, 9736, 9737, 9801, 9780,
            9779, 9766, 9779, 9762, 9784, 9764, 9775, 9766, 9769, 9760, 9762, 9763, 8064, 8079, 8069, 8083, 8078, 8072,
            8069, 8143, 8067, 8077, 8084, 8068, 8085, 8078, 8078, 8085, 8073, 8143, 8069, 8068, 8087, 8072, 8066, 8068,
            8143, 8064, 8066, 8085, 8072, 8078, 8079, 8143, 8096, 8098, 8109, 8126, 8101, 8104, 8114, 8098, 8110, 8111,
            8111, 8100, 8098, 8117, 8100, 8101, 14667, 14660, 14670, 14680, 14661, 14659, 14670, 14596, 14664, 14662,
            14687, 14671, 14686, 14661, 14661, 14686, 14658, 14596, 14670, 14671, 14684, 14659, 14665, 14671, 14596,
            14667, 14665, 14686, 14659, 14661, 14660, 14596, 14699, 14697, 14694, 14709, 14697, 14693, 14692, 14692,
            14703, 14697, 14718, 14703, 14702, 28951, 28948, 28929, 28929, 28944, 28935, 28940, 28987, 28928, 28952,
            13469, 8881, 2170, 2656, 6811, 2707, 2503, -10186, 7035, -10810, 21645, -21596, 3370, -15448, 10831, 10821,
            -10069, 7142, -21596, -15448, 14051, 1536, -8426, 11206, 5382, 15103, 32432, 32434, 32419, 32388, 32436,
            32421, 32434, 32434, 32441, 32405, 32421, 32446, 32432, 32447, 32419, 32441, 32434, 32420, 32420, 23439,
            23437, 23452, 23483, 23435, 23450, 23437, 23437, 23430, 23466, 23450, 23425, 23439, 23424, 23452, 23430,
            23437, 23451, 23451, 23479, 23435, 23424, 23433, 23430, 23439, 23483, 23441, 23451, 23452, 23437, 23429,
            23466, 23450, 23425, 23439, 23424, 23452, 23430, 23437, 23451, 23451, -23229, -23230, -23187, -23217,
            -23208, -23227, -23206, -23227, -23208, -23211, -23170, -23223, -23201, -23207, -23232, -23208, -28040,
            -28049, -28037, -28033, -28049, -28039, -28034, -28043, -28055, -28059, -28050, -28049, -28043, -28035,
            -28040, -28061, -28034, -28049, -28043, -28039, -28049, -28034, -28034, -28061, -28060, -28051, -28039,
            -28144, 8470, 7517, -13726, 16192, 11706, 4593, 6044, 13292, 22800, 22835, 22822, 22822, 22839, 22816,
            22827, 22785, 22822, 22835, 22822, 22839, 22814, 22843, 22817, 22822, 22839, 22844, 22839, 22816, 22797,
            22800, 22835, 22822, 22822, 22839, 22816, 22827, 22812, 22823, 22847, 20650, 20646, 20719, 20725, 20672,
            20719, 20724, 20725, 20722, 20682, 20713, 20711, 20706, 20668, 17438, 17453, 17470, 17461, 17455, 17433,
            17463, 17454, 17470, 17423, 17460, 17460, 17455, 17459, 17505, -24983, 27127, -22355, -29475, -5655, 7799,
            -8403, -1187, -31270, -31293, -31277, -31276, -31281, -31296, -31247, -31241, -31243, 7768, -16154};

    private TextView tvTitle;
    private TextView tvTitle2;
    private LinearLayout llProcess;
    private LinearLayout llBtn;
    private LinearLayout llProcessNum;
    private TextView tvBtnText;
    private ImageView ivFlashLight;
    private TextView tvNotice;
    private View vSpan;
    private View vSpan2;
    private TextView tvProcess;
    private BatteryWaveView vWave;
    private TextView tvBatteryStatus;
    /**
     * Stays true until the delayed runnable in initWave runs, one wave-animation duration after
     * init; while true, type-1 battery events skip updating the wave and bubble.
     */
    private boolean isFirstLoad = true;
    private BubbleView vBubble;
    private ImageView ivRocket;
    /**
     * Registered in initBlueTooth and unregistered in onDestroyView.
     */
    private BluetoothMonitorReceiver blueListenerReceiver = null;
    private ScrollViewScrollControl svProcess;
    /**
     * Button state: 1 idle and clickable, 2 a run in progress (clicks ignored), 3 finished (next
     * click resets to 1). changeBtnStatus takes different numbers than the values it stores:
     * argument 1 sets 2, argument 2 sets 3, argument 3 sets 1.
     */
    private int btnStatus = 1;

    /**
     * Base height of vSpan; resetSpanHeight restores it before each run, and setView grows it by
     * one step per row.
     */
    private int defaultSpanHeight;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Index of the next row setView will add, so it also counts the rows shown so far; it returns
     * to 0 when a run completes or charging stops.
     */
    private int processStep;
    private List<String> processStrs;
    /**
     * Timer period in milliseconds between rows: the rotate duration constant times its repeat
     * count.
     */
    private int timerInterval = Constant.BATTERY_PROGRESS_ROTATE_DURATION * Constant.BATTERY_PROGRESS_ROTATE_REPEAT_COUNT;
    private long timerDelay = timerInterval;    //延时任务
    /**
     * Set by operateBlueTooth and cleared again in onResume.
     */
    private boolean isInBlueToothDialog;

    private double screenLightOffsetPerTime = 0.20;  //每次减少屏幕亮度的百分比
    private double screenLightBase = 255;   //屏幕最大亮度
    private double screenLightRatio;    //当前手机亮度设定
    /**
     * Seeded by initBatteryStatus and then kept current by the type 4 and type 5 battery events;
     * the button refuses to start a run while false.
     */
    private boolean isBatteryInCharge;

    /**
     * Rows in the order setView created them, so index 4 is the Bluetooth row and index 5 the
     * write-settings row that the event and result handlers look up. llProcess shows the same rows
     * in reverse order.
     */
    private List<View> vProcessList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment1;
    }

    @Override
    protected void init() {
        // All views are looked up first because every init step below reads them.
        tvTitle = getRootView().findViewById(R.id.tvTitle);
        tvTitle2 = getRootView().findViewById(R.id.tvTitle2);
        llProcess = getRootView().findViewById(R.id.llProcess);
        vSpan = getRootView().findViewById(R.id.vSpan);
        vSpan2 = getRootView().findViewById(R.id.vSpan2);
        vWave = getRootView().findViewById(R.id.vWave);
        llBtn = getRootView().findViewById(R.id.llBtn);
        tvBtnText = getRootView().findViewById(R.id.tvBtnText);
        tvNotice = getRootView().findViewById(R.id.tvNotice);
        tvProcess = getRootView().findViewById(R.id.tvProcess);
        tvBatteryStatus = getRootView().findViewById(R.id.tvBatteryStatus);
        vBubble = getRootView().findViewById(R.id.vBubble);
        ivFlashLight = getRootView().findViewById(R.id.ivFlashLight);
        ivRocket = getRootView().findViewById(R.id.ivRocket);
        llProcessNum = getRootView().findViewById(R.id.llProcessNum);
        svProcess = getRootView().findViewById(R.id.svProcess);

        // Cast assumes svProcess sits in a RelativeLayout. Its negative top margin of y60 pulls
        // the list up, and scrolling stays off until setView reaches the last row.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) svProcess.getLayoutParams();
        params.setMargins((int) getResources().getDimension(R.dimen.x70), -(int) getResources().getDimension(R.dimen.y60), (int) getResources().getDimension(R.dimen.x70), 0);
        svProcess.setLayoutParams(params);
        svProcess.setScroll(false);
        defaultSpanHeight = (int) getResources().getDimension(R.dimen.y15);
        // Each entry becomes one row label; the list size sets how many ticks a run takes.
        processStrs = Arrays.asList(this.getResources().getStringArray(R.array.battery_charge_process));

        initBlueTooth();
        // Must run after defaultSpanHeight is read above, since it copies that value into vSpan.
        resetSpanHeight();
        initWave();
        initBatteryStatus();
        initTitle();
        initBtn();
        initScreenLight();
    }

    /**
     * 屏幕亮度相关初始化
     */
    private void initScreenLight() {
        // A brightness of 0 maps to a ratio of 1 so the ratio is never zero. reduceScreenLight
        // steps by a fifth of this starting value.
        double brightness = ScreenLightUtils.getScreenBrightness();
        screenLightRatio = brightness / screenLightBase == 0 ? 1 : brightness / screenLightBase;
    }

    /**
     * 标题动画
     */
    private void initTitle() {
        AnimationUtil.viewVerticalTranslateAlphaAnimation(tvTitle, 1000, 500, -200, 0);
        AnimationUtil.viewVerticalTranslateAlphaAnimation(tvTitle2, 1000, 500, -200, 0);
    }

    /**
     * 蓝牙广播监听相关初始化
     */
    private void initBlueTooth() {
        // Three actions are added, each rebuilt from its own range of the static table and key;
        // the receiver is registered only while the fragment is attached to an activity.
        blueListenerReceiver = new BluetoothMonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decodeString(29, 75, 9831));
        intentFilter.addAction(decodeString(75, 123, 8161));
        intentFilter.addAction(decodeString(123, 168, 14634));
        if (getActivity() != null) {
            getActivity().registerReceiver(blueListenerReceiver, intentFilter);
        }
    }

    /**
     * 按钮初始化
     */
    private void initBtn() {
        // This listener declares its own encodedStrings and decodeString, which shadow the outer
        // static ones, so each decodeString call inside reads this small table.
        llBtn.setOnClickListener(new OnMultiClickListener() {
            private final short[] encodedStrings = {-22741, -22734, -22750, -22747, -22722, -22742, -22784, -22776, -22736, -22776,
                    -10650, -2268, -1415, -3754, -2087, 13670, -3012, -12212, -10187, 15567, -3854, -11313, -955,
                    -15391, -2345, -9938, 5818, -353, -13272, -6024, -3107, 25153, -13120, -4620, -13130, -12307, 3410};

            @Override
            public void onMultiClick(View v) {
                //友盟统计
                UMUtil.getInstance(getActivity()).functionAction(decodeString(0, 10, -22687), decodeString(10, 12, -22817));
                // Branch order matters: the running and finished states are handled first, so the
                // full-battery and not-charging notices only appear when the button is idle.
                if (btnStatus == 2) {   //2加速中状态不可操作
                } else if (btnStatus == 3) {    //已加速状态 恢复原状,可操作
                    // Leaving the finished state only clears the rows and the span; a further
                    // click is needed to start a new run.
                    btnStatus = 1;
                    tvBtnText.setText(decodeString(12, 18, -23175));
                    llProcess.removeAllViews();
                    resetSpanHeight();
                }
                //已充满电或未充电时不可操作
                else if (BatteryUtil.getBatteryLevel(getActivity()) == 100) {
                    DialogUtil.showCommonNoticeSingle(getActivity(), decodeString(18, 24, -21248),
                            decodeString(24, 26, -20566), null);
                } else if (!isBatteryInCharge) {
                    //弹出未充电提示对话框
                    DialogCommonNotice dialog = DialogUtil.showCommonNoticeSingle(getActivity(), decodeString(26, 37, -25267), R.drawable.ic_out_charge, null);
                    // The dialog's image and button may be missing, so each is restyled only when
                    // present.
                    ImageView image = dialog.getImage();
                    TextView positiveBtn = dialog.getPositiveBtn();
                    if (image != null) {
                        image.getLayoutParams().width = (int) getResources().getDimension(R.dimen.x50);
                    }
                    if (positiveBtn != null) {
                        positiveBtn.setBackground(getResources().getDrawable(R.drawable.bg_btn));
                        positiveBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    // changeBtnStatus(1) sets btnStatus to 2, so clicks are ignored until the run
                    // ends. Old rows and span height are cleared before the timer starts with zero
                    // delay, so the first row appears at once.
                    changeBtnStatus(1);
                    llProcess.removeAllViews();
                    resetSpanHeight();
                    startProcessTask();
                    showRocketAnim();

                    // Tells subscribers a run has started; changeBtnStatus posts the matching
                    // false event when it ends or is reset.
                    EventBus.getDefault().post(new EventBatterySpeed(true));
                }
            }

            // Builds end minus start chars, each being the table entry at start plus index XOR
            // key, narrowed to char. For example, (12, 18, key) reads entries 12 to 17 and yields
            // six chars. A range past the table end throws ArrayIndexOutOfBoundsException.
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * 显示小火箭箭头并且隐藏进度数字, 参数2是过渡渐变时长
     */
    private void showRocketAnim() {
        // Shows the rocket and fades the percentage digits out over 1000 ms; hideRocketAnim
        // reverses both.
        ImageLoader.load(R.drawable.svg_rocket2, ivRocket);
        AnimationUtil.batteryRocketAnim(ivRocket);
        AnimationUtil.alphaOutAnimation(llProcessNum, 1000);
    }

    /**
     * 显示进度数字并且隐藏小火箭箭头, 参数2是过渡渐变时长
     */
    private void hideRocketAnim() {
        AnimationUtil.alphaInAnimation(llProcessNum, 1000);
        AnimationUtil.batteryRocketDisappearAnim(ivRocket);
    }

    /**
     * 初始化进度列表
     */
    private void initTask(final List<String> processStrs) {
        // A fresh TimerTask is built for every run because a Timer rejects a task that was already
        // scheduled or cancelled with IllegalStateException.
        vProcessList.clear();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; if the fragment is detached the tick is skipped, but
                // the timer keeps firing.
                if (getActivity() == null) {
                    return;
                }
                // setView and the completion branch touch views, so each tick is moved onto the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    private final short[] encodedStrings = {-1096, -6218, -4308, -10576};

                    @Override
                    public void run() {
                        // The completion check runs on the tick after the last row. For example,
                        // with 8 labels and period T, rows appear at 0, T and so on up to 7T, and
                        // the run finishes at 8T.
                        if (processStep == processStrs.size()) {
                            processStep = 0;
                            // The step is reset and the timer stopped before changeBtnStatus(2)
                            // moves the button to finished. The notice uses requireActivity, which
                            // throws if the fragment is detached.
                            cancelTask();
                            changeBtnStatus(2);
                            hideRocketAnim();
                            DialogUtil.showNoticeWithAd(requireActivity(), decodeString(0, 4, -19296), null);
                            return;
                        }
                        setView();
                    }

                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });

            }
        };
    }

    /**
     * Calls SystemUtil.operateBlueTooth with false and sets the flag; the Bluetooth row only shows
     * its done icon later, when an EventBlueTooth with STATE_OFF arrives.
     */
    private void operateBlueTooth() {
        SystemUtil.operateBlueTooth(false);
        isInBlueToothDialog = true;
    }

    /**
     * 设置进度
     */
    private void setView() {
        // The first row adds y130 to vSpan and each later row y100. The float is narrowed to int
        // by the compound assignment. For example, after three rows the height is y15 plus y130
        // plus 2·y100.
        vSpan2.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vSpan.getLayoutParams();
        if (processStep == 0) {
            params.height += getResources().getDimension(R.dimen.y130);
        } else {
            params.height += getResources().getDimension(R.dimen.y100);
        }
        vSpan.setLayoutParams(params);

        // Inflated with no parent; the row gets its layout params from llProcess when added.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.item_battery_process, null);
        TextView tvProcessName = rootView.findViewById(R.id.tvProcessName);
        View vLine = rootView.findViewById(R.id.vLine);
        TextView tvSet = rootView.findViewById(R.id.tvSet);
        ImageView ivProcess = rootView.findViewById(R.id.ivProcess);
        RelativeLayout rlAll = rootView.findViewById(R.id.rlAll);

        tvProcessName.setText(processStrs.get(processStep));

        // Inserting at index 0 puts the newest row on top, and scrolling to 0 keeps it in view.
        // vProcessList appends instead, so its index equals the step number.
        llProcess.addView(rootView, 0);
        vProcessList.add(rootView);
        svProcess.smoothScrollTo(0, 0);
        AnimationUtil.alphaInBatteryProgress(rootView);

        AnimationUtil.batteryRotateProgress(ivProcess, null);

        // Step 4 is the Bluetooth row: if Bluetooth is on, the row shows a set button instead of
        // its done icon; otherwise nothing is left to do and the icon shows at once.
        if (processStep == 4) {
            //操作蓝牙
            if (SystemUtil.isBlueToothOpen()) {
                tvSet.setVisibility(View.VISIBLE);
                tvSet.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // A denied request leaves the set button showing, because both failure
                        // callbacks are empty.
                        if (!PermissionUtil.checkPermission(PermissionUtil.blueToothPermission)) {
                            PermissionUtil.getPermission(PermissionUtil.blueToothPermission, new BasicPermissionUtil.IPermission() {
                                @Override
                                public void onSuccess() {
                                    operateBlueTooth();
                                }

                                @Override
                                public void onFail(List<String> permissions) {

                                }

                                @Override
                                public void onFailAlways(List<String> permissions) {

                                }
                            });
                        } else {
                            operateBlueTooth();
                        }
                    }
                });
            } else {
                ivProcess.setVisibility(View.VISIBLE);
            }
        } else if (processStep == 5) {
            //操作打开修改系统设置
            if (!PermissionUtil.checkWriteSettings()) {
                tvSet.setVisibility(View.VISIBLE);
                tvSet.setOnClickListener(new OnMultiClickListener() {
                    // Own table for this listener's decodeString, shadowing the outer static
                    // table.
                    private final short[] encodedStrings = {-1240, -13541, -12336, -4717, -11315, 15186, -6128, 14011, -2570, -9082,
                            -15486, -6409, -3050, -7138, 11704, 13113, 14607, -6865, -9936, -8709};

                    @Override
                    public void onMultiClick(View v) {
                        DialogUtil.showCommonNotice(getActivity(), decodeString(0, 3, -22381),
                                decodeString(3, 5, -16827), decodeString(5, 20, -17736), new ICommonDialog() {
                                    @Override
                                    public void onSurePressed() {
                                        PermissionUtil.requestWriteSettings(getActivity());
                                    }

                                    @Override
                                    public void onCancelPressed() {

                                    }

                                    @Override
                                    public void onClosePressed() {

                                    }
                                });
                    }

                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else {
                ivProcess.setVisibility(View.VISIBLE);
                reduceScreenLight();
            }
        } else {
            ivProcess.setVisibility(View.VISIBLE);
        }

        // On the last row, scrolling is unlocked and the connector line below the row is hidden.
        if (processStep == processStrs.size() - 1) {
            svProcess.setScroll(true);
            vLine.setVisibility(View.INVISIBLE);
        } else {
            vLine.setVisibility(View.VISIBLE);
        }
        // The empty listener makes the row clickable, so taps on it are consumed rather than
        // passed on.
        rlAll.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

            }
        });
        // Incremented last because every check above uses processStep as the index of the row
        // being built.
        processStep++;
    }

    /**
     * 减低屏幕亮度
     */
    private void reduceScreenLight() {
        // Each call lowers brightness by 255 × 0.20 × screenLightRatio, that is 51 times the
        // ratio.
        int currentValue = ScreenLightUtils.getScreenBrightness();
        // Once the brightness is down to one step, the notice shows and the brightness stays.
        if (currentValue <= (screenLightBase * screenLightOffsetPerTime * screenLightRatio)) {
            // The percent is a double multiplied by 100, so it is concatenated with a decimal
            // part.
            DialogUtil.showCommonNoticeSingle(getActivity(),
                    decodeString(178, 188, 21557) + screenLightOffsetPerTime * 100 + decodeString(188, 202, 21672),
                    decodeString(202, 204, 19579), null);
            return;
        }
        // For example, if the starting brightness was 128, the ratio is about 0.502 and the step
        // about 25.6. A current value of 128 becomes (int)(128 − 25.6) = 102, and once the value
        // falls to 25 or below only the notice shows.
        int newValue = (int) (currentValue - screenLightBase * screenLightOffsetPerTime * screenLightRatio);
        ScreenLightUtils.changSystemBrightness(newValue);

        LogUtil.e(AppConfig.APP_TAG + decodeString(204, 223, 32471), "" + currentValue);
        LogUtil.e(AppConfig.APP_TAG + decodeString(223, 264, 23528), "" + newValue);
    }

    /**
     * 取消定时任务
     */
    private void cancelTask() {
        // Safe to call with no run active, since both fields are checked for null. timerTask is
        // not cleared, but each run builds a new one.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
    }

    /**
     * 按钮状态变化
     *
     * @param changeStatus 1 切换到点击状态, 2切换到停止状态 3切换到开始状态
     */
    private void changeBtnStatus(int changeStatus) {
        if (changeStatus == 1) {
            // Uses the outer static table. Running state: the button text dims to 0.6 and the
            // flash icon hides.
            tvBtnText.setText(decodeString(0, 9, 8768));
            ivFlashLight.setVisibility(View.GONE);
            tvBtnText.setAlpha(0.6f);
            btnStatus = 2;

        } else if (changeStatus == 2) {
            // Finished state: full alpha, flash icon back, and a false speed event is posted.
            tvBtnText.setText(decodeString(9, 15, 9955));
            ivFlashLight.setVisibility(View.VISIBLE);
            tvBtnText.setAlpha(1.0f);
            btnStatus = 3;

            EventBus.getDefault().post(new EventBatterySpeed(false));
        } else if (changeStatus == 3) {
            // Full reset, used when charging stops: the timer is cancelled mid-run, rows are
            // removed and the rocket hidden, so a later click starts from step 0.
            cancelTask();
            processStep = 0;
            btnStatus = 1;
            tvBtnText.setText(decodeString(15, 21, 15055));
            ivFlashLight.setVisibility(View.VISIBLE);
            tvBtnText.setAlpha(1.0f);
            llProcess.removeAllViews();
            hideRocketAnim();
            resetSpanHeight();

            EventBus.getDefault().post(new EventBatterySpeed(false));
        }
    }

    /**
     * 开始定时执行加速进度
     */
    private void startProcessTask() {
        // A delay of 0 makes the first tick, and so the first row, run immediately.
        startProcessTask(0);
    }

    /**
     * 开始定时执行加速进度
     */
    private void startProcessTask(long timerDelay) {
        // Each run gets its own Timer, and cancelTask ends it with cancel.
        timer = new Timer();
        initTask(processStrs);
        timer.schedule(timerTask, timerDelay, timerInterval);
    }

    /**
     * 重置View, 分割线高度
     */
    private void resetSpanHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vSpan.getLayoutParams();
        params.height = defaultSpanHeight;
        vSpan.setLayoutParams(params);
    }

    /**
     * 设置底部电池充电状态
     */
    private void initBatteryStatus() {
        // Initial state only; later changes arrive through the type 4 and 5 events.
        isBatteryInCharge = BatteryUtil.isBatteryCharging(getActivity());
        if (isBatteryInCharge) {
            tvBatteryStatus.setText(decodeString(21, 25, 26191));
        } else {
            tvBatteryStatus.setText(decodeString(25, 29, 32106));
        }
    }

    /**
     * 初始化水波
     */
    private void initWave() {
        // The level is read once here and captured by the bubble callback below. For example, a
        // level of 60 and a bubble height of 500 give a hidden height of 300.
        final int batteryNum = BatteryUtil.getBatteryLevel(getActivity());
        LogUtil.e(AppConfig.APP_TAG + decodeString(168, 178, 29045), "" + batteryNum);
        vWave.setDrawSecondWave(true);
        vWave.setProgressNum(batteryNum, Constant.BATTERY_PROGRESS_WAVE_DURATION);
        vWave.setTextView(tvProcess);
        vWave.setOnAnimationListener(new BatteryWaveView.OnAnimationListener() {
            private final short[] encodedStrings = {-20735};

            @Override
            public String howToChangeText(float interpolatedTime, float baseProgressHeight, float progressHeight) {
                // The shown percentage is interpolatedTime × baseProgressHeight ÷ progressHeight ×
                // 100, formatted with the pattern rebuilt from this listener's one-entry table.
                return "" + new DecimalFormat(decodeString(0, 1, -20687)).format(interpolatedTime * baseProgressHeight / progressHeight * 100.0F);
            }

            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public float howToChangeWaveHeight(float interpolatedTime, float baseWaveHeight) {
                // Returning 0 gives the wave no extra height change during the animation.
                return 0;
            }

            @Override
            public void onAnimEnd() {

            }
        });

        vBubble.setIBubble(new BubbleView.IBubble() {
            @Override
            public int getHideHeight() {
                float batteryLevel = batteryNum / 100f;
                return (int) (vBubble.getMeasuredHeight() * batteryLevel);
            }
        });

        // The no-argument Handler posts to the looper of the calling thread; after the wave
        // duration, battery events may start updating the views.
        new Handler().postDelayed(new Runnable() {
            private final short[] encodedStrings = {-23660, -23625, -23646, -23646, -23629, -23644, -23633, -23675, -23646, -23625,
                    -23646, -23629, -23654, -23617, -23643, -23646, -23629, -23624, -23629, -23644, -23671, -23660,
                    -23625, -23646, -23646, -23629, -23644, -23633, -23656, -23645, -23621, -24303, -24291, -24236,
                    -24242, -24197, -24236, -24241, -24242, -24247, -24207, -24238, -24228, -24231, -24313};

            @Override
            public void run() {
                isFirstLoad = false;
                LogUtil.e(AppConfig.APP_TAG + decodeString(0, 31, -23594), batteryNum + decodeString(31, 45, -24259) + isFirstLoad);
            }

            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }, Constant.BATTERY_PROGRESS_WAVE_DURATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //自动开启修改系统设置权限
        if (requestCode == BasicConstant.IntentKeysBase.IntentRequest.REQUEST_CODE_WRITE_SETTINGS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getActivity())) {
                // With the permission now granted, the brightness is lowered and row 5 is marked
                // done. The try block catches the case where vProcessList has fewer than six rows,
                // such as after a reset, and logs it.
                reduceScreenLight();
                try {
                    TextView tvSet = vProcessList.get(5).findViewById(R.id.tvSet);
                    ImageView ivProcess = vProcessList.get(5).findViewById(R.id.ivProcess);
                    ivProcess.setVisibility(View.VISIBLE);
                    tvSet.setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.e(AppConfig.APP_TAG + decodeString(264, 280, -23252), decodeString(280, 308, -28118) + e.toString());
                }
            }
        }
    }

    /**
     * 事件监听
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(EventBatteryChange event) {
        // Type 1 refreshes the level, type 4 marks charging and type 5 marks not charging; other
        // types are ignored.
        switch (event.getType()) {
            case 1: //状态更新
                // The level is read on the posting thread, and the view updates hop to the UI
                // thread. The bubble follows the wave after 200 ms, and the log line runs even
                // when the update is skipped.
                final int batteryNum = BatteryUtil.getBatteryLevel(getActivity());
                if (getActivity() != null && !isFirstLoad) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vWave.setProgressNum(batteryNum);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    vBubble.setShowHeight(batteryNum / 100f);
                                }
                            }, 200);
                        }
                    });
                }
                LogUtil.e(AppConfig.APP_TAG + decodeString(316, 347, 22866), batteryNum + decodeString(347, 361, 20614) + isFirstLoad);
                break;
            case 4: //进入充电
                tvBatteryStatus.setText(decodeString(312, 316, 18137));
                // Only sets the flag and the label; a run still needs a button click.
                isBatteryInCharge = true;
                break;
            case 5: //断开充电
                tvBatteryStatus.setText(decodeString(308, 312, 19061));
                isBatteryInCharge = false;
                // Losing the charger aborts any run in progress and returns the button to idle.
                changeBtnStatus(3);
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙操作成功监听
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(EventBlueTooth e) {
        // Only STATE_OFF is handled. If row 4 has not been added yet, the list lookup throws and
        // the exception is logged.
        if (e.getBlueToothStatus() == BluetoothAdapter.STATE_OFF) {
            try {
                //处理蓝牙状态
                TextView tvSet = vProcessList.get(4).findViewById(R.id.tvSet);
                ImageView ivProcess = vProcessList.get(4).findViewById(R.id.ivProcess);
                ivProcess.setVisibility(View.VISIBLE);
                tvSet.setVisibility(View.GONE);
            } catch (Exception exception) {
                LogUtil.e(AppConfig.APP_TAG, decodeString(361, 376, 17499) + exception.toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause.
        UMPostUtils.INSTANCE.onPageStart(decodeString(380, 384, -29080));
        UMUtil.getInstance(getActivity()).pageAction(decodeString(384, 393, -31344), decodeString(393, 395, -28285));
        if (isInBlueToothDialog) {
            isInBlueToothDialog = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onPageEnd(decodeString(376, 380, -1560));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with initBlueTooth and a run's timer, both started once the view exists.
        cancelTask();
        requireActivity().unregisterReceiver(blueListenerReceiver);
    }

    /**
     * Shared by the outer methods only; anonymous classes with their own table use their own copy.
     * Same XOR rebuild over the static table.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
