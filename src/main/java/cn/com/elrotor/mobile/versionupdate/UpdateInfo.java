/*
 * Holds four text values copied from the version-check reply; fromJson is the only code that fills
 * them, and there are no setters.
 */
package cn.com.elrotor.mobile.versionupdate;

import org.json.JSONObject;

/**
 * 服务器上最新版本的信息
 */
public class UpdateInfo {

    private String versionName;
    private String versionCode;
    private String downloadUrl;
    private String updateLog;

    /**
     * 版本检查接口的data对象
     */
    public static UpdateInfo fromJson(JSONObject data) {
        UpdateInfo info = new UpdateInfo();
        // optString yields an empty string for a missing key, so an absent versionCode becomes ""
        // and UpdateManager.isNewer then treats it as not newer.
        info.versionName = data.optString("versionName");
        info.versionCode = data.optString("versionCode");
        info.downloadUrl = data.optString("downloadUrl");
        info.updateLog = data.optString("updateLog");
        return info;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * 数字形式的版本号，例如"12"
     */
    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
