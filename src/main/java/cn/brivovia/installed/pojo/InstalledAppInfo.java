/*
 * Plain record of an installed package's metadata that sorts newest-installed first and turns a
 * list of itself into JSON. The public list method builds an org.json array through the private
 * helpers, then JsonUtil converts it to a fastjson array. Only seven fields are written;
 * sourceDir, publicSourceDir, flags and isSandbox are left out.
 */
package cn.brivovia.installed.pojo;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.brivovia.library.util.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

@Keep
public class InstalledAppInfo implements Comparable<InstalledAppInfo> {

    public String packageName;
    public String appName;
    public String versionName;
    public int versionCode;
    public String sourceDir;
    public String publicSourceDir;
    public long firstInstallTime;
    public long lastUpdateTime;
    public int flags;
    public long fileSize;
    public boolean isSandbox;

    @Override
    @NonNull
    public String toString() {
        return "packageName: " + packageName + ", appName: " + appName + ", versionName: " + versionName;
    }

    /**
     * 倒序（按照安装时间）
     */
    @Override
    public int compareTo(InstalledAppInfo another) {
        // A null argument sorts after this object. Otherwise the larger firstInstallTime comes
        // first, e.g. this=2000 against another=1000 gives -1.
        if (another == null || this.firstInstallTime > another.firstInstallTime) {
            return -1;
        } else if (this.firstInstallTime < another.firstInstallTime) {
            return 1;
        } else {
            return 0;
        }
    }

    public static com.alibaba.fastjson.JSONArray toJSONArray(List<InstalledAppInfo> list, int flags) {
        return JsonUtil.toFastJsonArray(toJSONArray(list));
    }

    private static JSONArray toJSONArray(List<InstalledAppInfo> virtualDevInstalledGames) {
        // A null or empty list yields an empty array rather than null.
        if (virtualDevInstalledGames == null || virtualDevInstalledGames.size() == 0) {
            return new JSONArray();
        }
        JSONArray array = new JSONArray();
        for (InstalledAppInfo game : virtualDevInstalledGames) {
            array.put(toJsonObject(game));
        }
        return array;
    }

    /**
     * A null element becomes an empty object, so the array keeps one entry per list element.
     */
    private static JSONObject toJsonObject(InstalledAppInfo game) {
        if (game == null) {
            return new JSONObject();
        }
        JSONObject gameJsonObject = new JSONObject();
        try {
            gameJsonObject.put("packageName", game.packageName);
            gameJsonObject.put("appName", game.appName);
            gameJsonObject.put("fileSize", game.fileSize);
            gameJsonObject.put("firstInstallTime", game.firstInstallTime);
            gameJsonObject.put("lastUpdateTime", game.lastUpdateTime);
            gameJsonObject.put("versionCode", game.versionCode);
            gameJsonObject.put("versionName", game.versionName);
        } catch (JSONException e) {
            // Only the exception text is logged, and the object filled so far is returned.
            Logger2.error(e.toString());
        }
        return gameJsonObject;
    }
}
