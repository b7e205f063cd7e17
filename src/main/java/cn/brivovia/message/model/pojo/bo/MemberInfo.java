/*
 * Carries a membership status and grade, and parcels them as two ints with status first.
 */
package cn.brivovia.message.model.pojo.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status takes one of the STATUS_ constants below; a new instance has status 0, which equals
 * STATUS_NOT.
 */
public class MemberInfo implements Parcelable {

    /**
     * 非会员
     */
    public static final int STATUS_NOT = 0;
    /**
     * 正常会员
     */
    public static final int STATUS_NORMAL = 1;
    /**
     * 会员已过期
     */
    public static final int STATUS_EXPIRE = 2;

    /**
     * Expected to hold STATUS_NOT, STATUS_NORMAL or STATUS_EXPIRE; setStatus does no range check,
     * so any other int passes through as is.
     */
    private int status;
    private int grade;

    public MemberInfo() {
    }

    public int getGrade() {
        return grade;
    }

    public int getStatus() {
        return status;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MemberInfo{" +
                "status=" + status +
                ", grade=" + grade +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two ints, status and then grade; the Parcel constructor reads them in the same
        // order.
        dest.writeInt(this.status);
        dest.writeInt(this.grade);
    }

    public MemberInfo(Parcel in) {
        this.status = in.readInt();
        this.grade = in.readInt();
    }

    public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel source) {
            return new MemberInfo(source);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };
}
