/*
 * Holds the state of one ad-driven app download, converts it to and from JSON, and converts it
 * back into the download library's model, event-config and controller objects. The public
 * constructors copy fields from a DownloadModel, DownloadEventConfig and DownloadController, and
 * setters and counters then update that copy as the download runs. toJson writes most fields under
 * keys that decode rebuilds from slices of ENCODED. fromJson reads them back through the private
 * constructor and the setters, taking its keys from other slices. getDownloadModel,
 * getDownloadEventConfig and getDownloadController build new objects from the current fields on
 * every call, so changes made to those objects never reach this one.
 */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.download.api.utils.JsonUtils;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdDownloadHost;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Implements AdInfo. The AdInfo methods near the end that have no backing field return null, or -1
 * for getAdType.
 */
public class AdDownloadInfo implements AdInfo {

    /**
     * Packed characters for every JSON key and error label used in this class. decode XORs a slice
     * [start, end) with a key given in each call. fromJson's keys and error label come from slices
     * below 732, and toJson's come from 732 upward. Every decode call depends on fixed offsets
     * into this array, so inserting or removing entries shifts each later slice and changes the
     * strings those calls produce.
     */
    private static short[] ENCODED = {6709, 6673, 6716, 3375, 3335, 3386, 3382, 3348, 3363, 3374, 3383, 3367, 4548, 4581,
            4550, 4558, 4588, 4561, 4573, 4571, 4552, 1181, 1204, 1183, 1159, 1182, 1180, 1183, 1169, 1172, 1187, 1156,
            1169, 1156, 1157, 1155, 6606, 6643, 6594, 6592, 6600, 6594, 6596, 6598, 6637, 6594, 6606, 6598, 9695, 9723,
            9665, 9715, 9686, 506, 451, 510, 506, 498, 452, 483, 502, 506, 487, 3701, 3662, 3709, 3690, 3691, 3697,
            3703, 3702, 3675, 3703, 3708, 3709, 887, 844, 895, 872, 873, 883, 885, 884, 852, 891, 887, 895, 1717, 1692,
            1719, 1711, 1718, 1716, 1719, 1721, 1724, 1681, 1724, 9780, 9744, 9770, 9743, 9834, 9756, 9775, 9788, 9783,
            9773, 5405, 5411, 5395, 5397, 5406, 5397, 3420, 3444, 3399, 3412, 3423, 3397, 3429, 3408, 3414, 6618, 6642,
            6593, 6610, 6617, 6595, 6629, 6610, 6609, 6610, 6597, 9617, 9656, 9619, 9611, 9618, 9616, 9619, 9629, 9624,
            9641, 9614, 9616, 1436, 1460, 1439, 1424, 1427, 1437, 1428, 1459, 1424, 1426, 1434, 1461, 1432, 1424, 1437,
            1438, 1430, 2660, 2669, 2687, 2655, 2665, 2658, 2664, 2629, 2658, 2687, 2680, 2669, 2656, 2656, 2634, 2661,
            2658, 2661, 2687, 2660, 5863, 5870, 5884, 5852, 5866, 5857, 5867, 5835, 5856, 5880, 5857, 5859, 5856, 5870,
            5867, 5833, 5870, 5862, 5859, 5866, 5867, 5833, 5862, 5857, 5870, 5859, 5859, 5878, 5444, 5477, 5448, 5466,
            5469, 5487, 5448, 5440, 5445, 5452, 5453, 5484, 5467, 5467, 5482, 5446, 5453, 5452, 8542, 8575, 8530, 8512,
            8519, 8565, 8530, 8538, 8543, 8534, 8535, 8566, 8513, 8513, 8574, 8512, 8532, 3346, 3376, 3343, 3354, 3345,
            3370, 3341, 3347, 4554, 4587, 4558, 4553, 4556, 4586, 4552, 4547, 4546, 846, 871, 844, 852, 845, 847, 844,
            834, 839, 878, 844, 839, 838, 7976, 7944, 7978, 7969, 7968, 7977, 7953, 7996, 7989, 7968, 272, 316, 269,
            269, 307, 284, 272, 280, 8169, 8133, 8180, 8180, 8141, 8167, 8171, 8170, 8226, 8203, 8224, 8248, 8225, 8227,
            8224, 8238, 8235, 8201, 8238, 8230, 8227, 8234, 8235, 8219, 8230, 8226, 8234, 8252, 6408, 6455, 6400, 6406,
            6400, 6411, 6417, 6433, 6410, 6418, 6411, 6409, 6410, 6404, 6401, 6455, 6400, 6422, 6416, 6408, 6400, 6449,
            6412, 6408, 6400, 7781, 7755, 7780, 7777, 7787, 7779, 7768, 7785, 7805, 7803, 7789, 7772, 7777, 7781, 7789,
            7803, 2260, 2291, 2252, 2260, 2249, 2288, 2263, 2250, 2253, 2264, 2261, 2261, 2285, 2256, 2260, 2268, 1540,
            1578, 1544, 1543, 1546, 1548, 1541, 1568, 1543, 1562, 1565, 1544, 1541, 1541, 1597, 1536, 1540, 1548, 8519,
            8550, 8523, 8537, 8542, 8556, 8523, 8515, 8518, 8527, 8526, 8568, 8527, 8537, 8543, 8519, 8527, 8553, 8517,
            8543, 8516, 8542, 655, 644, 668, 645, 647, 644, 650, 655, 685, 642, 645, 642, 664, 643, 697, 654, 650, 664,
            644, 645, 1655, 1656, 1661, 1655, 1663, 1616, 1659, 1635, 1658, 1656, 1659, 1653, 1648, 1607, 1661, 1646,
            1649, 569, 566, 563, 569, 561, 542, 565, 557, 564, 566, 565, 571, 574, 526, 563, 567, 575, 1048, 1084, 1030,
            1056, 1029, 1041, 1044, 1025, 1040, 1073, 1050, 1026, 1051, 1049, 1050, 1044, 1041, 2333, 2367, 2306, 2329,
            2327, 2329, 2334, 2365, 2329, 2333, 2325, 2340, 2313, 2304, 2325, 2305, 2341, 2335, 2364, 2317, 2328, 2319,
            2308, 2349, 2332, 2332, 2304, 2325, 2340, 2317, 2306, 2312, 2304, 2313, 2312, 9229, 9226, 9239, 9232, 9221,
            9224, 9224, 9253, 9218, 9232, 9217, 9238, 9255, 9224, 9217, 9221, 9226, 9271, 9236, 9221, 9223, 9217, 1987,
            2000, 1995, 1995, 1984, 1993, 2033, 2012, 2005, 1984, 4534, 4516, 4515, 4500, 4531, 4525, 7100, 7095, 7096,
            7099, 7093, 7100, 7050, 7089, 7094, 7086, 7066, 7094, 7092, 7081, 7093, 7088, 7096, 7095, 7098, 7100, 7069,
            7088, 7096, 7093, 7094, 7102, 8562, 8552, 8538, 8558, 8559, 8564, 8543, 8564, 8556, 8565, 8567, 8564, 8570,
            8575, 8532, 8565, 8536, 8570, 8553, 8575, 8520, 8563, 8564, 8556, 9417, 9410, 9421, 9422, 9408, 9417, 9459,
            9410, 9417, 9435, 9459, 9421, 9423, 9432, 9413, 9434, 9413, 9432, 9429, 876, 871, 872, 875, 869, 876, 854,
            889, 872, 892, 890, 876, 3150, 3141, 3146, 3145, 3143, 3150, 3188, 3146, 3139, 7537, 7546, 7541, 7542, 7544,
            7537, 7499, 7541, 7545, 510, 470, 491, 487, 481, 498, 480, 6876, 6875, 6849, 6864, 6875, 6849, 6890, 6879,
            6848, 6872, 6853, 6890, 6871, 6855, 6874, 6850, 6854, 6864, 6855, 6890, 6854, 6848, 6870, 6870, 6864, 6854,
            6854, 7192, 7181, 7199, 7175, 7219, 7175, 7177, 7189, 5672, 5639, 5650, 5647, 5648, 5635, 5666, 5641, 5649,
            5640, 5642, 5641, 5639, 5634, 5675, 5641, 5634, 5635, 5642, 5702, 5632, 5652, 5641, 5643, 5676, 5653, 5641,
            5640, 1717, 1681, 1724, 6480, 6520, 6469, 6473, 6507, 6492, 6481, 6472, 6488, 10822, 10855, 10820, 10828,
            10862, 10835, 10847, 10841, 10826, 5897, 5920, 5899, 5907, 5898, 5896, 5899, 5893, 5888, 5943, 5904, 5893,
            5904, 5905, 5911, 7493, 7544, 7497, 7499, 7491, 7497, 7503, 7501, 7526, 7497, 7493, 7501, 11925, 11953,
            11915, 11961, 11932, 2340, 2333, 2336, 2340, 2348, 2330, 2365, 2344, 2340, 2361, 7905, 7881, 7924, 7928,
            7934, 7917, 7935, 1407, 1348, 1399, 1376, 1377, 1403, 1405, 1404, 1361, 1405, 1398, 1399, 11804, 11815,
            11796, 11779, 11778, 11800, 11806, 11807, 11839, 11792, 11804, 11796, 4429, 4452, 4431, 4439, 4430, 4428,
            4431, 4417, 4420, 4457, 4420, 10308, 10336, 10330, 10367, 10266, 10348, 10335, 10316, 10311, 10333, 1775,
            1745, 1761, 1767, 1772, 1767, 7624, 7648, 7635, 7616, 7627, 7633, 7665, 7620, 7618, 4510, 4534, 4485, 4502,
            4509, 4487, 4513, 4502, 4501, 4502, 4481, 5172, 5149, 5174, 5166, 5175, 5173, 5174, 5176, 5181, 5132, 5163,
            5173, 10794, 10754, 10793, 10790, 10789, 10795, 10786, 10757, 10790, 10788, 10796, 10755, 10798, 10790,
            10795, 10792, 10784, 7952, 7961, 7947, 7979, 7965, 7958, 7964, 7985, 7958, 7947, 7948, 7961, 7956, 7956,
            7998, 7953, 7958, 7953, 7947, 7952, 5520, 5529, 5515, 5547, 5533, 5526, 5532, 5564, 5527, 5519, 5526, 5524,
            5527, 5529, 5532, 5566, 5529, 5521, 5524, 5533, 5532, 5566, 5521, 5526, 5529, 5524, 5524, 5505, 6350, 6383,
            6338, 6352, 6359, 6373, 6338, 6346, 6351, 6342, 6343, 6374, 6353, 6353, 6368, 6348, 6343, 6342, 10418,
            10387, 10430, 10412, 10411, 10393, 10430, 10422, 10419, 10426, 10427, 10394, 10413, 10413, 10386, 10412,
            10424, 5766, 5796, 5787, 5774, 5765, 5822, 5785, 5767, 2886, 2919, 2882, 2885, 2880, 2918, 2884, 2895, 2894,
            6194, 6171, 6192, 6184, 6193, 6195, 6192, 6206, 6203, 6162, 6192, 6203, 6202, 7739, 7707, 7737, 7730, 7731,
            7738, 7682, 7727, 7718, 7731, 6032, 6076, 6029, 6029, 6067, 6044, 6032, 6040, 293, 265, 312, 312, 257, 299,
            295, 294, 10435, 10474, 10433, 10457, 10432, 10434, 10433, 10447, 10442, 10472, 10447, 10439, 10434, 10443,
            10442, 10490, 10439, 10435, 10443, 10461, 717, 754, 709, 707, 709, 718, 724, 740, 719, 727, 718, 716, 719,
            705, 708, 754, 709, 723, 725, 717, 709, 756, 713, 717, 709, 5566, 5520, 5567, 5562, 5552, 5560, 5507, 5554,
            5542, 5536, 5558, 5511, 5562, 5566, 5558, 5536, 6353, 6390, 6345, 6353, 6348, 6389, 6354, 6351, 6344, 6365,
            6352, 6352, 6376, 6357, 6353, 6361, 6371, 6349, 6383, 6368, 6381, 6379, 6370, 6343, 6368, 6397, 6394, 6383,
            6370, 6370, 6362, 6375, 6371, 6379, 7483, 7450, 7479, 7461, 7458, 7440, 7479, 7487, 7482, 7475, 7474, 7428,
            7475, 7461, 7459, 7483, 7475, 7445, 7481, 7459, 7480, 7458, 3936, 3908, 3966, 3928, 3965, 3945, 3948, 3961,
            3944, 3913, 3938, 3962, 3939, 3937, 3938, 3948, 3945, 591, 621, 592, 587, 581, 587, 588, 623, 587, 591, 583,
            630, 603, 594, 583, 1188, 1152, 1210, 1177, 1192, 1213, 1194, 1185, 1160, 1209, 1209, 1189, 1200, 1153,
            1192, 1191, 1197, 1189, 1196, 1197, 3057, 3066, 3042, 3067, 3065, 3066, 3060, 3057, 3027, 3068, 3067, 3068,
            3046, 3069, 3015, 3056, 3060, 3046, 3066, 3067, 2969, 2966, 2963, 2969, 2961, 3006, 2965, 2957, 2964, 2966,
            2965, 2971, 2974, 2990, 2963, 2967, 2975, 10551, 10552, 10557, 10551, 10559, 10512, 10555, 10531, 10554,
            10552, 10555, 10549, 10544, 10503, 10557, 10542, 10545, 634, 637, 608, 615, 626, 639, 639, 594, 629, 615,
            630, 609, 592, 639, 630, 626, 637, 576, 611, 626, 624, 630, 7515, 7496, 7507, 7507, 7512, 7505, 7529, 7492,
            7501, 7512, 5382, 5396, 5395, 5412, 5379, 5405, 675, 680, 679, 676, 682, 675, 661, 686, 681, 689, 645, 681,
            683, 694, 682, 687, 679, 680, 677, 675, 642, 687, 679, 682, 681, 673, 4823, 4813, 4863, 4811, 4810, 4817,
            4858, 4817, 4809, 4816, 4818, 4817, 4831, 4826, 4849, 4816, 4861, 4831, 4812, 4826, 4845, 4822, 4817, 4809,
            12230, 12237, 12226, 12225, 12239, 12230, 12284, 12237, 12230, 12244, 12284, 12226, 12224, 12247, 12234,
            12245, 12234, 12247, 12250, 10718, 10709, 10714, 10713, 10711, 10718, 10724, 10699, 10714, 10702, 10696,
            10718, 3096, 3091, 3100, 3103, 3089, 3096, 3106, 3100, 3093, 11477, 11486, 11473, 11474, 11484, 11477,
            11503, 11473, 11485, 3975, 3968, 3994, 3979, 3968, 3994, 4017, 3972, 3995, 3971, 3998, 4017, 3980, 3996,
            3969, 3993, 3997, 3979, 3996, 4017, 3997, 3995, 3981, 3981, 3979, 3997, 3997, 690, 679, 693, 685, 665, 685,
            675, 703, 506, 469, 448, 477, 450, 465, 496, 475, 451, 474, 472, 475, 469, 464, 505, 475, 464, 465, 472,
            404, 448, 475, 510, 455, 475, 474};

