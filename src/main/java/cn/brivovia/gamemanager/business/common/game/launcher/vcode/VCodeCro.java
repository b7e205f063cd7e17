/*
 * Response data holding a token, a verify code, and flags for identity checking and CP account
 * switching.
 */
package cn.brivovia.gamemanager.business.common.game.launcher.vcode;

import androidx.annotation.Keep;

import base.BaseDTO;

@Keep
public class VCodeCro extends BaseDTO {

    public String token;
    public String verifyCode;//vCode
    public boolean needCheckIdentity;
    public boolean isSupportCpAccSwitch;  //是否支持cp帐号切换
}
