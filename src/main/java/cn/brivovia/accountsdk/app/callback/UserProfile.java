package cn.brivovia.accountsdk.app.callback;

/**
 * The signed-in user's profile as the account SDK hands it to the app.
 */
public class UserProfile {
    public final long ucid;
    public final String avatarUri;
    public final String nickName;
    public final String showName;
    public final String mobile;
    public final boolean isDefaultNickName;

    public UserProfile(long ucid, String avatarUri, String nickName, String showName, String mobile, boolean isDefaultNickName) {
        this.ucid = ucid;
        this.avatarUri = avatarUri;
        this.nickName = nickName;
        this.showName = showName;
        this.mobile = mobile;
        this.isDefaultNickName = isDefaultNickName;
    }
}