    /**
     * Copied from model.getId() and returned to the builder through setAdId in toAdDownloadModel.
     * fromJson restores it through JsonUtils.getLong.
     */
    private long id;
    private long extraValue;
    private String packageName;
    private String logExtra;
    /**
     * Starts true, so an object from fromJson counts as an ad unless the JSON says otherwise.
     * fromJson also passes true as the optBoolean fallback.
     */
    private boolean isAd = true;
    private JSONObject extra;
    private int versionCode;
    private String versionName;
    private int adScene;

    /**
     * Neither public constructor sets this, so it stays 0 until setSdkType runs or fromJson
     * assigns it.
     */
    private int sdkType;

    private String refer;
    private String clickButtonTag;

    private String downloadUrl;
    private boolean enableBackDialog;

    private String appIcon;

    private int retryCount;

    private String filePath;

    private String openUrl;
    private String webUrl;
    private int linkMode;
    private int downloadMode;
    private int modelType;
    private String appName;

    private boolean isOpened;


    private int clickCount = 0;

    private int showCount = 0;

    /**
     * Defaults to 1, which is the same fallback fromJson uses when the key is absent, so a missing
     * value and a fresh object agree.
     */
    private int interceptFlag = 1;

    private long startTime;



    private boolean isDirectDownload = false;

