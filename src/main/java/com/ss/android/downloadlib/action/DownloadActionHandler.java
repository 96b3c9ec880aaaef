/*
 * Routes an ad or download click to an app launch, an app-market page or an event report, and
 * records which path was taken. Each public entry point builds a JSON extra from the click or ad
 * info and reports a start event. It then asks ActionResolver to open a URL, and if that result
 * has type 2 it retries by package name. The final result type picks handleInstallStatus,
 * handleDownloadStatus or reportDownloadEvent, each of which adds the event tag and ad scene to
 * that same extra before reporting. Every event key and name is read from slices of a shared
 * encoded table through decodeString, so each call's offsets and key must match the table.
 */
package com.ss.android.downloadlib.action;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.DownloadCheck;
import com.ss.android.downloadlib.addownload.model.ActionResult;
import com.ss.android.downloadlib.addownload.model.DownloadClickInfo;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.event.DownloadEventReporter;
import com.ss.android.downloadlib.event.DownloadRecordStore;
import com.ss.android.downloadlib.jump.ActionResolver;
import com.ss.android.downloadlib.jump.AdDownloadUtils;
import com.ss.android.downloadlib.jump.EventJsonBuilder;
import com.ss.android.downloadlib.monitor.ErrorLogger;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

public class DownloadActionHandler {
    /**
     * Encoded strings stored back to back; each decodeString call reads one [start, end) slice
     * with its own key. Inserting or removing values shifts every later slice, so every offset
     * pair in this class would have to move with it. The slice 59..76 is read twice in onAdClick
     * with the same key, which gives cases 3 and 4 the same tag.
     */
    private static short[] ENCODED = {3417, 3400, 3400, 3412, 3409, 3414, 3411, 3431, 3403, 3415, 3405, 3402, 3419, 3421,
            9359, 9358, 9365, 9352, 9351, 9368, 9406, 9346, 9357, 9352, 9346, 9354, 9406, 9347, 9368, 9406, 9362, 9349,
            9354, 574, 559, 559, 563, 566, 561, 564, 512, 572, 563, 566, 572, 564, 6890, 6891, 6896, 6893, 6882, 6909,
            6875, 6886, 6909, 6875, 6897, 6902, 6888, 6547, 6546, 6537, 6548, 6555, 6532, 6562, 6559, 6532, 6562, 6541,
            6556, 6558, 6550, 6556, 6554, 6552, 4077, 4060, 4060, 4064, 4037, 4034, 4039, 4079, 4032, 4037, 4047, 4039,
            4066, 4035, 4056, 4037, 4042, 4037, 4047, 4045, 4056, 4037, 4035, 4034, 3980, 4040, 4041, 4042, 4045, 4057,
            4032, 4056, 9466, 9445, 9456, 9467, 9418, 9464, 9460, 9447, 9470, 9456, 9441, 291, 291, 307, 312, 288, 313,
            315, 312, 310, 307, 306, 293, 264, 291, 302, 295, 306, 4889, 4890, 4888, 4880, 4878, 4875, 6034, 6021, 6021,
            6040, 6021, 6056, 6036, 6040, 6035, 6034, 6792, 6787, 6811, 6786, 6784, 6787, 6797, 6792, 6835, 6815, 6799,
            6793, 6786, 6793, 6788, 6792, 6811, 6786, 6796, 6813, 6838, 6790, 6809, 6796, 6791, 6838, 6799, 6792, 6784,
            6789, 6796, 6797, 3576, 3561, 3561, 3573, 3568, 3575, 3570, 3526, 3562, 3574, 3564, 3563, 3578, 3580, 9457,
            9446, 9446, 9467, 9446, 9419, 9463, 9467, 9456, 9457, 2601, 2594, 2618, 2595, 2593, 2594, 2604, 2601, 2578,
            2622, 2606, 2600, 2595, 2600, 2962, 2963, 2963, 2950, 2970, 2975, 2968, 2973, 2985, 2967, 2950, 2950, 2985,
            2969, 2950, 2963, 2968, 2985, 2960, 2967, 2975, 2970, 2830, 2847, 2847, 2819, 2822, 2817, 2820, 2864, 2844,
            2816, 2842, 2845, 2828, 2826, 8227, 8232, 8240, 8233, 8235, 8232, 8230, 8227, 8216, 8244, 8228, 8226, 8233,
            8226, 351, 350, 350, 331, 343, 338, 341, 336, 356, 346, 331, 331, 356, 340, 331, 350, 341, 7657, 7652, 7660,
            7649, 7650, 7658, 7634, 7663, 7668, 7634, 7677, 7660, 7662, 7654, 7660, 7658, 7656, 2777, 2754, 2788, 2763,
            2778, 2776, 2768, 2778, 2780, 2782, 9342, 9322, 9323, 9328, 9280, 9341, 9318, 9280, 9327, 9342, 9340, 9332,
            9342, 9336, 9338, 7149, 7148, 7159, 7146, 7141, 7162, 7132, 7137, 7162, 7132, 7155, 7138, 7136, 7144, 7138,
            7140, 7142, 68, 79, 66, 68, 76, 120, 70, 87, 87, 75, 78, 73, 76, 120, 74, 72, 67, 66, 7059, 7064, 7061,
            7059, 7067, 7087, 7057, 7040, 7040, 7068, 7065, 7070, 7067, 7087, 7042, 7061, 7043, 7045, 7068, 7044, 7087,
            7058, 7049, 7087, 7043, 7060, 7067, 4860, 4845, 4845, 4849, 4852, 4851, 4854, 4802, 4846, 4850, 4840, 4847,
            4862, 4856, 669, 662, 654, 663, 661, 662, 664, 669, 678, 650, 666, 668, 663, 668, 8681, 8677, 8694, 8687,
            8673, 8688, 8667, 8683, 8692, 8673, 8682, 8667, 8695, 8689, 8679, 8679, 8673, 8695, 8695, 4488, 4483, 4494,
            4488, 4480, 4532, 4490, 4507, 4507, 4487, 4482, 4485, 4480, 4532, 4486, 4484, 4495, 4494, 1969, 1968, 1939,
            1983, 1964, 1973, 1979, 1962, 1933, 1963, 1981, 1981, 1979, 1965, 1965, 3301, 3316, 3316, 3304, 3309, 3306,
            3311, 3291, 3319, 3307, 3313, 3318, 3303, 3297, 6160, 6175, 6170, 6160, 6168, 6188, 6161, 6154, 6188, 6144,
            6167, 6168, 1176, 1161, 1161, 1173, 1168, 1175, 1170, 1190, 1178, 1173, 1168, 1178, 1170, 9453, 9462, 9424,
            9466, 9469, 9443, 2725, 2720, 2727, 2722, 2710, 2728, 2733, 2710, 2730, 2725, 2720, 2730, 2722, 2710, 2732,
            2751, 2732, 2727, 2749, 9248, 9275, 9245, 9266, 9251, 9249, 9257, 9251, 9253, 9255, 311, 262, 262, 314, 287,
            280, 285, 309, 282, 287, 277, 285, 342, 274, 275, 272, 279, 259, 282, 258, 6743, 6748, 6724, 6749, 6751,
            6748, 6738, 6743, 6764, 6720, 6736, 6742, 6749, 6742, 799, 787, 768, 793, 791, 774, 813, 785, 798, 795, 785,
            793, 813, 797, 770, 791, 796, 1709, 1714, 1703, 1708, 1693, 1711, 1699, 1712, 1705, 1703, 1718, 252, 235,
            235, 246, 235, 198, 250, 246, 253, 252, 6641, 6653, 6638, 6647, 6649, 6632, 6595, 6643, 6636, 6649, 6642,
            6595, 6650, 6653, 6645, 6640, 6649, 6648, 6567, 6582, 6582, 6570, 6575, 6568, 6573, 6553, 6581, 6569, 6579,
            6580, 6565, 6563, 2184, 2204, 2205, 2182, 2230, 2186, 2181, 2176, 2186, 2178, 4672, 4689, 4689, 4685, 4680,
            4687, 4682, 4734, 4674, 4685, 4680, 4674, 4682, 6880, 6900, 6901, 6894, 6878, 6883, 6904, 6878, 6900, 6899,
            6893, 1109, 1089, 1088, 1115, 1131, 1110, 1101, 1131, 1092, 1109, 1111, 1119, 1109, 1107, 1105, 5723, 5706,
            5706, 5733, 5718, 5715, 5716, 5713, 5733, 5717, 5706, 5710, 3352, 3337, 3337, 3349, 3344, 3351, 3346, 3366,
            3338, 3350, 3340, 3339, 3354, 3356, 2680, 2677, 2685, 2672, 2675, 2683, 2627, 2687, 2672, 2677, 2687, 2679,
            2627, 2686, 2661, 2627, 2671, 2680, 2679, 4230, 4247, 4247, 4235, 4238, 4233, 4236, 4280, 4228, 4235, 4238,
            4228, 4236, 8936, 8933, 8941, 8928, 8931, 8939, 8915, 8942, 8949, 8915, 8953, 8958, 8928, 7998, 7987, 7995,
            7990, 7989, 7997, 7941, 7992, 7971, 7941, 7978, 7995, 7993, 7985, 7995, 7997, 7999, 9686, 9703, 9703, 9691,
            9726, 9721, 9724, 9684, 9723, 9726, 9716, 9724, 9683, 9726, 9718, 9723, 9720, 9712, 9655, 9715, 9714, 9713,
            9718, 9698, 9723, 9699, 5430, 5415, 5415, 5435, 5438, 5433, 5436, 5384, 5412, 5432, 5410, 5413, 5428, 5426,
            1316, 1331, 1331, 1326, 1331, 1310, 1314, 1326, 1317, 1316, 4108, 4103, 4127, 4102, 4100, 4103, 4105, 4108,
            4151, 4123, 4107, 4109, 4102, 4109, 5445, 5444, 5444, 5457, 5453, 5448, 5455, 5450, 5502, 5460, 5459, 5453,
            5502, 5454, 5457, 5444, 5455, 5502, 5447, 5440, 5448, 5453, 7592, 7609, 7609, 7589, 7584, 7591, 7586, 7574,
            7610, 7590, 7612, 7611, 7594, 7596, 6650, 6641, 6633, 6640, 6642, 6641, 6655, 6650, 6593, 6637, 6653, 6651,
            6640, 6651, 6642, 6643, 6643, 6630, 6650, 6655, 6648, 6653, 6601, 6627, 6628, 6650, 6601, 6649, 6630, 6643,
            6648, 1440, 1453, 1445, 1448, 1451, 1443, 1435, 1446, 1469, 1435, 1457, 1462, 1448, 2620, 2621, 2598, 2619,
            2612, 2603, 2573, 2608, 2603, 2573, 2599, 2592, 2622, 9815, 9804, 9834, 9792, 9799, 9817, 7942, 7954, 7955,
            7944, 7992, 7941, 7966, 7992, 7954, 7957, 7947, 6986, 6977, 6988, 6986, 6978, 7030, 6984, 7001, 7001, 6981,
            6976, 6983, 6978, 7030, 6980, 6982, 6989, 6988, 6787, 6792, 6789, 6787, 6795, 6847, 6785, 6800, 6800, 6796,
            6793, 6798, 6795, 6847, 6802, 6789, 6803, 6805, 6796, 6804, 6847, 6786, 6809, 6847, 6803, 6788, 6795};

