package cn.brivovia.gamemanager.model.user;

import androidx.annotation.Keep;

/**
 * 换头像的结果
 */
@Keep
public class UpdateAvatarResult {
    public boolean result;
    public String avatarUrl;
    public String msg;
}
