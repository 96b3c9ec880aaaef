/*
 * Starts activities for an ad's target and wraps the outcome in an ActionResult of a type and a
 * reason code. The types are 1 and 2 for a url opened or not, 3 and 4 for an installed app, and 5
 * and 6 for a market page. Every path goes through start, which gives 0 on success or one of the
 * three failure codes.
 */
package com.ss.android.downloadlib.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.model.ActionResult;
import com.ss.android.downloadlib.addownload.model.DownloadClickInfo;

/** Opens an ad's deep link, its installed app or its market page (types in ActionResult). */
public class ActionResolver {
    /** Why a try failed: nothing to open, nothing handles it, or the start threw. */
    private static final int NO_TARGET = 1;
    private static final int NO_HANDLER = 2;
    private static final int START_FAILED = 3;

    /**
     * Returns 0 when the activity started. NEW_TASK is added so a non-activity context, such as
     * the application context, can start it.
     */
    private static int start(Context context, Intent intent) {
        if (context == null || intent == null) {
            return NO_TARGET;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first turns a missing handler into NO_HANDLER instead of an exception from
        // startActivity.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return NO_HANDLER;
        }
        try {
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            return START_FAILED;
        }
    }

    public static ActionResult openByUrl(String url, AdInfo adInfo) {
        if (TextUtils.isEmpty(url)) {
            return new ActionResult(2, NO_TARGET, null);
        }
        int code = start(AdDownloadHost.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Code 0 gives type 1; NO_HANDLER or START_FAILED give type 2 with that code kept.
        return new ActionResult(code == 0 ? 1 : 2, code, null);
    }

    public static ActionResult openByPackage(Context context, String packageName, AdInfo adInfo) {
        // A null context, an empty package or an app with no launch intent all leave launch null,
        // which start reports as NO_TARGET.
        Intent launch = context == null || TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        int code = start(context, launch);
        return new ActionResult(code == 0 ? 3 : 4, code, null);
    }

    public static ActionResult openByUrlOrPackage(AdInfo adInfo, String url, String packageName) {
        ActionResult result = openByUrl(url, adInfo);
        // The package is tried only when the url did not open, so a working deep link wins over
        // launching the app.
        return result.getType() == 1 ? result : openByPackage(AdDownloadHost.getContext(), packageName, adInfo);
    }

    public static ActionResult jumpToMarket(Context context, DownloadClickInfo clickInfo, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return new ActionResult(6, NO_TARGET, null);
        }
        return openMarketUri(context, Uri.parse("market://details?id=" + packageName));
    }

    public static ActionResult openMarketUri(Context context, Uri uri) {
        int code = start(context, new Intent(Intent.ACTION_VIEW, uri));
        return new ActionResult(code == 0 ? 5 : 6, code, null);
    }
}
