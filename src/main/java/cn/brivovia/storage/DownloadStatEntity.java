/*
 * Carries the statistics fields for one game download, turns them into a flat key-to-value map for
 * tracking, and moves them between components as a Parcelable. toGenerateStatMap reads the public
 * fields at call time, so callers fill the fields before asking for the map. writeToParcel and the
 * two readers must keep the same field order.
 */
package cn.brivovia.storage;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.brivovia.gamemanager.model.game.PkgBase;

import java.util.HashMap;

public class DownloadStatEntity implements Parcelable {


    // 游戏ID
    public Long gameId;
    // 游戏名称
    public String gameName;

    // 下载任务Id
    public String taskId;

    public String distributionType;

    // spm参数
    public String spm;
    public String itemType;
    // 埋点页面
    public String page;
    // 下载来源
    public String downloadFrom;
    // k10、k11扩展参数
    public String extendOne;
    public String extendTwo;
    public String extendThree;
    // json形式的扩展参数
    public String extendJson;
    /**
     * Starts as PkgBase.PKG_FROM_9GAME on every instance, including instances built from a Parcel,
     * because field initializers run before the constructor body.
     */
    public String pkgFrom = PkgBase.PKG_FROM_9GAME;

    public String fromSource;
    // 为true时在埋点中记录k4
    public boolean isFromH5;

    public DownloadStatEntity() {

    }

    /**
     * Builds the tracking map, falling back to the given defaults when page or spm is empty (null
     * or length 0, per TextUtils.isEmpty). For example, with spm null and defaultSpm "a.b", both
     * k2 and spm_cntcopy become "a.b". Null fields are stored as null values, since HashMap
     * accepts them. Any exception stops the filling, and the map built so far is returned.
     */
    public HashMap<String, String> toGenerateStatMap(String defaultSpm, String defaultPage) {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("item_type", TextUtils.isEmpty(itemType) ? "game_btn" : itemType);
            // k1 使用page参数，如果参数为空，则使用defaultPage
            map.put("k1", !TextUtils.isEmpty(page) ? page : defaultPage);
            // k2 使用spm参数，如果参数为空，则使用defaultSpm
            map.put("k2", !TextUtils.isEmpty(spm) ? spm : defaultSpm);
            // k3 使用下载来源参数
            map.put("k3", downloadFrom);
            // extendOne and extendTwo each appear under two keys: k10 and spm_urlcopy, then k11
            // and spm_precopy.
            map.put("k10", extendOne);
            map.put("k11", extendTwo);
            map.put("spm_cntcopy", !TextUtils.isEmpty(spm) ? spm : defaultSpm);
            map.put("spm_urlcopy", extendOne);
            map.put("spm_precopy", extendTwo);
            map.put("btn_name", extendThree);
            map.put("from_source", fromSource);
            if (isFromH5) {
                map.put("k4", "isFromH5");

            }
        } catch (Exception e) {}

        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null gameId comes back as null, which
        // writeLong could not carry.
        dest.writeValue(this.gameId);
        dest.writeString(this.taskId);
        dest.writeString(this.gameName);
        dest.writeString(this.itemType);
        dest.writeString(this.spm);
        dest.writeString(this.page);
        dest.writeString(this.downloadFrom);
        dest.writeString(this.extendOne);
        dest.writeString(this.extendTwo);
        dest.writeString(this.extendThree);
        dest.writeString(this.extendJson);
        dest.writeString(this.fromSource);
        // The boolean is stored as one byte, 1 or 0; both readers treat any non-zero byte as true.
        dest.writeByte(this.isFromH5 ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        // Must read in exactly the order writeToParcel writes; any shift would put each string
        // into the wrong field.
        this.gameId = (Long) source.readValue(Long.class.getClassLoader());
        this.taskId = source.readString();
        this.gameName = source.readString();
        this.itemType = source.readString();
        this.spm = source.readString();
        this.page = source.readString();
        this.downloadFrom = source.readString();
        this.extendOne = source.readString();
        this.extendTwo = source.readString();
        this.extendThree = source.readString();
        this.extendJson = source.readString();
        this.fromSource = source.readString();
        this.isFromH5 = source.readByte() != 0;
    }

    /**
     * Same read sequence as readFromParcel; CREATOR uses it to build a fresh instance, while
     * readFromParcel refills an existing one.
     */
    public DownloadStatEntity(Parcel in) {
        this.gameId = (Long) in.readValue(Long.class.getClassLoader());
        this.taskId = in.readString();
        this.gameName = in.readString();
        this.itemType = in.readString();
        this.spm = in.readString();
        this.page = in.readString();
        this.downloadFrom = in.readString();
        this.extendOne = in.readString();
        this.extendTwo = in.readString();
        this.extendThree = in.readString();
        this.extendJson = in.readString();
        this.fromSource = in.readString();
        this.isFromH5 = in.readByte() != 0;
    }

    public static final Creator<DownloadStatEntity> CREATOR = new Creator<DownloadStatEntity>() {
        @Override
        public DownloadStatEntity createFromParcel(Parcel source) {
            return new DownloadStatEntity(source);
        }

        @Override
        public DownloadStatEntity[] newArray(int size) {
            return new DownloadStatEntity[size];
        }
    };
}
