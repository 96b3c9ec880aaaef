/*
 * Settings screen that connects each row to an action. The three charge-sound rows open
 * ActivityNoticeHistory with a preference key plus a fixed suffix. The whitelist row opens
 * ActivityWhiteList, and the agreement, privacy, rate and feedback rows open their screens, the
 * market page or an email. Every click handler except the rate row reports a function event
 * through UMUtil, and onResume reports a page event. The reset icon shows only while at least one
 * of the three sound preferences is non-empty; confirming its dialog clears all three and hides
 * it. Each literal string is rebuilt at run time by XOR from arrays of shorts.
 */
package com.dorvalia.battery.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.dtcommon.privacy.AgreementActivity;
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity;
import com.zenvivel.dtcommon.utils.Utils;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.R;
import com.dorvalia.battery.util.DialogUtil;
import com.dorvalia.battery.util.UMUtil;
import com.dorvalia.battery.util.WebUtil;
import com.dorvalia.battery.view.activity.base.BaseActivity;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.view.dialog.ICommonDialog;

public class ActivitySetting extends BaseActivity {
    /**
     * Shared pool for the static decodeString below: the title reads slots 0 to 1, and onResume
     * reads slots 2 to 8 and 9 to 10, each slice with its own key.
     */
    private static short[] ENCODED = {-7505, 5759, -29861, -29870, -29865, -29864, -29847, -29841, -29843, 1883, -9755};

    private TextView tvNormalTitle;
    private RelativeLayout rlRate;
    private RelativeLayout rlFeedBack;
    private RelativeLayout rlInCharge;
    private RelativeLayout rlFullCharge;
    private RelativeLayout rlOutCharge;
    private RelativeLayout rlWhiteList;
    private LinearLayout llAgreement;
    private LinearLayout llPrivate;
    private ImageView ivRecover;

    @Override
    protected int setLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        // Every view is looked up before any init helper runs, because each helper dereferences
        // its field; a helper that ran before its findViewById would throw NullPointerException.
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        ivRecover = findViewById(R.id.ivRecover);
        rlInCharge = findViewById(R.id.rlInCharge);
        rlFullCharge = findViewById(R.id.rlFullCharge);
        rlOutCharge = findViewById(R.id.rlOutCharge);
        rlWhiteList = findViewById(R.id.rlWhiteList);

        llAgreement = findViewById(R.id.llAgreement);
        llPrivate = findViewById(R.id.llPrivate);
        rlFeedBack = findViewById(R.id.rlFeedBack);
        rlRate = findViewById(R.id.rlRate);

        //设置标题
        tvNormalTitle.setText(decodeString(0, 2, 26897));

        //初始化恢复默认设置
        initRecover();

        //初始化充电提示音设置
        initInCharge();

        //初始化满电提示音设置
        initFullCharge();

        //初始化拔电提示音设置
        initOutCharge();

        //初始化白名单
        initWhiteList();

        //初始化用户协议
        initAgreement();

        // The helpers other than initRecover only attach listeners, so their order among
        // themselves has no effect; initRecover also reads preferences to set the icon's
        // visibility.
        initRate();

