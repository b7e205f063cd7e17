/*
 * Defines the status codes of the login APIs as named constants, each a ResponseCode that pairs a
 * string name with an integer code, plus ClientResponseCode values that also carry a message.
 * getCodeInt turns a name string into its integer code. isNeedLogout and isStInvalid then sort
 * integer codes into groups. Several names share one integer (40099, 52003, 52004, 54002), so once
 * a name has become an integer those names can no longer be told apart. All constants are
 * read-only fields of a singleton object, built once when it is first used.
 */
package cn.brivovia.accountsdk.core.network

import kotlin.jvm.JvmField

/**
 * 登录相关API的返回码
 */
object AccountResponseCode {
    /**
     * SDK预定义错误返回码
     * @param name 错误码标识名称
     * @param code 错误码
     * @param msg 对于该错误码的文字描述
     */
    class ClientResponseCode constructor(name: String, code: Int, val msg: String) :
        ResponseCode(name, code)


    /**
     * Message text given to both ClientResponseCode constants at the end of the object,
     * ACCOUNT_CLIENT_DATA_NULL and ACCOUNT_CLIENT_UNKNOWN.
     */
    const val SERVER_ERROR_MSG = "服务开小差了"

    /**
     * Text matching the name of SUCCESS, kept as a separate string constant from the SUCCESS
     * ResponseCode.
     */
    const val SERVER_SUCCESS_MSG = "SUCCESS"

    /**
     * User-facing text saying the login state has expired and the user must log in again.
     */
    const val ST_INVALID_MSG = "当前登录态过期，请重新登录"

    /**
     * open api status codes
     */
    open class ResponseCode constructor(
        val name: String,
        val code: Int
    )

    /**
     * 请求服务器成功，并且业务正常。
     */
    @JvmField
    val SUCCESS = ResponseCode("SUCCESS", 20000)


    /**
     * 需要跳转进具体的webview页面
     */
    @JvmField
    val REGISTER_STATUSCODE = ResponseCode("REGISTER_STATUSCODE", 20003)

    /**
     * 服务端未知异常
     */
    @JvmField
    val ERROR_SYSTEM_EXCEPTION = ResponseCode("ERROR_SYSTEM_EXCEPTION", 40099)

    /**
     * 创建九游账号失败
     */
    @JvmField
    val LOGIN_CREATE_ACCOUNT_FAILED = ResponseCode("LOGIN_CREATE_ACCOUNT_FAILED", 40099)

    /**
     * 服务器内部错误
     */
    @JvmField
    val COMMON_ERROR = ResponseCode("COMMON_ERROR", 50000)

    /**
     * 参数非法
     */
    @JvmField
    val USER_INPUT_PARAMETERS_INVALID = ResponseCode("USER_INPUT_PARAMETERS_INVALID", 50001)

    /**
     * 对应的用户信息没找到
     */
    @JvmField
    val USER_NOT_EXIST = ResponseCode("USER_NOT_EXIST", 50002)

    /**
     * 当前会话过期，需要重新登录
     */
    @JvmField
    val USER_SESSION_IS_INVALID = ResponseCode("USER_SESSION_IS_INVALID", 50051)

    /**
     * 账号被挤下线
     */
    @JvmField
    val ACCOUNT_HAS_BEEN_KICKED_OUT = ResponseCode("ACCOUNT_HAS_BEEN_KICKED_OUT", 50052)

    /**
     * 该ST未找到
     */
    @JvmField
    val USER_SESSION_NO_FOUND = ResponseCode("USER_SESSION_NO_FOUND", 50053)

    /**
     * 账号会话未找到
     */
    @JvmField
    val ERROR_USER_SESSION_NO_FOUND = ResponseCode("ERROR_USER_SESSION_NO_FOUND", 50054)

    /**
     * 会话ST信息没有找到
     */
    @JvmField
    val ERROR_USER_SESSION_IS_NULL = ResponseCode("ERROR_USER_SESSION_IS_NULL", 50055)

    /**
     * 密码输入错误
     */
    @JvmField
    val INVALID_PASSWORD = ResponseCode("INVALID_PASSWORD", 50065)

    /**
     * 该手机号不支持密码登录
     */
    @JvmField
    val LOGIN_BY_PASSWORD_WITH_MOBILE = ResponseCode("LOGIN_BY_PASSWORD_WITH_MOBILE", 50067)

