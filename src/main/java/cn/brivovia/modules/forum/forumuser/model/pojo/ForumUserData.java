/*
 * Holds one row of a forum user list: a row type that picks its view holder, group fields, follow
 * and like data, the board id and the kind of list the user came from. It can be written to a
 * Parcel and rebuilt from one, with writeToParcel and the Parcel constructor handling the same
 * fields in the same order.
 */
package cn.brivovia.modules.forum.forumuser.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ForumUserData extends ForumUserInfo implements Parcelable {

    public final static int TYPE_CLASS = 0;
    public final static int TYPE_CONTENT = 1;
    public final static int TYPE_EMPTY = 2;
    public final static int TYPE_ACTION = 3;
    /**
     * Items built with the no-argument constructor keep TYPE_CONTENT.
     */
    public int type = TYPE_CONTENT;

    public ForumUserData() {
    }

    public ForumUserData(int type) {
        this.type = type;
    }

    public String groupName;
    public int groupNum;
    public int fid;
    public boolean follow;
    public int likedCount;

    /**
     * Must read exactly the order writeToParcel writes: type, groupName, groupNum, follow,
     * likedCount, isMaster, forumUserType, fid. Any mismatch shifts every later field.
     */
    public ForumUserData(Parcel in) {
        type = in.readInt();
        groupName = in.readString();
        groupNum = in.readInt();

        // Booleans travel as a single byte, 1 for true and 0 for false.
        follow = in.readByte() != 0;
        likedCount = in.readInt();
        isMaster = in.readByte() != 0;
        forumUserType = in.readInt();

        fid = in.readInt();
    }

    public static final int LOAD_TYPE_MASTER = 0;
    public static final int LOAD_TYPE_ACTIVE = 1;
    public static final int LOAD_TYPE_NEW_ADD = 2;

    /**
     * Meant to hold one of the LOAD_TYPE values, which getStatStr maps to a statistics key.
     */
    public int forumUserType;

    public String getStatStr() {
        switch (forumUserType) {
            case LOAD_TYPE_MASTER:
                return "bkbz_grzy";
            case LOAD_TYPE_ACTIVE:
                return "bzhy_grzy";
            case LOAD_TYPE_NEW_ADD:
                return "zjjr_grzy";
            default:
                // Values outside 0 to 2 give an empty string; an unset field is 0 and so maps the
                // same way as LOAD_TYPE_MASTER.
                return "";
        }
    }
    public boolean isMaster;
    public static final Creator<ForumUserData> CREATOR = new Creator<ForumUserData>() {
        @Override
        public ForumUserData createFromParcel(Parcel in) {
            return new ForumUserData(in);
        }

        @Override
        public ForumUserData[] newArray(int size) {
            return new ForumUserData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero flags that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(groupName);
        dest.writeInt(groupNum);

        dest.writeByte((byte) (follow ? 1 : 0));
        dest.writeInt(likedCount);
        dest.writeByte((byte) (isMaster ? 1 : 0));
        dest.writeInt(forumUserType);

        dest.writeInt(fid);
    }
}
