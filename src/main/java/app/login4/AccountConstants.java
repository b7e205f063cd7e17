/*
 * Groups string and integer constants for the accounts module into nested interfaces: action
 * strings with their extra keys, login result and gender codes, account-type and account-name
 * strings, Bundle keys and preference keys. Every interface member is implicitly public, static
 * and final, so each is a compile-time constant inlined where it is used. LoginManager.startLogin
 * reads two of the preference keys from the login Bundle, so some keys here serve both the Bundle
 * and the preference namespace.
 */
package app.login4;

/**
 * 统一整理 namespace = accounts 的 bundle key
 */
public interface AccountConstants {

    /**
     * Every action value carries the same dotted prefix, and three of them also contain an inner
     * segment. The three bridge keys are short plain names without that prefix, so they cannot be
     * mistaken for action values.
     */
    interface ActionConstants {

        /**
         * 账号登陆内部协议
         */
        String ACTION_OPEN_LOGIN_VIEW = "cn.brivovia.accounts.open_login_view";

        /**
         * 通知因拉起而取消登陆
         */
        String ACTION_ON_LOGIN_CANCELED_BY_PULL_UP = "cn.brivovia.accounts.canceled.by.pull.up";

        /**
         * 通知账号取消（可取消的）「登陆」流程
         */
        String ACTION_ON_CANCEL_LAST_LOGGING = "cn.brivovia.accounts.cancel_last_logging";

        /**
         * 账号 license 变更通知
         */
        String ACTION_ON_ACCOUNT_LICENSE_CHANGE = "cn.brivovia.accounts.license.change";

        /**
         * 头像选择结果通知
         */
        String ACTION_PICK_AVATAR_RESULT = "cn.brivovia.accounts.inner.notification_pick_avatar_result";

        /**
         * Activity onActivityResult
         */
        String ACTION_ON_ACTIVITY_RESULT = "cn.brivovia.accounts.inner.notification_on_activity_result";

        /**
         * Activity onNewIntent
         */
        String ACTION_ON_ACTIVITY_NEW_INTENT = "cn.brivovia.accounts.inner.notification_on_activity_new_intent";

        /**
         * 请求绑定手机通知
         */
        String ACTION_ON_REQUEST_BIND_PHONE_BY_BIZ = "cn.brivovia.accounts.request.biz.bind_phone";

        /**
         * 通知 key：resultCode
         */
        String INTENT_EXTRA_BRIDGE_RESULT_CODE = "notification_bridge_result";

        /**
         * 通知 key：requestCode
         */
        String INTENT_EXTRA_BRIDGE_REQUEST_CODE = "notification_bridge_request_code";

        /**
         * 通知 key：intent data
         */
        String INTENT_EXTRA_BRIDGE_INTENT = "notification_bridge_intent";
    }

    /**
     * 登录结果常量定义
     */
    interface LoginResultConstants {
        // 性别
        /**
         * 保密
         */
        int GENDER_SECRET = -1;
        /**
         * 女
         */
        int GENDER_FEMALE = 0;
        /**
         * 男
         */
        int GENDER_MALE = 1;

        // 登录结果
        /**
         * 登陆状态
         */
        boolean LOGIN_STATE_LOGINED = true; //已登录
        /**
         * Login state is a boolean pair with true for logged in. The integer result codes use 1
         * for success, 0 for failure and the negative values -1, -2 and -3 for cancel, redirect
         * and authorisation cancel. RESULT_CANCELED and RESULT_SUCCESS repeat -1 and 1, so the two
         * pairs compare equal.
         */
        boolean LOGIN_STATE_NOT_LOGGED_IN = false;  //未登录

        /**
         * 登录失败
         */
        int LOGIN_RESULT_FAILED = 0;
        /**
         * 登录成功
         */
        int LOGIN_RESULT_SUCCESS = 1;
        /**
         * 登录取消
         */
        int LOGIN_RESULT_CANCELED = -1;
        /**
         * 手机联网授权取消
         */
        int LOGIN_RESULT_MOBILE_AUTH_CANCELED = -3;
        /**
         * 跳转
         */
        int LOGIN_RESULT_REDIRECT_TO = -2;


