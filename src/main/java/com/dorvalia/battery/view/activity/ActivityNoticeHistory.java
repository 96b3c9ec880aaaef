/*
 * Lists saved notice sounds of one history type and plays a chosen one through a bound
 * SoundService. The caller passes a bundle naming the history type, used as a SharedPreferences
 * key for a JSON list, and a title. Tapping a row opens a sound menu whose play action goes
 * through the binder, which is set only once the service connection reports it. The service is
 * bound in init and unbound in onDestroy.
 */
package com.dorvalia.battery.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.R;
import com.dorvalia.battery.bean.NoticeSoundBean;
import com.dorvalia.battery.service.SoundService;
import com.dorvalia.battery.service.SoundServiceConnection;
import com.dorvalia.battery.util.DialogUtil;
import com.dorvalia.battery.view.activity.base.BaseActivity;
import com.dorvalia.battery.view.adapter.AdapterNoticeHistory;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivityNoticeHistory extends BaseActivity {
    /**
     * Character data for the static decode used by the missing-bundle toast.
     */
    private static short[] encodedStrings = {15970, -7233, 13811, -7705};

    private TextView tvNormalTitle;
    private RecyclerView rvHistory;
    private TextView tvEmpty;
    private TextView tvNotice;
    /**
     * Replaced by the parsed list, or by a new empty list when parsing throws.
     */
    private List<NoticeSoundBean.DataBean.ListBeanX.ListBean> historyList = new ArrayList<>();
    private SoundService.SoundBinder soundBinder;
    private SoundServiceConnection soundServiceConnection;
    private AdapterNoticeHistory historyAdapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_notice_history;
    }

    @Override
    protected void init() {
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        rvHistory = findViewById(R.id.rvHistory);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvNotice = findViewById(R.id.tvNotice);

        // Binding starts before the list loads, so a tap that comes before onConnect has no binder
        // yet.
        initSound();
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(historyAdapter = new AdapterNoticeHistory(this));
        historyAdapter.setIHistory(new AdapterNoticeHistory.IHistory() {
            @Override
            public void clickItem(int position, NoticeSoundBean.DataBean.ListBeanX.ListBean noticeBean) {
                DialogUtil.showNoticeSoundMenu(ActivityNoticeHistory.this, noticeBean, new DialogUtil.IDialogNoticeSound() {
                    @Override
                    public void play(NoticeSoundBean.DataBean.ListBeanX.ListBean listBean) {
                        try {
                            // Until the service has connected there is nothing to play with.
                            if (soundBinder != null) soundBinder.startSound(listBean.getContent());
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(ActivityNoticeHistory.this, getString(R.string.app_sound_play_error));
                        }
                    }
                });
            }
        });

        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        if (bundle != null) {
            // The type string is the SharedPreferences key that holds this history's saved JSON.
            String historyType = bundle.getString(Constant.IntentKeys.HISTORY_TYPE);
            String historyTypeName = bundle.getString(Constant.IntentKeys.HISTORY_TYPE_NAME);
            tvNormalTitle.setText(historyTypeName);

            String noticeHistory = (String) SharedPreferenceUtil.getParam(historyType, "");
            try {
                // An empty or missing entry skips parsing and shows the empty view directly.
                if (noticeHistory != null && !"".equals(noticeHistory)) {
                    historyList = new Gson().fromJson(noticeHistory, new TypeToken<List<NoticeSoundBean.DataBean.ListBeanX.ListBean>>() {
                    }.getType());

                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Malformed JSON falls back to an empty list, so the screen shows the empty view
                // instead of crashing.
                historyList = new ArrayList<>();
            } finally {
                // Runs on every path, so the adapter always receives the final list; a null parse
                // result also shows the empty view.
                historyAdapter.setDataList(historyList);
                if (historyList == null || historyList.size() == 0) tvEmpty.setVisibility(View.VISIBLE);
            }

        } else {
            // Without a bundle there is no type to load, so the user sees a toast and the screen
            // goes back.
            ToastUtil.showToast(this, decode(0, 4, 27842));
            back();
        }
    }

    private void initSound() {
        // soundBinder is still null here; the real binder arrives later through onConnect.
        soundServiceConnection = new SoundServiceConnection(soundBinder);
        soundServiceConnection.setIConnection(new SoundServiceConnection.IConnection() {
            @Override
            public void onConnect(SoundService.SoundBinder binder) {
                soundBinder = binder;
            }
        });
        Intent intent = new Intent(this, SoundService.class);
        // BIND_AUTO_CREATE starts SoundService if it is not running; this binding is released in
        // onDestroy.
        bindService(intent, soundServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(soundServiceConnection);
    }

    // XOR-decodes the chars [start, end) of encodedStrings with the given key
    private static String decode(int start, int end, int key) {
        // Each output char is the stored short XORed with the key; here all four entries share one
        // key.
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(cs);
    }
}
