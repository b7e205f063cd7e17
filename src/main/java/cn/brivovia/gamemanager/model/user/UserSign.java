package cn.brivovia.gamemanager.model.user;

import androidx.annotation.Keep;

/**
 * 用户签名
 */
@Keep
public class UserSign {
    public String sign;
}
