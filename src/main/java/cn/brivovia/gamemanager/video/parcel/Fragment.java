package cn.brivovia.gamemanager.video.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 视频的一段
 */
public class Fragment implements Parcelable {
    public long duration;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<Fragment> CREATOR = new Creator<Fragment>() {
        @Override
        public Fragment createFromParcel(Parcel source) {
            return ModelJson.read(source, Fragment.class);
        }

        @Override
        public Fragment[] newArray(int size) {
            return new Fragment[size];
        }
    };
}