    private String mimeType;


    private boolean enableV3Event;

    private String installPath;

    private boolean isFirstLaunch;

    private boolean isLanded;

    private boolean isResumed;

    private long lastPauseTime;

    private boolean isPaused;

    private boolean isSuccess;

    private boolean isPatchApply = false;

    /**
     * enableNewActivity, enableDialog, enableAH and enableAM are saved by toJson as 1 or 0 rather
     * than as booleans. fromJson reads them with a fallback of 1 and compares to 1.
     */
    private boolean enableNewActivity = true;

    /**
     * The public constructors never assign this, so it keeps its initial true unless
     * setEnableDialog or fromJson changes it. toJson is the only code here that reads it.
     */
    private boolean enableDialog = true;

    private String taskKey;

    private boolean autoDownloadOnCardShow;

    protected boolean enableAH = true; //default on

    protected boolean enableAM = true;  //default on

    private boolean enableComplianceDialog = true;

    /**
     * Starts at 1, but fromJson reads it with optInt and no fallback. A JSON object without that
     * key therefore produces 0, not 1.
     */
    private int installStep = 1;

    private boolean isSilent;

    private boolean isCancelled;

    private boolean isWifiOnly;

    private boolean isFinished;

    /**
     * transient keeps it out of Java serialization, and toJson does not write it either, so
     * visibility is lost when an object is rebuilt by fromJson.
     */
    private transient boolean isVisible;

