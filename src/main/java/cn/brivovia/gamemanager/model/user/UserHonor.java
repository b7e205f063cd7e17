package cn.brivovia.gamemanager.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 用户的认证荣誉
 */
@Keep
public class UserHonor implements Parcelable {
    public int certificateType;
    public String honorTitle;
    public String certificateDescUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<UserHonor> CREATOR = new Creator<UserHonor>() {
        @Override
        public UserHonor createFromParcel(Parcel source) {
            return ModelJson.read(source, UserHonor.class);
        }

        @Override
        public UserHonor[] newArray(int size) {
            return new UserHonor[size];
        }
    };
}
