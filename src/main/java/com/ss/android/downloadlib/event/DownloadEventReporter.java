/*
 * Builds analytics events for ad-driven app downloads and passes them to the host's event logger.
 * Public entry points look up per-ad state, either a DownloadClickInfo by id or an AdDownloadInfo
 * from a DownloadInfo or ad id, and assemble a JSONObject of extra fields. Most of them go through
 * reportLabelWithJson, and all of them end in sendEvent. sendEvent checks the info, merges the
 * common fields from buildEventJson with the caller's extra, builds a DownloadEventModel, and
 * dispatchModel routes it to onV3Event or onEvent. Every JSON key and default label written here
 * is produced at call time by decodeString from the shared static table. The start, failed and
 * finish paths also change the AdDownloadInfo they receive and persist it through AdInfoCache.
 */
package com.ss.android.downloadlib.event;

import android.os.Build;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.DownloadInfoJsonHelper;
import com.ss.android.downloadlib.addownload.AdDownloadHost;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.DownloadClickInfo;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.jump.AdDownloadUtils;
import com.ss.android.downloadlib.jump.EventJsonBuilder;
import com.ss.android.downloadlib.monitor.ErrorLogger;
import com.ss.android.socialbase.appdownloader.notification.NotificationHelper;
import com.ss.android.socialbase.appdownloader.envcheck.RomDetector;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEventReporter {

    /**
     * Returns the one instance created when SingletonHolder is first initialised; JVM class
     * initialisation makes the first access thread-safe without locking.
     */
    public static DownloadEventReporter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private, so SingletonHolder's field is the only instance; the class keeps no per-instance
     * state.
     */
    private DownloadEventReporter() {

    }

    /**
     * Sends a click event for the click record with this id. Invalid records are logged and
     * dropped, and nothing is sent when the event config disables click events. The tag comes from
     * the config and depends on actionType. The label is the config's click label, or a fixed
     * default when that is empty. The extra JSON records the action type plus notification and
     * network state.
     */
    public void reportClickEvent(long id, int actionType) {
        DownloadClickInfo info = DownloadRecordManager.getInstance().getClickInfo(id);
        if (info.isInvalid()) {

            ErrorLogger.getInstance().logError(decodeString(147, 179, 8302));
            return;
        }
        if (!info.eventConfig.isEnableClickEvent()) {
            return;
        }


        DownloadEventConfig config = info.eventConfig;
        // actionType 1 selects the item tag; any other value, for example 2, selects the button
        // tag.
        String clickTag = actionType == 1 ?
                config.getClickItemTag() : config.getClickButtonTag();
        // The default here uses the same range and key as the comparison below, so that test
        // matches exactly when the fallback was chosen.
        String clickLabel = AdDownloadUtils.firstNonEmpty(new String[]{info.eventConfig.getClickLabel(),
                decodeString(179, 184, 8499)});
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(decodeString(184, 203, 3644), actionType);
            extra.putOpt(decodeString(203, 226, 476),
                    NotificationHelper.areNotificationsEnabled() ? 1 : 2);
            extra.putOpt(decodeString(226, 243, 2443),
                    DownloadUtils.isNetworkConnected(AdDownloadHost.getContext()) ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        reportLabelWithJson(clickTag, clickLabel, extra, info);
        // When the label ended up as the default and the record has a model, the model's log extra
        // is saved under this id. This also happens if the configured label equals the default
        // text.
        if (decodeString(179, 184, 8499).equals(clickLabel) && info.model != null) {
            DownloadRecordStore.getInstance().saveRecord(id, info.model.getLogExtra());
        }
    }

    /**
     * Maps type to a label: 1 storage denied, 2 start, 3 pause, 4 continue, 5 install. Each label
     * falls back to its own default. For any other type the label stays null and the event is
     * still sent. The ad scene is added for every type.
     */
    public void reportDownloadActionEvent(long id, int type, DownloadInfo downloadInfo) {
        DownloadClickInfo info = DownloadRecordManager.getInstance().getClickInfo(id);
        if (info.isInvalid()) {

            ErrorLogger.getInstance().logError(decodeString(243, 270, 7361));
            return;
        }


        JSONObject jsonObject = new JSONObject();
        AdDownloadUtils.putSafely(jsonObject, decodeString(270, 284, 6611), info.getAdScene());


        String tag = null;
        switch (type) {
            case 1:
                tag = AdDownloadUtils.firstNonEmpty(new String[]{
                        info.eventConfig.getStorageDenyLabel(), decodeString(333, 345, 6117)});
                break;
            case 2:
                tag = AdDownloadUtils.firstNonEmpty(new String[]{
                        info.eventConfig.getClickStartLabel(), decodeString(322, 333, 677)});
                // Types 2 to 4 add the download's status fields from downloadInfo, which is null
                // when called through reportActionEvent.
                EventJsonBuilder.appendDownloadStatus(downloadInfo, jsonObject);
                break;
            case 3:
                tag = AdDownloadUtils.firstNonEmpty(new String[]{
                        info.eventConfig.getClickPauseLabel(), decodeString(311, 322, 3479)});
                EventJsonBuilder.appendDownloadStatus(downloadInfo, jsonObject);
                break;
            case 4:
                tag = AdDownloadUtils.firstNonEmpty(new String[]{
                        info.eventConfig.getClickContinueLabel(), decodeString(297, 311, 7691)});
                EventJsonBuilder.appendDownloadStatus(downloadInfo, jsonObject);
                break;
            case 5:
                // Install only reads downloadInfo after a null check, and swallows any Throwable,
                // so a failure here still sends the install event without those fields.
                if (downloadInfo != null) {
                    try {
                        EventJsonBuilder.appendDownloadId(jsonObject, downloadInfo.getId());
                        DownloadInfoJsonHelper.appendInstallInfo(jsonObject, downloadInfo);
                    } catch (Throwable ignored) {
                    }
                }
                tag = AdDownloadUtils.firstNonEmpty(new String[]{
                        info.eventConfig.getClickInstallLabel(), decodeString(284, 297, 2151)});
                break;
        }
        // The chosen string is the label, not the tag. Type null lets sendEvent take the tag from
        // the info or its default. Id 0 keeps the info's ext value, and event source 1 is passed
        // through unchanged.
        sendEvent(null, tag, jsonObject, 0L, 1, info);
    }

    /**
     * Same as reportDownloadActionEvent without a DownloadInfo, so types 2 to 4 call
     * appendDownloadStatus with null and type 5 adds no install fields.
     */
    public void reportActionEvent(long id, int status) {
        reportDownloadActionEvent(id, status, null);
    }

    /**
     * tagName becomes the event label, while the tag comes from the info's click button tag or the
     * default. No caller extra is merged, so only the buildEventJson fields are sent.
     */
    public void reportEventWithType(String tagName, int type, DownloadClickInfo info) {
        // type goes into the id slot, so a positive value overrides the info's ext value; event
        // source 0 means event source 2.
        sendEvent(null, tagName, null, type, 0, info);
    }

    /**
     * Sends a quick-app event only when the click record is valid and its model has a quick-app
     * model. The label depends on click, and the extra holds quickAppStatus.
     */
    public void reportQuickAppEvent(long id, boolean click, int quickAppStatus) {
        DownloadClickInfo info = DownloadRecordManager.getInstance().getClickInfo(id);
        if (info.isInvalid()) {

            ErrorLogger.getInstance().logError(decodeString(392, 427, 1580));
            return;
        }
        // info.model is read only after the isInvalid check has passed.
        if (info.model.getQuickAppModel() == null) {
            return;
        }
        // Sets funnel type 3 on the model object held by the record before sending; the change
        // stays on that object after this call.
        if (info.model instanceof AdDownloadModel) {
            ((AdDownloadModel) info.model).setFunnelType(3);
        }
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(decodeString(427, 446, 3595), quickAppStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportTagEventWithJson(
                click ? decodeString(446, 471, 5575) : decodeString(471, 495, 473),
                extra, info);
    }

    /**
     * Has no validity check of its own; a null or invalid click record is logged and dropped
     * inside sendEvent.
     */
    public void reportDownloadErrorEvent(long id, BaseException exception) {
        DownloadClickInfo info = DownloadRecordManager.getInstance().getClickInfo(id);
        JSONObject extra = new JSONObject();
        try {
            // A fixed 0 is always written. Code and message are added only when an exception is
            // given, and putOpt skips a null message.
            extra.putOpt(decodeString(345, 358, 4945), 0);
            if (exception != null) {
                extra.putOpt(decodeString(358, 369, 2803),
                        exception.getErrorCode());
                extra.putOpt(decodeString(369, 377, 2120),
                        exception.getErrorMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reportTagEventWithJson(decodeString(377, 392, 6987), extra, info);
    }

    /**
     * Sends the download-start event for the ad tied to this DownloadInfo and returns silently
     * when there is none. Any Throwable is printed, which also skips the save.
     */
    public void reportDownloadStartEvent(DownloadInfo downloadInfo) {
        AdDownloadInfo info = DownloadRecordManager.getInstance().getAdDownloadInfo(downloadInfo);
        if (info == null) {
            return;
        }
        try {
            JSONObject extra = new JSONObject();
            EventJsonBuilder.appendDownloadStatus(downloadInfo, extra);

            // Stamps the time before sending; reportDownloadFailedEvent later reports now minus
            // this value.
            info.setLastEventTime(System.currentTimeMillis());
            reportLabelWithJson(info.getClickButtonTag(), decodeString(495, 510, 7861), extra, info);


            // Saved after sending so the new last-event time persists.
            AdInfoCache.getInstance().save(info);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * info must be non-null, because its click button tag is read before sendEvent's null check
     * runs. The caller's extra is sent with a fixed label.
     */
    public void reportAdDownloadEvent(JSONObject extra, AdDownloadInfo info) {
        reportLabelWithJson(info.getClickButtonTag(), decodeString(787, 801, 617), extra, info);
    }

    /**
     * Builds a failure report from the stored AdDownloadInfo. It returns silently if there is no
     * DownloadInfo, no ad record, or the notified flag is set. The error code and message are the
     * values kept on info, which reportDownloadFinishEvent writes.
     */
    public void reportDownloadFailedEvent(DownloadInfo downloadInfo, BaseException exception) {
        if (downloadInfo == null) {
            return;
        }
        AdDownloadInfo info = DownloadRecordManager.getInstance().getAdDownloadInfo(downloadInfo);
        if (info == null) {
            return;
        }
        // Once isNotified is set, neither failed nor finish events are sent; this method only
        // reads the flag.
        if (info.isNotified.get()) {
            return;
        }

        JSONObject extra = new JSONObject();
        try {
            DownloadInfoJsonHelper.appendBaseInfo(extra, downloadInfo);
            extra.putOpt(decodeString(510, 521, 3169), info.getErrorCode());
            extra.putOpt(decodeString(521, 529, 4171), info.getErrorMessage());
            extra.put(decodeString(529, 550, 3721), info.getRetryCount());
            // The ratio is added only for a positive total, which avoids dividing by zero. The
            // cast to double keeps the fraction: 250 of 1000 bytes gives 0.25, not 0.
            if (downloadInfo.getTotalBytes() > 0) {
                extra.put(decodeString(550, 566, 39), (double) downloadInfo.getCurBytes() / downloadInfo
                        .getTotalBytes());
            }
            extra.put(decodeString(566, 581, 5503), downloadInfo.getRealStatus());
            long time = System.currentTimeMillis();
            // Each elapsed time is written only if its timestamp has been set. For example, a
            // create time of 10000 and a current time of 15500 give 5500 ms.
            if (info.getCreateTime() > 0) {
                extra.put(decodeString(581, 605, 5890), time - info.getCreateTime());
            }
            if (info.getLastEventTime() > 0) {
                extra.put(decodeString(605, 630, 4622), time - info.getLastEventTime());
            }
            extra.put(decodeString(630, 648, 9515), info.isAutoDownload() ? 1 : 2);
            extra.put(decodeString(648, 669, 5799),
                    NotificationHelper.areNotificationsEnabled() ? 1 : 2);
            extra.put(decodeString(669, 701, 3380), info.isVisible() ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        reportLabelWithJson(info.getClickButtonTag(), decodeString(701, 716, 5024), extra, info);
    }

    /**
     * Builds the finish report. Unlike the failed path, it logs when no ad record exists. When an
     * exception is given, its code and message go into the event and are also stored on info for
     * later failed events.
     */
    public void reportDownloadFinishEvent(DownloadInfo downloadInfo, BaseException exception) {
        if (downloadInfo == null) {
            return;
        }
        AdDownloadInfo info = DownloadRecordManager.getInstance().getAdDownloadInfo(downloadInfo);
        if (info == null) {

            ErrorLogger.getInstance().logError(decodeString(801, 841, 2532));
            return;
        }
        if (info.isNotified.get()) {
            return;
        }

        JSONObject extra = new JSONObject();
        try {
            EventJsonBuilder.appendDownloadStatus(downloadInfo, extra);
            DownloadInfoJsonHelper.appendBaseInfo(extra, downloadInfo);
            if (exception != null) {
                extra.putOpt(decodeString(841, 852, 6133),
                        exception.getErrorCode());
                extra.putOpt(decodeString(852, 860, 5452),
                        exception.getErrorMessage());


                info.setErrorCode(exception.getErrorCode());
                info.setErrorMessage(exception.getErrorMessage());
            }
            // The retry count goes up on every call, with or without an exception, and the new
            // value is reported. For example, 2 becomes 3 and 3 is sent.
            info.setRetryCount(info.getRetryCount() + 1);
            extra.put(decodeString(860, 881, 4194), info.getRetryCount());
            if (downloadInfo.getTotalBytes() > 0) {
                extra.put(decodeString(881, 897, 1967), (double) downloadInfo.getCurBytes() / downloadInfo
                        .getTotalBytes());
            }
            extra.put(decodeString(897, 929, 602), info.isVisible() ? 1 : 2);
            EventJsonBuilder.appendAdInfo(info, extra);
            extra.put(decodeString(929, 947, 7100), info.isAutoDownload() ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reportLabelWithJson(info.getClickButtonTag(), decodeString(947, 962, 9807), extra, info);

        // Saved outside the try, so the updated retry count and error are persisted even if
        // building the JSON threw.
        AdInfoCache.getInstance().save(info);
    }

    /**
     * Sends the label as a referred tag inside the JSON of a fixed event, with no other extra.
     */
    public void reportLabelEvent(String label, AdInfo info) {
        reportEventWithJson(label, null, info);
    }

    /**
     * Prefers the AdDownloadInfo for adId and falls back to the click record; an invalid click
     * record is logged here and nothing is sent.
     */
    public void reportEventByAdId(String tag, JSONObject extra, long adId) {
        AdDownloadInfo adInfo = DownloadRecordManager.getInstance().getAdDownloadInfoById(adId);
        if (adInfo != null) {
            reportEventWithJson(tag, extra, adInfo);
        } else {
            DownloadClickInfo clickInfo = DownloadRecordManager.getInstance().getClickInfo(adId);
            if (clickInfo.isInvalid()) {

                ErrorLogger.getInstance().logError(decodeString(716, 748, 1545));
                return;
            }
            reportEventWithJson(tag, extra, clickInfo);
        }
    }

    /**
     * The caller's tag is not used as the event tag. It is stored in a small JSON under a fixed
     * key and merged with extra, while the event itself uses a fixed tag and label.
     */
    public void reportEventWithJson(String tag, JSONObject extra, AdInfo info) {
        JSONObject referExtra = new JSONObject();
        AdDownloadUtils.putSafely(referExtra,
                decodeString(748, 759, 2749), tag);
        reportLabelWithJson(decodeString(759, 769, 6087),
                decodeString(769, 787, 8634),
                AdDownloadUtils.merge(extra, referExtra), info);
    }

    /**
     * Wraps the given model, config and controller in a new DownloadClickInfo just for this event.
     * It is not looked up in DownloadRecordManager, and model must be non-null for getId.
     */
    public void reportModelEvent(String label, DownloadModel model,
                                 DownloadEventConfig eventConfig, DownloadController controller) {
        DownloadClickInfo info = new DownloadClickInfo(model.getId(),
                model, eventConfig, controller);
        reportTagEvent(label, info);
    }

    /**
     * Unlike reportEventByAdId, it has no invalid check here; sendEvent logs and drops an invalid
     * click record.
     */
    public void reportEventByAdIdOnly(String label, long adId) {
        AdDownloadInfo adInfo = DownloadRecordManager.getInstance().getAdDownloadInfoById(adId);
        if (adInfo != null) {
            reportTagEvent(label, adInfo);
        } else {
            DownloadClickInfo clickInfo = DownloadRecordManager.getInstance().getClickInfo(adId);
            reportTagEvent(label, clickInfo);
        }
    }

    /**
     * Sends only the label; the tag and extra come from the info and buildEventJson.
     */
    public void reportTagEvent(String label, AdInfo info) {
        reportPlainEvent(null, label, info);
    }

    public void reportTagEventWithJson(String label, JSONObject extra, AdInfo info) {
        reportLabelWithJson(null, label, extra, info);
    }

    public void reportPlainEvent(String type, String label, AdInfo info) {
        reportLabelWithJson(type, label, null, info);
    }

    /**
     * Every tag and label wrapper ends here with id 0 and event source 0, so the event uses the
     * info's ext value and source 2.
     */
    public void reportLabelWithJson(String type, String label, JSONObject extra, AdInfo info) {
        sendEvent(type, label, extra, 0, 0, info);
    }

    /**
     * Drops the event and logs if info is null or is an invalid DownloadClickInfo. The tag is the
     * first non-empty of type, the info's event tag and a fixed default. A positive id replaces
     * the info's ext value. A positive eventSource is used as it is, otherwise 2. Exceptions are
     * logged, never thrown.
     */
    private void sendEvent(String type, String label, JSONObject extra,
                           long id, int eventSource, AdInfo info) {
        if (info == null) {
            ErrorLogger.getInstance().logError(decodeString(88, 105, 3278));
            return;
        }

        if (info instanceof DownloadClickInfo && ((DownloadClickInfo) info).isInvalid()) {

            ErrorLogger.getInstance().logError(decodeString(105, 130, 4330));
            return;
        }

        try {
            // For example, with type null and an empty click button tag on the info, the tag falls
            // back to the fixed default. Caller extra is merged after the common fields from
            // buildEventJson.
            dispatchModel(new DownloadEventModel.Builder()
                    .setTag(AdDownloadUtils.firstNonEmpty(new String[]{type,
                            info.getClickButtonTag(), decodeString(130, 140, 1569)}))
                    .setLabel(label).setIsAd(info.isAd()).setAdId(info.getId())
                    .setLogExtra(info.getLogExtra()).setExtValue(id > 0 ? id : info.getExtraValue())
                    .setExtraObject(info.getObject())
                    .setExtraParams(info.getUrlList())
                    .setParamsJson(AdDownloadUtils.mergeAll(new JSONObject[]{buildEventJson(info), extra}))
                    .setExtraInfo(info.getDownloadJson()).setExtraData(info.getVendorJson())
                    .setEventSource(eventSource > 0 ? eventSource : 2).setV3Event(info.isEnableV3Event())
                    .build());
        } catch (Exception e) {
            // Any exception from building or dispatching is logged rather than passed on to the
            // reporting caller.
            ErrorLogger.getInstance().logException(e,
                    decodeString(140, 147, 5751));
        }
    }

    /**
     * Collects fields common to every event: both of the info's extra JSONs, then URL, package,
     * SDK level, ROM name and version, a constant 1, and the ad type. putOpt skips null values
     * such as a missing package name.
     */
    private JSONObject buildEventJson(AdInfo info) {
        JSONObject extra = new JSONObject();
        try {
            AdDownloadUtils.merge(info.getExtra(), extra);
            AdDownloadUtils.merge(info.getJsonExtra(), extra);
            extra.putOpt(decodeString(0, 12, 6870), info.getDownloadUrl());
            extra.putOpt(decodeString(12, 24, 8302), info.getPackageName());
            extra.putOpt(decodeString(24, 35, 7745),
                    Build.VERSION.SDK_INT);
            extra.putOpt(decodeString(35, 43, 4061), RomDetector.getRomName());
            extra.putOpt(decodeString(43, 54, 4226), RomDetector.getRomVersion());
            extra.putOpt(decodeString(54, 66, 1611), 1);
            extra.putOpt(decodeString(66, 77, 3152), info.getAdType());
            // Model details are added only when the ad type is 2.
            if (info.getAdType() == 2) {
                EventJsonBuilder.appendModelInfo(extra, info);
            }
            // Extra ROM details are added only when RomDetector reports a custom ROM.
            if (RomDetector.isCustomRom()) {
                EventJsonBuilder.appendRomInfo(extra);
            }
        } catch (Exception e) {
            // On error, the exception goes to the host monitor and the fields collected so far are
            // still returned, so the event is sent with partial common data.
            AdDownloadHost.getMonitor().monitorException(e,
                    decodeString(77, 88, 7102));
        }
        return extra;
    }

    /**
     * With no event logger registered, the built event is dropped without a log.
     */
    private void dispatchModel(DownloadEventModel model) {
        if (AdDownloadHost.getEventLogger() == null) {
            return;
        }
        // The V3 flag comes from info.isEnableV3Event through the builder, and it picks the logger
        // callback.
        if (model.isV3Event()) {
            AdDownloadHost.getEventLogger().onV3Event(model);
        } else {
            AdDownloadHost.getEventLogger().onEvent(model);
        }
    }

    private static class SingletonHolder {
        /**
         * Created eagerly when the holder class initialises, which happens on the first
         * getInstance call.
         */
        private static DownloadEventReporter instance = new DownloadEventReporter();
    }

    /**
     * decodeString reads the ranges from start up to but not including end. The ranges used in
     * this class are adjacent and together cover positions 0 to 962, and one range is read twice.
     * Inserting or removing an entry shifts every later range and breaks those strings.
     */
    private static short[] encodedStrings = {
            6834, 6841, 6817, 6840, 6842, 6841, 6839, 6834, 6793, 6819,
            6820, 6842, 8222, 8207, 8205, 8197, 8207, 8201, 8203, 8241,
            8192, 8207, 8195, 8203, 7712, 7727, 7717, 7731, 7726, 7720,
            7717, 7710, 7720, 7727, 7733, 4015, 4018, 4016, 3970, 4019,
            4028, 4016, 4024, 4336, 4333, 4335, 4317, 4340, 4327, 4336,
            4337, 4331, 4333, 4332, 1599, 1599, 1583, 1572, 1596, 1573,
            1575, 1572, 1578, 1583, 1582, 1593, 3126, 3109, 3134, 3134,
            3125, 3132, 3087, 3108, 3113, 3104, 3125, 7129, 7131, 7114,
            7164, 7135, 7117, 7131, 7156, 7117, 7121, 7120, 3233, 3232,
            3211, 3256, 3243, 3232, 3258, 3310, 3242, 3247, 3258, 3247,
            3310, 3232, 3259, 3234, 3234, 4229, 4228, 4271, 4252, 4239,
            4228, 4254, 4298, 4263, 4229, 4238, 4239, 4230, 4264, 4229,
            4242, 4298, 4228, 4229, 4254, 4284, 4235, 4230, 4227, 4238,
            1604, 1612, 1603, 1604, 1605, 1604, 1605, 1662, 1600, 1605,
            5656, 5657, 5682, 5633, 5650, 5657, 5635, 8221, 8203, 8192,
            8202, 8237, 8194, 8199, 8205, 8197, 8235, 8216, 8203, 8192,
            8218, 8270, 8227, 8193, 8202, 8203, 8194, 8236, 8193, 8214,
            8270, 8192, 8193, 8218, 8248, 8207, 8194, 8199, 8202, 8528,
            8543, 8538, 8528, 8536, 3672, 3667, 3659, 3666, 3664, 3667,
            3677, 3672, 3683, 3679, 3664, 3669, 3679, 3671, 3683, 3656,
            3653, 3660, 3673, 428, 441, 430, 433, 437, 431, 431, 437,
            435, 434, 387, 434, 435, 424, 437, 442, 437, 447, 445,
            424, 437, 435, 434, 2533, 2542, 2559, 2556, 2532, 2553,
            2528, 2516, 2538, 2557, 2538, 2530, 2535, 2538, 2537, 2535,
            2542, 7346, 7332, 7343, 7333, 7300, 7351, 7332, 7343, 7349,
            7393, 7308, 7342, 7333, 7332, 7341, 7299, 7342, 7353, 7393,
            7343, 7342, 7349, 7319, 7328, 7341, 7336, 7333, 6583, 6588,
            6564, 6589, 6591, 6588, 6578, 6583, 6540, 6560, 6576, 6582,
            6589, 6582, 2052, 2059, 2062, 2052, 2060, 2104, 2062, 2057,
            2068, 2067, 2054, 2059, 2059, 7784, 7783, 7778, 7784, 7776,
            7764, 7784, 7780, 7781, 7807, 7778, 7781, 7806, 7790, 3572,
            3579, 3582, 3572, 3580, 3528, 3559, 3574, 3554, 3556, 3570,
            710, 713, 716, 710, 718, 762, 726, 721, 708, 727,
            721, 6038, 6033, 6026, 6039, 6020, 6018, 6016, 6074, 6017,
            6016, 6027, 6044, 4917, 4926, 4902, 4927, 4925, 4926, 4912,
            4917, 4878, 4901, 4920, 4924, 4916, 2709, 2706, 2714, 2719,
            2732, 2688, 2695, 2706, 2695, 2694, 2688, 2094, 2089, 2081,
            2084, 2071, 2085, 2107, 2095, 6959, 6948, 6972, 6949, 6951,
            6948, 6954, 6959, 6932, 6957, 6954, 6946, 6951, 6958, 6959,
            1631, 1609, 1602, 1608, 1661, 1625, 1605, 1615, 1607, 1645,
            1628, 1628, 1641, 1626, 1609, 1602, 1624, 1548, 1633, 1603,
            1608, 1609, 1600, 1646, 1603, 1620, 1548, 1602, 1603, 1624,
            1658, 1613, 1600, 1605, 1608, 3695, 3684, 3708, 3685, 3687,
            3684, 3690, 3695, 3668, 3688, 3687, 3682, 3688, 3680, 3668,
            3711, 3698, 3707, 3694, 5539, 5538, 5538, 5559, 5547, 5550,
            5545, 5548, 5528, 5558, 5554, 5550, 5540, 5548, 5542, 5559,
            5559, 5528, 5556, 5554, 5540, 5540, 5538, 5556, 5556, 445,
            444, 444, 425, 437, 432, 439, 434, 390, 424, 428,
            432, 442, 434, 440, 425, 425, 390, 447, 440, 432,
            437, 444, 445, 7889, 7898, 7874, 7899, 7897, 7898, 7892,
            7889, 7914, 7879, 7888, 7878, 7872, 7896, 7888, 3079, 3072,
            3080, 3085, 3134, 3090, 3093, 3072, 3093, 3092, 3090, 4141,
            4138, 4130, 4135, 4116, 4134, 4152, 4140, 3821, 3814, 3838,
            3815, 3813, 3814, 3816, 3821, 3798, 3823, 3816, 3808, 3813,
            3820, 3821, 3798, 3837, 3808, 3812, 3820, 3834, 67, 72,
            80, 73, 75, 72, 70, 67, 120, 87, 66, 85,
            68, 66, 73, 83, 5403, 5392, 5384, 5393, 5395, 5392,
            5406, 5403, 5408, 5388, 5387, 5406, 5387, 5386, 5388, 6006,
            5995, 5999, 5991, 5981, 5988, 6000, 5997, 5999, 5981, 6001,
            6006, 5987, 6000, 6006, 5981, 5990, 5997, 6005, 5996, 5998,
            5997, 5987, 5990, 4730, 4711, 4707, 4715, 4689, 4712, 4732,
            4705, 4707, 4689, 4714, 4705, 4729, 4704, 4706, 4705, 4719,
            4714, 4689, 4732, 4715, 4733, 4731, 4707, 4715, 9538, 9560,
            9588, 9566, 9563, 9551, 9546, 9567, 9550, 9588, 9551, 9540,
            9564, 9541, 9543, 9540, 9546, 9551, 5828, 5830, 5833, 5880,
            5844, 5839, 5832, 5840, 5880, 5833, 5832, 5843, 5838, 5825,
            5838, 5828, 5830, 5843, 5838, 5832, 5833, 3420, 3413, 3399,
            3435, 3399, 3409, 3418, 3408, 3435, 3408, 3419, 3395, 3418,
            3416, 3419, 3413, 3408, 3435, 3410, 3413, 3421, 3416, 3409,
            3408, 3435, 3410, 3421, 3418, 3413, 3416, 3416, 3405, 5060,
            5071, 5079, 5070, 5068, 5071, 5057, 5060, 5119, 5059, 5057,
            5070, 5059, 5061, 5068, 1658, 1644, 1639, 1645, 1628, 1639,
            1632, 1661, 1648, 1612, 1663, 1644, 1639, 1661, 1577, 1604,
            1638, 1645, 1644, 1637, 1611, 1638, 1649, 1577, 1639, 1638,
            1661, 1631, 1640, 1637, 1632, 1645, 2760, 2771, 2772, 2761,
            2756, 2786, 2769, 2780, 2783, 2776, 2769, 6050, 6058, 6053,
            6050, 6051, 6050, 6051, 6040, 6054, 6051, 8654, 8654, 8670,
            8661, 8653, 8660, 8662, 8661, 8667, 8670, 8671, 8648, 8677,
            8655, 8660, 8659, 8654, 8643, 512, 519, 538, 541, 520,
            517, 517, 566, 527, 512, 519, 512, 538, 513, 2455,
            2433, 2442, 2432, 2464, 2443, 2451, 2442, 2440, 2443, 2437,
            2432, 2466, 2437, 2445, 2440, 2433, 2432, 2465, 2450, 2433,
            2442, 2448, 2500, 2442, 2437, 2448, 2445, 2450, 2433, 2473,
            2443, 2432, 2433, 2440, 2500, 2442, 2449, 2440, 2440, 6035,
            6036, 6044, 6041, 6058, 6022, 6017, 6036, 6017, 6016, 6022,
            5418, 5421, 5413, 5408, 5395, 5409, 5439, 5419, 4102, 4109,
            4117, 4108, 4110, 4109, 4099, 4102, 4157, 4100, 4099, 4107,
            4110, 4103, 4102, 4157, 4118, 4107, 4111, 4103, 4113, 1995,
            1984, 2008, 1985, 1987, 1984, 1998, 1995, 2032, 2015, 1994,
            2013, 1996, 1994, 1985, 2011, 562, 571, 553, 517, 553,
            575, 564, 574, 517, 574, 565, 557, 564, 566, 565,
            571, 574, 517, 572, 571, 563, 566, 575, 574, 517,
            572, 563, 564, 571, 566, 566, 547, 7125, 7119, 7139,
            7113, 7116, 7128, 7133, 7112, 7129, 7139, 7128, 7123, 7115,
            7122, 7120, 7123, 7133, 7128, 9771, 9760, 9784, 9761, 9763,
            9760, 9774, 9771, 9744, 9769, 9774, 9766, 9763, 9770, 9771
    };


    // Each string is stored as a slice of the table, XOR-ed with a per-call key.
    private static String decodeString(int start, int end, int key) {
        // end minus start gives the length. An end below start throws NegativeArraySizeException,
        // and an end past the table throws ArrayIndexOutOfBoundsException.
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each short is widened to int before the XOR, and the char cast keeps the low 16 bits
            // of the result.
            charArray[i] = (char) (encodedStrings[start + i] ^ key);
        }
        // A new String is built on every call and nothing is cached, so repeated keys are decoded
        // again each time they are used.
        return new String(charArray);
    }
}
