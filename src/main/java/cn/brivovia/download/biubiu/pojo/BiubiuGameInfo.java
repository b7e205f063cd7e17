/*
 * A parcelable holder for one game's biubiu settings: its game id, an on/off flag, and three
 * display texts. BiubiuGameModel fills it from network rows, where id 0 marks the default row. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them: int, byte,
 * then three strings.
 */
package cn.brivovia.download.biubiu.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Biubiu 相关游戏信息
 */
public class BiubiuGameInfo implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, which Android needs to unparcel this
     * type.
     */
    public static final Creator<BiubiuGameInfo> CREATOR = new Creator<BiubiuGameInfo>() {
        @Override
        public BiubiuGameInfo createFromParcel(Parcel in) {
            return new BiubiuGameInfo(in);
        }

        @Override
        public BiubiuGameInfo[] newArray(int size) {
            return new BiubiuGameInfo[size];
        }
    };
    /**
     * 游戏ID
     */
    public int gameId;
    /**
     * 是否开启biubiu
     */
    public boolean enable;
    /**
     * biubiu消息文案描述
     */
    public String description;
    /**
     * biubiu按钮文案描述
     */
    public String buttonText;
    /**
     * biubiu 弹窗选项文本
     */
    public String optionText;

    public BiubiuGameInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes. Changing one side without the other shifts
     * every field that follows.
     */
    public BiubiuGameInfo(Parcel in) {
        gameId = in.readInt();
        // The flag travels as a byte, and any nonzero byte counts as true.
        enable = in.readByte() != 0;
        description = in.readString();
        buttonText = in.readString();
        optionText = in.readString();
    }

    /**
     * 获取按钮文案描述
     *
     * @return buttonText
     */
    public String getButtonText() {
        return buttonText;
    }

    /**
     * 获取消息文案描述
     *
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取游戏ID
     *
     * @return gameId
     */
    public int getGameId() {
        return gameId;
    }

    /**
     * 获取弹窗选项文案
     *
     * @return optionText
     */
    public String getOptionText() {
        return optionText;
    }

    /**
     * 是否开启 biubiu
     *
     * @return enable
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * 设置按钮文案描述
     *
     * @param buttonText 按钮文案
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * 设置消息文案描述
     *
     * @param description 文案
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 设置开启状态
     *
     * @param enable enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 设置游戏ID
     *
     * @param gameId gameId
     */
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * 设置弹窗选项文本
     *
     * @param optionText 文本
     * @return BiubiuGameInfo
     */
    public BiubiuGameInfo setOptionText(String optionText) {
        // Unlike the other setters, this one returns the instance so calls can be chained.
        this.optionText = optionText;
        return this;
    }

    @Override
    public String toString() {
        // Leaves the texts out and prints only whether any of them is set. For example, an empty
        // description and a buttonText of "Go" print custom=true.
        return "BiubiuGameInfo{" +
                "gameId=" + gameId +
                ", enable=" + enable +
                ", custom=" + (!TextUtils.isEmpty(description) || !TextUtils.isEmpty(buttonText) || !TextUtils.isEmpty(optionText)) +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(gameId);
        // Booleans are written as 1 or 0 because this is the form the Parcel constructor reads
        // back.
        parcel.writeByte((byte) (enable ? 1 : 0));
        parcel.writeString(description);
        parcel.writeString(buttonText);
        parcel.writeString(optionText);
    }
}
