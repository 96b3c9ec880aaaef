/*
 * Lets the user pick installed apps to add to the list saved under sp_white_check. init() wires
 * the four-column grid and the add button, shows a loading dialog and starts loadData().
 * loadData() builds PackageBean entries on a background thread, leaving out packages already in
 * the saved list, and reports back to the main thread through handler. Tapping a cell toggles the
 * bean's selected flag and its entry in the adapter's check map. Pressing the add button prepends
 * the checked beans to the saved list, stores it as JSON and leaves the screen.
 */
package com.dorvalia.battery.view.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvalia.battery.AppConfig;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.R;
import com.dorvalia.battery.bean.PackageBean;
import com.dorvalia.battery.util.DialogUtil;
import com.dorvalia.battery.util.SystemUtil;
import com.dorvalia.battery.util.UMUtil;
import com.dorvalia.battery.view.activity.base.BaseActivity;
import com.dorvalia.battery.view.adapter.AdapterWhiteAdd;
import com.dorvalia.common.util.BasicBitmapUtil;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityWhiteListAdd extends BaseActivity {

    // Encoded string tables, read through decode()
    private static short[] STRINGS = {7116, 14780, 16100, -26627, -26636, -26639, -26644, -26673, -26681, -26653, -26681,
            -26688, -26679, -26646, -26673, -26688, -26639, -26630, -26681, -26673, -26688, -26652, -26681, -26673,
            13644, -5134};
    private static short[] ADD_STRINGS = {-20666, -20663, -20672, -20645, -20656, -20627, -20635, -20630, -20658, -20627,
            -20635, -9009, -627, -9839, -6454, -10630, -6411, 9465, 16135, -12825, 9871, -594, -405, -9869,
            -1277, -933, -9846, -3686, -9690};
    private static short[] LOAD_STRINGS = {-22534, -22591, -22556, -22530, -22535, -22621, -22546, -22558, -22557, -22535,
            -22548, -22556, -22557, -22530, -22619, -22531, -22548, -22546, -22554, -22548, -22550, -22552,
            -22577, -22552, -22548, -22557, -22620, -22611, -22601};

    private TextView tvNormalTitle;
    private RecyclerView rvWhite;
    private AdapterWhiteAdd whiteAdapter;
    private TextView tvAdd;

    /**
     * Filled only by the worker thread in loadData() and handed to the adapter only when handler
     * gets a success message; clickItem() indexes it by adapter position, so its order must match
     * what the grid shows.
     */
    private List<PackageBean> dataList = new ArrayList<>();

    private TextView tvException;

    @Override
    protected int setLayout() {
        return R.layout.activity_white_add;
    }

    @Override
    protected void init() {
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        rvWhite = findViewById(R.id.rvWhite);
        tvAdd = findViewById(R.id.tvAdd);
        tvException = findViewById(R.id.tvException);

        // The title is three characters, built from STRINGS indices 0 to 2 by decode().
        tvNormalTitle.setText(decode(STRINGS, 0, 3, 28081));
        rvWhite.setLayoutManager(new GridLayoutManager(this, 4));
        rvWhite.setAdapter(whiteAdapter = new AdapterWhiteAdd(this));

        whiteAdapter.setIWhiteAdd(new AdapterWhiteAdd.IWhiteAdd() {
            @Override
            public void clickItem(int position) {
                // The bean's selected flag and the check map entry are flipped together, so a
                // second tap on the same cell undoes both; notifyItemChanged redraws only that
                // cell.
                dataList.get(position).setSelected(!dataList.get(position).isSelected());
                whiteAdapter.notifyItemChanged(position);

                HashMap<String, PackageBean> checkPkgMap = whiteAdapter.getCheckPkgMap();
                // The map is keyed by package name, so each app appears in it at most once
                // whatever the number of taps.
                if (checkPkgMap.containsKey(dataList.get(position).getPackageName())) {
                    checkPkgMap.remove(dataList.get(position).getPackageName());
                }else {
                    checkPkgMap.put(dataList.get(position).getPackageName(), dataList.get(position));
                }
                // tvAdd's selected state stands for "at least one app checked" and is the only
                // thing onMultiClick reads to decide whether to save.
                if (checkPkgMap.size()>0){
                    tvAdd.setSelected(true);
                } else {
                    tvAdd.setSelected(false);
                }
            }
        });

        tvAdd.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (tvAdd.isSelected()){

                    UMUtil.getInstance(ActivityWhiteListAdd.this).functionAction(decode(ADD_STRINGS, 0, 11, -20732), decode(ADD_STRINGS, 11, 13, -21386));
                    
                    HashMap<String, PackageBean> checkPkgMap = whiteAdapter.getCheckPkgMap();

                    List<PackageBean> whitePackageList = getWhitePackageList();

                    // Each checked bean is inserted at index 0, so new picks come before apps
                    // saved earlier. Apps already saved were left out of dataList by loadData(),
                    // so they cannot be checked here a second time.
                    for (String key : checkPkgMap.keySet()){
                        whitePackageList.add(0, checkPkgMap.get(key));
                    }

                    SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_white_check, new Gson().toJson(whitePackageList));
                    ToastUtil.showToast(ActivityWhiteListAdd.this, decode(ADD_STRINGS, 13, 17, -19350));
                    back();
                } else {
                    // With nothing checked, a toast is shown and nothing is stored.
                    ToastUtil.showToast(ActivityWhiteListAdd.this, decode(ADD_STRINGS, 17, 29, -20722));
                }
            }
        });
        // The loading dialog is dismissed in both handler branches, so every end of loadData()
        // closes it.
        DialogUtil.showLoadingSmall(this);
        loadData();
    }

    /**
     * Returns an empty list when nothing is stored, when the stored value is empty, or when Gson
     * throws while parsing. It is called both from the worker thread in loadData() and from the
     * main thread when saving.
     */
    private List<PackageBean> getWhitePackageList(){
        List<PackageBean> packageList = new ArrayList<>();
        String whitePkg = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_white_check, "");
        if (whitePkg != null && !"".equals(whitePkg)){
            try {
                packageList = new Gson().fromJson(whitePkg, new TypeToken<List<PackageBean>>(){}.getType());
            } catch (Exception e){
                packageList = new ArrayList<>();
            }
        }
        return packageList;
    }

    private void loadData(){
        // Loading a label and an icon for every installed package runs off the main thread.
        // Results reach the views only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager pm = getPackageManager();
                    List<PackageInfo> installItems = SystemUtil.getInstallItems(ActivityWhiteListAdd.this);

                    List<PackageBean> whitePackageList = getWhitePackageList();
                    List<String> whitePackageNames = new ArrayList<>();
                    // Collects the saved package names so each installed package can be checked
                    // with contains(). For example, with two apps saved, those two are logged and
                    // the rest go into dataList.
                    for (int i=0; i<whitePackageList.size(); i++){
                        whitePackageNames.add(whitePackageList.get(i).getPackageName());
                    }

                    for (int i=0; i<installItems.size(); i++){
                        PackageBean packageBean = new PackageBean();
                        packageBean.setAppName(installItems.get(i).applicationInfo.loadLabel(pm).toString());
                        packageBean.setPackageName(installItems.get(i).packageName);
                        packageBean.setIconBmp(BasicBitmapUtil.drawableToBitmap(installItems.get(i).applicationInfo.loadIcon(pm)));
                        if (whitePackageNames.contains(packageBean.getPackageName())){
                            LogUtil.e(AppConfig.APP_TAG, decode(LOAD_STRINGS, 0, 29, -22643) + new Gson().toJson(packageBean));
                        } else {
                            dataList.add(packageBean);
                        }
                    }

                    // what 1 means success and 0 means an exception was thrown. After a failure
                    // dataList may hold some entries, but they are never passed to the adapter.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * A Handler built without a Looper uses the looper of the thread that creates it. This field
     * is set while the activity is constructed on the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    DialogUtil.dismissLoadingSmall();
                    // On failure, the exception text is shown and the add button is hidden, so
                    // nothing can be saved.
                    tvException.setVisibility(View.VISIBLE);
                    tvAdd.setVisibility(View.GONE);
                    break;
                case 1:
                    DialogUtil.dismissLoadingSmall();
                    whiteAdapter.setDataList(dataList);
                    tvException.setVisibility(View.GONE);
                    tvAdd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page event each time the screen resumes. Both strings come from STRINGS,
        // indices 3 to 23 and 24 to 25.
        UMUtil.getInstance(ActivityWhiteListAdd.this).pageAction(decode(STRINGS, 3, 24, -26706), decode(STRINGS, 24, 26, -17769));
    }

    /**
     * XORs each short in the range from start up to, but not including, end with key and keeps the
     * low 16 bits as a char. The range (0, 3) therefore gives three characters.
     */
    private static String decode(short[] data, int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }
}
