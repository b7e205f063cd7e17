package cn.brivovia.gamemanager.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserLevelInfo;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserMemberInfo;
import java.util.List;

/**
 * 用户
 */
@Keep
public class User implements Parcelable {
    public long ucid;
    public String nickName;
    public String avatarUrl;
    public boolean followed;
    public String ipLocation;
    public int videoCount;
    public int fansCount;
    public int followCount;
    public UserLevelInfo levelInfo;
    public UserMemberInfo userMemberInfo;
    public List<UserHonor> honorList;

    /**
     * 第一个荣誉, null without one.
     */
    public UserHonor getHonor() {
        return honorList != null && !honorList.isEmpty() ? honorList.get(0) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return ModelJson.read(source, User.class);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
