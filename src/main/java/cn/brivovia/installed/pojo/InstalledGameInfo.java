/*
 * Describes an installed game so it can be passed between Android components and to JSON
 * consumers. Instances come from a copy of an InstalledAppInfo, from that copy merged with a
 * DownloadRecord, from a PackageInfo via load, or from JSON via parse; both InstalledAppInfo
 * constructors then read the channel id from the APK at sourceDir. writeToParcel, the Parcel
 * constructor used by CREATOR, and readFromParcel all share one field order, so a new field must
 * go into all three at the same position. Icon and label are looked up live from a PackageManager
 * by packageName.
 */
package cn.brivovia.installed.pojo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.channel.ChannelReader;
import app.prefs2.SdkEnvironment;

import cn.brivovia.sandbox.SandboxFacade;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

public class InstalledGameInfo implements Parcelable, Comparable<InstalledGameInfo> {

    /**
     * Stays -1 after the no-arg and InstalledAppInfo-only constructors, but parse sets it to 0
     * when "gameId" is absent, because optInt defaults to 0.
     */
    public int gameId = -1;

    public String gameName;

    public String channelId;

    public String packageName;

    public String sourceDir;

    public String publicSourceDir;

    public long lastUpdateTime;

    public long firstInstallTime;

    public int versionCode;

    public String versionName;

    public int flags;

    public boolean isOldH5;

    public String iconUrl;

    /**
     * Set here only by Parcel reads. It is written first and may be null, since writeParcelable
     * and readParcelable both carry null.
     */
    public NewGamePkgInfo newGamePkgInfo;

    public boolean isSandbox;

    public InstalledGameInfo() {
    }

    public InstalledGameInfo(Parcel in) {
        // Reads must mirror writeToParcel exactly: a Parcel holds no field names, so a swapped or
        // missing read shifts every later value.
        newGamePkgInfo = in.readParcelable(NewGamePkgInfo.class.getClassLoader());
        gameId = in.readInt();
        gameName = in.readString();
        channelId = in.readString();
        packageName = in.readString();
        sourceDir = in.readString();
        publicSourceDir = in.readString();
        firstInstallTime = in.readLong();
        lastUpdateTime = in.readLong();
        versionCode = in.readInt();
        versionName = in.readString();
        flags = in.readInt();
        // Booleans travel as one byte, 1 for true, and any non-zero byte reads back as true.
        isOldH5 = in.readByte() != 0;
        iconUrl = in.readString();
        isSandbox = in.readByte() != 0;
    }

    /**
     * gameId stays -1 and iconUrl becomes an empty string rather than null. loadCh runs last
     * because it needs sourceDir.
     */
    public InstalledGameInfo(InstalledAppInfo installedPkgInfo) {
        gameName = installedPkgInfo.appName;
        packageName = installedPkgInfo.packageName;

        sourceDir = installedPkgInfo.sourceDir;
        publicSourceDir = installedPkgInfo.publicSourceDir;
        firstInstallTime = installedPkgInfo.firstInstallTime;
        lastUpdateTime = installedPkgInfo.lastUpdateTime;
        versionCode = installedPkgInfo.versionCode;
        versionName = installedPkgInfo.versionName;
        flags = installedPkgInfo.flags;
        isSandbox = installedPkgInfo.isSandbox;
        iconUrl = "";

        loadCh();
    }

    /**
     * Same copy as above, but gameId, iconUrl and isSandbox come from the download record;
     * isSandbox is decided by SandboxFacade, not taken from installedPkgInfo.
     */
    public InstalledGameInfo(InstalledAppInfo installedPkgInfo, DownloadRecord localGame) {
        gameName = installedPkgInfo.appName;
        packageName = installedPkgInfo.packageName;
        sourceDir = installedPkgInfo.sourceDir;
        publicSourceDir = installedPkgInfo.publicSourceDir;
        firstInstallTime = installedPkgInfo.firstInstallTime;
        lastUpdateTime = installedPkgInfo.lastUpdateTime;
        versionCode = installedPkgInfo.versionCode;
        versionName = installedPkgInfo.versionName;
        flags = installedPkgInfo.flags;

        gameId = localGame.gameId;
        iconUrl = localGame.appIconUrl;
        isSandbox = SandboxFacade.isSandbox(localGame);

        loadCh();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int parcelableFlags) {
        out.writeParcelable(newGamePkgInfo, parcelableFlags);
        out.writeInt(gameId);
        out.writeString(gameName);
        out.writeString(channelId);
        out.writeString(packageName);
        out.writeString(sourceDir);
        out.writeString(publicSourceDir);
        out.writeLong(firstInstallTime);
        out.writeLong(lastUpdateTime);
        out.writeInt(versionCode);
        out.writeString(versionName);
        out.writeInt(flags);
        out.writeByte((byte) (isOldH5 ? 1 : 0));
        out.writeString(iconUrl);
        out.writeByte((byte) (isSandbox ? 1 : 0));
    }

    /**
     * Fills fields from a PackageInfo but leaves gameId, channelId, iconUrl, isOldH5 and isSandbox
     * untouched, and does not call loadCh.
     */
    public void load(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return;
        }