        initFeedBack();
    }

    /**
     * Each anonymous listener in this class carries its own encoded array and decodeString, so the
     * indices in a handler refer to that listener's array, not to ENCODED.
     */
    private void initFeedBack() {
        rlFeedBack.setOnClickListener(new OnMultiClickListener() {
            private short[] encoded = {-19127, -11140, 15538, -6466, 11515, -21022, -21023, -21023, -21024, -21018,
                    -21019, -21017, -21009, -21070, -21070, -21070, -21052, -21067, -21066, -21070, -21078, -21017,
                    -21013, -21015, -21529, -21522, -21525, -21523, -21541, -21542, -21549, -21508, -21567, -21524,
                    -21539, -21551, -21523, -21539, -13951, -5949};

            @Override
            public void onMultiClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append(getString(R.string.app_name));
                // The text passed to sendEmail is the localized app_name resource followed by a
                // suffix decoded from slots 0 to 4.
                sb.append(decodeString(0, 5, -19085));

                // The first decoded argument comes from slots 5 to 23; the event that follows uses
                // slots 24 to 37 and 38 to 39.
                Utils.INSTANCE.sendEmail(ActivitySetting.this, decodeString(5, 24, -21116), sb.toString());

                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(24, 38, -21580), decodeString(38, 40, -18120));
            }

            //按异或还原字符串
            private String decodeString(int start, int end, int key) {
                // Each char is the stored short XORed with the key and then cast to char. The end
                // index is exclusive, so the result has end - start chars; for example, (0, 5)
                // reads slots 0 to 4. An end past the array length throws
                // ArrayIndexOutOfBoundsException.
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * This is the only row whose click records no analytics event; all of its work is done in
     * WebUtil.jumpMarketRate.
     */
    private void initRate() {
        rlRate.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                WebUtil.jumpMarketRate(ActivitySetting.this);
            }
        });
    }

    /**
     * Both legal links start their activity first and log afterwards, so if startActivity throws,
     * for example with ActivityNotFoundException, the event is never recorded.
     */
    private void initAgreement() {
        llAgreement.setOnClickListener(new OnMultiClickListener() {
            private short[] encoded = {-20371, -20380, -20383, -20377, -20399, -20400, -20391, -20362, -20405, -20378,
                    -20393, -20389, -20377, -20393, -13005, -5007};

            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(ActivitySetting.this, AgreementActivity.class));

                // Slots 0 to 13 hold the event name and slots 14 to 15 the second argument,
                // decoded with different keys.
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(0, 14, -20418), decodeString(14, 16, -17014));
            }

            //按异或还原字符串
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });

        // Same pattern as the agreement link, over its own 17-entry array: slots 0 to 14 with one
        // key and 15 to 16 with another.
        llPrivate.setOnClickListener(new OnMultiClickListener() {
            private short[] encoded = {-22255, -22248, -22243, -22245, -22229, -22228, -22255, -22229, -22248, -22230,
                    -22233, -22228, -22235, -22271, -22233, -10749, -2239};

            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(ActivitySetting.this, PrivacyPolicyActivity.class));

                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(0, 15, -22206), decodeString(15, 17, -22854));
            }

            //按异或还原字符串
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * The event is logged before navigation here, the reverse of the order used by the legal
     * links.
     */
    private void initWhiteList() {
        rlWhiteList.setOnClickListener(new OnMultiClickListener() {
            private short[] encoded = {-20369, -20378, -20381, -20354, -20387, -20395, -20367, -20395, -20398, -20389,
                    -20360, -20387, -20398, -4796, -13306};

            @Override
            public void onMultiClick(View v) {
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(0, 13, -20420), decodeString(13, 15, -25091));
                redirectTo(ActivityWhiteList.class);
            }

            //按异或还原字符串
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * The history type passed on is the out-charge preference key with a decoded suffix (slots 27
     * to 34) appended. The display name comes from a string resource, so only the type depends on
     * the encoded data.
     */
    private void initOutCharge() {
        rlOutCharge.setOnClickListener(new OnMultiClickListener() {
            private short[] encoded = {-19797, -19806, -19801, -19785, -19827, -19828, -19781, -19824, -19815, -19830,
                    -19809, -19811, -19786, -19817, -19828, -19823, -19813, -19811, -19792, -19823, -19829, -19828,
                    -19817, -19830, -19839, -8396, -394, -23369, -23424, -23423, -23397, -23396, -23417, -23398, -23407};

            @Override
            public void onMultiClick(View v) {
                // The event uses slots 0 to 24 and 25 to 26 of this listener's 35-entry array.
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(0, 25, -19720), decodeString(25, 27, -20595));
                redirect2History(Constant.SharedPreferencesKey.sp_sound_battery_out_charge + decodeString(27, 35, -23320), getResources().getString(R.string.setting_battery_out));
            }

            //按异或还原字符串
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Mirrors initOutCharge with the full-charge key, suffix slots 28 to 35 and the
     * setting_battery_full title.
     */
    private void initFullCharge() {
        rlFullCharge.setOnClickListener(new OnMultiClickListener() {
            private short[] encoded = {-22577, -22586, -22589, -22566, -22551, -22544, -22544, -22561, -22540, -22531,
                    -22546, -22533, -22535, -22574, -22541, -22552, -22539, -22529, -22535, -22572, -22539, -22545,
                    -22552, -22541, -22546, -22555, -14640, -6254, -23270, -23251, -23252, -23242, -23247, -23254,
                    -23241, -23236};

            @Override
            public void onMultiClick(View v) {
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(0, 26, -22628), decodeString(26, 28, -18839));
                redirect2History(Constant.SharedPreferencesKey.sp_sound_battery_full_charge + decodeString(28, 36, -23227), getResources().getString(R.string.setting_battery_full));
            }

            //按异或还原字符串
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Mirrors initOutCharge with the in-charge key, suffix slots 26 to 33 and the
     * setting_battery_in title.
     */
    private void initInCharge() {
        rlInCharge.setOnClickListener(new OnMultiClickListener() {
            private short[] encoded = {-22894, -22885, -22882, -22904, -22865, -22910, -22871, -22880, -22861, -22874,
                    -22876, -22897, -22866, -22859, -22872, -22878, -22876, -22903, -22872, -22862, -22859, -22866,
                    -22861, -22856, -16309, -7927, -21721, -21744, -21743, -21749, -21748, -21737, -21750, -21759};

            @Override
            public void onMultiClick(View v) {
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(0, 24, -22847), decodeString(24, 26, -20238));
                redirect2History(Constant.SharedPreferencesKey.sp_sound_battery_in_charge + decodeString(26, 34, -21640), getResources().getString(R.string.setting_battery_in));
            }

            //按异或还原字符串
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Called from init and again from every onResume, so the icon follows sound changes made on
     * other screens. setOnClickListener replaces any earlier listener, so repeated calls leave
     * only one attached.
     */
    private void initRecover() {
        if (isSetNoticeSound()) {
            ivRecover.setVisibility(View.VISIBLE);
        } else {
            ivRecover.setVisibility(View.GONE);
        }

        ivRecover.setOnClickListener(new OnMultiClickListener() {
            private short[] encoded = {-23511, -23520, -23515, -23502, -23537, -23533, -23492, -23537, -23497, -23531,
                    -23512, -23521, -23532, -5998, -13872, -12249, -3117, 8648, -14293, -3772, 13969, 9197, -13415,
                    -11917, 16314, -930, 22358};

            @Override
            public void onMultiClick(View v) {
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(0, 13, -23430), decodeString(13, 15, -26581));
                // The dialog message is decoded from slots 15 to 26. Only onSurePressed acts;
                // cancel and close leave all three preferences as they were.
                DialogUtil.showCommonNotice(ActivitySetting.this, decodeString(15, 27, -22455), new ICommonDialog() {
                    @Override
                    public void onSurePressed() {
                        // Writing empty strings is enough to count as a reset, because
                        // isSetNoticeSound treats an empty value as not set.
                        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_sound_battery_in_charge, "");
                        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_sound_battery_full_charge, "");
                        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_sound_battery_out_charge, "");
                        // The hide is posted through runOnUiThread, so it reaches the UI thread
                        // whichever thread invokes onSurePressed; Android runs it at once if the
                        // caller is already on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivRecover.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onCancelPressed() {

                    }

                    @Override
                    public void onClosePressed() {

                    }
                });
            }

            //按异或还原字符串
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Each cast assumes the stored value is a String; a value of any other type under these keys
     * would throw ClassCastException.
     */
    private boolean isSetNoticeSound() {
        String inChargeSound = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_sound_battery_in_charge, "");
        String fullChargeSound = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_sound_battery_full_charge, "");
        String outChargeSound = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_sound_battery_out_charge, "");

        // Returns true if any one value is non-null and non-empty. For example, in-charge "",
        // full-charge holding a value and out-charge "" give true, and only all three empty or
        // null give false.
        return (inChargeSound != null && !"".equals(inChargeSound)) ||
                (fullChargeSound != null && !"".equals(fullChargeSound)) ||
                (outChargeSound != null && !"".equals(outChargeSound));
    }

    private void redirect2History(String historyType, String historyTypeName) {
        // Both strings travel under Constant.IntentKeys entries, which ActivityNoticeHistory must
        // read with the same keys.
        Bundle bundle = new Bundle();
        bundle.putString(Constant.IntentKeys.HISTORY_TYPE, historyType);
        bundle.putString(Constant.IntentKeys.HISTORY_TYPE_NAME, historyTypeName);

        redirectTo(ActivityNoticeHistory.class, false, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, including returns from child screens, then the reset icon is
        // re-evaluated.
        UMUtil.getInstance(this).pageAction(decodeString(2, 9, -29944), decodeString(9, 11, -30592));

        initRecover();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //按异或还原字符串
    private static String decodeString(int start, int end, int key) {
        // Same XOR scheme as the listeners' copies, but static and reading ENCODED, so init and
        // onResume can share it.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

}
