/*
 * Carries the data for a card with a title, subtitle, a button (text, action, style, icon),
 * background and icon strings, a VIP level, a game ID and name, and a customer type. It passes
 * between Android components as a Parcel. Callers fill it through setters or rebuild it from a
 * Parcel. writeToParcel and the Parcel constructor follow one shared field order, and CREATOR lets
 * the framework reach that constructor.
 */
package cn.gallarel.component.brivovia.welafareofficer;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class WelfareOfficerData implements Parcelable {

    /**
     * Possible values of memberCustomerServiceButtonStyle, matching the 1/2/3 note on that field.
     */
    public static int BUTTON_STYLE_GREEN = 1;
    public static int BUTTON_STYLE_DARK = 2;
    public static int BUTTON_STYLE_ORANGE = 3;

    private String action;
    private String buttonText;
    private String memberCustomerServiceBackground;
    private String memberCustomerServiceIcon;
    private String memberCustomerServiceButtonIcon;
    private int memberCustomerServiceButtonStyle; //1:绿色 2: 黑色 3:橘色
    private int vipLevel;
    private String title;
    private String subTitle;
    private int gameId;
    private String gameName;
    private String customerType;

    /**
     * Leaves every string null and every int 0 until the setters are called.
     */
    public WelfareOfficerData() {
    }

    public String getAction() {
        return action;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getCustomerType() {
        return customerType;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getMemberCustomerServiceBackground() {
        return memberCustomerServiceBackground;
    }

    public String getMemberCustomerServiceButtonIcon() {
        return memberCustomerServiceButtonIcon;
    }

    public int getMemberCustomerServiceButtonStyle() {
        return memberCustomerServiceButtonStyle;
    }

    public String getMemberCustomerServiceIcon() {
        return memberCustomerServiceIcon;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setMemberCustomerServiceBackground(String memberCustomerServiceBackground) {
        this.memberCustomerServiceBackground = memberCustomerServiceBackground;
    }

    public void setMemberCustomerServiceButtonIcon(String memberCustomerServiceButtonIcon) {
        this.memberCustomerServiceButtonIcon = memberCustomerServiceButtonIcon;
    }

    public void setMemberCustomerServiceButtonStyle(int memberCustomerServiceButtonStyle) {
        this.memberCustomerServiceButtonStyle = memberCustomerServiceButtonStyle;
    }

    public void setMemberCustomerServiceIcon(String memberCustomerServiceIcon) {
        this.memberCustomerServiceIcon = memberCustomerServiceIcon;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Writes seven strings, then vipLevel and gameId as ints, then gameName and customerType.
        // Adding, removing or moving a write here needs the same change in the Parcel constructor,
        // or every later field is read from the wrong slot.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.buttonText);
        dest.writeString(this.memberCustomerServiceBackground);
        dest.writeString(this.action);
        dest.writeString(this.memberCustomerServiceIcon);
        dest.writeString(this.memberCustomerServiceButtonIcon);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.gameId);
        dest.writeString(this.gameName);
        dest.writeString(this.customerType);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Strings that were written as
     * null come back as null.
     */
    public WelfareOfficerData(Parcel in) {
        this.title = in.readString();
        this.subTitle = in.readString();
        this.buttonText = in.readString();
        this.memberCustomerServiceBackground = in.readString();
        this.action = in.readString();
        this.memberCustomerServiceIcon = in.readString();
        this.memberCustomerServiceButtonIcon = in.readString();
        this.vipLevel = in.readInt();
        this.gameId = in.readInt();
        this.gameName = in.readString();
        this.customerType = in.readString();
    }

    /**
     * The Parcelable contract requires this field; the framework uses it to create single
     * instances from a Parcel and to allocate arrays of the given size.
     */
    public static final Creator<WelfareOfficerData> CREATOR = new Creator<WelfareOfficerData>() {
        @Override
        public WelfareOfficerData createFromParcel(Parcel source) {
            return new WelfareOfficerData(source);
        }

        @Override
        public WelfareOfficerData[] newArray(int size) {
            return new WelfareOfficerData[size];
        }
    };
}