        gameName = packageInfo.applicationInfo.loadLabel(SdkEnvironment.getInstance().getApplication().getPackageManager()).toString();
        packageName = packageInfo.packageName;
        sourceDir = packageInfo.applicationInfo.sourceDir;
        publicSourceDir = packageInfo.applicationInfo.publicSourceDir;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            firstInstallTime = packageInfo.firstInstallTime;
            lastUpdateTime = packageInfo.lastUpdateTime;
        } else {
            // Before Gingerbread, PackageInfo has no install times, so both fields take the APK
            // file's modification time and end up equal.
            File file = new File(sourceDir);
            firstInstallTime = file.lastModified();
            lastUpdateTime = file.lastModified();
        }

        versionCode = packageInfo.versionCode;
        versionName = packageInfo.versionName;
        flags = packageInfo.applicationInfo.flags;
    }

    @Override
    public int compareTo(InstalledGameInfo another) {
        // Newest update first. Equal lastUpdateTime values give 0.
        return this.lastUpdateTime > another.lastUpdateTime ? -1 : (this.lastUpdateTime == another.lastUpdateTime ? 0 : 1);
    }

    /**
     * When sourceDir is null or empty, channelId is left unchanged and may stay null.
     */
    public void loadCh() {
        if (!TextUtils.isEmpty(sourceDir)) {
            channelId = ChannelReader.getChannelFromFile(new File(sourceDir));
        }
    }

    /**
     * Writes camelCase "gameId" and "gameName", which parse reads back, unlike the snake_case keys
     * of toJSONObject. Parsing this output gives an empty packageName and false isOldH5.
     */
    public JSONObject toJsonObject() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("gameId", gameId);
            ret.put("gameName", gameName);
        } catch (Exception e) {
            Logger2.logException(e);
            return ret;
        }
        return ret;
    }

    public static final Creator<InstalledGameInfo> CREATOR = new Creator<InstalledGameInfo>() {

        @Override
        public InstalledGameInfo createFromParcel(Parcel source) {
            return new InstalledGameInfo(source);
        }

        @Override
        public InstalledGameInfo[] newArray(int size) {
            return new InstalledGameInfo[size];
        }
    };

    /**
     * Same order as the Parcel constructor, but fills this existing instance instead of creating
     * one.
     */
    public void readFromParcel(Parcel in) {
        newGamePkgInfo = in.readParcelable(NewGamePkgInfo.class.getClassLoader());
        gameId = in.readInt();
        gameName = in.readString();
        channelId = in.readString();
        packageName = in.readString();
        sourceDir = in.readString();
        publicSourceDir = in.readString();
        firstInstallTime = in.readLong();
        lastUpdateTime = in.readLong();
        versionCode = in.readInt();
        versionName = in.readString();
        flags = in.readInt();
        isOldH5 = in.readByte() != 0;
        iconUrl = in.readString();
        isSandbox = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // Parts run together without separators, e.g. gameId 5 and name X give
        // "gameId:5gameName:XisNgPkgfalse".
        return "gameId:" + gameId + "gameName:" + gameName + "isNgPkg" + isNgPkg();
    }

    /**
     * Returns null when the package is not found or loading runs out of memory. OutOfMemoryError
     * is an Error, not an Exception, so it needs its own catch.
     */
    public Drawable loadIcon(PackageManager pm) {
        try {
            return pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            Logger2.error(e);
        } catch (OutOfMemoryError e) {
            Logger2.error(e);
        }

        return null;
    }

    /**
     * Falls back to defaultValue when the package is not installed or the label comes back null.
     */
    public String loadLabel(PackageManager pm, String defaultValue) {
        String label = defaultValue;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            CharSequence cs = pm.getApplicationLabel(appInfo);
            if (cs != null) {
                label = cs.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(e);
        }
        return label;
    }

    public boolean isNgPkg() {
        // True for names such as "com.example.uc" or "com.example.selberix".
        return !TextUtils.isEmpty(packageName) && (packageName.endsWith(".uc") || packageName.endsWith(".selberix"));
    }

    /**
     * Missing keys give "" for the strings, 0 for gameId and false for isOldH5.
     */
    public static InstalledGameInfo parse(JSONObject json) {
        InstalledGameInfo ret = new InstalledGameInfo();
        ret.packageName = json.optString("packageName");
        ret.gameId = json.optInt("gameId");
        ret.gameName = json.optString("gameName");
        ret.isOldH5 = json.optBoolean("isOldH5");
        return ret;
    }

    /**
     * Null in gives null out. It uses the same snake_case keys as IdentifyGameInfo.toJSONObject,
     * and a JSONException leaves a partly filled object.
     */
    public static JSONObject toJSONObject(InstalledGameInfo installedGameInfo) {
        if (installedGameInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", installedGameInfo.gameId);
            jsonObject.put("game_name", installedGameInfo.gameName);
            jsonObject.put("iconUrl", installedGameInfo.iconUrl);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return jsonObject;
    }
}
