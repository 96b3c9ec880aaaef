/*
 * Shows notification sounds fetched from a server, grouped under horizontal category tabs above a
 * two-column grid, and plays a chosen sound through a bound service. init finds the views,
 * animates the titles, sets up the tab list and sound grid, binds the sound service, then starts
 * the request. The response fills tabList and tabMap, which the tab click listener reads to swap
 * the grid's contents. A leading extra tab maps to every sound from all categories. Playback goes
 * through soundBinder, which stays null until the service connection hands it over, so earlier
 * play requests do nothing.
 */
package com.dorvalia.battery.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.google.gson.Gson;
import com.dorvalia.battery.R;
import com.dorvalia.battery.bean.NoticeSoundBean;
import com.dorvalia.battery.net.BaseStringCallback;
import com.dorvalia.battery.net.NetAddress;
import com.dorvalia.battery.service.SoundService;
import com.dorvalia.battery.service.SoundServiceConnection;
import com.dorvalia.battery.util.AnimationUtil;
import com.dorvalia.battery.util.DialogUtil;
import com.dorvalia.battery.util.UMUtil;
import com.dorvalia.battery.view.adapter.AdapterNotice;
import com.dorvalia.battery.view.adapter.AdapterNoticeTab;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.weight.RecyclerViewNoScroll;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class FragmentSound extends BaseFragment {

    // 加密的字符串数据，通过 decode 解出
    private static short[] encodedStrings = {-27472, -29094, 24723, -5433, -4051, 7908, -25545, -25552, -25542, -25540, -25549,
            -25598, -25596, -25594, 133, -8645};

    private RecyclerView rvTab;
    private RecyclerViewNoScroll rvNotice;
    private TextView tvEmpty;
    private TextView tvTitle;
    private TextView tvTitle2;
    private AdapterNoticeTab tabAdapter;
    private AdapterNotice noticeAdapter;

    // 标题
    private List<String> tabList = new ArrayList<>();
    // 消息通知铃声
    private HashMap<String, List<NoticeSoundBean.DataBean.ListBeanX.ListBean>> tabMap = new HashMap<>();

    private SoundServiceConnection soundServiceConnection;
    /**
     * Set only by the connection's onConnect callback; every play path checks it for null first.
     */
    private SoundService.SoundBinder soundBinder;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment3;
    }

    @Override
    protected void init() {
        rvTab = getRootView().findViewById(R.id.rvTab);
        rvNotice = getRootView().findViewById(R.id.rvNotice);
        tvEmpty = getRootView().findViewById(R.id.tvEmpty);
        tvTitle = getRootView().findViewById(R.id.tvTitle);
        tvTitle2 = getRootView().findViewById(R.id.tvTitle2);

        initTitle();
        initTab();
        initNotice();
        initSound();
        getNoticeSound();
    }

    private void initTitle() {
        // Both titles get the same animation call, so they move in together.
        AnimationUtil.viewVerticalTranslateAlphaAnimation(tvTitle, 1000L, 500L, -200, 0);
        AnimationUtil.viewVerticalTranslateAlphaAnimation(tvTitle2, 1000L, 500L, -200, 0);
    }

    /**
     * 初始化播放器
     */
    private void initSound() {
        if (getActivity() != null) {
            // The onConnect callback stores the binder handed to it in soundBinder. Without an
            // activity nothing is bound and soundServiceConnection stays null, which onDestroyView
            // checks before unbinding.
            soundServiceConnection = new SoundServiceConnection(soundBinder);
            soundServiceConnection.setIConnection(new SoundServiceConnection.IConnection() {
                @Override
                public void onConnect(SoundService.SoundBinder binder) {
                    soundBinder = binder;
                }
            });
            Intent intent = new Intent(getActivity(), SoundService.class);
            getActivity().bindService(intent, soundServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 初始化通知铃声
     */
    private void initNotice() {
        rvNotice.setNestedScrollingEnabled(false);
        rvNotice.setHasFixedSize(true);
        // Two columns, so sounds lay out in pairs per row.
        rvNotice.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        noticeAdapter = new AdapterNotice(getActivity());
        rvNotice.setAdapter(noticeAdapter);
        noticeAdapter.setIAdapterNotice(new AdapterNotice.IAdapterNotice() {
            // Each anonymous class carries its own array and decode, so a decode call resolves to
            // the nearest enclosing class's pair, not the fragment's static one.
            private final short[] encodedStrings = {20587, 24329, 19164, -22264, -27336, 18661, -24919, 19133};

            @Override
            public void clickSet(int position, NoticeSoundBean.DataBean.ListBeanX.ListBean data) {
                if (getActivity() != null) {
                    // The menu dialog gets the clicked sound and calls back into play with it; the
                    // position argument is not used here.
                    DialogUtil.showNoticeSoundMenu(getActivity(), data, new DialogUtil.IDialogNoticeSound() {
                        private final short[] encodedStrings = {2136, 1850, 4847, -3781, -13045, 4310, -14694, 4750};

                        @Override
                        public void play(NoticeSoundBean.DataBean.ListBeanX.ListBean data) {
                            try {
                                // Until the service has connected there is nothing to play with.
                                if (soundBinder != null) soundBinder.startSound(data.getContent());
                            } catch (IOException e) {
                                // A failed start shows a toast whose text comes from this dialog
                                // callback's own eight-value array with key -24661.
                                ToastUtil.showToast(getActivity(), decode(0, 8, -24661));
                            }
                        }

                        private String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encodedStrings[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                }
            }

            @Override
            public void clickPlay(int position, String path) {
                try {
                    // Plays straight from the grid, without the menu dialog; a null binder means
                    // the tap is ignored.
                    if (soundBinder != null) soundBinder.startSound(path);
                } catch (IOException e) {
                    ToastUtil.showToast(getActivity(), decode(0, 8, -14440));
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * 初始化分类标签
     */
    private void initTab() {
        rvTab.setAdapter(tabAdapter = new AdapterNoticeTab(getActivity()));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTab.setLayoutManager(manager);

        tabAdapter.setIAdapterTab(new AdapterNoticeTab.IAdapterTab() {
            @Override
            public void clickItem(int position) {
                // Refreshes the tab row before switching the grid. The guard covers clicks that
                // come before any response has filled tabList and tabMap.
                tabAdapter.notifyDataSetChanged();
                if (tabMap.size() > 0 && tabList != null && tabList.size() > 0) {
                    noticeAdapter.setDataList(tabMap.get(tabList.get(position)));
                }
            }
        });
    }

    private void getNoticeSound() {
        DialogUtil.showLoadingSmall(getActivity());
        OkHttpUtils.get().url(NetAddress.GET_NOTICE_SOUND).build().execute(new BaseStringCallback() {
            private final short[] encodedStrings = {30403, -18621};

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                tvEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                // The label for the combined tab, taken from this callback's two-value array with
                // key 10155; it serves as both the first tab's text and its map key.
                String allTab = decode(0, 2, 10155);
                super.onResponse(response, id);
                try {
                    // Both collections are cleared first so that a repeat response replaces the
                    // tabs rather than appending to them.
                    tabList.clear();
                    tabMap.clear();

                    List<NoticeSoundBean.DataBean.ListBeanX.ListBean> allSounds = new ArrayList<>();

                    tabList.add(allTab);
                    // An empty placeholder list means the first tab has data even when the status
                    // is not 1 or parsing throws, so the finally block then shows an empty grid.
                    tabMap.put(allTab, new ArrayList<NoticeSoundBean.DataBean.ListBeanX.ListBean>());
                    NoticeSoundBean sound = new Gson().fromJson(response, NoticeSoundBean.class);
                    // For example, categories A with 3 sounds and B with 2 give tabList =
                    // [combined, A, B], with the combined entry holding all 5 sounds in order A
                    // then B.
                    if (sound.getStatus() == 1 && sound.getData() != null && sound.getData().getList() != null && sound.getData().getList().size() > 0) {
                        tvEmpty.setVisibility(View.GONE);
                        for (int i = 0; i < sound.getData().getList().size(); i++) {
                            String name = sound.getData().getList().get(i).getTypename();
                            tabList.add(name);
                            tabMap.put(name, sound.getData().getList().get(i).getList());
                            allSounds.addAll(sound.getData().getList().get(i).getList());
                        }
                        // Replaces the placeholder only after every category has been merged into
                        // allSounds.
                        tabMap.put(allTab, allSounds);
                    } else {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Malformed JSON, or a category whose inner list is null (addAll throws on
                    // null), lands here. Any tabs added before the failure are kept.
                    tvEmpty.setVisibility(View.VISIBLE);
                } finally {
                    // Runs on every outcome. tabList holds at least the combined tab by this
                    // point, so the grid always starts on the first tab.
                    tabAdapter.setDataList(tabList);
                    if (tabMap.size() > 0 && tabList != null && tabList.size() > 0) {
                        noticeAdapter.setDataList(tabMap.get(tabList.get(0)));
                    }
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page names for the resume event are built from separate slices and keys; onPause builds
        // its own from another slice.
        UMPostUtils.INSTANCE.onPageStart(decode(3, 6, -30441));
        UMUtil.getInstance(getActivity()).pageAction(decode(6, 14, -25501), decode(14, 16, -28834));
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onPageEnd(decode(0, 3, -2208));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (soundServiceConnection != null) {
            // Releases the binding made in initSound so it does not outlive the view.
            requireActivity().unbindService(soundServiceConnection);
        }
    }

    /**
     * Returns end − start characters, from start inclusive to end exclusive, each being one short
     * XORed with the key and narrowed to a char.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
