package cn.brivovia.gamemanager.model.user;

import androidx.annotation.Keep;

/**
 * 改昵称的结果
 */
@Keep
public class NickNameResult {
    public boolean result;
    public String nickName;
    public String msg;
}
