/*
 * Long-running started service that turns battery callbacks from BatteryUtil.BatteryListener into
 * EventBatteryChange posts on the default EventBus. For some of those callbacks it also plays
 * notice sounds through a bound SoundService. On the first start it registers the battery listener
 * and binds SoundService. The binder arrives later through the connection callback, and any sound
 * requested before then is skipped. One event object is reused for every post, with type 1 to 5
 * telling subscribers which callback fired. onDestroy unregisters the listener and unbinds, and
 * the service itself refuses binding.
 */
package com.dorvalia.battery.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.dorvalia.battery.AppConfig;
import com.dorvalia.battery.Constant;
import com.dorvalia.battery.bean.NoticeSoundBean;
import com.dorvalia.battery.event.EventBatteryChange;
import com.dorvalia.battery.util.BatteryUtil;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;

public class BatteryService extends Service {

    /**
     * Null until SoundServiceConnection reports the connection; startNoticeSound checks it before
     * each use.
     */
    private SoundService.SoundBinder soundBinder;
    private BatteryUtil.BatteryListener batteryListener;
    private SoundServiceConnection soundServiceConnection;
    private BatteryUtil.BatteryListener.BatteryStateListener listener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every startService call (MainActivity starts it each time it is created), so
        // the listener and the binding are set up only once.
        if (batteryListener == null) {
            initBatteryListener();
            initSoundService();
        }
        return START_STICKY;
    }

    private void initSoundService() {
        // The constructor receives soundBinder while it is still null; the binder actually used is
        // the one stored by the onConnect callback below.
        soundServiceConnection = new SoundServiceConnection(soundBinder);
        soundServiceConnection.setIConnection(new SoundServiceConnection.IConnection() {
            @Override
            public void onConnect(SoundService.SoundBinder binder) {
                soundBinder = binder;
            }
        });
        Intent intent = new Intent(this, SoundService.class);
        bindService(intent,soundServiceConnection,Context.BIND_AUTO_CREATE);
    }

    private void initBatteryListener() {

        // One mutable instance shared by all callbacks, so a subscriber that keeps a reference
        // sees its type and temp change with later posts.
        final EventBatteryChange event = new EventBatteryChange();
        listener = new BatteryUtil.BatteryListener.BatteryStateListener() {
            private static short[] encodedStrings = {26248, 26283, 26302, 26302, 26287, 26296, 26291, 26265, 26287, 26296, 26300,
                    26275, 26281, 26287, 25195, 25160, 25181, 25181, 25164, 25179, 25168, 25210, 25181, 25160, 25181,
                    25164, 25189, 25152, 25178, 25181, 25164, 25159, 25164, 25179, 25093, 25097, 25178, 25158, 25180,
                    25159, 25165, 25195, 25152, 25159, 25165, 25164, 25179, 25095, 25178, 25181, 25160, 25179, 25181,
                    25210, 25158, 25180, 25159, 25165};

            @Override
            public void onStateChanged(int temp) {
                // Only type 1 sets temp; posts of types 2 to 5 carry whatever temperature the last
                // type 1 post left in the shared event.
                event.setType(1);
                event.setTemp(temp);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onStateLow() {
                // Low battery only posts the event; no sound is played for it.
                event.setType(2);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onStateOkay() {
                event.setType(3);
                EventBus.getDefault().post(event);
                startNoticeSound(Constant.SharedPreferencesKey.sp_sound_battery_full_charge);
            }

            @Override
            public void onStatePowerConnected() {
                event.setType(4);
                EventBus.getDefault().post(event);
                startNoticeSound(Constant.SharedPreferencesKey.sp_sound_battery_in_charge);
            }

            @Override
            public void onStatePowerDisconnected() {
                event.setType(5);
                EventBus.getDefault().post(event);
                startNoticeSound(Constant.SharedPreferencesKey.sp_sound_battery_out_charge);
            }

            // Reads a JSON ListBean saved under soundKey in shared preferences and plays its
            // content through SoundService. A missing or empty value plays nothing. Parse errors
            // and the IOException from startSound are logged here, not rethrown, so a bad stored
            // value does not break the battery callbacks.
            private void startNoticeSound(String soundKey) {
                String soundContent = (String) SharedPreferenceUtil.getParam(soundKey, "");
                if (soundContent == null || "".equals(soundContent)) {
                    return;
                }
                try {
                    NoticeSoundBean.DataBean.ListBeanX.ListBean listBean = new Gson().fromJson(soundContent, NoticeSoundBean.DataBean.ListBeanX.ListBean.class);
                    if (listBean != null && soundBinder != null) {
                        soundBinder.startSound(listBean.getContent());
                    }
                } catch (Exception e) {
                    LogUtil.e(AppConfig.APP_TAG + decode(0, 14, 26314), decode(14, 58, 25129) + e.toString());
                }
            }

            // XOR-decodes the slice [start, end) of encodedStrings with the given key
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        };
        // Once set, batteryListener is the flag that onStartCommand and onDestroy read to know
        // that setup has happened.
        batteryListener = new BatteryUtil.BatteryListener(this);
        batteryListener.register(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the service is destroyed before any onStartCommand ran, nothing was registered or
        // bound, so both calls are skipped.
        if (batteryListener != null) {
            batteryListener.unregister();
            unbindService(soundServiceConnection);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through
        // startService.
        return null;
    }

    public class BatteryBinder {}
}
