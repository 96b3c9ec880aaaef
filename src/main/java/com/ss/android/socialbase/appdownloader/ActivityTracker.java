package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import java.lang.ref.WeakReference;

/** Remembers the library's activity that is in front, without keeping it alive. */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void track(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
