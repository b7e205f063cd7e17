/*
 * Describes one upgrade offer: whether an upgrade exists, its type and pop-up message, and the
 * package to download with its version data. It is filled from JSON, where the nested type info
 * sits under the "upgradeInfo" key. It is passed between components as a Parcelable and stored
 * back as JSON. Getters marked serialize = false are derived values and stay out of the stored
 * JSON. isValid gates the type checks isValidPop, isValidForce and isValidAfu.
 */
package cn.brivovia.gamemanager.business.common.upgrade.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class UpgradeInfo implements Parcelable {

    //是否存在更新
    private boolean upgrade;

    /**
     * Maps the JSON key "upgradeInfo" onto this field, so the nested object holding type, interval
     * and message is read into typeInfo.
     */
    @JSONField(name = "upgradeInfo")
    private UpgradeTypeInfo typeInfo;

    //更新说明
    private String notice;
    //下载地址
    private String downloadUrl;
    //包名
    private String packageName;
    //App名称
    private String appName;
    //构建Id
    private String buildId;
    // afu 基线版本
    private String afuBaseline;
    //文件大小
    private long size;
    // md5
    private String md5;
    //代码版本
    private String versionCode;
    // 显示的版本信息（版本号）
    private String versionName;
    //包类型
    private String packageType;
    // 升级信息发布时间
    private long publishTime;
    //是否已下载
    private boolean isDownloaded;

    /**
     * The pop-up title comes from the nested message; it is null when the type info or its message
     * is missing.
     */
    @JSONField(serialize = false)
    public String getPopTitle() {
        return typeInfo != null && typeInfo.getUpgradeMsg() != null ? typeInfo.getUpgradeMsg().getTitle() : null;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getAppName() {
        return appName;
    }

    public String getNotice() {
        return notice;
    }

    @JSONField(serialize = false)
    public String getPopHeaderImage() {
        return typeInfo != null && typeInfo.getUpgradeMsg() != null ? typeInfo.getUpgradeMsg().getImageUrl() : null;
    }

    /**
     * The pop-up description reuses notice, not the nested message's subtitle.
     */
    @JSONField(serialize = false)
    public String getPopDesc() {
        return notice;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public void setTypeInfo(UpgradeTypeInfo typeInfo) {
        this.typeInfo = typeInfo;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public UpgradeTypeInfo getTypeInfo() {
        return typeInfo;
    }

    public long getSize() {
        return size;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getAfuBaseline() {
        return afuBaseline;
    }

    public void setAfuBaseline(String afuBaseline) {
        this.afuBaseline = afuBaseline;
    }

    /**
     * Null when there is no type info, which makes each TextUtils.equals type check below false.
     */
    @JSONField(serialize = false)
    public String getType() {
        return typeInfo == null ? null : typeInfo.getType();
    }

    /**
     * An offer counts as usable only when upgrade is true, a type info exists and the download URL
     * is non-empty; e.g. upgrade=true with an empty URL is invalid.
     */
    @JSONField(serialize = false)
    public boolean isValid() {
        return upgrade && (typeInfo != null) && !TextUtils.isEmpty(downloadUrl);
    }

    /**
     * isValid plus type "POP_UP"; the FORCE and AFU checks below differ only in the type string
     * they compare.
     */
    @JSONField(serialize = false)
    public boolean isValidPop() {
        return isValid() && TextUtils.equals("POP_UP", getType());
    }

    @JSONField(serialize = false)
    public boolean isValidForce() {
        return isValid() && TextUtils.equals("FORCE", getType());
    }

    @JSONField(serialize = false)
    public boolean isValidAfu() {
        return isValid() && TextUtils.equals("AFU", getType());
    }

    /**
     * How often to show comes from the nested interval: "ONCE" for showOnce, "EVERY" for
     * showEveryTime. Any other value, or missing type info, makes both false.
     */
    @JSONField(serialize = false)
    public boolean showOnce() {
        return (typeInfo != null) && TextUtils.equals(typeInfo.getInterval(), "ONCE");
    }

    @JSONField(serialize = false)
    public boolean showEveryTime() {
        return (typeInfo != null) && TextUtils.equals(typeInfo.getInterval(), "EVERY");
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    @Override
    public String toString() {
        // notice and publishTime are left out of this text.
        return "UpgradeInfo{" +
                "upgrade=" + upgrade +
                ", typeInfo=" + typeInfo +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", buildId='" + buildId + '\'' +
                ", afuBaseline='" + afuBaseline + '\'' +
                ", size=" + size +
                ", md5='" + md5 + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", packageType='" + packageType + '\'' +
                ", isDownload=" + isDownloaded +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.upgrade ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.typeInfo, flags);
        dest.writeString(this.notice);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        dest.writeString(this.buildId);
        dest.writeString(this.afuBaseline);
        dest.writeLong(this.size);
        dest.writeString(this.md5);
        dest.writeString(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.packageType);
        dest.writeLong(this.publishTime);
        dest.writeByte(this.isDownloaded ? (byte) 1 : (byte) 0);
    }

    /**
     * No-argument constructor, needed for JSON parsing and for building a record field by field as
     * the test screen does.
     */
    public UpgradeInfo() {
    }

    public UpgradeInfo(Parcel in) {
        this.upgrade = in.readByte() != 0;
        // The nested type's class loader is passed so UpgradeTypeInfo can be recreated on the
        // reading side.
        this.typeInfo = in.readParcelable(UpgradeTypeInfo.class.getClassLoader());
        this.notice = in.readString();
        this.downloadUrl = in.readString();
        this.packageName = in.readString();
        this.appName = in.readString();
        this.buildId = in.readString();
        this.afuBaseline = in.readString();
        this.size = in.readLong();
        this.md5 = in.readString();
        this.versionCode = in.readString();
        this.versionName = in.readString();
        this.packageType = in.readString();
        this.publishTime = in.readLong();
        // Any nonzero byte reads back as true.
        this.isDownloaded = in.readByte() != 0;
    }

    /**
     * CREATOR lets Parcel and Bundle rebuild instances, e.g. the "upgrade_info" extra sent by the
     * test screen.
     */
    public static final Creator<UpgradeInfo> CREATOR = new Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel source) {
            return new UpgradeInfo(source);
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            return new UpgradeInfo[size];
        }
    };
}
