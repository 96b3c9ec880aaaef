/*
 * Exercises the sound tab against the test server: loading the catalogue and its category tabs,
 * playing sounds, and saving them for a charging situation. It also covers the history screens
 * reached from settings, the reward prompt gated by the info switch, a failed load, and releasing
 * players and service bindings. openSoundTab builds the main screen and switches tab, list finds a
 * RecyclerView in the current fragment's view, chooseInMenu clicks an entry in the latest dialog's
 * menu, and saved reads back a stored sound's title. tearDown destroys the screen unless a test
 * already did, and restores the sound URL that one test changes.
 */
package com.dorvalia.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.battery.bean.EmptyBean;
import com.dorvalia.battery.bean.NoticeSoundBean;
import com.dorvalia.battery.net.BaseBeanCallBack;
import com.dorvalia.battery.net.NetAddress;
import com.dorvalia.battery.service.SoundServiceConnection;
import com.dorvalia.battery.util.ADVConstant;
import com.dorvalia.battery.util.DialogUtil;
import com.dorvalia.battery.view.activity.ActivityNoticeHistory;
import com.dorvalia.battery.view.activity.ActivitySetting;
import com.dorvalia.battery.view.activity.MainActivity;
import com.dorvalia.battery.view.dialog.DialogRewardNotice;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.zenvivel.dtcommon.utils.PackageUtils;
import com.zenvivel.switchmodel.SMHolder;
import com.zenvivel.switchmodel.util.SwitchModelConfig;
import com.zenvivel.switchserver.SwitchServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab 3, notification sounds, with the sound history it keeps (settings and history screens).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestSupport.App.class)
public class SoundTabTest {
    /**
     * Both are set by openSoundTab; tearDown reads main, so every test must open the tab.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void tearDown() {
        // leavingTheTabUnbindsSoundService destroys the screen itself, so tearDown skips a second
        // destroy.
        if (!main.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // failedOrEmptyAnswerShowsTheEmptyView points this static field at a missing path, and
        // without the reset that path could carry over to later tests.
        NetAddress.GET_NOTICE_SOUND = NetAddress.BASE_URL + "/sound/list";
    }

    private RecyclerView list(int id) {
        // Looked up on every call, so polling waits see views created after the catalogue loads.
        return main.getCurrentTab().getmFragment().getView().findViewById(id);
    }

    private void openSoundTab() {
        controller = AppTestSupport.mainScreen();
        main = controller.get();
        main.findViewById(R.id.mt3).performClick();
        // Half a second of looper time lets the tab start its catalogue request.
        AppTestSupport.idle(500);
    }

    /**
     * Picks a situation in the sound menu: 0 plugged in, 1 full, 2 unplugged.
     */
    private static void chooseInMenu(int situation) {
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.llMenu)).getChildAt(situation).performClick();
        // Lets the saving or the prompt started by the click run before the caller checks
        // preferences or dialogs.
        AppTestSupport.idle(200);
    }

    private static String saved(String key) {
        String json = (String) SharedPreferenceUtil.getParam(key, "");
        // Returns null when nothing is stored, which the reward test uses to show no sound is
        // saved yet; otherwise it parses the JSON as one sound entry and returns only its title.
        return json.isEmpty() ? null : new Gson().fromJson(json, NoticeSoundBean.DataBean.ListBeanX.ListBean.class).getTitle();
    }

    @Test
    public void catalogueInTabsPlaysAndSavesSoundsWithTheirHistory() {
        // The returned list fills with each source played, in order, and is read after the clicks.
        List<DataSource> played = AppTestSupport.recordSounds();
        openSoundTab();
        // The catalogue has five sounds, and the first tab shows them all.
        assertTrue(AppTestSupport.waitFor(() -> list(R.id.rvNotice).getAdapter().getItemCount() == 5, 5000));
        // Three tabs, the whole catalogue and then two categories; picking index 2 narrows the
        // list to three sounds.
        assertEquals("all, then each category", 3, list(R.id.rvTab).getAdapter().getItemCount());
        AppTestSupport.clickInRow(list(R.id.rvTab), 2, R.id.tvTab);
        assertEquals(3, list(R.id.rvNotice).getAdapter().getItemCount());

        AppTestSupport.clickInRow(list(R.id.rvNotice), 0, R.id.tvPlay);
        // Playing row 0 must hand the player the first sound's file URL on the test server.
        assertEquals(DataSource.toDataSource(NetAddress.BASE_URL + "/files/beep.wav"), played.get(0));

        AppTestSupport.clickInRow(list(R.id.rvNotice), 1, R.id.tvSet);
        // Menu index 0 is the plugged-in situation; row 1, Double beep, is saved under that key.
        chooseInMenu(0);
        assertEquals("Double beep", saved(Constant.SharedPreferencesKey.sp_sound_battery_in_charge));
        AppTestSupport.clickInRow(list(R.id.rvNotice), 0, R.id.tvSet);
        // Saving row 0 to the same situation adds a second entry to its history.
        chooseInMenu(0);

        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.rlInCharge).performClick();
        Intent toHistory = shadowOf(setting).getNextStartedActivity();
        ActivityNoticeHistory history = Robolectric.buildActivity(ActivityNoticeHistory.class, toHistory).setup().get();
        RecyclerView rows = history.findViewById(R.id.rvHistory);
        // Two entries, newest first, so row 1 is the earlier Double beep.
        assertEquals("newest first", 2, rows.getAdapter().getItemCount());

        AppTestSupport.clickInRow(rows, 1, R.id.tvTitle);
        // Reusing the older history entry for the unplugged situation saves Double beep under that
        // key too.
        chooseInMenu(2);
        assertEquals("Double beep", saved(Constant.SharedPreferencesKey.sp_sound_battery_out_charge));
        AppTestSupport.clickInRow(rows, 0, R.id.tvTitle);
        // The history dialog's play button previews the sound, which adds the second recorded
        // source.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPlay).performClick();
        assertEquals("previewed", 2, played.size());
    }

    @Test
    public void rewardSoundGoesThroughThePromptOncePerInterval() throws Exception {
        // The app's own fetch at start-up first, then one of settings with the info switch on.
        assertTrue(AppTestSupport.waitFor(() -> ADVConstant.INSTANCE.getFullVideoOpen(RuntimeEnvironment.getApplication()), 5000));
        // The current switch server is kept and restored after init, so only this one fetch reads
        // the config file with the info switch on.
        String server = SwitchModelConfig.INSTANCE.getSERVER();
        SwitchModelConfig.INSTANCE.setSERVER(new SwitchServer(new File("src/test/resources/app-switch-info-open.json")).start(0));
        SMHolder.Companion.getInstance().init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName(),
                PackageUtils.getVersionCode(RuntimeEnvironment.getApplication()), PackageUtils.getUmengChannel(RuntimeEnvironment.getApplication()));
        SwitchModelConfig.INSTANCE.setSERVER(server);
        // Waits until the fetched settings turn the info switch on, before the tab opens.
        assertTrue(AppTestSupport.waitFor(() -> ADVConstant.INSTANCE.getInfoOpen(RuntimeEnvironment.getApplication()), 5000));
        openSoundTab();
        assertTrue(AppTestSupport.waitFor(() -> list(R.id.rvNotice).getAdapter().getItemCount() == 5, 5000));

        AppTestSupport.clickInRow(list(R.id.rvNotice), 1, R.id.tvSet);
        // Index 1 is the full-charge situation.
        chooseInMenu(1);
        // With the info switch on, choosing a sound saves nothing until the reward prompt is
        // answered.
        assertEquals("waits for the prompt", null, saved(Constant.SharedPreferencesKey.sp_sound_battery_full_charge));
        assertEquals(DialogRewardNotice.class, ShadowDialog.getLatestDialog().getClass());
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_ok).performClick();
        AppTestSupport.idle(200);
        // Confirming the prompt with no video available still saves the chosen sound.
        assertEquals("saved when no video comes", "Bright chime", saved(Constant.SharedPreferencesKey.sp_sound_battery_full_charge));

        AppTestSupport.clickInRow(list(R.id.rvNotice), 4, R.id.tvSet);
        chooseInMenu(1);
        // Within the interval the next choice is saved at once, with no prompt shown.
        assertEquals("no prompt within the interval", "Alarm beep", saved(Constant.SharedPreferencesKey.sp_sound_battery_full_charge));
    }

    @Test
    public void failedOrEmptyAnswerShowsTheEmptyView() {
        // A path the test server does not answer, to drive the failed-load branch.
        NetAddress.GET_NOTICE_SOUND = NetAddress.BASE_URL + "/missing";
        openSoundTab();
        // Polls for up to 5000 ms until the empty view shows after the failed request.
        assertTrue(AppTestSupport.waitFor(() -> main.getCurrentTab().getmFragment().getView().findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, list(R.id.rvNotice).getAdapter().getItemCount());
    }

    @Test
    public void playedSoundReleasesItsPlayer() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each new player's shadow, so players.get(0) is the player created for the first
        // play.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AppTestSupport.recordSounds();
        openSoundTab();
        assertTrue(AppTestSupport.waitFor(() -> list(R.id.rvNotice).getAdapter().getItemCount() == 5, 5000));
        AppTestSupport.clickInRow(list(R.id.rvNotice), 0, R.id.tvPlay);
        // Two seconds of looper time let playback complete and the completion handling run.
        AppTestSupport.idle(2000);
        // END is the MediaPlayer state after release().
        assertEquals("released once played", ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void leavingTheTabUnbindsSoundService() {
        openSoundTab();
        // After destroy the shadow's bound connections must hold no SoundServiceConnection.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
                .anyMatch(connection -> connection instanceof SoundServiceConnection));
    }

    @Test
    public void notFoundStatusClosesTheLoadingDialogAndReachesTheCallback() {
        openSoundTab();
        // The tab's own request and its loading dialog are done first.
        assertTrue(AppTestSupport.waitFor(() -> list(R.id.rvNotice).getAdapter().getItemCount() == 5, 5000));
        List<Integer> statuses = new ArrayList<>();
        // A fresh loading dialog, so the dialog checked below belongs to this call and not to the
        // tab's own load.
        DialogUtil.showLoadingSmall(main);
        // Anonymous callback that parses into EmptyBean and records the status of each bean it
        // receives.
        new BaseBeanCallBack<EmptyBean>(EmptyBean.class) {
            @Override
            public void onBeanResponse(EmptyBean bean, int id) {
                statuses.add(bean.getStatus());
            }
        }.onResponse("{\"status\":404}", 0);
        // onResponse was called directly with a 404 body; the loading dialog must be closed even
        // though the status is not a success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one delivery carrying 404 shows the callback still receives a non-success
        // status.
        assertEquals(List.of(404), statuses);
    }
}