        // 拉起登录界面唤起相应账号登录的参数
        /**
         * 未知账号类型
         */
        String ACCOUNT_TYPE_UNKNOWN = "unknown";
        /**
         * 微信登录
         */
        String ACCOUNT_TYPE_WECHAT  = "wechat";
        /**
         * 微博登录
         */
        String ACCOUNT_TYPE_SINA    = "weibo";
        /**
         * QQ登录
         */
        String ACCOUNT_TYPE_QQ      = "qq";
        /**
         * UC 账号登录
         */
        String ACCOUNT_TYPE_UC      = "uc";
        /**
         * 支付宝登录
         */
        String ACCOUNT_TYPE_ALIPAY  = "alipay";
        /**
         * 淘宝登录
         */
        String ACCOUNT_TYPE_TAOBAO  = "taobao_ucc_havana";

        // 操作结果
        int RESULT_CANCELED = -1;
        /**
         * 成功
         */
        int RESULT_SUCCESS = 1;
    }

    /**
     * 账号名称常量定义
     */
    interface AccountNameConstants {
        /**
         * Phone sign-in has a name here but no matching ACCOUNT_TYPE constant. The other six names
         * equal the ACCOUNT_TYPE strings in LoginResultConstants character for character, so a
         * value from either set compares equal to its counterpart.
         */
        String ACCOUNT_NAME_PHONE_SMS = "phone";

        String ACCOUNT_NAME_UC      = "uc";
        String ACCOUNT_NAME_WECHAT  = "wechat";
        String ACCOUNT_NAME_SINA    = "weibo";
        String ACCOUNT_NAME_QQ      = "qq";
        String ACCOUNT_NAME_ALIPAY  = "alipay";
        String ACCOUNT_NAME_TAOBAO  = "taobao_ucc_havana";

        String GENDER_QQ_SECRET = "男";

        String GENDER_QQ_MALE   = "男";
        String GENDER_QQ_FEMALE = "女";

        /**
         * Third-party gender values are lowercase words, separate from the integer GENDER codes
         * -1, 0 and 1 in LoginResultConstants, so callers have to map between the two forms.
         */
        String GENDER_THIRD_PARTY_SECRET = "not_specified";
        String GENDER_THIRD_PARTY_MALE   = "male";
        String GENDER_THIRD_PARTY_FEMALE = "female";

        /**
         * Each invalid marker is zero, so a zero in the matching field counts as unset when it is
         * compared against these constants.
         */
        int INVALID_STTYPE = 0;
        long INVALID_UCID = 0;
        long INVALID_LOCALID = 0;
        int INVALID_ELEVATION_PERMISSION = 0;

        /**
         * 登出页面
         */
        String LOGOUT_PAGE = "logout";
        String LOGOUT_SWITCH_PAGE = "switch";

        /**
         * 手机联网授权登录类型
         */
        String MOBILE_AUTH_LOGIN = "mobile_auth_login"; // 登录
        String MOBILE_AUTH_BIND = "mobile_auth_bind"; // 绑定
        /**
         * Compare these three values with equals on the constants rather than by prefix, because
         * MOBILE_AUTH_BIND is a prefix of this value.
         */
        String MOBILE_AUTH_LOGIN_WITHOUT_THIRD_PART = "mobile_auth_bind_without_third_part"; // 联网登录时只登录不走绑定流程

        /**
         * This interface sits one level deeper than the others, so references go through
         * AccountConstants.AccountNameConstants.HistoryViewConstants.
         */
        interface HistoryViewConstants {
            /**
             * 历史登录页面
             */
            String HISTORY_VIEW = "HistoryLoginView";
        }
    }

    /**
     * Bundle keys mostly use camelCase, while PreferenceKeys uses snake_case for the same ideas,
     * such as loginName against login_name, so a key from one set does not read a value stored
     * under the other. ucid, localId and default_nick_name are spelled the same in both sets.
     */
    interface BundleKeys {

        /**
         * 登录结果
         */
        String RESULT = "result";
        String DATA = "data";
        String CONTENT = "content";
        String ERROR_CODE = "errorCode";
        String ERROR_DATA = "errorData";
        String ERROR_MESSAGE = "errorMessage";
        String IS_NEW_ACCOUNT = "isNewAccount";
        String IS_SESSION_UCID_CHANGED = "isSessionUcidChanged";

        String START_TIME = "startTime";
        String STATE = "state";

        /**
         * 登录信息
         */
        String LOGIN_INFO = "loginInfo";
        String ACCOUNT_TYPE = "accountType";
        String LOGIN_TYPE = "accountType";
        String LOCAL_ID = "localId";
        String LOGIN_NAME = "loginName";
        String UCID = "ucid";
        String SERVICE_TICKET = "serviceTicket";
        String ACCOUNTS = "accounts";

