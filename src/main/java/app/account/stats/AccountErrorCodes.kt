/*
 * Holds the string codes reported for failures in SDK init, security auth, login, SMS, user info,
 * third-party app auth, binding and related paths. Each value is a compile-time constant in a
 * companion object, so callers read it as AccountErrorCodes.NAME without making an instance. The
 * class is internal, so only its own module can reference it. Most names equal their values, but
 * some differ. For example, LOGIN_FAILED_SERVER_RESULT_NULL holds "FAILED_SERVER_RESULT_NULL" and
 * USER_INFO_FAILED_PASSPORT_ID_IS_NULL holds "USER_INFO_FAILED_PASSPORT_IS_NULL", so searching
 * reported data must use the value, not the name.
 */
package app.account.stats

/**
 * Holds no instance state; making an instance gives nothing the companion does not already expose.
 */
internal class AccountErrorCodes {
    /**
     * Kotlin inlines const val values at each use site, so changing a value here needs callers to
     * be recompiled before they see it.
     */
    companion object {
        /** sdk初始化失败 **/
        const val KEY_FAILED_SDK_INIT: String = "ACCOUNT_SDK_INIT_FAILED"
        /** sdk初始化时出现意外异常  **/
        const val KEY_EXCEPTION_SDK_INIT: String = "ACCOUNT_SDK_INIT_EXCEPTION"
        /** sdk 组件初始化失败 **/
        const val KEY_FAILED_SDK_COMPONENT_INIT: String = "ACCOUNT_SDK_COMPONENT_FAILED"
        /** 鉴权失败，可重试 **/
        const val KEY_SECURITY_AUTH_FAILED: String = "SECURITY_AUTH_FAILED"
        /** 鉴权错误，不可重试 **/
        const val KEY_SECURITY_AUTH_ERROR: String = "SECURITY_AUTH_ERROR"
        /** 安全鉴权取消 */
        const val KEY_SECURITY_AUTH_USER_CANCEL: String = "SECURITY_AUTH_USER_CANCEL"
        /** 网络异常 */
        const val KEY_SECURITY_AUTH_NETWORK_EXCEPTION: String = "SECURITY_AUTH_NETWORK_EXCEPTION"
        /** 安全组件初始化失败 **/
        const val KEY_SECURITY_GUARD_INIT_ERROR: String = "SECURITY_GUARD_INIT_ERROR"

        /** 没有授权码**/
        const val LOGIN_AUTH_CODE_IS_NULL: String = "LOGIN_AUTH_CODE_IS_NULL"
        /** 鉴权提供商类型不存在 **/
        const val LOGIN_PLATFORM_NOT_EXIST: String = "LOGIN_PLATFORM_NOT_EXIST"
        /** 授权失败，不重试了 **/
        const val LOGIN_FAILED_NEED_PROCESS_NEXT = "LOGIN_FAILED_NEED_PROCESS_NEXT"
        /** 返回结果为空 */
        const val LOGIN_FAILED_SERVER_RESULT_NULL = "FAILED_SERVER_RESULT_NULL"
        /** 解析失败 */
        const val LOGIN_PARSE_JSON_ERROR: String = "LOGIN_PARSE_JSON_ERROR"
        /** 鉴权失败，refresh token 已经不存在了 **/
        const val LOGIN_FAILED_REFRESH_TOKEN_NOT_FOUND: String = "LOGIN_FAILED_REFRESH_TOKEN_NOT_FOUND"

        /** 结果解析失败，返回数据为 null **/
        const val SMS_FAILED_SERVER_RESULT_NULL: String = "SMS_FAILED_SERVER_RESULT_NULL"

        /** 获取用户信息返回passprot为空 **/
        const val USER_INFO_FAILED_PASSPORT_ID_IS_NULL: String = "USER_INFO_FAILED_PASSPORT_IS_NULL"
        /** 接口返回结果为空 **/
        const val USER_INFO_FAILED_SERVER_RESULT_NULL: String = "USER_INFO_FAILED_SERVER_RESULT_NULL"
        /** 本地结果为空 **/
        const val USER_INFO_FAILED_LOCAL_RESULT_NULL: String = "USER_INFO_FAILED_LOCAL_RESULT_NULL"

        /** 未安装支付宝 */
        const val NOT_INSTALL_ALIPAY: String = "NOT_INSTALL_ALIPAY"
        /** 未安装淘宝 */
        const val NOT_INSTALL_TAOBAO: String = "NOT_INSTALL_TAOBAO"
        /** 支付宝用户取消授权 */
        const val ALIPAY_AUTH_USER_CANCEL: String = "ALIPAY_AUTH_USER_CANCEL"
        /** 淘宝用户取消授权 */
        const val TAOBAO_AUTH_USER_CANCEL: String = "TAOBAO_AUTH_USER_CANCEL"
        /** 拉起支付宝失败 */
        const val ALIPAY_PULL_ERROR: String = "ALIPAY_PULL_ERROR"
        /** 拉起淘宝失败 */
        const val TAOBAO_PULL_ERROR: String = "TAOBAO_PULL_ERROR"
        /** 没有授权码**/
        const val BINDING_AUTH_CODE_IS_NULL: String = "BINDING_AUTH_CODE_IS_NULL"
        /** 鉴权提供商类型不存在 **/
        const val BINDING_PLATFORM_NOT_EXIST: String = "BINDING_PLATFORM_NOT_EXIST"

        /** 没有登录 **/
        const val FAILED_USER_IS_NOT_LOGIN: String = "FAILED_USER_IS_NOT_LOGIN"
        const val FAILED_APP_CONFIG_IS_NULL: String = "FAILED_APP_CONFIG_IS_NULL"
        /**
         * Distinct from KEY_FAILED_SDK_INIT ("ACCOUNT_SDK_INIT_FAILED"), so code comparing strings
         * treats these two SDK init failures as different codes.
         */
        const val FAILED_SDK_INIT_ERROR: String = "FAILED_SDK_INIT_ERROR"

        /**
         * A readable message text rather than a code; it pairs by name with NONE_DATA_ERROR_CODE
         * below, and its type is inferred as String.
         */
        const val NONE_DATA_ERROR_MSG = "接口返回数据为空"
        /** 无网络请求时本地数据不存在  **/
        const val NONE_DATA_ERROR_CODE = "NONE_DATA_ERROR"

        /** h5token is null **/
        const val H5_TOKEN_IS_NULL: String = "H5_TOKEN_IS_NULL"

        /**
         * Has no doc comment or type annotation; like the others it is a const String that is
         * compared by value.
         */
        const val MOBILE_AUTH_ENV_ERROR = "MOBILE_AUTH_ENV_ERROR"

    }
}
