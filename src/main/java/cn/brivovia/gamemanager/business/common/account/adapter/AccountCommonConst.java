/*
 * Groups the account module's shared constants: the account status enum, integer codes for login
 * origin and login page type, result and login-source enums, a status-change event name, string
 * extra keys, and login-type codes. Its members only hold values; nothing here has behaviour. The
 * integer families reuse the same numbers, so an int alone does not tell which family it belongs
 * to.
 */
package cn.brivovia.gamemanager.business.common.account.adapter;

/**
 * Constant value
 *
 */

public class AccountCommonConst {

    /**
     * AccountStatus
     */
    public enum Status {
        /**
         * not init
         */
        UNINITED,
        /**
         * initing
         */
        INITING,
        /**
         * init finish
         */
        INITED,
        /**
         * not login
         */
        UNLOGINED,
        /**
         * logining
         */
        LOGINING,
        /**
         * logined
         */
        LOGINED,

        /**
         * Declared after LOGINED, so any comparison by ordinal puts it past every login state.
         */
        UPDATE_NICKNAME
    }

    /**
     * login type
     */
    public static final class LoginTypeConst {

        /**
         * 免登录
         */
        public static final int LOGIN_TYPE_NONE = 0;
        /**
         * 用户手动操作登录UI
         */
        public static final int LOGIN_TYPE_FROM_USER = 1;
        /**
         * 系统调起的登录UI
         */
        public static final int LOGIN_TYPE_FROM_SYSTEM = 2;


        /**
         * 一般页面(直接输入密码)
         */
        public static final int PAGE_TYPE_PASSWORD = 1;
        /**
         * 常规页面
         */
        public static final int PAGE_TYPE_COMMON = 0;
    }


    /**
     * result value
     */
    public enum RESULT {
        /**
         * Ordinal 0, so code that orders or indexes by ordinal puts SUCC first.
         */
        SUCC,
        FAIL
    }

    public interface AccountStatusEvent {
        /**
         * Name string for the account status change event.
         */
        String BASE_BIZ_ACCOUNT_STATUS_CHANGE = "base_biz_account_status_change";

    }


    public enum LoginSrcType {
        /**
         * Two login sources, DEFAULT_LOGIN and PULL_LOGIN, with ordinals 0 and 1.
         */
        DEFAULT_LOGIN, PULL_LOGIN
    }


    /**
     * These string keys are matched exactly, so each value here must stay distinct and unchanged.
     */
    public static class AccountExtraKeys {
        /**
         * login source
         */
        public static final String KEY_LOGIN_FROM = "login_from";

        /**
         * account code
         */
        public static final String KEY_ACCOUNT = "account";

        /**
         * security type code
         */
        public static final String KEY_SECURITY_TYPE = "security_type";

        /**
         * password code
         */
        public static final String KEY_PASSWORD = "password";

        /**
         * captch id code
         */
        public static final String KEY_CAPTCHA_ID = "captchaId";

        /**
         * code type code
         */
        public static final String KEY_ST_VCODE = "stVcode";

        /**
         * account type code
         */
        public static final String KEY_ACCOUNT_TYPE = "account_type";

        /**
         * will callback method
         */
        public static final String KEY_WILL_CALLBACK_METHOD = "will_callback_method";
        /**
         * will request method
         */
        public static final String KEY_WILL_REQUEST_METHOD = "will_request_method";

        /**
         * remember password code
         */
        public static final String KEY_REMEMBER_PWD = "remember_pwd";

        /**
         * callback key
         */
        public static final String KEY_CALL_BACK = "call_back";
        /**
         * whether it's an auto login
         */
        public static final String KEY_IS_AUTO_LOGIN = "is_auto_login";


        public static final String NICK_NAME = "nickName";

        public static final String PHONE_NUM = "phoneNum";

        /**
         * Differs from KEY_CAPTCHA_ID ("captchaId") only in letter case, so the two are separate
         * keys.
         */
        public static final String CAPTCHA_ID = "captchaID";
        public static final String CAPTCHA_DRAWABLE_STR = "captchaDrawableStr";
    }

    /**
     * Uses the same 0 and 1 as LOGIN_TYPE_NONE and LOGIN_TYPE_FROM_USER, so these codes must not
     * be mixed with LoginTypeConst.
     */
    public static class LoginTypes {
        public static final int TYPE_UC_LOGIN = 0;
        public static final int TYPE_TICKET_LOGIN = 1;
    }
}
