package com.dorvalia.battery.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dorvalia.battery.R;
import com.dorvalia.common.util.ToastUtil;

public class WebUtil {

    /**
     * Opens this app's page in the store app; a toast tells when there is none.
     */
    public static void jumpMarketRate(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, activity.getString(R.string.app_no_market));
        }
    }
}
