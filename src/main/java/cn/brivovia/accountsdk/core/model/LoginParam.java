package cn.brivovia.accountsdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.unifiedaccount.core.model.LoginType;

/**
 * What a login is made with: the way (loginType), the account and password or phone code, the
 * service ticket, the third-party credentials, the previous way, where the login was asked
 * from, and whether the user started it by hand or from the login history. Travels to the login
 * pages as a Parcelable in their arguments.
 */
public class LoginParam implements Parcelable {
    public LoginType loginType;
    public LoginType lastLoginType;
    public String account;
    public String passwd;
    public String areaCode;
    public String extraCode;
    public String serviceTicket;
    public String extraToken;
    public String extraOpenId;
    public String loginFrom;
    public String loginPkgName;
    public String loginAppName;
    public boolean isFromHistory;
    public boolean isUserManual;
    private String extraVendor;
    private String extraAuthType;

    public LoginParam(LoginType loginType) {
        this.loginType = loginType;
    }

    protected LoginParam(Parcel in) {
        loginType = readType(in);
        lastLoginType = readType(in);
        account = in.readString();
        passwd = in.readString();
        areaCode = in.readString();
        extraCode = in.readString();
        serviceTicket = in.readString();
        extraToken = in.readString();
        extraOpenId = in.readString();
        loginFrom = in.readString();
        loginPkgName = in.readString();
        loginAppName = in.readString();
        isFromHistory = in.readByte() != 0;
        isUserManual = in.readByte() != 0;
        extraVendor = in.readString();
        extraAuthType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginType == null ? null : loginType.name());
        dest.writeString(lastLoginType == null ? null : lastLoginType.name());
        dest.writeString(account);
        dest.writeString(passwd);
        dest.writeString(areaCode);
        dest.writeString(extraCode);
        dest.writeString(serviceTicket);
        dest.writeString(extraToken);
        dest.writeString(extraOpenId);
        dest.writeString(loginFrom);
        dest.writeString(loginPkgName);
        dest.writeString(loginAppName);
        dest.writeByte((byte) (isFromHistory ? 1 : 0));
        dest.writeByte((byte) (isUserManual ? 1 : 0));
        dest.writeString(extraVendor);
        dest.writeString(extraAuthType);
    }

    private static LoginType readType(Parcel in) {
        String name = in.readString();
        return name == null ? null : LoginType.valueOf(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginParam> CREATOR = new Creator<LoginParam>() {
        @Override
        public LoginParam createFromParcel(Parcel in) {
            return new LoginParam(in);
        }

        @Override
        public LoginParam[] newArray(int size) {
            return new LoginParam[size];
        }
    };

    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public void setExtraCode(String extraCode) { this.extraCode = extraCode; }
    public String getExtraToken() { return extraToken; }
    public void setExtraToken(String extraToken) { this.extraToken = extraToken; }
    public String getExtraOpenId() { return extraOpenId; }
    public void setExtraOpenId(String extraOpenId) { this.extraOpenId = extraOpenId; }
    public String getExtraVendor() { return extraVendor; }
    public void setExtraVendor(String extraVendor) { this.extraVendor = extraVendor; }
    public String getExtraAuthType() { return extraAuthType; }
    public void setExtraAuthType(String extraAuthType) { this.extraAuthType = extraAuthType; }

    /** For logs: no password, ticket or token. */
    @Override
    public String toString() {
        return "LoginParam{loginType=" + loginType + ", lastLoginType=" + lastLoginType + ", account=" + account
                + ", loginFrom=" + loginFrom + ", isFromHistory=" + isFromHistory + ", isUserManual=" + isUserManual + "}";
    }
}
