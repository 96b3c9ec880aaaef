/*
 * Schedules a delayed check that, on the main looper, either opens a downloaded app through its
 * notification or reports why it did not. scheduleDownloadOpen wraps the request in a
 * DownloadOpenTask and posts it as message 200. On some ROMs the message is a recheck (arg1 2)
 * sent after a delay taken from a setting. Otherwise it goes through a throttled path that spaces
 * sends apart using lastSendTime. handleMessage hands message 200 to tryOpenApp, which emits one
 * event for the first gate that stops the open, or calls AppDownloadManager.handleOpen. Setting
 * keys, JSON keys and event labels are rebuilt at run time by decode from slices of ENCODED.
 */
package com.ss.android.downloadlib.addownload;

import android.os.Looper;
import android.os.Message;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.intercept.OpenInterceptor;
import com.ss.android.downloadlib.addownload.model.DownloadOpenTask;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.event.DownloadEventReporter;
import com.ss.android.downloadlib.jump.AdModelInfo;
import com.ss.android.downloadlib.jump.AdDownloadUtils;
import com.ss.android.downloadlib.jump.DelayedMessageHandler;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.envcheck.RomDetector;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.SystemUtils;

import org.json.JSONObject;

/**
 * 通过处理handler消息，延迟检查并打开应用
 */
public class DownloadOpenHandler implements DelayedMessageHandler.MessageCallback {

    /**
     * Read only through decode: each call takes the half-open slice [start, end) and a key, so
     * every range used below must lie within this array's length.
     */
    private static short[] ENCODED = {9234, 9234, 9218, 9225, 9233, 9224, 9226, 9225, 9223, 9218, 9219, 9236, 9273, 9234,
            9247, 9238, 9219, 720, 724, 712, 724, 738, 718, 724, 721, 728, 723, 713, 738, 724, 723, 718, 713, 732, 721,
            721, 6180, 6180, 6196, 6207, 6183, 6206, 6204, 6207, 6193, 6196, 6197, 6178, 6159, 6205, 6197, 6179, 6179,
            6193, 6199, 6197, 2679, 2675, 2671, 2675, 2629, 2665, 2675, 2678, 2687, 2676, 2670, 2629, 2675, 2676, 2665,
            2670, 2683, 2678, 2678, 2629, 2665, 2671, 2681, 2681, 2687, 2687, 2686, 202, 206, 210, 206, 248, 212, 206,
            203, 194, 201, 211, 248, 206, 201, 212, 211, 198, 203, 203, 248, 193, 198, 206, 203, 194, 195, 157, 135,
            207, 198, 212, 135, 212, 211, 198, 213, 211, 194, 195, 135, 212, 194, 213, 209, 206, 196, 194, 3103, 3095,
            3096, 3103, 3102, 3103, 3102, 3109, 3099, 3102, 6030, 6023, 6064, 6045, 6026, 6044, 6042, 6019, 6043, 1221,
            1220, 1229, 1216, 1240, 1224, 1231, 1234, 1237, 1216, 1229, 1229, 1278, 1224, 1231, 1234, 1237, 1216, 1229,
            1229, 1220, 1221, 2066, 2067, 2074, 2071, 2063, 2079, 2072, 2053, 2050, 2071, 2074, 2074, 2089, 2064, 2079,
            2074, 2067, 2089, 2074, 2073, 2053, 2050, 6757, 6756, 6765, 6752, 6776, 6760, 6767, 6770, 6773, 6752, 6765,
            6765, 6750, 6754, 6766, 6767, 6759, 6765, 6760, 6754, 6773, 6750, 6774, 6760, 6773, 6761, 6750, 6755, 6752,
            6754, 6762, 6750, 6757, 6760, 6752, 6765, 6766, 6758, 8370, 8371, 8378, 8375, 8367, 8383, 8376, 8357, 8354,
            8375, 8378, 8378, 8329, 8383, 8376, 8357, 8354, 8375, 8378, 8378, 8329, 8357, 8354, 8375, 8356, 8354, 5363,
            5360, 5362, 5370, 5326, 5372, 5368, 5348, 5368, 5326, 5346, 5368, 5373, 5364, 5375, 5349, 5326, 5368, 5375,
            5346, 5349, 5360, 5373, 5373, 5302, 5306, 5304, 5371, 5304, 5308, 5280, 5308, 5371, 5286, 5296, 5302, 5280,
            5287, 5308, 5281, 5292, 5302, 5306, 5287, 5296, 9658, 9654, 9652, 9719, 9652, 9648, 9644, 9648, 9719, 9660,
            9655, 9645, 9660, 9643, 9641, 9643, 9648, 9642, 9660, 9719, 9642, 9660, 9643, 9647, 9648, 9658, 9660, 9719,
            9628, 9655, 9645, 9616, 9655, 9642, 9645, 9656, 9653, 9653, 9610, 9660, 9643, 9647, 9648, 9658, 9660, 1507,
            1534, 1522, 1524, 1511, 1497, 1525, 1519, 1514, 1507, 1512, 1522, 1497, 1519, 1512, 1525, 1522, 1511, 1514,
            1514, 1497, 1525, 1523, 1509, 1509, 1507, 1507, 1506, 4331, 4320, 4333, 4331, 4323, 4311, 4347, 4321, 4324,
            4333, 4326, 4348, 4311, 4321, 4326, 4347, 4348, 4329, 4324, 4324, 4311, 4321, 4326, 4348, 4333, 4346, 4350,
            4329, 4324, 4594, 4594, 4578, 4585, 4593, 4584, 4586, 4585, 4583, 4578, 4579, 4596, 4569, 4594, 4607, 4598,
            4579, 5291, 5295, 5299, 5295, 5273, 5301, 5295, 5290, 5283, 5288, 5298, 5273, 5295, 5288, 5301, 5298, 5287,
            5290, 5290, 3579, 3579, 3563, 3552, 3576, 3553, 3555, 3552, 3566, 3563, 3562, 3581, 3536, 3554, 3562, 3580,
            3580, 3566, 3560, 3562, 8254, 8250, 8230, 8250, 8204, 8224, 8250, 8255, 8246, 8253, 8231, 8204, 8250, 8253,
            8224, 8231, 8242, 8255, 8255, 8204, 8245, 8242, 8250, 8255, 8246, 8247, 8297, 8307, 8251, 8242, 8224, 8307,
            8253, 8252, 8231, 8307, 8224, 8231, 8242, 8225, 8231, 8246, 8247, 8307, 8224, 8246, 8225, 8229, 8250, 8240,
            8246, 131, 139, 132, 131, 130, 131, 130, 185, 135, 130, 4563, 4570, 4589, 4544, 4567, 4545, 4551, 4574,
            4550, 4844};
    /**
     * Static initialisers run in textual order, so ENCODED above is already filled when this
     * decode call runs; the value is one character long because the slice is 530 to 531.
     */
    private static String reservedText = decode(530, 531, 4745);

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    private static volatile DownloadOpenHandler instance;
    private DelayedMessageHandler mainHandler;
    /**
     * Due time of the most recently throttled send, in milliseconds; it can lie in the future, and
     * it is shared by every call without locking.
     */
    private long lastSendTime;

