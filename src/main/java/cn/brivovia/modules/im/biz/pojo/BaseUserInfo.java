/*
 * Holds a user's basic profile fields and lets them pass between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order, and CREATOR builds instances through that constructor. equals and hashCode use one
 * matching set of fields, so equal objects hash alike. sign, honorInfos and modifyTime are outside
 * that set.
 */
package cn.brivovia.modules.im.biz.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.user.UserHonor;

import java.util.List;

/**
 * 用户的基础信息
 */
public class BaseUserInfo implements Parcelable {

    /**
     * Membership status codes stored in mbStatus. New objects start at STATUS_NOT.
     */
    public static final int STATUS_NOT = 0;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_EXPIRE = 2;//过期

    /**
     * Female is 0, and gender defaults to GENDER_SECRET instead of the int default, so an object
     * whose gender was never set does not read as female.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_SECRET = 2;

    /**
     * 用户id
     */
    public long ucid;

    /**
     * 用户名
     */
    public String userName;


    /**
     * Left null until assigned. It is not compared by equals and not shown in toString.
     */
    public List<UserHonor> honorInfos;
    /**
     * 用户头像
     */
    public String logoUrl;

    /**
     * 收信类型
     */
    public int receiveType;

    /**
     * 性别
     */
    public int gender = GENDER_SECRET;

    /**
     * 年龄
     */
    public int age;

    /**
     * 会员状态
     */
    public int mbStatus = STATUS_NOT;

    /**
     * 会员等级
     */
    public int mbGrade;

    /**
     * 被用户关注状态
     */
    public int followStatus;

    public String sign;

    /**
     * 数据更新时间
     */
    public String modifyTime;

    public BaseUserInfo() {
        super();
    }

    /**
     * Leaves followStatus, honorInfos and sign at their defaults, which are 0, null and null.
     */
    public BaseUserInfo(long ucid, String userName, String logoUrl, int gender, int age, int receiveType, String modifyTime, int mbStatus, int mbGrade) {
        this.ucid = ucid;
        this.userName = userName;
        this.logoUrl = logoUrl;
        this.gender = gender;
        this.age = age;
        this.receiveType = receiveType;
        this.modifyTime = modifyTime;
        this.mbStatus = mbStatus;
        this.mbGrade = mbGrade;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. modifyTime is not in the
     * parcel, so a copy rebuilt here has it null.
     */
    public BaseUserInfo(Parcel in) {
        this.ucid = in.readLong();
        this.userName = in.readString();
        this.logoUrl = in.readString();
        this.receiveType = in.readInt();//收信类型
        this.followStatus = in.readInt();//用户关注状态
        this.gender = in.readInt();//性别
        this.age = in.readInt();//年龄
        this.mbStatus = in.readInt();//会员状态
        this.mbGrade = in.readInt();//会员等级
        // Reads the list written by writeTypedList, and a null list written there comes back as
        // null.
        this.honorInfos = in.createTypedArrayList(UserHonor.CREATOR);
        this.sign = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseUserInfo that = (BaseUserInfo) o;

        // Compares the primitives and the two strings. The strings are compared null-safely: two
        // null userNames match, but a null and a non-null do not.
        if (ucid != that.ucid) return false;
        if (receiveType != that.receiveType) return false;
        if (followStatus != that.followStatus) return false;
        if (gender != that.gender) return false;
        if (age != that.age) return false;
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) return false;
        if (logoUrl != null ? !logoUrl.equals(that.logoUrl) : that.logoUrl != null) return false;
        if (mbStatus != that.mbStatus) return false;
        return mbGrade == that.mbGrade;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ucid into 32 bits by XOR-ing its halves; for example, ucid 0x100000005
        // gives 1 ^ 5 = 4. Each field that equals compares is then mixed in with multiplier 31,
        // and a null string counts as 0.
        int result = (int) (ucid ^ (ucid >>> 32));
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (logoUrl != null ? logoUrl.hashCode() : 0);
        result = 31 * result + receiveType;
        result = 31 * result + followStatus;
        result = 31 * result + gender;
        result = 31 * result + age;
        result = 31 * result + mbStatus;
        result = 31 * result + mbGrade;
        return result;
    }

    public int getAge() {
        return age;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getGender() {
        return gender;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getMbGrade() {
        return mbGrade;
    }

    public int getMbStatus() {
        return mbStatus;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public long getUcid() {
        return ucid;
    }

    public String getUserName() {
        return userName;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setMbGrade(int mbGrade) {
        this.mbGrade = mbGrade;
    }

    public void setMbStatus(int mbStatus) {
        this.mbStatus = mbStatus;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public void setUcid(long ucid) {
        this.ucid = ucid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Omits followStatus, honorInfos, sign and modifyTime, so two objects that print
        // identically can still be unequal by followStatus.
        return "BaseUserInfo{" +
                "ucid=" + ucid +
                ", name='" + userName + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", receiveType=" + receiveType +
                ", gender=" + gender +
                ", age=" + age +
                ", mbStatus=" + mbStatus +
                ", mbGrade=" + mbGrade +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads: ucid, userName, logoUrl, five
        // ints, honorInfos, then sign. Changing one side without the other makes every later field
        // read shifted.
        dest.writeLong(this.ucid);
        dest.writeString(this.userName);
        dest.writeString(this.logoUrl);
        dest.writeInt(this.receiveType);//收信类型
        dest.writeInt(this.followStatus);//用户关注状态
        dest.writeInt(this.gender);//性别
        dest.writeInt(this.age);//年龄
        dest.writeInt(this.mbStatus);//会员状态
        dest.writeInt(this.mbGrade);//会员等级
        dest.writeTypedList(this.honorInfos);
        dest.writeString(this.sign);
    }

    /**
     * Parcelable requires this field to rebuild objects. newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<BaseUserInfo> CREATOR = new Parcelable.Creator<BaseUserInfo>() {
        @Override
        public BaseUserInfo createFromParcel(Parcel source) {
            return new BaseUserInfo(source);
        }

        @Override
        public BaseUserInfo[] newArray(int size) {
            return new BaseUserInfo[size];
        }
    };
}