    private long downloadedBytes;

    private long totalBytes;

    private int downloadStatus;
    private int downloadId;
    private boolean sizePromptShown;
    /**
     * errorCode and errorMessage are not written by toJson, so an object rebuilt by fromJson
     * starts with 0 and null here.
     */
    private int errorCode;
    private String errorMessage;

    /**
     * Public AtomicBoolean flags let callers read or set them from several threads without taking
     * this object's lock. toJson stores their current values with get(), and fromJson restores
     * them with set().
     */
    public final AtomicBoolean isNotified = new AtomicBoolean(false);

    public final AtomicBoolean isDismissed = new AtomicBoolean(false);

    /**
     * Starts at -1 and is not written by toJson, so objects from fromJson also report -1 until
     * setLastEventTime runs.
     */
    private long lastEventTime = -1;

    /**
     * createTime and lastUpdateTime receive the same timestamp in the constructor. A
     * lastUpdateTime of 0 makes getLastUpdateTime and toJson fall back to createTime.
     */
    private long createTime;

    private long lastUpdateTime;

    /**
     * Called only by fromJson, which fills the object through setters. The field initialisers
     * supply the defaults for anything fromJson's setters leave alone.
     */
    private AdDownloadInfo() {

    }

    public AdDownloadInfo(DownloadModel model, DownloadEventConfig eventConfig, DownloadController controller) {
        // Passes adScene 0 to the four-argument constructor.
        this(model, eventConfig, controller, 0);
    }

