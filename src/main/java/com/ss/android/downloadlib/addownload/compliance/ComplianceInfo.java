/*
 * Holds a compliance record for one downloadable app and converts it to and from JSON with the
 * org.json library. fromJson reads the top-level fields itself, passes the nested app-detail
 * object to parseDetail (which uses parsePermissions for its permission array) and the nested
 * extra object to parseExtra. toJson writes the same structure back out through detailToJson,
 * permissionsToJson and extraToJson. Every JSON key comes from decode over the shared encodedChars
 * table. Parsing never throws: each stage catches its own exceptions, logs them through
 * ErrorLogger and returns whatever it has filled so far.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.monitor.ErrorLogger;
import com.ss.android.download.api.utils.JsonUtils;
import com.ss.android.downloadlib.jump.AdDownloadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合规信息
 */
public class ComplianceInfo {

    private int count;

    private int mode;

    private int status;

    /**
     * Starts at 15 so that an instance whose parse failed before this key was read still has that
     * value; fromJson uses the same 15 as its fallback.
     */
    private int interval = 15; // 默认为15

    /**
     * Read from an int flag in the JSON, and written back by toJson as 1 or 0 rather than as a
     * boolean.
     */
    private boolean enabled;

    private String url;

    private String title;

    private String packageName; // 应用包名

    private int level;

    private String label;

    private String source;

    /**
     * Read with optLong, so it is 0 when the key is absent or not numeric.
     */
    private long size;

    private String version; // 应用版本号

    /**
     * Null only when fromJson failed before parsing began or the setter was given null; otherwise
     * it is at least an empty AppDetail.
     */
    private AppDetail detail; // 应用详情数据

