/*
 * Plain bean holding a user's nickname and avatar URL. Both are null until their setters are
 * called.
 */
package app.share.user;

public class UserProfile2 {
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 用户头像
     */
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
