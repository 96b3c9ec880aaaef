/*
 * Sets up the process-wide application: it tracks which activity is showing and starts the
 * analytics and ad SDKs. onCreate registers a ProcessLifecycleObserver with ProcessLifecycleOwner.
 * It then feeds the observer each activity's local class name through the activity callbacks. UM
 * pre-init and SMHolder init run on every start. initSDK runs here only when
 * AppConfig.isFirstStart is false; on a first start this method leaves initSDK uncalled, and
 * callers can reach it because it is public.
 */
package com.dorvalia.battery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import api.API_TX_Manager;

import com.zenvivel.dtcommon.utils.PackageUtils;
import com.zenvivel.switchmodel.SMHolder;
import com.zenvivel.toutiaolibrary.TTManagerHolder;
import com.zenvivel.umlibrary.UMPostUtils;
import com.dorvalia.battery.util.UMUtil;
import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.util.ToastUtil;

public class MyApplication extends BasicApplication {

    private static short[] encodedChars = {9179, 9181, 9176, 9103, 9096, 9172, 9177, 9096, 9178, 9177, 9096, 9181, 9181, 9183, 9179, 9181, 9173, 9179, 9183, 9103, 9099, 9097, 9103, 9097, 25964, 25962, 25967, 25912, 25919, 25955, 25966, 25919, 25965, 25966, 25919, 25962, 25962, 25960, 25964, 25962, 25954, 25964, 25960, 25912, 25916, 25918, 25912, 25918, 19213, 19257, 19201, 19248, 19248, 19244, 19241, 19235, 19233, 19252, 19241, 19247, 19246};

    /**
     * Built by XOR-decoding the last slice (48 to 61) of the shared table.
     */
    private static String TAG = decode(48,61,19264);

    private ProcessLifecycleObserver processLifecycleObserver;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate touches any
        // class stored in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a field because the activity callbacks below write into this same observer
        // instance.
        processLifecycleObserver = new ProcessLifecycleObserver(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(processLifecycleObserver);
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on create and again on resume, so the name still follows the foreground
                // activity when the user returns to an earlier one without recreating it.
                processLifecycleObserver.setNowShowActivityName(activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                processLifecycleObserver.setNowShowActivityName(activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        String channel = UMUtil.getUmengChannel(this);
        // The pre-init key comes from slice 24 to 48, and the full init in initSDK decodes slice 0
        // to 24 with a different XOR key.
        UMPostUtils.INSTANCE.preInit(this, decode(24,48,25946), channel);
        SMHolder.Companion.getInstance().init(this, getPackageName(), PackageUtils.getVersionCode(this), PackageUtils.getUmengChannel(this));
        //只有非首次启动时才初始化SDK
        if (!AppConfig.isFirstStart()) {
            initSDK();
        }

        ToastUtil.init(this);
    }

    public void initSDK() {
        String channel = UMUtil.getUmengChannel(this);
        UMPostUtils.INSTANCE.initAuto(this, decode(0,24,9197), channel);
        TTManagerHolder.doInit(this, Constant.TT_APP_ID, false, false, false, false, false, false);
        // getInstance is called twice. The null check stops the GDT init when no manager instance
        // is available.
        if (API_TX_Manager.getInstance() != null) {
            API_TX_Manager.getInstance().init(this, Constant.GDT_APP_ID);
        }
    }


    public static MyApplication getContext() {
        // The cast assumes the context stored by BasicApplication is this MyApplication; any other
        // Application type would throw ClassCastException.
        return (MyApplication) BasicApplication.getContext();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Each char is the stored short XOR key for indices start to end-1, so the result length is
     * end minus start.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
