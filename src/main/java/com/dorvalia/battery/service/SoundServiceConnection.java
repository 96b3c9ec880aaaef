/*
 * Keeps the binder of the bound sound service and hands it to a listener. onServiceConnected
 * stores the IBinder only when it is a SoundBinder and then calls IConnection.onConnect if a
 * listener is set. onServiceDisconnected clears the binder. setIConnection has to be called before
 * the bind completes, or that connection is never reported.
 */
package com.dorvalia.battery.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to SoundService: hands the binder to the IConnection once the service is bound.
 */
public class SoundServiceConnection implements ServiceConnection {
    private SoundService.SoundBinder binder;
    private IConnection iConnection;

    public SoundServiceConnection(SoundService.SoundBinder binder) {
        this.binder = binder;
    }

    public void setIConnection(IConnection iConnection) {
        this.iConnection = iConnection;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder type is ignored, so the field and the listener are left as they were.
        if (service instanceof SoundService.SoundBinder) {
            binder = (SoundService.SoundBinder) service;
            if (iConnection != null) {
                iConnection.onConnect(binder);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    public interface IConnection {
        void onConnect(SoundService.SoundBinder binder);
    }
}
