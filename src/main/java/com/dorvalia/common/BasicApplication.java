package com.dorvalia.common;

import android.app.Application;
import android.content.Context;

/**
 * Base application: keeps itself as the process-wide context for the static helpers.
 */
public class BasicApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * The application itself, so subclasses may cast it to their own type.
     */
    public static Context getContext() {
        return context;
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
