/*
 * Whitelist screen that lists PackageBean entries stored as a JSON array under the sp_white_check
 * preference. init binds the views, gives the RecyclerView a vertical LinearLayoutManager and
 * AdapterWhite, and makes the add icon log an event and open ActivityWhiteListAdd. onResume logs
 * the page and calls loadData, so entries added on that screen appear when the user comes back.
 */
package com.dorvalia.battery.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.R;
import com.dorvalia.battery.bean.PackageBean;
import com.dorvalia.battery.util.UMUtil;
import com.dorvalia.battery.view.activity.base.BaseActivity;
import com.dorvalia.battery.view.adapter.AdapterWhite;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityWhiteList extends BaseActivity {
    /**
     * Slots 0 to 6 and 7 wrap the count label, 8 to 12 form the title, and 13 to 25 and 26 to 27
     * form the page event; each slice has its own key.
     */
    private static short[] ENCODED = {7279, 11366, 4925, 14304, 5520, 4808, 16821, 20529, 1993, 9657, 8929, 9123, -1572,
            -29249, -29258, -29261, -29266, -29299, -29307, -29279, -29307, -29310, -29301, -29272, -29299, -29310,
            4896, -12898};

    private TextView tvNormalTitle;
    private RecyclerView rvWhite;
    private TextView tvCount;
    private ImageView ivAdd;

    private AdapterWhite whiteAdapter;
    private List<PackageBean> dataList = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.activity_white_list;
    }

    @Override
    protected void init() {
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        rvWhite = findViewById(R.id.rvWhite);

        //设置标题
        tvNormalTitle.setText(decodeString(8, 13, 29108));

        tvCount = findViewById(R.id.tv_vhb_cnts);
        ivAdd = findViewById(R.id.iv_vhb_add);

        //初始化列表
        rvWhite.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created once here; loadData only hands it a new list each time.
        whiteAdapter = new AdapterWhite(this);
        rvWhite.setAdapter(whiteAdapter);

        ivAdd.setOnClickListener(new OnMultiClickListener() {
            private short[] encoded = {-21370, -21367, -21376, -21349, -21360, -21331, -21339, -21334, -21362, -21331,
                    -21339, -6012, -13882};

            @Override
            public void onMultiClick(View v) {
                // The event uses slots 0 to 10 and 11 to 12 of this listener's own 13-entry array.
                UMUtil.getInstance(ActivityWhiteList.this).functionAction(decodeString(0, 11, -21308), decodeString(11, 13, -26563));

                redirectTo(ActivityWhiteListAdd.class);
            }

            //按异或还原字符串
            private String decodeString(int start, int end, int key) {
                // Each char is the stored short XORed with the key and then cast to char; end is
                // exclusive.
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        UMUtil.getInstance(this).pageAction(decodeString(13, 26, -29204), decodeString(26, 28, -25349));

        // Reloading in onResume rather than init is what picks up changes saved by
        // ActivityWhiteListAdd.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadData() {
        // When the preference is null or empty, dataList keeps whatever it already held, which is
        // an empty list on the first load.
        String whiteCheck = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_white_check, "");
        if (whiteCheck != null && !"".equals(whiteCheck)) {
            try {
                // Gson builds a List<PackageBean> from the TypeToken's generic type; any exception
                // during parsing falls back to an empty list.
                dataList = new Gson().fromJson(whiteCheck, new TypeToken<List<PackageBean>>(){}.getType());
            } catch (Exception e) {
                dataList = new ArrayList<>();
            }
        }

        // The label is a decoded prefix, the entry count and a one-char suffix; for example, three
        // stored entries give prefix + "3" + suffix.
        tvCount.setText(decodeString(0, 7, 16797) + dataList.size() + decodeString(7, 8, 20504));

        whiteAdapter.setDataList(dataList);
    }

    //按异或还原字符串
    private static String decodeString(int start, int end, int key) {
        // Static twin of the listener's decoder, reading the class-level ENCODED array.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

}
