/*
 * Describes a newer APK on the server, built from a JSON object; the url and mime type fill the
 * RemoteFileInfo fields.
 */
package org.misaren.android.core.upgrade;

import org.json.JSONObject;
import org.misaren.android.core.download.MimeType;
import org.misaren.android.core.download.RemoteFileInfo;

/**
 * 服务器上的新版本APK信息
 */
public class RemoteApkInfo extends RemoteFileInfo {
    private static final long serialVersionUID = 1L;

    private int versionCode;
    private String versionName;

    public RemoteApkInfo(JSONObject jsonObject) {
        // The opt getters never throw: a missing versionCode reads as 0 and missing strings as
        // empty.
        versionCode = jsonObject.optInt("versionCode");
        versionName = jsonObject.optString("versionName");
        url = jsonObject.optString("url");
        mimeType = MimeType.APP_APK;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
