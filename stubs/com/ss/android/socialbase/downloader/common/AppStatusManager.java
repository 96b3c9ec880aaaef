// Stand-in for the download engine's app state tracker (the engine is not served): foreground and focus, with listeners.
package com.ss.android.socialbase.downloader.common;

import java.util.ArrayList;
import java.util.List;

public class AppStatusManager {
    public interface AppStatusChangeListener {
        void onAppForeground();

        void onAppBackground();
    }

    private static final AppStatusManager INSTANCE = new AppStatusManager();
    private final List<AppStatusChangeListener> listeners = new ArrayList<>();
    private volatile boolean foreground;
    private volatile boolean focus;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean isAppForeground() {
        return foreground;
    }

    public boolean isAppFocus() {
        return focus;
    }

    /** Called as the app's activities come and go; tells the listeners when the state changes. */
    public void setAppState(boolean foreground, boolean focus) {
        boolean changed = this.foreground != foreground;
        this.foreground = foreground;
        this.focus = focus;
        if (changed) {
            for (AppStatusChangeListener listener : snapshot()) {
                if (foreground) {
                    listener.onAppForeground();
                } else {
                    listener.onAppBackground();
                }
            }
        }
    }

    private synchronized List<AppStatusChangeListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public synchronized void registerAppSwitchListener(AppStatusChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterAppSwitchListener(AppStatusChangeListener listener) {
        listeners.remove(listener);
    }
}
