package cn.brivovia.library.zip.remote;

import org.json.JSONObject;

/**
 * A zip package downloaded from the server and unpacked locally: its id, version and address.
 */
public class RemotePackageInfo {
    public String pkgId;
    public String version;
    public String downloadUrl;

    /** Reads a package's config; null for null. */
    public static RemotePackageInfo parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        RemotePackageInfo info = new RemotePackageInfo();
        info.pkgId = json.optString("pkgId", null);
        info.version = json.optString("version", null);
        info.downloadUrl = json.optString("downloadUrl", null);
        return info;
    }
}
