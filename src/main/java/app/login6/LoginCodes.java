/*
 * Groups two separate sets of integer login codes. ResultCode holds coarse outcomes: success 1000,
 * cancel 0 and fail 1001. StatusCode holds finer statuses numbered 99 through 105.
 */
package app.login6;

public class LoginCodes {

    public interface ResultCode {
        /**
         * 成功
         */
        int RESULT_SUCCESS = 1000;
        /**
         * 取消
         */
        int RESULT_CANCEL = 0;
        /**
         * 失败
         */
        int RESULT_FAIL = 1001;
    }

    /**
     * These values do not match ResultCode, so success is 99 here but 1000 there; compare a code
     * only against the set that produced it.
     */
    public interface StatusCode {

        /**
         * 登陆成功
         */
        int SUCCESS = 99;

        /**
         * 取消
         */
        int CANCEL = 100;

        /**
         * 登陆失败
         */
        int LOGIN_FAIL = 101;

        /**
         * 无效service ticket
         */
        int INVALID_ST = 102;

        /**
         *  获取vcode 失败
         */
        int GET_VCODE_FAIL = 103;
        /**
         *  未初始化
         */
        int NOT_INIT = 104;
        /**
         *  传参异常
         */
        int PULLUP_PARAMS_ERROR = 105;

    }
}