    /**
     * 用户在限定间隔内再次发送短信
     */
    @JvmField
    val SEND_SMS_CODE_EXCEED_INTERVAL = ResponseCode("SEND_SMS_CODE_EXCEED_INTERVAL", 50073)

    /**
     * 验证码发送失败
     */
    @JvmField
    val SEND_SMS_FAILED = ResponseCode("SEND_SMS_FAILED", 51007)

    /**
     * 此手机号发送验证码的次数已达上限
     */
    @JvmField
    val SEND_SMS_CODE_TOO_FREQUENCY = ResponseCode("SEND_SMS_CODE_TOO_FREQUENCY", 51008)

    /**
     * Has no doc comment of its own. getCodeInt maps its name to 51009, and neither isNeedLogout
     * nor isStInvalid counts that code.
     */
    @JvmField
    val AUTHENTICATE_TOKEN_TIME_OUT = ResponseCode("AUTHENTICATE_TOKEN_TIME_OUT", 51009)

    /**
     * 此手机号校验验证码的次数已达上限
     */
    @JvmField
    val VERIFY_SMS_CODE_TOO_FREQUENCY = ResponseCode("VERIFY_SMS_CODE_TOO_FREQUENCY", 51010)
    /**
     * 接口被禁止访问
     */
    @JvmField
    val OPERATION_IS_FORBIDDEN = ResponseCode("OPERATION_IS_FORBIDDEN", 52002)

    /**
     * 账号被禁止登录
     */
    @JvmField
    val ACCOUNT_NOT_ALLOWED_LOGIN = ResponseCode("ACCOUNT_NOT_ALLOWED_LOGIN", 52003)

    /**
     * 不允许获取验证码
     */
    @JvmField
    val USER_SESSION_NOT_ALLOW_GET_V_CODE = ResponseCode("USER_SESSION_NOT_ALLOW_GET_V_CODE", 52003)

    /**
     * 需要进入验证流程
     */
    @JvmField
    val USER_SESSION_NEED_AUTH_CHECK = ResponseCode("USER_SESSION_NEED_AUTH_CHECK", 52004)

    /**
     * 短信验证码失效，请重新获取
     */
    @JvmField
    val SMS_CODE_TIME_OUT = ResponseCode("SMS_CODE_TIME_OUT", 52004)

    /**
     * 账号未绑定手机
     */
    @JvmField
    val ACCOUNT_HAS_NOT_MOBILE = ResponseCode("ACCOUNT_HAS_NOT_MOBILE", 52005)


    /**
     * 账号被禁止登录
     */
    @JvmField
    val ACCOUNT_NOT_ALLOWED_LOGIN_OTHER = ResponseCode("ACCOUNT_NOT_ALLOWED_LOGIN_OTHER", 52006)

    /**
     * 账号被禁止登录，隔离状态
     */
    @JvmField
    val ACCOUNT_NOT_ALLOWED_LOGIN_ISOLATIOIN =
        ResponseCode("ACCOUNT_NOT_ALLOWED_LOGIN_ISOLATIOIN", 52007)

    /**
     * 账号被禁止登录，注销状态
     */
    @JvmField
    val ACCOUNT_NOT_ALLOWED_LOGIN_DESTROY =
        ResponseCode("ACCOUNT_NOT_ALLOWED_LOGIN_DESTROY", 52008)

    /**
     * 账号被禁止登录，锁定状态
     */
    @JvmField
    val ACCOUNT_NOT_ALLOWED_LOGIN_LOCKED = ResponseCode("ACCOUNT_NOT_ALLOWED_LOGIN_LOCKED", 52009)

    /**
     * 账号被禁止登录，需要管理员审核
     */
    @JvmField
    val ACCOUNT_NOT_ALLOWED_LOGIN_ADMIN = ResponseCode("ACCOUNT_NOT_ALLOWED_LOGIN_ADMIN", 52010)

    /**
     * 账号被禁止登录，黑名单状态
     */
    @JvmField
    val ACCOUNT_NOT_ALLOWED_LOGIN_BLACKLIST =
        ResponseCode("ACCOUNT_NOT_ALLOWED_LOGIN_BLACKLIST", 52011)

    /**
     * 由于靓号过期，该账号被禁止登录
     */
    @JvmField
    val ACCOUNT_NOT_ALLOWED_LOGIN_PRETTY_UID_OUTDATE =
        ResponseCode("ACCOUNT_NOT_ALLOWED_LOGIN_PRETTY_UID_OUTDATE", 52012)

