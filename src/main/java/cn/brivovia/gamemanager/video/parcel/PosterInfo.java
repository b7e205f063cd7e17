package cn.brivovia.gamemanager.video.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 视频海报
 */
public class PosterInfo implements Parcelable {
    public String url;
    public int width;
    public int height;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<PosterInfo> CREATOR = new Creator<PosterInfo>() {
        @Override
        public PosterInfo createFromParcel(Parcel source) {
            return ModelJson.read(source, PosterInfo.class);
        }

        @Override
        public PosterInfo[] newArray(int size) {
            return new PosterInfo[size];
        }
    };
}