    /**
     * Returns true only when the final action type is 1 or 3, that is, when handleInstallStatus or
     * handleDownloadStatus ran. Type 4 is reported but returns false, and any other type is only
     * logged and returns false.
     */
    public static boolean handleDeepLinkDownload(DownloadClickInfo clickInfo) {
        // With no deep link, openUrl stays null and is passed unchanged to openByUrl, and the
        // install report for a type 2 result is skipped.
        DeepLink deepLink = clickInfo.model.getDeepLink();
        String openUrl = null;
        if (deepLink != null) {
            openUrl = deepLink.getOpenUrl();
        }
        // The same extra object is passed to every helper below and changed in place. Keys added
        // during the URL attempt therefore stay in it, unless later overwritten, when the package
        // result is reported.
        JSONObject extra = EventJsonBuilder.appendEventInfo(new JSONObject(), clickInfo);
        AdDownloadUtils.putSafely(extra, decodeString(473, 487, 3204), decodeString(487, 499, 6259));
        DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(499, 512, 1273), extra, clickInfo);

        ActionResult action = ActionResolver.openByUrl(openUrl, clickInfo);
        final String eventTag = decodeString(512, 518, 9359);
        // A type 2 result from the URL attempt is reported only if a URL existed, then replaced by
        // a package-name attempt. The switch below sees only this second result.
        if (action.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                reportInstallEvent(eventTag, action, extra, clickInfo);
            }

