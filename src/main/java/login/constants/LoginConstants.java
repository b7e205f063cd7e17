/*
 * Groups login constants in nested interfaces: result codes, detailed login status codes and an
 * extra key name. The two code sets use different numbers for similar outcomes; success is 1000 in
 * ResultCodes but 99 in LoginCodes, so a value must be checked against the right set.
 */
package login.constants;

public class LoginConstants {
    public interface ResultCodes {
        /**
         * 登录成功
         */
        int RESULT_SUCCESS = 1000;
        /**
         * 登录失败
         */
        int RESULT_FAIL = 1001;
        /**
         * 登录取消
         */
        int RESULT_CANCEL = 0;
    }

    public interface LoginCodes {
        /**
         * 登录成功
         */
        int SUCCESS = 99;
        /**
         * 登录失败
         */
        int LOGIN_FAIL = 101;
        /**
         * ST 无效
         */
        int INVALID_ST = 102;

        /**
         * 取消登录
         */
        int CANCEL = 100;

        /**
         * 获取验证码失败
         */
        int GET_VCODE_FAIL = 103;

        /**
         * 未初始化
         */
        int NOT_INIT = 104;

        /**
         * 唤醒参数异常
         */
        int PULLUP_PARAMS_ERROR = 105;
    }

    public interface ExtraKeys {
        /**
         * 登录账号
         */
        String LOGIN_ACCOUNT = "login_account";
    }
}
