package cn.brivovia.gamemanager.business.common.account.adapter.pojo;

import androidx.annotation.Keep;

/**
 * 图形验证码的票据
 */
@Keep
public class VerifyCode {
    public String stVcode;

    public String getStVcode() {
        return stVcode;
    }
}