            action = ActionResolver.openByPackage(AdDownloadHost.getContext(),
                    clickInfo.model.getPackageName(), clickInfo);
        }

        // Set when a click event with value 0 was already reported here; it stops the value 2
        // click report at the end.
        boolean hasComplianceRecord = false;
        // Runs only when the record manager has no entry for this id and the setting read below
        // equals exactly 1. Only then is the funnel type changed, and only for AdDownloadModel
        // instances.
        if (isDownloadRecordMissing(clickInfo.id)) {
            if (AdDownloadHost.getSettings().optInt(decodeString(518, 537, 2761)) == 1) {
                if (clickInfo.model instanceof AdDownloadModel) {
                    ((AdDownloadModel) clickInfo.model).setFunnelType(4);
                }
                DownloadEventReporter.getInstance().reportClickEvent(clickInfo.id, 0);
                hasComplianceRecord = true;
            }
        }
        boolean opened = false;
        // Cases 1 and 3 use different tags: case 1 passes eventTag, while cases 3 and 4 pass this
        // one.
        final String packageEventTag = decodeString(537, 547, 9282);
        switch (action.getType()) {
            case 1:
                handleInstallStatus(eventTag, extra, clickInfo);
                opened = true;
                break;
            case 3:
                handleDownloadStatus(packageEventTag, extra, clickInfo);
                opened = true;
                break;
            case 4:
                reportDownloadEvent(packageEventTag, action, extra, clickInfo);
                break;
            default:
                // Reached for type 2 (the package attempt also returned 2) and for any other
                // value; nothing is opened or reported beyond the error log.
                ErrorLogger.getInstance().logError(decodeString(547, 567, 374));
                break;
        }

        // && binds tighter than ||. The click is reported when something opened, no click was
        // reported above, and either prompts are enabled with no stored record for this id and log
        // extra, or silent install is enabled. Example: opened true, hasComplianceRecord false,
        // prompts off, silent install on gives a report with value 2.
        if (opened && !hasComplianceRecord
                && (DownloadRecordStore.getInstance().isPromptEnabled()
                && !DownloadRecordStore.getInstance().hasRecord(clickInfo.id, clickInfo.model.getLogExtra())
                || DownloadRecordStore.getInstance().isSilentInstallEnabled())) {
            DownloadEventReporter.getInstance().reportClickEvent(clickInfo.id, 2);
        }
        return opened;
    }



    /**
     * Same URL-then-package flow as handleDeepLinkDownload, but it takes an AdDownloadInfo,
     * returns nothing, and reports no click events.
     */
    public static void onAdClick(AdDownloadInfo adInfo) {
        String openUrl = adInfo.getOpenUrl();
        JSONObject extra = EventJsonBuilder.appendEventInfo(new JSONObject(), adInfo);
        AdDownloadUtils.putSafely(extra, decodeString(0, 14, 3384), decodeString(14, 33, 9441));
        DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(33, 46, 607), extra, adInfo);

        ActionResult action = ActionResolver.openByUrl(openUrl, adInfo);
        final String eventTag = decodeString(46, 59, 6788);
        if (action.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                reportInstallEvent(eventTag, action, extra, adInfo);
            }

            action = ActionResolver.openByPackage(AdDownloadHost.getContext(), adInfo.getPackageName(), adInfo);
        }

        switch (action.getType()) {
            case 1:
                handleInstallStatus(eventTag, extra, adInfo);
                break;
            case 3:
                // Cases 3 and 4 decode the same slice with the same key, so both report under one
                // tag.
                handleDownloadStatus(decodeString(59, 76, 6653), extra, adInfo);
                break;
            case 4:
                reportDownloadEvent(decodeString(59, 76, 6653), action, extra, adInfo);
                break;
            default:
                ErrorLogger.getInstance().logError(decodeString(76, 108, 4012));
                break;
        }
    }

    /**
     * A null adInfo returns before anything is reported.
     */
    public static void onAdShowClick(AdDownloadInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        String deeplinkUrl = null;
        // The open URL is used only when this global setting equals 1. Otherwise deeplinkUrl stays
        // null, openByUrl receives null, and the install report for a type 2 result is skipped.
        if (DownloadSetting.obtainGlobal().optInt(decodeString(700, 712, 5690)) == 1) {
            deeplinkUrl = adInfo.getOpenUrl();
        }
        JSONObject extra = EventJsonBuilder.appendEventInfo(new JSONObject(), adInfo);
        AdDownloadUtils.putSafely(extra, decodeString(712, 726, 3449), decodeString(726, 745, 2588));
        DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(745, 758, 4327), extra, adInfo);

        ActionResult action = ActionResolver.openByUrl(deeplinkUrl, adInfo);
        final String eventTag = decodeString(758, 771, 8844);
        if (action.getType() == 2) {
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                reportInstallEvent(eventTag, action, extra, adInfo);
            }
            action = ActionResolver.openByPackage(AdDownloadHost.getContext(), adInfo.getPackageName(), adInfo);
        }

        switch (action.getType()) {
            case 1:
                handleInstallStatus(eventTag, extra, adInfo);
                break;
            case 3:
                handleDownloadStatus(decodeString(771, 788, 8026), extra, adInfo);
                break;
            case 4:
                reportDownloadEvent(decodeString(771, 788, 8026), action, extra, adInfo);
                break;
            default:
                ErrorLogger.getInstance().logError(decodeString(788, 814, 9623));
                break;
        }
    }

    /**
     * Returns false early when link mode is not enabled or when both the open URL and downloadUrl
     * are empty. downloadUrl is used only in that emptiness check. Returns true only for result
     * types 1 and 3.
     */
    public static boolean handleDownloadStart(String downloadUrl, AdDownloadInfo adInfo) {
        if (!DownloadCheck.isLinkModeEnabled(adInfo.getLinkMode())) {
            return false;
        }
        if (TextUtils.isEmpty(adInfo.getOpenUrl()) && TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        // The notification for this download id is cancelled before any open attempt, so it is
        // gone even when the result is type 2, 4 or unknown.
        DownloadNotificationManager.getInstance().cancelNotification(adInfo.getDownloadId());

        JSONObject jsonObject = new JSONObject();
        EventJsonBuilder.appendEventInfo(jsonObject, adInfo);
        AdDownloadUtils.putSafely(jsonObject, decodeString(637, 651, 6598), decodeString(651, 661, 2281));
        DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(661, 674, 4641), jsonObject, adInfo);
        // A single openByUrlOrPackage call replaces the two-step attempt of the other entry
        // points, so type 2 here gets no separate package retry.
        ActionResult result = ActionResolver.openByUrlOrPackage(adInfo, adInfo.getOpenUrl(), adInfo.getPackageName());

        final String eventTag = decodeString(674, 685, 6785);
        switch (result.getType()) {
            case 1:
                handleInstallStatus(eventTag, jsonObject, adInfo);
                return true;
            // Type 2 is reported as an install event and returns false; unlike the other entry
            // points, nothing further is tried.
            case 2:
                reportInstallEvent(eventTag, result, jsonObject, adInfo);
                return false;
            case 3:
                handleDownloadStatus(decodeString(685, 700, 1076), jsonObject, adInfo);
                return true;
            case 4:
                reportDownloadEvent(decodeString(685, 700, 1076), result, jsonObject, adInfo);
                return false;
            default:
                return false;
        }
    }


    /**
     * Adds the tag and ad scene to extra and reports it. Only the four tags checked below lead on
     * to an app-open notification; any other tag stops after the report.
     */
    public static void handleDownloadStatus(String eventTag, JSONObject extra, AdInfo adInfo) {
        AdDownloadUtils.putSafely(extra, decodeString(244, 258, 2927), eventTag);
        AdDownloadUtils.putSafely(extra, decodeString(258, 272, 8263), adInfo.getAdScene());
        DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(272, 289, 315), extra, adInfo);
        // eventTag must not be null, or equals throws NullPointerException. Every caller in this
        // class passes a decoded string.
        if (eventTag.equals(decodeString(289, 306, 7565))
                || eventTag.equals(decodeString(306, 316, 2747))
                || eventTag.equals(decodeString(316, 331, 9247))
                || eventTag.equals(decodeString(331, 348, 7043))) {
            // Only bit 0 of this setting is tested here. For example, a value of 5 (binary 101)
            // takes the foreground-check branch, while 4 takes the direct listener call.
            int controlFlag = AdDownloadHost.getSettings().optInt(decodeString(348, 366, 39));
            if ((controlFlag & 1) != 0) {
                Integer isBackgroundShow = 1;
                AdDownloadUtils.putSafely(extra, decodeString(366, 393, 7152), isBackgroundShow);
                // The callback captures extra and adInfo and reports that same extra object later,
                // so keys added to it after this method returns also appear in that report.
                AppForegroundTracker.getInstance().checkFocusWithDefaultDelay(new DownloadActionListener() {
                    // Local table holding the callback's two event names, read by the callback's
                    // own decodeString, which hides the outer static one.
                    private final short[] encoded = {3421, 3420, 3420, 3401, 3413, 3408, 3415, 3410, 3430, 3402,
                            3404, 3418, 3418, 3420, 3402, 3402, 8104, 8105, 8105, 8124, 8096, 8101, 8098, 8103, 8083,
                            8106, 8109, 8101, 8096, 8105, 8104};

                    @Override
                    public void onResult(boolean isForeground) {
                        // Slice 0..16 gives the name reported when the app is in the foreground
                        // and slice 16..31 the name when it is not. Only the foreground case
                        // notifies the result listener.
                        DownloadEventReporter.getInstance().reportTagEventWithJson(isForeground ? decodeString(0, 16, 3385) : decodeString(16, 31, 8140), extra, adInfo);
                        if (isForeground) {
                            // Passes result code 0; openAppOrMarket passes 2 to the same listener.
                            AdDownloadHost.getOpenAppResultListener().onOpenAppResult(AdDownloadHost.getContext(),
                                    adInfo.getDownloadModel(), adInfo.getDownloadController(), adInfo.getDownloadEventConfig(), adInfo.getPackageName(), 0);
                        }
                    }

                    // Same XOR decoding as the outer method, but over this callback's local table.
                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else {
                // Without bit 0 the open-app listener is called at once with the tag, and no
                // foreground check is made.
                AdDownloadHost.getOpenAppListener().onOpenApp(AdDownloadHost.getContext(),
                        adInfo.getDownloadModel(), adInfo.getDownloadController(), adInfo.getDownloadEventConfig(), adInfo.getPackageName(), eventTag);
            }
        }
    }


    /**
     * Same flow as handleDownloadStatus: tag and scene are reported, then for four specific tags
     * bit 0 of a setting chooses between a delayed foreground check and an immediate open-app
     * call. Only the table slices and keys differ.
     */
    public static void handleInstallStatus(String eventTag, JSONObject extra, AdInfo adInfo) {
        AdDownloadUtils.putSafely(extra, decodeString(874, 888, 7625), eventTag);
        AdDownloadUtils.putSafely(extra, decodeString(888, 902, 6558), adInfo.getAdScene());
        DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(902, 919, 6550), extra, adInfo);
        // eventTag must be non-null here as well; callers in this class pass decoded strings.
        if (eventTag.equals(decodeString(919, 932, 1476))
                || eventTag.equals(decodeString(932, 945, 2642))
                || eventTag.equals(decodeString(945, 951, 9781))
                || eventTag.equals(decodeString(951, 962, 8039))) {
            int controlFlag = AdDownloadHost.getSettings().optInt(decodeString(962, 980, 6953));
            if ((controlFlag & 1) != 0) {
                Integer isBackgroundShow = 1;
                AdDownloadUtils.putSafely(extra, decodeString(980, 1007, 6880), isBackgroundShow);
                // As in handleDownloadStatus, the callback reports the captured extra object after
                // this method has returned.
                AppForegroundTracker.getInstance().checkFocusWithDefaultDelay(new DownloadActionListener() {
                    private final short[] encoded = {2741, 2740, 2740, 2721, 2749, 2744, 2751, 2746, 2702, 2722,
                            2724, 2738, 2738, 2740, 2722, 2722, 8167, 8166, 8166, 8179, 8175, 8170, 8173, 8168, 8156,
                            8165, 8162, 8170, 8175, 8166, 8167};

                    @Override
                    public void onResult(boolean isForeground) {
                        DownloadEventReporter.getInstance().reportTagEventWithJson(isForeground ? decodeString(0, 16, 2769) : decodeString(16, 31, 8067), extra, adInfo);
                        if (isForeground) {
                            AdDownloadHost.getOpenAppResultListener().onOpenAppResult(AdDownloadHost.getContext(),
                                    adInfo.getDownloadModel(), adInfo.getDownloadController(), adInfo.getDownloadEventConfig(), adInfo.getPackageName(), 0);
                        }
                    }

                    // Decodes from this callback's local table, not from ENCODED.
                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else {
                AdDownloadHost.getOpenAppListener().onOpenApp(AdDownloadHost.getContext(),
                        adInfo.getDownloadModel(), adInfo.getDownloadController(), adInfo.getDownloadEventConfig(), adInfo.getPackageName(), eventTag);
            }
        }
    }

    /**
     * Adds the tag, the action's code and the ad scene to extra, then reports a single event.
     * Nothing is opened.
     */
    public static void reportDownloadEvent(String eventTag, ActionResult action, JSONObject extra, AdInfo adInfo) {
        AdDownloadUtils.putSafely(extra, decodeString(184, 198, 3481), eventTag);
        AdDownloadUtils.putSafely(extra, decodeString(198, 208, 9364), action.getCode());
        AdDownloadUtils.putSafely(extra, decodeString(208, 222, 2637), adInfo.getAdScene());
        DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(222, 244, 3062), extra, adInfo);
    }


    /**
     * Same shape as reportDownloadEvent but with its own key and event slices. Used for type 2
     * results after a URL attempt.
     */
    public static void reportInstallEvent(String eventTag, ActionResult action, JSONObject extra, AdInfo adInfo) {
        AdDownloadUtils.putSafely(extra, decodeString(814, 828, 5463), eventTag);
        AdDownloadUtils.putSafely(extra, decodeString(828, 838, 1345), action.getCode());
        AdDownloadUtils.putSafely(extra, decodeString(838, 852, 4200), adInfo.getAdScene());
        DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(852, 874, 5409), extra, adInfo);
    }



    /**
     * Tries a market jump for the model's package. Returns true for result types 5 and 7, each of
     * which reports a click with clickAction. Type 6 reports the error code and returns false, as
     * does any other type.
     */
    public static boolean handleNotifyAction(DownloadClickInfo clickInfo, int clickAction) {
        JSONObject extra = new JSONObject();
        // Kept in a local so the same scene key can be written again in the type 6 branch after
        // the error code is added.
        String sceneKey = decodeString(567, 581, 6707);
        AdDownloadUtils.putSafely(extra, sceneKey, clickInfo.getAdScene());
        DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(581, 598, 882), extra, clickInfo);
        ActionResult result = ActionResolver.jumpToMarket(AdDownloadHost.getContext(), clickInfo,
                clickInfo.model.getPackageName());

        // The result message is listed before a decoded fallback tag, so the fallback is the
        // candidate used when the message is empty.
        String eventTag = AdDownloadUtils.firstNonEmpty(new String[]{result.getMessage(), decodeString(598, 609, 1730)});
        switch (result.getType()) {
            case 5:
                // justTry true makes openAppOrMarket report its start event before opening.
                openAppOrMarket(eventTag, extra, clickInfo, true);
                // fall through: both results count as a click
            case 7:
                DownloadEventReporter.getInstance().reportClickEvent(clickInfo.id, clickAction);
                return true;
            case 6:
                Integer errorCode = result.getCode();
                AdDownloadUtils.putSafely(extra, decodeString(609, 619, 153), errorCode);
                AdDownloadUtils.putSafely(extra, sceneKey, clickInfo.getAdScene());
                DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(619, 637, 6556), extra, clickInfo);
                return false;
            default:
                return false;
        }
    }


    /**
     * Any exception inside is caught and logged, so callers never see a failure. A null extra is
     * replaced with a new object. Unless an exception occurs first, an AdDownloadInfo record is
     * added after either branch.
     */
    public static void openAppOrMarket(String eventTag, JSONObject extra, DownloadClickInfo clickInfo, boolean justTry) {
        try {
            if (extra == null) {
                extra = new JSONObject();
            }
            AdDownloadUtils.putSafely(extra, decodeString(393, 407, 4765), eventTag);
            AdDownloadUtils.putSafely(extra, decodeString(407, 421, 761), clickInfo.getAdScene());
            // justTry controls only this start event. The market fallback in the callback passes
            // false, so a retry does not report a second start event.
            if (justTry) {
                DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(421, 440, 8580), extra, clickInfo);
            }

            // Bit 2 (value 4) of this setting selects the delayed foreground check. For example, 5
            // takes that branch and 1 calls the open-app listener directly.
            int controlFlag = AdDownloadHost.getSettings().optInt(decodeString(440, 458, 4587));
            // The anonymous class below can capture only effectively final locals, and extra may
            // have been reassigned above, so a final copy is taken.
            JSONObject finalExtra = extra;
            if ((controlFlag & 4) != 0) {
                AppForegroundTracker.getInstance().checkFocusWithConfigDelay(new DownloadActionListener() {
                    private final short[] encoded = {460, 467, 454, 461, 508, 462, 450, 465, 456, 454, 471, 1134,
                            1122, 1137, 1128, 1126, 1143, 1081, 1068, 1068, 1127, 1126, 1143, 1122, 1130, 1135, 1136,
                            1084, 1130, 1127, 1086, 3123, 3135, 3116, 3125, 3131, 3114, 3073, 3130, 3131, 3122, 3135,
                            3111, 3073, 3117, 3115, 3133, 3133, 3131, 3117, 3117, 4906, 4902, 4917, 4908, 4898, 4915,
                            4888, 4899, 4898, 4907, 4902, 4926, 4888, 4897, 4902, 4910, 4907, 4898, 4899};

                    @Override
                    public void onResult(boolean isForeground) {
                        // The market fallback runs only when the app is not in the foreground and
                        // eventTag differs from the decoded value at slice 0..11. The URI is a
                        // decoded prefix followed by the package name.
                        if (!isForeground && !decodeString(0, 11, 419).equals(eventTag)) {
                            ActionResult result = ActionResolver.openMarketUri(AdDownloadHost.getContext(),
                                    Uri.parse(decodeString(11, 31, 1027) + clickInfo.getPackageName()));
                            // With justTry false, a type 5 market result re-enters
                            // openAppOrMarket, which schedules another foreground check and adds
                            // another record.
                            handleResultAction(result, clickInfo, false);
                        }
                        // Uses reportEventWithJson rather than the tag variant used elsewhere in
                        // this class. The name depends on the foreground result.
                        DownloadEventReporter.getInstance().reportEventWithJson(isForeground ? decodeString(31, 51, 3166) : decodeString(51, 70, 4935), finalExtra, clickInfo);
                        if (isForeground) {
                            // Result code 2 distinguishes this path from the status handlers,
                            // which pass 0.
                            AdDownloadHost.getOpenAppResultListener().onOpenAppResult(AdDownloadHost.getContext(),
                                    clickInfo.model, clickInfo.controller, clickInfo.eventConfig,
                                    clickInfo.model.getPackageName(), 2);
                        }
                    }

                    // Decodes from this callback's local table with the per-call key.
                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });

            } else {
                AdDownloadHost.getOpenAppListener().onOpenApp(AdDownloadHost.getContext(),
                        clickInfo.model, clickInfo.controller, clickInfo.eventConfig,
                        clickInfo.model.getPackageName(), eventTag);
            }

            // The record is added right after the callback is scheduled or the listener is called,
            // so it exists before any delayed callback runs. It carries install step 2, SDK type 4
            // and intercept flag 2.
            AdDownloadInfo adInfo = new AdDownloadInfo(clickInfo.model, clickInfo.eventConfig, clickInfo.controller);
            adInfo.setInstallStep(2);
            adInfo.setCreateTime(System.currentTimeMillis());
            adInfo.setSdkType(4);
            adInfo.setInterceptFlag(2);
            DownloadRecordManager.getInstance().add(adInfo);
        } catch (Exception e) {
            // Any failure above, including a null clickInfo model, ends here as a logged
            // exception.
            ErrorLogger.getInstance().logException(e, decodeString(458, 473, 2014));
        }
    }

    /**
     * Type 5 opens through openAppOrMarket with a fresh extra holding one fixed pair. Type 6 adds
     * the error code and scene to that extra and reports it. Any other type does nothing; case 6
     * falls into default, which only breaks.
     */
    public static void handleResultAction(ActionResult result, DownloadClickInfo clickInfo, boolean justTry) {
        // The tag is computed even for types that never use it.
        String eventTag = AdDownloadUtils.firstNonEmpty(new String[]{result.getMessage(), decodeString(108, 119, 9365)});
        JSONObject extra = new JSONObject();
        AdDownloadUtils.putSafely(extra, decodeString(119, 136, 343), decodeString(136, 142, 4987));

        switch (result.getType()) {
            case 5:
                openAppOrMarket(eventTag, extra, clickInfo, justTry);
                break;
            case 6:
                AdDownloadUtils.putSafely(extra, decodeString(142, 152, 6135), result.getCode());
                AdDownloadUtils.putSafely(extra, decodeString(152, 166, 6892), clickInfo.getAdScene());
                DownloadEventReporter.getInstance().reportTagEventWithJson(decodeString(166, 184, 6889), extra, clickInfo);
            default:
                break;
        }
    }


    /**
     * True only when the record manager has no AdDownloadInfo for this id. handleDeepLinkDownload
     * uses it to decide whether to report a click with value 0.
     */
    public static boolean isDownloadRecordMissing(long downloadId) {
        AdDownloadInfo adInfo = DownloadRecordManager.getInstance().getAdDownloadInfoById(downloadId);
        return adInfo == null;
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decodeString(int start, int end, int key) {
        // The output has end - start characters; for example, (512, 518, key) builds 6. If start
        // is greater than end this throws NegativeArraySizeException, and an end past the table's
        // length throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each table value is XORed with the key and cast to char, so only the low 16 bits of
            // the result are kept.
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

}
