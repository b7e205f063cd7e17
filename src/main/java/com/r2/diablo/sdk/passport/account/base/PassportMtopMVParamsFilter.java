package com.r2.diablo.sdk.passport.account.base;

import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice;

import java.util.Map;

/**
 * Adds the passport app code and biz id headers to the mtop requests that web pages send, the
 * same headers PassportAbility sets on each native mtop instance.
 */
public class PassportMtopMVParamsFilter {

    private final PassportAbilityCallback callback;

    public PassportMtopMVParamsFilter(PassportAbilityCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads the device info at call time; without it the headers are left as they are.
     */
    public void filterHeaders(Map<String, String> headers) {
        ClientDevice device = callback == null ? null : callback.getClientDevice();
        if (device == null || headers == null) {
            return;
        }
        headers.put("ieu_member_appcode", device.getClientAppCode());
        headers.put("ieu_member_biz_id", device.getClientBizId());
    }
}
