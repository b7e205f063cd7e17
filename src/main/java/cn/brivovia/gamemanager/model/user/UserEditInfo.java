package cn.brivovia.gamemanager.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;

/**
 * 可编辑的用户资料
 */
@Keep
public class UserEditInfo implements Parcelable {
    public String userName;
    /** The avatar as cut for showing, and the full photo it was cut from. */
    public String thumbnailsUrl;
    public String photoUrl;
    public String sign;
    public int gender;
    public String birthday;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<UserEditInfo> CREATOR = new Creator<UserEditInfo>() {
        @Override
        public UserEditInfo createFromParcel(Parcel source) {
            return ModelJson.read(source, UserEditInfo.class);
        }

        @Override
        public UserEditInfo[] newArray(int size) {
            return new UserEditInfo[size];
        }
    };
}
