/*
 * Shows a list of battery, network and device details that is refreshed from a system broadcast
 * while the fragment is resumed. onResume registers a receiver for a single intent action and
 * onPause unregisters it. On each accepted broadcast the receiver rebuilds the shared dataList,
 * with a brand row at index 0 followed by three titled sections, and hands it to the adapter; the
 * count field limits that rebuild to one run per thirty broadcasts. When the adapter asks for the
 * brand logo, getBrand fetches it over HTTP and patches row 0 in place. Literal strings come from
 * XOR lookups into short arrays, one table for the fragment and one for the receiver.
 */
package com.dorvalia.battery.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivel.umlibrary.UMPostUtils;
import com.google.gson.Gson;
import com.dorvalia.battery.MyApplication;
import com.dorvalia.battery.R;
import com.dorvalia.battery.bean.BatteryInfoBean;
import com.dorvalia.battery.bean.BrandInfoBean;
import com.dorvalia.battery.net.BaseStringCallback;
import com.dorvalia.battery.net.NetAddress;
import com.dorvalia.battery.util.AnimationUtil;
import com.dorvalia.battery.util.BatteryUtil;
import com.dorvalia.battery.util.NetUtil;
import com.dorvalia.battery.util.SystemUtil;
import com.dorvalia.battery.util.UMUtil;
import com.dorvalia.battery.view.adapter.AdapterBatteryInfo;
import com.dorvalia.common.bean.DxIfconfig;
import com.dorvalia.common.util.BasicNetUtil;
import com.dorvalia.common.weight.RecyclerViewNoScroll;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FragmentDevice extends BaseFragment {

    private RecyclerViewNoScroll rvInfo;
    private TextView tvTitle, tvTitle2;
    private RelativeLayout rlInfo;

    /**
     * Created in init and reused for every rebuild; getBrand's response handler also uses it to
     * refresh row 0.
     */
    private AdapterBatteryInfo batteryInfoAdapter;
    /**
     * Shared between the receiver, which clears and refills it, and getBrand, which reads and
     * patches index 0. The same list instance is passed to the adapter on every rebuild.
     */
    private List<BatteryInfoBean> dataList = new ArrayList<>();
    /**
     * Throttle counter. At 30 the next matching broadcast rebuilds the list, and every later
     * broadcast counts down until the value is reset to 30. It is not reset on resume, so its
     * position carries across pause and resume.
     */
    private int count = 30;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment4;
    }

    @Override
    protected void init() {
        // All four views come from the root view, so init must run after the layout from
        // setLayoutId has been inflated.
        rvInfo = getRootView().findViewById(R.id.rvInfo);
        tvTitle = getRootView().findViewById(R.id.tvTitle);
        tvTitle2 = getRootView().findViewById(R.id.tvTitle2);
        rlInfo = getRootView().findViewById(R.id.rlInfo);

        // The adapter is assigned inside the call so the field and the RecyclerView share one
        // instance, which getBrand later uses for notifyItemChanged.
        rvInfo.setAdapter(batteryInfoAdapter = new AdapterBatteryInfo(getActivity()));
        rvInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setHasFixedSize tells RecyclerView that adapter changes do not resize the view itself.
        // Turning off nested scrolling leaves scroll gestures to any enclosing scrolling parent.
        rvInfo.setHasFixedSize(true);
        rvInfo.setNestedScrollingEnabled(false);

        // The adapter calls back here to get a logo, and getBrand then reads dataList index 0. The
        // list is only filled by the receiver, so this callback relies on the adapter asking only
        // after data has been set.
        batteryInfoAdapter.setIAdapterBatteryInfo(new AdapterBatteryInfo.IAdapterBatteryInfo() {
            @Override
            public void onLoadBrand(ImageView ivBrand) {
                getBrand();
            }
        });
        initTitle();
    }

    private void initTitle() {
        // Both titles get the same animation arguments; the info panel differs only in the fourth
        // argument.
        AnimationUtil.viewVerticalTranslateAlphaAnimation(tvTitle, 1000, 500, -200, 0);
        AnimationUtil.viewVerticalTranslateAlphaAnimation(tvTitle2, 1000, 500, -200, 0);
        AnimationUtil.viewVerticalTranslateAlphaAnimation(rlInfo, 1000, 500, 500, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start, paired with onPageEnd in onPause so each visible period is
        // reported once.
        UMPostUtils.INSTANCE.onPageStart(d(9,13,-27309));
        UMUtil.getInstance(getActivity()).pageAction(d(13,22,-16635), d(22,24,-30026));
        // The filter holds exactly one action, so the receiver's action check in onReceive
        // compares against the same kind of broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(d(24,61,-26051));
        if (getActivity() != null) {
            // Registered on every resume and removed on every pause. Android throws if a receiver
            // that is not registered is unregistered, so these two calls must stay paired.
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onPageEnd(d(5,9,-3648));
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Created when the fragment instance is constructed, so the same receiver object is registered
     * and unregistered across every resume and pause cycle.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // The receiver keeps its own string table and decoder, separate from the fragment's.
        private final short[] encryptedStrings = new short[]{29402, 29397, 29407, 29385, 29396, 29394, 29407, 29333, 29394, 29397, 29391, 29406,
                29397, 29391, 29333, 29402, 29400, 29391, 29394, 29396, 29397, 29333, 29433, 29434, 29423, 29423, 29438,
                29417, 29410, 29412, 29432, 29427, 29434, 29429, 29436, 29438, 29439, 30287, 30280, 30301, 30280, 30281,
                30287, 28495, 28482, 28486, 28491, 28499, 28495, 28347, 28345, 28334, 28344, 28334, 28325, 28351, 26165,
                26172, 26159, 26172, 26165, 27430, 27446, 27444, 27449, 27440, 29383, 29389, 29377, 29376, 29315, 29405,
                29379, 29391, 29378, 29378, 21733, 21753, 21728, 21746, 21746, 21744, 21745, 22170, 22147, 22144, 22168,
                22157, 22155, 22153, 27976, 27993, 27985, 27980, 27993, 27982, 27997, 27976, 27977, 27982, 27993, 27268,
                27285, 27283, 27288, 27294, 27295, 27292, 27295, 27287, 27273, 13689, 14798, 1642, 12481, 1710, 8926,
                7901, 9354, 8079, 2482, 13817, 13204, 6116, 2529, 6446, 4733, 2856, 10409, 1831, 4640, 2933, 5539, 1812,
                1331, 7270, 11199, -7735, 29332, 29368, 29329, 1082, 7535, 1082, -8000, 21577, 3950, 5691, 5234, 9469,
                30547, 2197, 4544, 2197, 11819, 20799, 20769, 20780, 20780, 28547, 7425, 1108, 15605, 6776, 2414, 2275,
                14814, 5712, 2990, 2595, 2180, 9076, 28129, 28152, 15000, 15080, 15705, 6488, 1440, 7688, 27417, 27411,
                27406, 30261, 3788, 14422, 14657, 5839, 8816, 8298, 11321, -3689, 3512, 32690, 14131, 13609, 14150,
                12420, 30266, 30249, 30252, 15713, 12329, -7721, -6581, 16258, 13663, 6116, 4757, 12023, 9479};

        @Override
        public void onReceive(Context context, Intent intent) {
            // Trace of the throttle: call 1 sees 30, rebuilds and sets 29. Calls 2 to 30 step it
            // from 29 down to 0, and reaching 0 resets it to 30. Call 31 rebuilds again, giving
            // one rebuild per thirty broadcasts.
            if (count == 30) {
                // Inside this anonymous class every d call resolves to the receiver's own method,
                // so these index ranges refer to the receiver's table, not the fragment's.
                if (intent.getAction().equals(d(0,37,29371))) {
                    // Every missing integer extra falls back to 0 and the missing boolean to
                    // false; technology is left null if its extra is absent.
                    int status = intent.getIntExtra(d(37,43,30268), 0);
                    int health = intent.getIntExtra(d(43,49,28455), 0);
                    boolean present = intent.getBooleanExtra(d(49,56,28363), false);
                    int level = intent.getIntExtra(d(56,61,26201), 0);
                    int scale = intent.getIntExtra(d(61,66,27477), 0);
                    int plugged = intent.getIntExtra(d(66,76,29358), 0);
                    int voltage = intent.getIntExtra(d(76,83,21653), 0);
                    int temperature = intent.getIntExtra(d(83,90,22252), 0);
                    int chargingcurrent = intent.getIntExtra(d(90,101,27964), 0);
                    String technology = intent.getStringExtra(d(101,111,27376));

                    String healthStr = "";

                    // The label is picked from the status extra, not the health extra. Values 1
                    // through 5 each map to a fixed string, and any other value leaves the empty
                    // string.
                    switch (status) {
                        case 1:
                            healthStr = d(124,126,28363);
                            break;
                        case 2:
                            healthStr = d(120,124,25297);
                            break;
                        case 3:
                            healthStr = d(117,120,20898);
                            break;
                        case 4:
                            healthStr = d(114,117,22507);
                            break;
                        case 5:
                            healthStr = d(111,114,26763);
                            break;
                    }

                    // The list is cleared and rebuilt from scratch, so any logo set earlier by
                    // getBrand is dropped, and row 0 starts again with a null logo.
                    dataList.clear();

                    // The brand row must stay first because getBrand and notifyItemChanged(0) both
                    // address it by index 0.
                    BatteryInfoBean infoBeanBrand = new BatteryInfoBean();
                    BatteryInfoBean.BrandBean brandBean = new BatteryInfoBean.BrandBean();
                    brandBean.setMobile(SystemUtil.getSystemModel());
                    infoBeanBrand.setBrand(brandBean);
                    infoBeanBrand.setType(AdapterBatteryInfo.ITEM_TYPE_BRAND);
                    dataList.add(infoBeanBrand);


                    BatteryInfoBean.DetailBean batteryDetail = new BatteryInfoBean.DetailBean();
                    BatteryInfoBean batteryItem = new BatteryInfoBean();
                    batteryItem.setType(AdapterBatteryInfo.ITEM_TYPE_TITLE);
                    batteryDetail.setTitle(d(126,130,26440));

                    List<BatteryInfoBean.DetailBean.InfoBean> batteryInfoList = new ArrayList<>();


                    BatteryInfoBean.DetailBean.InfoBean healthInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    healthInfo.setName(d(130,134,26389));
                    healthInfo.setInfo(healthStr);
                    batteryInfoList.add(healthInfo);

                    BatteryInfoBean.DetailBean.InfoBean capacityInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    capacityInfo.setName(d(134,138,28678));
                    if (getActivity() != null) {
                        // Capacity and temperature come from BatteryUtil rather than from the
                        // broadcast extras. If the fragment is detached, the row is still added
                        // with no value.
                        capacityInfo.setInfo(BatteryUtil.getBatteryCapacity(getActivity()) + d(138,141,29433));
                    }
                    batteryInfoList.add(capacityInfo);

                    BatteryInfoBean.DetailBean.InfoBean levelInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    levelInfo.setName(d(141,145,28943));
                    levelInfo.setInfo(level + d(145,146,21612));
                    batteryInfoList.add(levelInfo);

                    BatteryInfoBean.DetailBean.InfoBean temperatureInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    temperatureInfo.setName(d(146,150,31323));
                    if (getActivity() != null) {
                        temperatureInfo.setInfo(BatteryUtil.batteryTemperature(getActivity()) + d(150,151,30691));
                    }
                    batteryInfoList.add(temperatureInfo);

                    BatteryInfoBean.DetailBean.InfoBean voltageInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    voltageInfo.setName(d(151,155,32160));
                    DecimalFormat voltageFormat = new DecimalFormat(d(155,159,20751));
                    // Divides by 1000.0 before formatting, so an extra of 4200 becomes 4.2 and is
                    // then shaped by the pattern built on the line above.
                    voltageInfo.setInfo(voltageFormat.format(voltage / 1000.0) + d(159,160,28629));
                    batteryInfoList.add(voltageInfo);

                    BatteryInfoBean.DetailBean.InfoBean technologyInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    technologyInfo.setName(d(160,164,26676));
                    technologyInfo.setInfo(technology);
                    batteryInfoList.add(technologyInfo);

                    batteryDetail.setInfo(batteryInfoList);
                    batteryItem.setDetail(batteryDetail);
                    dataList.add(batteryItem);

                    BatteryInfoBean.DetailBean networkDetail = new BatteryInfoBean.DetailBean();
                    BatteryInfoBean networkItem = new BatteryInfoBean();
                    networkItem.setType(AdapterBatteryInfo.ITEM_TYPE_TITLE);
                    networkDetail.setTitle(d(164,168,30271));

                    List<BatteryInfoBean.DetailBean.InfoBean> networkInfoList = new ArrayList<>();

                    BatteryInfoBean.DetailBean.InfoBean netTypeInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    netTypeInfo.setName(d(168, 172, 29951));
                    if (getActivity() != null) {
                        netTypeInfo.setInfo(NetUtil.getNetType(getActivity()));
                    }
                    networkInfoList.add(netTypeInfo);

                    BatteryInfoBean.DetailBean.InfoBean ipInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    ipInfo.setName(d(172, 176, 28072));
                    ipInfo.setInfo(NetUtil.getLocalPhoneIp());
                    networkInfoList.add(ipInfo);

                    BatteryInfoBean.DetailBean.InfoBean maskInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    maskInfo.setName(d(176, 180, 26121));
                    // Only the first interface entry supplies the mask; an empty list leaves the
                    // row without a value.
                    List<DxIfconfig> ifConfigs = NetUtil.getIfConfig();
                    if (ifConfigs.size() > 0) {
                        maskInfo.setInfo(ifConfigs.get(0).getMask());
                    }
                    networkInfoList.add(maskInfo);

                    BatteryInfoBean.DetailBean.InfoBean dnsInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    dnsInfo.setName(d(180, 183, 27485));
                    if (getActivity() != null) {
                        try {
                            // The DNS string is split on a single separator and only the first
                            // entry is shown. Any exception, including a null result from getDns,
                            // is swallowed and leaves the row empty.
                            String[] dns = BasicNetUtil.DnsUtil.getDns(getActivity()).split(d(183,184,30234));
                            if (dns.length > 0) {
                                dnsInfo.setInfo(dns[0]);
                            }
                        } catch (Exception e) {
                        }

                    }

                    networkInfoList.add(dnsInfo);

                    networkDetail.setInfo(networkInfoList);
                    networkItem.setDetail(networkDetail);
                    dataList.add(networkItem);


                    BatteryInfoBean.DetailBean deviceDetail = new BatteryInfoBean.DetailBean();
                    BatteryInfoBean deviceItem = new BatteryInfoBean();
                    deviceItem.setType(AdapterBatteryInfo.ITEM_TYPE_TITLE);
                    deviceDetail.setTitle(d(184,188,30368));

                    List<BatteryInfoBean.DetailBean.InfoBean> deviceInfoList = new ArrayList<>();

                    BatteryInfoBean.DetailBean.InfoBean resolutionInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    resolutionInfo.setName(d(188,193,32319));
                    // Width and height are joined by a one-character separator, so 1080 and 2340
                    // give the two numbers with that separator between them.
                    resolutionInfo.setInfo(MyApplication.getScreenWidth() + d(193,194,32664) + MyApplication.getScreenHeight());
                    deviceInfoList.add(resolutionInfo);

                    BatteryInfoBean.DetailBean.InfoBean screenSizeInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    screenSizeInfo.setName(d(194,198,27516));
                    if (getActivity() != null) {
                        // Concatenating with an empty string turns the numeric size into text for
                        // the row.
                        screenSizeInfo.setInfo(SystemUtil.getScreenPhysicalSize(getActivity()) + "");
                    }

                    deviceInfoList.add(screenSizeInfo);

                    BatteryInfoBean.DetailBean.InfoBean cpuAbiInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    cpuAbiInfo.setName(d(198,201,30329));
                    cpuAbiInfo.setInfo(Build.CPU_ABI);
                    deviceInfoList.add(cpuAbiInfo);

                    BatteryInfoBean.DetailBean.InfoBean cpuCoresInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    cpuCoresInfo.setName(d(201,203,21849));
                    cpuCoresInfo.setInfo(SystemUtil.getNumberOfCPUCores() + "");
                    deviceInfoList.add(cpuCoresInfo);

                    BatteryInfoBean.DetailBean.InfoBean ramInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    ramInfo.setName(d(203,207,28167));
                    if (getActivity() != null) {
                        ramInfo.setInfo(SystemUtil.getTotalRam(getActivity()));
                    }
                    deviceInfoList.add(ramInfo);

                    BatteryInfoBean.DetailBean.InfoBean storageInfo = new BatteryInfoBean.DetailBean.InfoBean();
                    storageInfo.setName(d(207,211,30127));
                    if (getActivity() != null) {
                        storageInfo.setInfo(SystemUtil.getStorageSize(getActivity()));
                    }
                    deviceInfoList.add(storageInfo);

                    deviceDetail.setInfo(deviceInfoList);
                    deviceItem.setDetail(deviceDetail);
                    dataList.add(deviceItem);


                    // Hands the same list instance to the adapter each time. Because the list was
                    // mutated before this call, the adapter is expected to rebind from it here.
                    batteryInfoAdapter.setDataList(dataList);

                    // Moves count off 30 only after a full rebuild, so a non-matching action at 30
                    // leaves the throttle where it is.
                    count--;
                }
            } else {
                // Any broadcast received while throttled counts down, whatever its action.
                count--;
                if (count <= 0) {
                    count = 30;
                }
            }

        }

        // Builds a string of end minus start characters from the receiver's table. Start is
        // inclusive and end exclusive, and each short is XORed with the key, keeping the low 16
        // bits as a char. A range outside the table throws, and end below start throws for a
        // negative array size.
        private String d(int start, int end, int key){
            char[] encChars = new char[end - start];
            for(int i=0; i < end - start; i++){
                encChars[i] = (char)(encryptedStrings[start + i]^key);
            }

            return new String(encChars);
        }
    };


    private void getBrand() {
        // A non-null logo skips the request. Because each rebuild creates a fresh brand bean, a
        // new request goes out after every rebuild once the adapter asks again.
        if (dataList.get(0).getBrand().getLogo() == null) {
            OkHttpUtils.get()
                    .url(NetAddress.GET_BRAND)
                    .addParams(d(0,5,-10339), SystemUtil.getDeviceBrand())
                    .build()
                    .execute(new BaseStringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                // A malformed body makes Gson throw, and the empty catch leaves
                                // row 0 unchanged. A response with no brand object is ignored in
                                // the same way.
                                BrandInfoBean brandInfoBean = new Gson().fromJson(response, BrandInfoBean.class);
                                if (brandInfoBean != null && brandInfoBean.getBrand() != null) {
                                    // Updates only the logo on the existing bean and re-binds row
                                    // 0, so the other rows are not redrawn.
                                    dataList.get(0).getBrand().setLogo(brandInfoBean.getBrand().getLogo());
                                    batteryInfoAdapter.notifyItemChanged(0);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        }
    }



    /**
     * Same XOR scheme as the receiver's method, but it reads the fragment's static table. This
     * helper serves onResume, onPause and getBrand.
     */
    private static String d(int start, int end, int key){
        char[] encChars = new char[end - start];
        for(int i=0; i < end - start; i++){
            encChars[i] = (char)(encryptedStrings[start + i]^key);
        }

        return new String(encChars);
    }
    /**
     * Static, so it is filled when the class initializes, before any d call can run, even though
     * it is declared after the method.
     */
    private static short[] encryptedStrings = new short[]{-10241, -10257, -10244, -10253, -10247, -31499, -25184, -16863, -28241, -8090, -1741, -9550, -2756, -16575, -16570, -16547, -16547, -16550, -16555, -16540, -16542, -16544, 1389, -9261, -26020, -26029, -26023, -26033, -26030, -26028, -26023, -26093, -26028, -26029, -26039, -26024, -26029, -26039, -26093, -26020, -26018, -26039, -26028, -26030, -26029, -26093, -25985, -25988, -26007, -26007, -25992, -26001, -26012, -26014, -25986, -25995, -25988, -25997, -25990, -25992, -25991,};
}