    public static DownloadOpenHandler getInstance() {
        // The second null check inside the lock stops two racing threads from each building an
        // instance.
        if (instance == null) {
            synchronized (DownloadOpenHandler.class) {
                if (instance == null) {
                    instance = new DownloadOpenHandler();
                }
            }
        }
        return instance;
    }

    private DownloadOpenHandler() {
        // Bound to the main looper, so tryOpenApp always runs on the main thread whatever thread
        // scheduled the task; this object is the message callback.
        mainHandler = new DelayedMessageHandler(Looper.getMainLooper(), this);
    }

    public void scheduleDownloadOpen(DownloadInfo downloadInfo, long downloadId, long id, String openUrl,
                                     String packageName, String logExtra, String appName) {

        DownloadOpenTask task = new DownloadOpenTask(downloadInfo.getId(), downloadId, id, openUrl,
                packageName, logExtra, appName);

        DownloadSetting downloadSetting = DownloadSetting.obtain(downloadInfo.getId());
        // The default is 1, so the ROM-specific branch runs only when the setting is explicitly 0.
        int flagValue = downloadSetting.optInt(decode(257, 281, 5265), 1);

        // All three must hold: the flag is 0, the ROM is MIUI or EMUI, and a particular system
        // service is present.
        if (flagValue == 0 && (RomDetector.isMiuiType() || RomDetector.isEmuiType())
                && SystemUtils.checkServiceExists(AdDownloadHost.getContext(), decode(281, 302, 5333),
                decode(302, 347, 9689))) {

            // A missing cache entry counts as false, which leads to the immediate-report branch
            // instead of the recheck.
            boolean cachedFlag = DownloadUtils.getBoolean(downloadInfo.getTempCacheData().get(decode(347, 375, 1414)), false);

            if (cachedFlag) {
                // arg1 = 2：延迟后重新检查并上报结果
                Message message = mainHandler.obtainMessage(200, task);
                // Any message with arg1 2 makes tryOpenApp report the install state before its
                // normal gates run.
                message.arg1 = 2;
                // The default delay is 60000 ms. This path returns straight away, so it skips the
                // throttle and leaves lastSendTime unchanged.
                int recheckDelay = downloadSetting.optInt(decode(375, 404, 4232), 60000);
                mainHandler.sendMessageDelayed(message, recheckDelay);
                return;
            } else {
                AdDownloadInfo ad = DownloadRecordManager.getInstance().getAdDownloadInfoById(task.downloadId);

                // If either put throws, cause stays -1 and the partly filled JSON is still
                // reported.
                int cause = -1;
                JSONObject extValue = new JSONObject();
                try {
                    extValue.put(decode(404, 421, 4486), decode(421, 440, 5318));
                    extValue.put(decode(440, 460, 3471), decode(460, 511, 8275));
                    cause = 5;
                } catch (Exception e) {
                }
                BaseException exception = new BaseException(cause, extValue.toString());
                AdDownloadHost.getExceptionReporter().reportException(null, exception, cause);
                // After reporting, control falls through to the normal throttled scheduling below
                // rather than returning.
                DownloadEventReporter.getInstance().reportLabelWithJson(decode(511, 521, 230),
                        decode(521, 530, 4530), extValue, ad);

            }
        }

        // When open checking is disabled nothing is scheduled, although the ROM branch above may
        // already have reported.
        if (!AdModelInfo.isOpenCheckEnabled()) {
            return;
        }

        // 两次发送间隔过短时，推迟到间隔结束后再发送
        long durTime = System.currentTimeMillis() - lastSendTime;
        long sendTime = AdModelInfo.getOpenCheckDelay();
        if (durTime < AdModelInfo.getOpenCheckInterval()) {
            // Example: interval 2000, delay 1000, previous send 500 ms ago gives waitTime 1500 and
            // sendTime 2500, and lastSendTime becomes now+1500. A call straight after that sees
            // durTime -1500, so waitTime is 3500 and lastSendTime is now+3500, keeping sends 2000
            // ms apart.
            long waitTime = AdModelInfo.getOpenCheckInterval() - durTime;
            sendTime += waitTime;
            lastSendTime = System.currentTimeMillis() + waitTime;
        } else {
            lastSendTime = System.currentTimeMillis();
        }
        // arg1 is left at 0 here, so tryOpenApp skips the install-state report for this message.
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(200, task), sendTime);
    }

    /**
     * Reports the install state first for recheck messages (checkType 2, the message's arg1). It
     * then emits one event for whichever gate stops the open, or opens the app.
     */
    private void tryOpenApp(DownloadOpenTask downloadOpenTask, int checkType) {

        // A missing or blocking open checker ends the check silently, with no event reported.
        if (AdDownloadHost.getOpenChecker() == null) {
            return;
        }
        if (AdDownloadHost.getOpenChecker().isOpenBlocked()) {
            return;
        }

        if (downloadOpenTask == null) {
            return;
        }

        // 延迟重试消息：按应用是否已安装上报结果
        if (2 == checkType) {

            boolean result = true;
            AdDownloadInfo ad = null;
            // type stays -1 if anything inside the try throws before it is set, and the report
            // below still goes out.
            int type = -1;
            JSONObject extValue = new JSONObject();

            ad = DownloadRecordManager.getInstance().getAdDownloadInfoById(downloadOpenTask.downloadId);
            try {
                extValue.put(decode(0, 17, 9318), decode(17, 36, 701));
                result = AdDownloadUtils.isAppInstalled(AdDownloadHost.getContext(), downloadOpenTask.packageName);
                if (result) {
                    extValue.put(decode(36, 56, 6224), decode(56, 83, 2586));
                    type = 4;
                } else {
                    extValue.put(decode(36, 56, 6224), decode(83, 130, 167));
                    type = 5;
                }
            } catch (Exception e) {
            }

            BaseException exception = new BaseException(type, extValue.toString());
            AdDownloadHost.getExceptionReporter().reportException(null, exception, type);
            DownloadEventReporter.getInstance().reportLabelWithJson(decode(130, 140, 3194),
                    decode(140, 149, 6127), extValue, ad);

        }

        // The gates below still run after a recheck report, so a recheck message can also end with
        // the app being opened.
        if (AdDownloadUtils.isAppInstalled(AdDownloadHost.getContext(), downloadOpenTask.packageName)) {
            DownloadEventReporter.getInstance().reportEventByAdIdOnly(decode(149, 171, 1185), downloadOpenTask.downloadId);
            return;
        }

        if (!AdDownloadUtils.canOpenUrl(downloadOpenTask.openUrl)) {
            DownloadEventReporter.getInstance().reportEventByAdIdOnly(decode(171, 193, 2166), downloadOpenTask.downloadId);
            return;
        }
        if (OpenInterceptor.getInstance().shouldIntercept(downloadOpenTask.packageName)) {
            DownloadEventReporter.getInstance().reportEventByAdIdOnly(decode(193, 231, 6657), downloadOpenTask.downloadId);
            return;
        }
        DownloadEventReporter.getInstance().reportEventByAdIdOnly(decode(231, 257, 8406), downloadOpenTask.downloadId);
        // The task's notificationId is a long but is narrowed to int for the open call.
        AppDownloadManager.handleOpen(AdDownloadHost.getContext(), (int) downloadOpenTask.notificationId);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what are ignored.
        if (msg.what == 200) {
            tryOpenApp((DownloadOpenTask) msg.obj, msg.arg1);
        }
    }

    // 异或解码字符串
    private static String decode(int start, int end, int key) {
        // Throws when end is less than start or when end exceeds ENCODED.length. Each char is the
        // array entry XORed with key, truncated to 16 bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
