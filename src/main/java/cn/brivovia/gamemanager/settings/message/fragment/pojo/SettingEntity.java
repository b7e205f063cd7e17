/*
 * Holds one row of the message settings list: a title, a description, a type code that selects
 * which stored preference the row controls, and whether that preference is on. It can be
 * parcelled, but only title, content and type are written, so an entity read back from a Parcel
 * has checked left at false.
 */
package cn.brivovia.gamemanager.settings.message.fragment.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingEntity implements Parcelable {
    /**
     * 主题
     */
    public String title;
    /**
     * 详细说明
     */
    public String content;
    /**
     * 1 开测信息
     */
    public static final int TYPE_OPEN_TEST = 1;
    /**
     * 2 礼包上架
     */
    public static final int TYPE_GIFT_PUT_AWAY = 2;
    /**
     * Holds TYPE_OPEN_TEST or TYPE_GIFT_PUT_AWAY; the view holder switches on it to pick the
     * storage key.
     */
    public int type;
    /**
     * 是否接收
     */
    public boolean checked;


    public static final Creator<SettingEntity> CREATOR = new Creator<SettingEntity>() {
        @Override
        public SettingEntity createFromParcel(Parcel in) {
            return new SettingEntity(in);
        }

        @Override
        public SettingEntity[] newArray(int size) {
            return new SettingEntity[size];
        }
    };

    public SettingEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.type);

    }

    public SettingEntity(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.type = in.readInt();

    }
}