    /**
     * Like detail, this is an empty ExtraInfo rather than null once parsing has reached
     * parseExtra.
     */
    private ExtraInfo extra;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDetail(AppDetail detail) {
        this.detail = detail;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setExtra(ExtraInfo extra) {
        this.extra = extra;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Goes through toJson, so printing an instance shows its JSON form, with null string fields
     * left out.
     */
    @Override
    public String toString() {
        return toJson(this);
    }

    /**
     * 应用详情数据
     */
    public static class AppDetail {
        private long updateTime; // 更新日期

        private long downloadCount; // 下载次数

        private String versionCode; // 版本号

        private String privacyUrl; // 隐私协议地址

        private String permissionUrl; // 权限列表页跳转链接

        private String version; // 应用版本

        private String description; // 应用介绍

        private String versionName; // 版本号名称

        private String appName; // 应用名称

        private String developer; // 开发者

        private String iconUrl; // 图标链接

        /**
         * Stays null when the detail JSON has no permission array; an array with no object entries
         * gives an empty list instead.
         */
        private List<PermissionItem> permissions; // 权限列表

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setDownloadCount(long downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setDeveloper(String developer) {
            this.developer = developer;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setPermissions(List<PermissionItem> permissions) {
            this.permissions = permissions;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setPermissionUrl(String permissionUrl) {
            this.permissionUrl = permissionUrl;
        }

        /**
         * One entry of the permission array, filled by parsePermissions and written back by
         * permissionsToJson.
         */
        public static class PermissionItem {

            private String name; // 权限名称

            private String description; // 权限描述

            public void setName(String name) {
                this.name = name;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }

    }

    /**
     * 附加信息
     */
    public static class ExtraInfo {
        /**
         * Zero and null until parseExtra finds a nested extra object.
         */
        private int code;

        private String name;

        public void setCode(int code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 解析合规信息JSON数据
     *
     * @param jsonStr 数据
     * @return 合规信息
     */
    public static ComplianceInfo fromJson(String jsonStr) {
        // Created before the try so that a malformed string still returns an instance, holding
        // only defaults such as interval 15 and null detail and extra.
        ComplianceInfo complianceInfo = new ComplianceInfo();
        try {
            // Throws on text that is not a JSON object; control then jumps to the catch, and none
            // of the fields below are set.
            JSONObject jsonObject = new JSONObject(jsonStr);
            // parseDetail and parseExtra catch their own exceptions, so a bad nested object does
            // not stop the top-level fields from being read.
            AppDetail appDetail = parseDetail(jsonObject);
            ExtraInfo extraInfo = parseExtra(jsonObject);
            complianceInfo.setDetail(appDetail);
            complianceInfo.setExtra(extraInfo);

            // True only when the value equals 1; a missing key, 0, 2 or a non-numeric value all
            // give false.
            complianceInfo.setEnabled(jsonObject.optInt(decode(592, 601, 5839), 0) == 1);
            complianceInfo.setMode(jsonObject.optInt(decode(601, 616, 7276)));
            complianceInfo.setStatus(jsonObject.optInt(decode(616, 631, 7395)));
            // Falls back to 15 when the key is absent or not an int, matching the field's initial
            // value.
            complianceInfo.setInterval(jsonObject.optInt(decode(631, 651, 9326), 15));

            complianceInfo.setCount(jsonObject.optInt(decode(651, 664, 420)));
            // optString gives an empty string for a missing key, so after a successful parse these
            // string fields are empty rather than null.
            complianceInfo.setUrl(jsonObject.optString(decode(664, 676, 9009)));
            complianceInfo.setTitle(jsonObject.optString(decode(676, 686, 8439)));
            complianceInfo.setLevel(jsonObject.optInt(decode(686, 690, 9746)));
            complianceInfo.setLabel(jsonObject.optString(decode(690, 697, 5084)));
            complianceInfo.setSize(jsonObject.optLong(decode(697, 713, 4001), 0));
            complianceInfo.setPackageName(jsonObject.optString(decode(713, 725, 4482)));
            complianceInfo.setSource(jsonObject.optString(decode(725, 734, 3586)));
            complianceInfo.setVersion(jsonObject.optString(decode(734, 743, 1560)));
        } catch (Exception e) {
            // The exception is logged, not rethrown, so the caller still receives the partly
            // filled instance.
            ErrorLogger.getInstance().logException(e, decode(743, 768, 3682));
        }
        return complianceInfo;
    }

    /**
     * 应用详情数据解析
     *
     * @return 应用详情
     */
    private static AppDetail parseDetail(JSONObject jsonObject) {
        AppDetail appDetail = new AppDetail();
        try {
            // optJSONObject returns null when the key is missing or holds a non-object; the
            // AppDetail is then returned with every field at its default.
            JSONObject jsonDetail = jsonObject.optJSONObject(decode(0, 9, 7619));
            if (jsonDetail != null) {
                appDetail.setAppName(jsonDetail.optString(decode(9, 17, 7816)));
                appDetail.setVersion(jsonDetail.optString(decode(17, 29, 3031)));
                appDetail.setDownloadCount(
                        JsonUtils.getLong(jsonDetail, decode(29, 40, 2637)));
                appDetail.setUpdateTime(JsonUtils.getLong(jsonDetail, decode(40, 44, 5731)));
                appDetail.setDeveloper(jsonDetail.optString(decode(44, 58, 7707)));
                appDetail.setVersionName(jsonDetail.optString(decode(58, 70, 6439)));

                // The permissions go into a fresh list, which is attached only when the array
                // exists.
                JSONArray jsonPermissions = jsonDetail.optJSONArray(decode(70, 81, 7462));
                if (jsonPermissions != null) { // 权限列表
                    List<AppDetail.PermissionItem> permissionItems = new ArrayList<>();
                    parsePermissions(jsonPermissions, permissionItems);
                    appDetail.setPermissions(permissionItems);
                }

                appDetail.setDescription(jsonDetail.optString(decode(81, 104, 2120))); // 应用描述
                appDetail.setVersionCode(jsonDetail.optString(decode(104, 114, 8968))); // 版本号

                appDetail.setPrivacyUrl(jsonDetail.optString(decode(114, 122, 1114))); // 隐私协议地址
                appDetail.setIconUrl(jsonDetail.optString(decode(122, 134, 3927))); // 图标链接
                appDetail.setPermissionUrl(jsonDetail.optString(decode(134, 142, 8889))); // 权限说明链接
            }
        } catch (Exception e) {
            // Fields assigned before the failure stay set, and the partly filled AppDetail is
            // still returned.
            ErrorLogger.getInstance().logException(e, decode(142, 170, 438));
        }
        return appDetail;
    }

    /**
     * 附加信息解析
     *
     * @param jsonObject 数据
     * @return 附加信息实体
     */
    private static ExtraInfo parseExtra(JSONObject jsonObject) {
        // The same decoded string is used both to find the nested object and to read the code
        // inside it.
        String keyExtra = decode(389, 395, 659);
        ExtraInfo extraInfo = new ExtraInfo();
        try {
            // A missing nested object leaves code at 0 and name null.
            JSONObject jsonExtra = jsonObject.optJSONObject(keyExtra);
            if (jsonExtra != null) {
                extraInfo.setCode(jsonExtra.optInt(keyExtra));
                extraInfo.setName(jsonExtra.optString(decode(395, 402, 6006)));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e, decode(402, 428, 3534));
        }
        return extraInfo;
    }

    /**
     * 实体转JSON数据
     *
     * @param infoObject 信息实体
     * @return json数据
     */
    public static String toJson(ComplianceInfo infoObject) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.putOpt(
                    decode(170, 179, 7208),
                    infoObject.enabled ? 1 : 0
            );
            jsonObject.putOpt(decode(179, 194, 3492), infoObject.mode);
            jsonObject.putOpt(decode(194, 209, 5453), infoObject.status);
            jsonObject.putOpt(decode(209, 229, 336), infoObject.interval);

            jsonObject.putOpt(decode(229, 242, 5346), infoObject.count);
            // putOpt skips null values, so a null url, title or other string is left out of the
            // output rather than written as JSON null.
            jsonObject.putOpt(decode(242, 254, 10081), infoObject.url);
            jsonObject.putOpt(decode(254, 264, 1488), infoObject.title);
            jsonObject.putOpt(decode(264, 268, 692), infoObject.level);
            jsonObject.putOpt(decode(268, 275, 9761), infoObject.label);
            jsonObject.putOpt(decode(275, 291, 1902), infoObject.size);
            // detailToJson and extraToJson always return an object, so these two keys are present
            // even when detail or extra is null; they then hold an empty object.
            jsonObject.putOpt(decode(291, 300, 6274), detailToJson(infoObject.detail));
            jsonObject.putOpt(decode(300, 306, 5954), extraToJson(infoObject.extra));
            jsonObject.putOpt(decode(306, 318, 6488), infoObject.packageName);
            jsonObject.putOpt(decode(318, 327, 7941), infoObject.source);
            jsonObject.putOpt(decode(327, 336, 6064), infoObject.version);

        } catch (JSONException e) {
            // Keys put before the exception remain and are still serialised below.
            ErrorLogger.getInstance().logException(e, decode(336, 359, 4619));
        }
        return jsonObject.toString();
    }

    /**
     * Returns an empty object for a null detail. When detail is present, the permission array is
     * always written, and it is empty when the list is null or empty.
     */
    private static JSONObject detailToJson(AppDetail detail) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (detail != null) {
            jsonObject.putOpt(decode(428, 436, 5140), detail.appName);
            jsonObject.putOpt(decode(436, 448, 1765), detail.version);
            jsonObject.putOpt(decode(448, 459, 5453), detail.downloadCount);
            jsonObject.putOpt(decode(459, 463, 2001), detail.updateTime);
            jsonObject.putOpt(decode(463, 477, 2972), detail.developer);
            jsonObject.putOpt(decode(477, 487, 8243), detail.versionCode);
            jsonObject.putOpt(decode(487, 495, 7207), detail.privacyUrl);
            jsonObject.putOpt(decode(495, 507, 3108), detail.iconUrl);
            JSONArray jsonArray = permissionsToJson(detail);
            jsonObject.putOpt(decode(507, 518, 248), jsonArray);
            jsonObject.putOpt(decode(518, 541, 1830), detail.description);
            jsonObject.putOpt(decode(541, 549, 2844), detail.permissionUrl);
        }
        return jsonObject;
    }

    private static JSONObject extraToJson(ExtraInfo extraInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (extraInfo != null) {
            jsonObject.putOpt(decode(549, 555, 799), extraInfo.code);
            jsonObject.putOpt(decode(555, 562, 947), extraInfo.name);
        }
        return jsonObject;
    }

    /**
     * Called only from detailToJson after its null check, so detail is non-null here. Each
     * permission becomes an object with its name and description; a null one of those is dropped
     * from the object by putOpt.
     */
    private static JSONArray permissionsToJson(AppDetail detail) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        List<AppDetail.PermissionItem> permissions = detail.permissions;
        if (permissions != null && permissions.size() > 0) {
            for (AppDetail.PermissionItem permission : permissions) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt(decode(562, 577, 5223), permission.name);
                jsonObject.putOpt(decode(577, 592, 5794), permission.description);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Appends to the caller's list rather than returning a new one. Entries that are not objects
     * are skipped, so the list can be shorter than the array; for example, an array holding an
     * object, the number 5 and another object yields two items.
     */
    private static void parsePermissions(JSONArray jsonPermissions, List<AppDetail.PermissionItem> permissionItems) {
        if (jsonPermissions != null && permissionItems != null) {
            for (int i = 0; i < jsonPermissions.length(); i++) {
                JSONObject jsonObject = jsonPermissions.optJSONObject(i);
                if (jsonObject != null) {
                    AppDetail.PermissionItem permissionItem = new AppDetail.PermissionItem();
                    permissionItem.setName(jsonObject.optString(decode(359, 374, 7775)));
                    permissionItem.setDescription(jsonObject.optString(decode(374, 389, 1869)));
                    permissionItems.add(permissionItem);
                }
            }
        }
    }

    /**
     * Source table for decode; each key is a slice of it.
     */
    private static short[] encodedChars = {};

    /**
     * Builds a string of end minus start chars, each being the short at start plus i XORed with
     * key and narrowed to char; for example, decode(0, 9, k) yields nine chars taken from the
     * first nine entries.
     */
    private static String decode(int start, int end, int key) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(charArray);
    }
}
