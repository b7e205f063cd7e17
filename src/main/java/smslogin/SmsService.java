package smslogin;

import android.os.Bundle;

public interface SmsService {

    /**
     * 请求验证码
     * @param countryCode 国家代码
     * @param phone 手机号
     * @param callback  回调
     */
    void sendSmsCode(String countryCode, String phone, SmsCallback callback);

    /**
     * Takes the same country code and phone as sendSmsCode, plus the code the user entered.
     */
    void verifySmsCode(String countryCode, String phone, String smsCode, SmsCallback callback);

    interface SmsCallback {

        void onSuccess(Bundle bundle);

        void onError(String phone, String countryCode, int errorCode, Bundle bundle);
    }

}
