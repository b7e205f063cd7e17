package cn.brivovia.gamemanager.model.game;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import org.json.JSONObject;

/**
 * 预下载包(游戏资源)
 */
@Keep
public class PkgPreDownload implements Parcelable {
    public int gameId;
    public int pkgId;
    public String packageName;
    public String downUrl;
    public long fileSize;
    public String packageMd5;

    public String getPackageMd5() {
        return packageMd5;
    }

    public static PkgPreDownload parse(JSONObject json) {
        return ModelJson.parse(json, PkgPreDownload.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<PkgPreDownload> CREATOR = new Creator<PkgPreDownload>() {
        @Override
        public PkgPreDownload createFromParcel(Parcel source) {
            return ModelJson.read(source, PkgPreDownload.class);
        }

        @Override
        public PkgPreDownload[] newArray(int size) {
            return new PkgPreDownload[size];
        }
    };
}
