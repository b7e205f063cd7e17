package cn.brivovia.modules.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reward of a user task that was completed: the task's id, its name and the reward.
 */
public class TaskRewardInfo implements Parcelable {
    public int id;
    public String name;
    public String reward;

    public TaskRewardInfo() {
    }

    protected TaskRewardInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        reward = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(reward);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskRewardInfo> CREATOR = new Creator<TaskRewardInfo>() {
        @Override
        public TaskRewardInfo createFromParcel(Parcel in) {
            return new TaskRewardInfo(in);
        }

        @Override
        public TaskRewardInfo[] newArray(int size) {
            return new TaskRewardInfo[size];
        }
    };
}
