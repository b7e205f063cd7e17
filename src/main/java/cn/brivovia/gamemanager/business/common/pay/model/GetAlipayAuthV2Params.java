package cn.brivovia.gamemanager.business.common.pay.model;

import androidx.annotation.Keep;

/**
 * 支付宝授权(authV2)要的参数串
 */
@Keep
public class GetAlipayAuthV2Params {
    public String result;
}