    /**
     * 账号登录操作被安全拦截
     */
    @JvmField
    val ERROR_LOGIN_SECURITY_FORBIDDEN =
        ResponseCode("ERROR_LOGIN_SECURITY_FORBIDDEN", 52013)

    /**
     * 短信验证码错误
     */
    @JvmField
    val INVALID_SMS_CODE = ResponseCode("INVALID_SMS_CODE", 53000)

    /**跳转url进行验证*/
    @JvmField
    val AGEIS_CHALLENT_CODE = ResponseCode("AGEIS_CHALLENT_CODE", 54000)

    /**
     * 授权码校验失败
     */
    @JvmField
    val AUTH_CODE_INVALID = ResponseCode("AUTH_CODE_INVALID", 54001)

    /**
     * 需要进行人机校验，请跳转authurl进行校验
     */
    @JvmField
    val DEAL_AUTHURL_STATUSCODE = ResponseCode("DEAL_AUTHURL_STATUSCODE", 54002)


    /**
     * 需要人机校验
     */
    @JvmField
    val NEED_CHALLENT_CODE = ResponseCode("NEED_CHALLENT_CODE", 54002)

    /**
     * 远程调用服务端接口超时，请重试
     */
    @JvmField
    val SERVER_RPC_TIMEOUT_AND_RETRY = ResponseCode("SERVER_RPC_TIMEOUT_AND_RETRY", 54003)

    /**
     * 阿里云access token无效
     */
    @JvmField
    val INVALID_ALIYUN_ACCESS_TOKEN = ResponseCode("INVALID_ALIYUN_ACCESS_TOKEN", 54004)

    /**
     * 认证还未完成
     */
    @JvmField
    val AUTHENTICATE_NOT_COMPLETE = ResponseCode("AUTHENTICATE_NOT_COMPLETE", 54005)

    /**
     * 支付宝接口调用失败
     */
    @JvmField
    val ERROR_ALIPAY_API_EXCEPTION = ResponseCode("ERROR_ALIPAY_API_EXCEPTION", 54006)

    /**
     * 支付宝用户信息查询失败
     */
    @JvmField
    val ERROR_ALIPAY_API_USER_INFO_QUERY_FAIL =
        ResponseCode("ERROR_ALIPAY_API_USER_INFO_QUERY_FAIL", 54007)

    /**
     * 支付宝授权失败
     */
    @JvmField
    val ERROR_ALIPAY_GET_OAUTH_TOKEN_FAIL = ResponseCode("ERROR_ALIPAY_GET_OAUTH_TOKEN_FAIL", 54008)


    /**
     * 该UID无效
     */
    @JvmField
    val USER_UID_IS_INVALID = ResponseCode("USER_UID_IS_INVALID", 54009)


    /**
     * 客户端接口返回数据为空
     */
    @JvmField
    val ACCOUNT_CLIENT_DATA_NULL =
        ClientResponseCode("ACCOUNT_CLINET_DATA_NULL", 100001, SERVER_ERROR_MSG)

    /**
     * 客户端未知异常
     */
    @JvmField
    val ACCOUNT_CLIENT_UNKNOWN =
        ClientResponseCode("ACCOUNT_CLIENT_UNKNOWN", 999999, SERVER_ERROR_MSG)


