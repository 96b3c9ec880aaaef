package com.dorvalia.common.util;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.dorvalia.common.BasicConfig;

/**
 * Watches the connectivity of the device from init on and logs each change with its network
 * state (BasicNetUtil.getNetWrokState).
 */
public class NetWorkMonitorManager {

    private static NetWorkMonitorManager instance;
    private Application application;

    public static synchronized NetWorkMonitorManager getInstance() {
        if (instance == null) {
            instance = new NetWorkMonitorManager();
        }
        return instance;
    }

    // 注册网络变化监听; later calls for the same application keep the first registration
    public void init(Application application) {
        if (this.application == application) {
            return;
        }
        this.application = application;
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Application.CONNECTIVITY_SERVICE);
        cm.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                onNetChanged();
            }

            @Override
            public void onLost(Network network) {
                onNetChanged();
            }
        });
    }

    private void onNetChanged() {
        LogUtil.i(BasicConfig.APP_TAG, "network state " + BasicNetUtil.getNetWrokState(application));
    }
}
