package cn.brivovia.accountsdk.core.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.unifiedaccount.core.model.LoginType;

/**
 * Result of a login: the account ids (ucid, localId), the service ticket and its kind (stType),
 * the elevated permission, how and from which app the login was made, and the third-party
 * credentials it came with. It travels between processes and pages as a Bundle.
 */
public class LoginInfo implements Parcelable {
    public long ucid;
    public long localId;
    public String serviceTicket;
    public int stType = -1;
    public int elevatePermission = -1;
    public String account;
    public LoginType loginType;
    public long loginTime;
    public boolean isNewAccount;
    public String loginPkgName;
    public String loginAppName;
    private String extraToken;
    private String extraOpenId;
    private String extraVendor;
    private String extraAuthType;

    public int getStType() { return stType; }
    public int getElevatePermission() { return elevatePermission; }
    public String getExtraToken() { return extraToken; }
    public void setExtraToken(String extraToken) { this.extraToken = extraToken; }
    public String getExtraOpenId() { return extraOpenId; }
    public void setExtraOpenId(String extraOpenId) { this.extraOpenId = extraOpenId; }
    public String getExtraVendor() { return extraVendor; }
    public void setExtraVendor(String extraVendor) { this.extraVendor = extraVendor; }
    public String getExtraAuthType() { return extraAuthType; }
    public void setExtraAuthType(String extraAuthType) { this.extraAuthType = extraAuthType; }

    /** A new account made by a third-party login (the first login with that account). */
    public boolean isNewThirdPartyLogin() {
        return isNewAccount && loginType != null && loginType != LoginType.UC && loginType != LoginType.PHONE
                && loginType != LoginType.ST;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putLong("ucid", ucid);
        b.putLong("localId", localId);
        b.putString("serviceTicket", serviceTicket);
        b.putInt("stType", stType);
        b.putInt("elevatePermission", elevatePermission);
        b.putString("account", account);
        b.putString("loginType", loginType == null ? null : loginType.name());
        b.putLong("loginTime", loginTime);
        b.putBoolean("isNewAccount", isNewAccount);
        b.putString("loginPkgName", loginPkgName);
        b.putString("loginAppName", loginAppName);
        b.putString("extraToken", extraToken);
        b.putString("extraOpenId", extraOpenId);
        b.putString("extraVendor", extraVendor);
        b.putString("extraAuthType", extraAuthType);
        return b;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written as its toBundle form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(toBundle());
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return toObject(in.readBundle(LoginInfo.class.getClassLoader()));
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    /** Reads a Bundle made by toBundle; null for null. */
    public static LoginInfo toObject(Bundle b) {
        if (b == null) {
            return null;
        }
        LoginInfo info = new LoginInfo();
        info.ucid = b.getLong("ucid");
        info.localId = b.getLong("localId");
        info.serviceTicket = b.getString("serviceTicket");
        info.stType = b.getInt("stType", -1);
        info.elevatePermission = b.getInt("elevatePermission", -1);
        info.account = b.getString("account");
        String type = b.getString("loginType");
        if (type != null) {
            try {
                info.loginType = LoginType.valueOf(type);
            } catch (IllegalArgumentException e) {
                info.loginType = LoginType.toLoginType(type);
            }
        }
        info.loginTime = b.getLong("loginTime");
        info.isNewAccount = b.getBoolean("isNewAccount");
        info.loginPkgName = b.getString("loginPkgName");
        info.loginAppName = b.getString("loginAppName");
        info.extraToken = b.getString("extraToken");
        info.extraOpenId = b.getString("extraOpenId");
        info.extraVendor = b.getString("extraVendor");
        info.extraAuthType = b.getString("extraAuthType");
        return info;
    }
}