    /**
     * Looks up the integer for a name by comparing it with the name of each listed constant. Null,
     * an unknown name, "COMMON_ERROR" itself and both ClientResponseCode names fall through to
     * COMMON_ERROR, giving 50000. For example, "INVALID_PASSWORD" gives 50065 and "FOO" gives
     * 50000.
     */
    fun getCodeInt(codeName: String?): Int {
        // A when on a String? compares by equals. Null equals no name, so it reaches else. Every
        // listed name is distinct, so the order of the branches does not change the result.
        return when (codeName) {
            SUCCESS.name -> SUCCESS.code
            REGISTER_STATUSCODE.name -> REGISTER_STATUSCODE.code
            // DEAL_AUTHURL_STATUSCODE and NEED_CHALLENT_CODE (see 360) both give 54002.
            DEAL_AUTHURL_STATUSCODE.name -> DEAL_AUTHURL_STATUSCODE.code
            AGEIS_CHALLENT_CODE.name -> AGEIS_CHALLENT_CODE.code
            // ERROR_SYSTEM_EXCEPTION gives 40099, and so does LOGIN_CREATE_ACCOUNT_FAILED (see
            // 347).
            ERROR_SYSTEM_EXCEPTION.name -> ERROR_SYSTEM_EXCEPTION.code
            USER_INPUT_PARAMETERS_INVALID.name -> USER_INPUT_PARAMETERS_INVALID.code
            AUTH_CODE_INVALID.name -> AUTH_CODE_INVALID.code
            // 52003 is also returned for USER_SESSION_NOT_ALLOW_GET_V_CODE (see 349).
            ACCOUNT_NOT_ALLOWED_LOGIN.name -> ACCOUNT_NOT_ALLOWED_LOGIN.code
            INVALID_PASSWORD.name -> INVALID_PASSWORD.code
            USER_SESSION_NO_FOUND.name -> USER_SESSION_NO_FOUND.code
            USER_NOT_EXIST.name -> USER_NOT_EXIST.code
            INVALID_SMS_CODE.name -> INVALID_SMS_CODE.code
            // SMS_CODE_TIME_OUT gives 52004, the same value USER_SESSION_NEED_AUTH_CHECK gives
            // (see 350).
            SMS_CODE_TIME_OUT.name -> SMS_CODE_TIME_OUT.code
            LOGIN_BY_PASSWORD_WITH_MOBILE.name -> LOGIN_BY_PASSWORD_WITH_MOBILE.code
            USER_SESSION_IS_INVALID.name -> USER_SESSION_IS_INVALID.code
            ACCOUNT_HAS_BEEN_KICKED_OUT.name -> ACCOUNT_HAS_BEEN_KICKED_OUT.code
            SEND_SMS_CODE_EXCEED_INTERVAL.name -> SEND_SMS_CODE_EXCEED_INTERVAL.code
            SEND_SMS_FAILED.name -> SEND_SMS_FAILED.code
            SEND_SMS_CODE_TOO_FREQUENCY.name -> SEND_SMS_CODE_TOO_FREQUENCY.code
            AUTHENTICATE_TOKEN_TIME_OUT.name -> AUTHENTICATE_TOKEN_TIME_OUT.code
            VERIFY_SMS_CODE_TOO_FREQUENCY.name -> VERIFY_SMS_CODE_TOO_FREQUENCY.code
            LOGIN_CREATE_ACCOUNT_FAILED.name -> LOGIN_CREATE_ACCOUNT_FAILED.code
            OPERATION_IS_FORBIDDEN.name -> OPERATION_IS_FORBIDDEN.code
            // Gives 52003, the value of ACCOUNT_NOT_ALLOWED_LOGIN. Passing this result to
            // isNeedLogout therefore returns true.
            USER_SESSION_NOT_ALLOW_GET_V_CODE.name -> USER_SESSION_NOT_ALLOW_GET_V_CODE.code
            USER_SESSION_NEED_AUTH_CHECK.name -> USER_SESSION_NEED_AUTH_CHECK.code
            ACCOUNT_HAS_NOT_MOBILE.name -> ACCOUNT_HAS_NOT_MOBILE.code
            ACCOUNT_NOT_ALLOWED_LOGIN_OTHER.name -> ACCOUNT_NOT_ALLOWED_LOGIN_OTHER.code
            ACCOUNT_NOT_ALLOWED_LOGIN_ISOLATIOIN.name -> ACCOUNT_NOT_ALLOWED_LOGIN_ISOLATIOIN.code
            ACCOUNT_NOT_ALLOWED_LOGIN_DESTROY.name -> ACCOUNT_NOT_ALLOWED_LOGIN_DESTROY.code
            ACCOUNT_NOT_ALLOWED_LOGIN_LOCKED.name -> ACCOUNT_NOT_ALLOWED_LOGIN_LOCKED.code
            ACCOUNT_NOT_ALLOWED_LOGIN_ADMIN.name -> ACCOUNT_NOT_ALLOWED_LOGIN_ADMIN.code
            ACCOUNT_NOT_ALLOWED_LOGIN_BLACKLIST.name -> ACCOUNT_NOT_ALLOWED_LOGIN_BLACKLIST.code
            // This name has its own branch, so getCodeInt gives 52012 for it rather than the 50000
            // default.
            ACCOUNT_NOT_ALLOWED_LOGIN_PRETTY_UID_OUTDATE.name ->
                ACCOUNT_NOT_ALLOWED_LOGIN_PRETTY_UID_OUTDATE.code
            NEED_CHALLENT_CODE.name -> NEED_CHALLENT_CODE.code
            SERVER_RPC_TIMEOUT_AND_RETRY.name -> SERVER_RPC_TIMEOUT_AND_RETRY.code
            INVALID_ALIYUN_ACCESS_TOKEN.name -> INVALID_ALIYUN_ACCESS_TOKEN.code
            AUTHENTICATE_NOT_COMPLETE.name -> AUTHENTICATE_NOT_COMPLETE.code
            ERROR_ALIPAY_API_EXCEPTION.name -> ERROR_ALIPAY_API_EXCEPTION.code
            ERROR_ALIPAY_API_USER_INFO_QUERY_FAIL.name -> ERROR_ALIPAY_API_USER_INFO_QUERY_FAIL.code
            ERROR_ALIPAY_GET_OAUTH_TOKEN_FAIL.name -> ERROR_ALIPAY_GET_OAUTH_TOKEN_FAIL.code
            USER_UID_IS_INVALID.name -> USER_UID_IS_INVALID.code
            ERROR_LOGIN_SECURITY_FORBIDDEN.name -> ERROR_LOGIN_SECURITY_FORBIDDEN.code
            ERROR_USER_SESSION_NO_FOUND.name -> ERROR_USER_SESSION_NO_FOUND.code
            // Last named branch. Any name below this point in the object that is not listed here,
            // such as the ClientResponseCode names, gets 50000.
            ERROR_USER_SESSION_IS_NULL.name -> ERROR_USER_SESSION_IS_NULL.code
            else -> COMMON_ERROR.code
        }
    }

