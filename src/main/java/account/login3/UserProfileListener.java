package account.login3;

import androidx.annotation.Nullable;

import cn.brivovia.accountsdk.app.callback.UserProfile;

/**
 * 用户信息监听
 */
public interface UserProfileListener {
    // 用户信息加载成功
    void onProfileLoaded(@Nullable UserProfile up);
}
