/*
 * Shows short toasts with a given context or with the application context stored by init.
 */
package com.dorvalia.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. showToast(String) uses the context given to init.
 */
public class ToastUtil {

    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context keeps no activity alive.
        appContext = context.getApplicationContext();
    }

    public static void showToast(String msg) {
        showToast(appContext, msg);
    }

    public static void showToast(Context context, String msg) {
        // Before init, showToast(String) arrives here with null and shows nothing.
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