    /**
     * Returns true when an integer code falls into one of three groups: session lost, account
     * barred from login, or login blocked by security. Every code for which isStInvalid is true is
     * also in the first group here. Traced cases: 52007 gives true, 52004 gives false, and 50053
     * (USER_SESSION_NO_FOUND) gives false because only 50054 and 50055 among the session-lookup
     * codes are checked.
     */
    fun isNeedLogout(errCode: Int): Boolean {
        // 会话失效
        if (errCode == ACCOUNT_HAS_BEEN_KICKED_OUT.code ||
            errCode == USER_SESSION_IS_INVALID.code ||
            errCode == ERROR_USER_SESSION_NO_FOUND.code ||
            errCode == ERROR_USER_SESSION_IS_NULL.code
        ) {
            // Session group: 50052, 50051, 50054 and 50055. These are the same four codes
            // isStInvalid accepts.
            return true
        }

        // 账号被禁止登录
        if (errCode == ACCOUNT_NOT_ALLOWED_LOGIN.code ||
            errCode == ACCOUNT_NOT_ALLOWED_LOGIN_PRETTY_UID_OUTDATE.code ||
            errCode == ACCOUNT_NOT_ALLOWED_LOGIN_BLACKLIST.code ||
            errCode == ACCOUNT_NOT_ALLOWED_LOGIN_ADMIN.code ||
            errCode == ACCOUNT_NOT_ALLOWED_LOGIN_LOCKED.code ||
            errCode == ACCOUNT_NOT_ALLOWED_LOGIN_DESTROY.code ||
            errCode == ACCOUNT_NOT_ALLOWED_LOGIN_ISOLATIOIN.code ||
            errCode == ACCOUNT_NOT_ALLOWED_LOGIN_OTHER.code
        ) {
            // Login-barred group, 52003 and 52006 through 52012. Because it matches on the
            // integer, 52003 also covers USER_SESSION_NOT_ALLOW_GET_V_CODE.
            return true
        }

        // 登录被安全拦截
        if (errCode == ERROR_LOGIN_SECURITY_FORBIDDEN.code) {
            // 52013, the security-block code, is checked on its own after the two groups.
            return true
        }
        // Reached by every other value, including SUCCESS (20000), 51009, 52004 and the client
        // codes 100001 and 999999.
        return false
    }

    /**
     * Returns true only for the four session-loss codes 50052, 50051, 50054 and 50055, all of
     * which are checked first in isNeedLogout. So a true here always means isNeedLogout is true,
     * but not the other way round. For example, 52011 is false here and true there.
     */
    fun isStInvalid(errCode: Int): Boolean {
        // A when on an Int compares values, so any ResponseCode sharing one of these four integers
        // would also match. No other constant here uses them.
        return when (errCode) {
            ACCOUNT_HAS_BEEN_KICKED_OUT.code -> true
            USER_SESSION_IS_INVALID.code -> true
            ERROR_USER_SESSION_NO_FOUND.code -> true
            ERROR_USER_SESSION_IS_NULL.code -> true
            else -> false
        }
    }
}