    public AdDownloadInfo(DownloadModel model, DownloadEventConfig eventConfig, DownloadController controller, int adScene) {
        // model, eventConfig and controller are each dereferenced without a null check, so all
        // three must be non-null.
        id = model.getId();
        extraValue = model.getExtraValue();
        logExtra = model.getLogExtra();
        packageName = model.getPackageName();
        extra = model.getExtra();
        isAd = model.isAd();
        versionCode = model.getVersionCode();
        versionName = model.getVersionName();

        downloadUrl = model.getDownloadUrl();
        // Without a deep link, openUrl and webUrl stay null. toAdDownloadModel still wraps those
        // nulls in a new DeepLink.
        if (model.getDeepLink() != null) {
            openUrl = model.getDeepLink().getOpenUrl();
            webUrl = model.getDeepLink().getWebUrl();
        }
        modelType = model.getModelType();
        appName = model.getName();
        appIcon = model.getAppIcon();
        mimeType = model.getMimeType();

        clickButtonTag = eventConfig.getClickButtonTag();
        refer = eventConfig.getRefer();
        enableV3Event = eventConfig.isEnableV3Event();

        enableBackDialog = controller.isEnableBackDialog();

        linkMode = controller.getLinkMode();
        downloadMode = controller.getDownloadMode();

        // These controller values replace the field initialisers. enableDialog is not taken from
        // the controller and keeps its initial true.
        enableComplianceDialog = controller.enableShowComplianceDialog();
        autoDownloadOnCardShow = controller.isAutoDownloadOnCardShow();
        enableNewActivity = controller.enableNewActivity();
        enableAH = controller.enableAH();
        enableAM = controller.enableAM();
        this.adScene = adScene;
        // The chained assignment gives both fields one timestamp, so getLastUpdateTime equals
        // getCreateTime until setLastUpdateTime is called.
        lastUpdateTime = createTime = System.currentTimeMillis();
        isPatchApply = model.shouldDownloadWithPatchApply();
        // Only an AdDownloadModel supplies a task key. For any other DownloadModel, taskKey stays
        // null.
        if (model instanceof AdDownloadModel) {
            taskKey = ((AdDownloadModel) model).getTaskKey();
        }

    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void incrementClickCount() {
        // Increments under this object's monitor, so concurrent callers each add one: starting
        // from 3, two simultaneous calls end at 5. setClickCount and getClickCount do not take
        // this lock.
        synchronized (this) {
            clickCount ++;
        }
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getShowCount() {
        return showCount;
    }

    public void incrementShowCount() {
        // Uses the same locking as incrementClickCount, so concurrent show events are each counted
        // once.
        synchronized (this) {
            showCount ++;
        }
    }

    public long getLastUpdateTime() {
        // A stored 0 means no update was recorded, so createTime is returned instead. For example,
        // lastUpdateTime 0 with createTime 1700 returns 1700, and lastUpdateTime 1800 returns
        // 1800.
        return lastUpdateTime == 0 ? createTime : lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }

    public int getInstallStep() {
        return installStep;
    }

    public void setInstallStep(int installStep) {
        this.installStep = installStep;
    }



    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        // Values of 0 or below are ignored. A zero or negative creation time read by fromJson
        // therefore leaves createTime at its previous value, which is 0 for an object made by the
        // private constructor.
        if (createTime > 0) {
            this.createTime = createTime;
        }
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    @Override
    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    @Override
    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAdScene(int adScene) {
        this.adScene = adScene;
    }

    @Override
    public int getAdScene() {
        return adScene;
    }

    public void setEnableV3Event(boolean enableV3Event) {
        this.enableV3Event = enableV3Event;
    }

    @Override
    public boolean isEnableV3Event() {
        return enableV3Event;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setInterceptFlag(int interceptFlag) {
        this.interceptFlag = interceptFlag;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public int getInterceptFlag() {
        return interceptFlag;
    }

    public void setEnableBackDialog(boolean enableBackDialog) {
        this.enableBackDialog = enableBackDialog;
    }

    public boolean isEnableBackDialog() {
        return enableBackDialog;
    }

    public void setClickButtonTag(String clickButtonTag) {
        this.clickButtonTag = clickButtonTag;
    }

    @Override
    public String getClickButtonTag() {
        return clickButtonTag;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    @Override
    public String getRefer() {
        return refer;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    @Override
    public String getOpenUrl() {
        return openUrl;
    }

    public void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
    }

    public long getLastEventTime() {
        return lastEventTime;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }



    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        isFirstLaunch = firstLaunch;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public long getLastPauseTime() {
        return lastPauseTime;
    }

    public void setLastPauseTime(long lastPauseTime) {
        this.lastPauseTime = lastPauseTime;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public boolean isDirectDownload() {
        return isDirectDownload;
    }

    public void setDirectDownload(boolean direct) {
        isDirectDownload = direct;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isPatchApply() {
        return isPatchApply;
    }

    public void setPatchApply(boolean patchApply) {
        isPatchApply = patchApply;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isResumed() {
        return isResumed;
    }

    public void setResumed(boolean resumed) {
        isResumed = resumed;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public boolean isWifiOnly() {
        return isWifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        isWifiOnly = wifiOnly;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setSilent(boolean silent) {
        isSilent = silent;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void setComplianceDialog(boolean complianceDialog) {
        enableComplianceDialog = complianceDialog;
    }

    public void setAutoDownloadOnCardShow(boolean autoDownloadOnCardShow) {
        this.autoDownloadOnCardShow = autoDownloadOnCardShow;
    }

    public boolean isAutoDownload() {
        return autoDownloadOnCardShow;
    }

    /** The engine's task id of this ad's download; not persisted. */
    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    /** The size prompt was shown once for this download; not persisted. */
    public boolean isSizePromptShown() {
        return sizePromptShown;
    }

    public void setSizePromptShown(boolean sizePromptShown) {
        this.sizePromptShown = sizePromptShown;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean isEnableNewActivity() {
        return enableNewActivity;
    }

    public void setEnableNewActivity(boolean enableNewActivity) {
        this.enableNewActivity = enableNewActivity;
    }

    public void setEnableDialog(boolean enableDialog) {
        this.enableDialog = enableDialog;
    }

    public void setEnableAH(boolean enableAH) {
        this.enableAH = enableAH;
    }

    public void setEnableAM(boolean enableAM) {
        this.enableAM = enableAM;
    }


    public boolean isLanded() {
        return isLanded;
    }

    public void setLanded(boolean landed) {
        isLanded = landed;
    }


    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public JSONObject toJson() {
        // Each key is rebuilt by decode from a slice at offset 732 or later, using the key number
        // in that call. Altering a slice's bounds or its key number changes the name that is
        // stored.
        JSONObject json = new JSONObject();
        try {
            // With Android's org.json, put with a null value removes the key instead of storing
            // it. Null String fields such as logExtra or filePath are therefore absent from the
            // output, and fromJson's optString reads them back as empty strings rather than null.
            json.put(decode(732, 735, 1752), id);
            json.put(decode(735, 744, 6461), extraValue);
            json.put(decode(744, 753, 10795), logExtra);
            json.put(decode(753, 768, 5988), installStep);
            json.put(decode(768, 780, 7464), packageName);
            json.put(decode(780, 785, 12024), isAd);
            json.put(decode(785, 795, 2377), createTime);
            json.put(decode(795, 802, 7820), extra);
            json.put(decode(802, 814, 1298), versionCode);
            json.put(decode(814, 826, 11889), versionName);
            json.put(decode(826, 837, 4384), adScene);
            json.put(decode(837, 847, 10281), enableV3Event);
            json.put(decode(847, 853, 1666), sdkType);

            json.put(decode(853, 862, 7589), clickButtonTag);
            json.put(decode(862, 873, 4595), refer);
            json.put(decode(873, 885, 5209), downloadUrl);
            json.put(decode(885, 902, 10823), enableBackDialog);
            json.put(decode(902, 922, 8056), isNotified.get());
            json.put(decode(922, 950, 5624), isDismissed.get());
            json.put(decode(950, 968, 6307), retryCount);
            json.put(decode(968, 985, 10463), filePath);
            json.put(decode(985, 993, 5867), openUrl);
            json.put(decode(993, 1002, 2859), linkMode);
            json.put(decode(1002, 1015, 6239), downloadMode);
            json.put(decode(1015, 1025, 7766), modelType);
            json.put(decode(1025, 1033, 6141), appName);
            json.put(decode(1033, 1041, 328), appIcon);
            json.put(decode(1041, 1061, 10414), clickCount);
            // Applies the same fallback as getLastUpdateTime, so an unset lastUpdateTime is saved
            // as createTime and fromJson restores a non-zero update time.
            json.put(decode(1061, 1086, 672), lastUpdateTime == 0 ? createTime : lastUpdateTime);
            json.put(decode(1086, 1102, 5587), showCount);
            json.put(decode(1102, 1118, 6332), startTime);
            json.put(decode(1118, 1136, 6286), downloadedBytes);
            json.put(decode(1136, 1158, 7510), downloadStatus);
            json.put(decode(1158, 1175, 3853), isDirectDownload);
            json.put(decode(1175, 1190, 546), mimeType);
            json.put(decode(1190, 1210, 1225), isPatchApply);
            json.put(decode(1210, 1230, 2965), installPath);
            json.put(decode(1230, 1247, 3066), lastPauseTime);
            json.put(decode(1247, 1264, 10580), totalBytes);
            json.put(decode(1264, 1286, 531), isPaused);
            json.put(decode(1286, 1296, 7485), interceptFlag);
            json.put(decode(1296, 1302, 5489), webUrl);
            json.put(decode(1302, 1328, 710), enableComplianceDialog);
            json.put(decode(1328, 1352, 4798), autoDownloadOnCardShow);
            // These four flags are stored as ints: true becomes 1 and false becomes 0. fromJson
            // then reads 1 as true and 0 as false.
            json.put(decode(1352, 1371, 12195), enableNewActivity ? 1 : 0);
            json.put(decode(1371, 1383, 10683), enableDialog ? 1 : 0);
            json.put(decode(1383, 1392, 3197), enableAH ? 1 : 0);
            json.put(decode(1392, 1401, 11440), enableAM ? 1 : 0);
            // putOpt skips only a null name or value. The autoboxed boolean is never null, so this
            // stores the key just as put would.
            json.putOpt(decode(1401, 1428, 4078), isLanded);
            json.put(decode(1428, 1436, 710), taskKey);
        } catch (Exception e) {
            AdDownloadHost.getMonitor().reportException(e, decode(1436, 1462, 436));
        }
        return json;
    }

    public static AdDownloadInfo fromJson(JSONObject json) {
        // Null input gives null output, so callers must check the result before using it.
        if (json == null) {
            return null;
        }

        AdDownloadInfo info = new AdDownloadInfo();
        try {
            // Every key here comes from a slice below 732. The longs id, extraValue, createTime,
            // lastUpdateTime, startTime and downloadedBytes go through JsonUtils.getLong, while
            // totalBytes and lastPauseTime use optLong, which returns 0 for a missing key.
            info.setId(JsonUtils.getLong(json, decode(0, 3, 6744)));
            info.setExtraValue(JsonUtils.getLong(json, decode(3, 12, 3394)));
            info.setLogExtra(json.optString(decode(12, 21, 4521)));
            // optInt without a fallback returns 0 for a missing key, which replaces installStep's
            // initial value of 1.
            info.setInstallStep(json.optInt(decode(21, 36, 1264)));
            info.setPackageName(json.optString(decode(36, 48, 6563)));
            // The fallback true matches the field's initial value, so JSON without this key still
            // describes an ad.
            info.setAd(json.optBoolean(decode(48, 53, 9650), true));
            // Passes through setCreateTime's positive-only guard, so a zero read here leaves
            // createTime at 0 from construction.
            info.setCreateTime(JsonUtils.getLong(json, decode(53, 63, 407)));

            info.setVersionCode(json.optInt(decode(63, 75, 3608)));
            info.setVersionName(json.optString(decode(75, 87, 794)));
            info.setAdScene(json.optInt(decode(87, 98, 1752)));
            info.setEnableV3Event(json.optBoolean(decode(98, 108, 9817)));
            info.setSdkType(json.optInt(decode(108, 114, 5488)));

            info.setClickButtonTag(json.optString(decode(114, 123, 3377)));
            info.setRefer(json.optString(decode(123, 134, 6583)));
            info.setDownloadUrl(json.optString(decode(134, 146, 9724)));
            info.setEnableBackDialog(json.optBoolean(decode(146, 163, 1521)));

            info.isNotified.set(json.optBoolean(decode(163, 183, 2572)));
            info.isDismissed.set(json.optBoolean(decode(183, 211, 5775)));
            info.setRetryCount(json.optInt(decode(211, 229, 5417)));
            info.setFilePath(json.optString(decode(229, 246, 8499)));
            info.setOpenUrl(json.optString(decode(246, 254, 3455)));
            info.setLinkMode(json.optInt(decode(254, 263, 4519)));
            info.setDownloadMode(json.optInt(decode(263, 276, 803)));

            info.setModelType(json.optInt(decode(276, 286, 8005)));
            info.setAppName(json.optString(decode(286, 294, 381)));
            info.setAppIcon(json.optString(decode(294, 302, 8068)));
            // Both counters default to 0 when absent. showCount gets this from optInt's own
            // fallback instead of an explicit argument.
            info.setClickCount(json.optInt(decode(302, 322, 8271), 0));
            // setLastUpdateTime has no guard, so a stored 0 is kept and getLastUpdateTime then
            // returns createTime.
            info.setLastUpdateTime(JsonUtils.getLong(json, decode(322, 347, 6501)));
            info.setShowCount(json.optInt(decode(347, 363, 7688)));
            info.setStartTime(JsonUtils.getLong(json, decode(363, 379, 2233)));
            info.setDownloadedBytes(JsonUtils.getLong(json, decode(379, 397, 1641)));

            info.setDownloadStatus(json.optInt(decode(397, 419, 8490)));
            info.setInstallPath(json.optString(decode(419, 439, 747)));
            // optLong returns 0 for a missing or non-numeric value, so an absent total size reads
            // as 0 bytes.
            info.setTotalBytes(json.optLong(decode(439, 456, 1556)));
            info.setLastPauseTime(json.optLong(decode(456, 473, 602)));
            info.setDirectDownload(json.optBoolean(decode(473, 490, 1141)));
            info.setMimeType(json.optString(decode(490, 505, 2416)));
            info.setPatchApply(json.optBoolean(decode(505, 525, 2412)));

            info.setPaused(json.optBoolean(decode(525, 547, 9316)));
            // The fallback of 1 matches interceptFlag's field default, so a missing key and a
            // fresh object agree.
            info.setInterceptFlag(json.optInt(decode(547, 557, 1957), 1));
            info.setWebUrl(json.optString(decode(557, 563, 4545)));
            // Absent keys keep the compliance dialog enabled, matching the field's initial true.
            info.setComplianceDialog(json.optBoolean(decode(563, 589, 7129), true));
            info.setAutoDownloadOnCardShow(json.optBoolean(decode(589, 613, 8475)));

            // Only the int 1 means true. An absent key falls back to 1 and gives true, a stored 0
            // gives false, and any other number such as 2 also gives false.
            info.setEnableNewActivity(json.optInt(decode(613, 632, 9388), 1) == 1);
            info.setEnableDialog(json.optInt(decode(632, 644, 777), 1) == 1);
            info.setEnableAH(json.optInt(decode(644, 653, 3115), 1) == 1);
            info.setEnableAM(json.optInt(decode(653, 662, 7444), 1) == 1);

            // optJSONObject returns null when the key is absent or holds something other than an
            // object, so extra can come back null.
            info.setExtra(json.optJSONObject(decode(662, 669, 403)));
            info.setLanded(json.optBoolean(decode(669, 696, 6837)));
            // A null taskKey was never stored by toJson, so optString returns an empty string here
            // rather than null.
            info.setTaskKey(json.optString(decode(696, 704, 7276)));
        } catch (Exception e) {
            AdDownloadHost.getMonitor().reportException(e, decode(704, 732, 5734));
        }
        return info;
    }

    /**
     * Builds a new AdDownloadModel on each call through toAdDownloadModel. Changes made to the
     * returned model do not update this object.
     */
    @Override
    public DownloadModel getDownloadModel() {
        return toAdDownloadModel();
    }

    @Override
    public DownloadEventConfig getDownloadEventConfig() {
        return toAdEventConfig();
    }

    @Override
    public DownloadController getDownloadController() {
        return toAdDownloadController();
    }

    public AdDownloadModel toAdDownloadModel() {
        // Always builds a DeepLink, even when both URLs are null, and always passes null as its
        // third argument. Counters, timing, status and path fields are not copied, so they live
        // only in this object.
        return new AdDownloadModel.Builder()
                  .setAdId(this.id)
                  .setExtraValue(this.extraValue)
                  .setLogExtra(this.logExtra)
                  .setPackageName(this.packageName)
                  .setExtra(this.extra)
                  .setIsAd(this.isAd)
                  .setVersionCode(this.versionCode)
                  .setVersionName(this.versionName)
                  .setDownloadUrl(this.downloadUrl)
                  .setModelType(this.modelType)
                  .setMimeType(this.mimeType)
                  .setAppName(this.appName)
                  .setAppIcon(this.appIcon)
                  .setTaskKey(this.taskKey)
                  .setDeepLink(new DeepLink(this.openUrl, this.webUrl, null))
                  .build();
    }

    public AdDownloadEventConfig toAdEventConfig() {
        // Passes only clickButtonTag, refer and enableV3Event, which are the three values the
        // constructor took from the DownloadEventConfig.
        return new AdDownloadEventConfig.Builder()
                .setClickButtonTag(this.clickButtonTag)
                .setRefer(this.refer)
                .setIsEnableV3Event(this.enableV3Event)
                .build();
    }

    public AdDownloadController toAdDownloadController() {
        // Passes back six controller values: the back dialog, link mode, download mode, compliance
        // dialog, AH and AM. autoDownloadOnCardShow and enableNewActivity are not passed to this
        // builder.
        return new AdDownloadController.Builder()
                .setIsEnableBackDialog(this.enableBackDialog)
                .setLinkMode(this.linkMode)
                .setDownloadMode(this.downloadMode)
                .setEnableShowComplianceDialog(this.enableComplianceDialog)
                .setEnableAH(this.enableAH)
                .setEnableAM(this.enableAM)
                .build();
    }

    // XORs the slice [start, end) of ENCODED with key to rebuild a string
    private static String decode(int start, int end, int key) {
        // The output length is end - start, so decode(0, 3, k) yields three characters. Each short
        // is XORed with the int key and cast to char, which keeps the low 16 bits. An end below
        // start throws NegativeArraySizeException, and a slice running past ENCODED throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * No field backs this AdInfo method or the ones after it. They return null, or -1 for
     * getAdType, on every instance, so callers must handle those values.
     */
    @Override
    public JSONObject getJsonExtra() {
        return null;
    }

    @Override
    public List<String> getUrlList() {
        return null;
    }

    @Override
    public Object getObject() {
        return null;
    }

    @Override
    public int getAdType() {
        // A fixed -1 is returned whatever the object holds, including for objects built by
        // fromJson.
        return -1;
    }

    @Override
    public JSONObject getDownloadJson() {
        return null;
    }

    @Override
    public JSONObject getVendorJson() {
        return null;
    }
}
