package cn.brivovia.gamemanager.video.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 视频的一种语言
 */
public class LangInfo implements Parcelable {
    public String name;
    public String code;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<LangInfo> CREATOR = new Creator<LangInfo>() {
        @Override
        public LangInfo createFromParcel(Parcel source) {
            return ModelJson.read(source, LangInfo.class);
        }

        @Override
        public LangInfo[] newArray(int size) {
            return new LangInfo[size];
        }
    };
}