        String THUMBNAIL_URL = "avatarThumbnailUrl";
        String TITLE = "title";
        String DEFAULT_LOGIN_PAGE = "default_login_page";
        String LOGIN_PARAM = "loginParam";
        String AVATAR_URL = "avatarUrl";
        String USER_NAME = "userName";
        String MOBILE = "mobile";
        String CODE = "code";
        String PASSWORD = "password";

        /**
         * 登录参数
         */
        String AUTO_LOGIN = "autoLogin";
        String THIRD_LOGIN_TYPE = "loginType";
        String VIEW_TYPE = "view_type";
        String TO_LOGIN_TYPE = "toAccountType";

        /**
         * 第三方参数
         */
        String THIRD_PARTY_NICK_NAME = "thirdPartyNickName";
        String THIRD_PARTY_UID = "thirdPartyUid";
        String THIRD_PARTY_AVATAR_URI = "thirdPartyAvatarUri";
        String THIRD_PARTY_GENDER = "thirdPartyGender";

        /**
         * 默认昵称
         */
        String DEFAULT_NICK_NAME = "default_nick_name";

        /**
         * 重定向地址
         */
        String ERR_REDIRECT_URL = "err_redirect_url";

        /**
         * 因拉起而取消
         */
        String CANCEL_BY_PULLUP = "cancel_by_pullup";

        /**
         * 手机联网授权入口参数
         */
        String MOBILE_AUTH_VIEW_TYPE = "mobile_auth_view_type";

        /**
         * 登出页面类型
         */
        String LOGOUT_VIEW_TYPE = "logoutViewType";
    }

    /**
     * 键名定义
     */
    public interface PreferenceKeys {

        // 暂存的用户信息
        String LOGIN_INFO = "login_info";
        String USER_NICK_NAME = "u_nick_name";
        String USER_AVATAR = "u_avatar";
        String LICENSE_AGREE = "license_agree";
        String IS_NEW_ACCOUNT = "is_new_account";
        String AREA_CODE = "area_code";

        String LOGINED_ACCOUNT_TYPE = "account_type";
        String ST_TYPE = "stType"; // ST 类型
        String LOCAL_ID = "localId";
        String UCID = "ucid";
        String SERVICE_TICKET = "service_ticket";
        String LOGIN_NAME = "login_name";
        String TOKEN = "token";
        String SMS_CODE = "sms_code";
        String LOGIN_TYPE = "login_type";
        String MOBILE = "mobile";
        /**
         * The explicit public static final only restates what the interface already implies, so
         * this key behaves exactly like its neighbours.
         */
        public static final String OPEN_ID = "openid";
        /**
         * LoginManager.startLogin reads this key and SWITCH_LOGIN from the login Bundle rather
         * than from preferences. A caller who wants auto login must put a true boolean under
         * auto_login, not under BundleKeys.AUTO_LOGIN.
         */
        String AUTO_LOGIN = "auto_login";
        String LICENSE_HAS_BEEN_AGREED = "license_has_been_agreed";
        String SWITCH_SUB_ACCOUNT_LOGIN = "switch_sub_account_login";

        /**
         * 默认昵称
         */
        String DEFAULT_NICK_NAME = "default_nick_name";
        /**
         * 场景
         */
        String SCENE = "scene";
        /**
         * The pg_ prefix groups the page keys that follow. PAGE_FROM is spelled page_from and does
         * not share that prefix.
         */
        String PAGE_URL = "pg_url";
        String PAGE_PARAM_MAP = "pg_param_map";
        String PAGE_NEED_CALLBACK = "pg_need_callback";
        String PAGE_TITLE = "pg_title";
        String PAGE_CANCELABLE = "pg_cancelable";
        String PAGE_FROM = "page_from";

        // 登录提示 logo 标记
        String LOGIN_TIP_LOGO_FLAG = "login_logo_flag";

        // 最后一次登录成功的时间
        String LAST_LOGIN_SUCCESS_TIME = "mLastLoginSuccessTime";

        /**
         * When this key is true in the login Bundle and auto_login is not, startLogin sends the
         * switch-account message 9 instead of the plain login message 1.
         */
        String SWITCH_LOGIN = "switch_login";
        String LOGIN_TIP_TYPE_NAME = "login_tip_type_name";
        String LOGIN_DATAGRAM = "login_datagram";
        String LOGIN_TOP_TIP = "login_top_tip";


        String PULL_UP_PARAM = "pull_up_param";

        // 自动登录 ST 时间
        String LAST_ST_AUTO_LOGIN_TIME = "last_st_auto_login_time";

        String ELEVATE_PERMISSION = "elevatePermission";

        String LOGIN_FROM = "login_from";
    }
}
