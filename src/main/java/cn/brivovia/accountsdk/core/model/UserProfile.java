package cn.brivovia.accountsdk.core.model;

/**
 * The signed-in user's public profile: ids, nickname (and whether it is the default one), the name
 * to show, avatar and bound mobile.
 */
public class UserProfile {
    public long ucid;
    public long localId;
    public long passportId;
    public String nickName;
    public boolean isDefaultNickName;
    public String showName;
    public String avatarUri;
    public String mobile;

    public long getUcid() { return ucid; }
    public long getLocalId() { return localId; }
    public long getPassportId() { return passportId; }
}
