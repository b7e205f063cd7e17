package cn.brivovia.gamemanager.model.game;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import org.json.JSONObject;

/**
 * 游戏安装包信息
 */
@Keep
public class PkgBase implements Parcelable {
    /** 包来源 */
    public static final String PKG_FROM_9GAME = "9game";
    public static final String PKG_FROM_NET_DISK = "netdisk";
    public static final String PKG_FROM_BIBI = "bibi";
    /** 预装包 */
    public static final int TYPE_PRE_INSTALL = 1;
    public int pkgId;
    public int type;
    public String pkgName;
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public long fileSize;
    public long bigFileSize;
    public String headMd5;
    public String tailCrc;
    public int hashSize = 10;
    public int zipComment;
    public boolean isDefaultCh;
    public int chId;
    public String overrideChId;
    public int targetSdkVersion;
    public int minSdkVersion;
    public boolean isOld;

    public static PkgBase parse(JSONObject json) {
        return ModelJson.parse(json, PkgBase.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<PkgBase> CREATOR = new Creator<PkgBase>() {
        @Override
        public PkgBase createFromParcel(Parcel source) {
            return ModelJson.read(source, PkgBase.class);
        }

        @Override
        public PkgBase[] newArray(int size) {
            return new PkgBase[size];
        }
    };
}
