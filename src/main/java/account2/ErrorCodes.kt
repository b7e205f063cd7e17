/*
 * Defines a fixed table of named numeric result codes for account, session, SMS and login flows,
 * plus helpers that map a name or a number onto that table. Each constant is an ErrorCode that
 * pairs a name string with an Int. getCodeByName turns a name string into its Int through equality
 * tests, and the two predicates classify an Int by comparing it with the codes of selected
 * constants. Several constants share one Int, so both predicates work on numbers, not on
 * constants. The object holds no mutable state; every member is a read-only value.
 */
package account2

object ErrorCodes {
    /**
     * Open so that ErrorCodeWithMessage can extend it. It is not a data class, so two instances
     * are equal only if they are the same object; compare the name or code fields instead.
     */
    open class ErrorCode( val name: String, val code: Int)
    /**
     * Adds a fixed display text and passes name and code straight to the base, so a code that
     * carries a message can be used anywhere an ErrorCode is expected.
     */
    class ErrorCodeWithMessage(name:String, code:Int, val message:String): ErrorCode(name,code)
    /**
     * Codes are plain Ints and are not unique in this table: 40099, 52003, 52004 and 54002 each
     * belong to two constants, so a code alone cannot identify which constant produced it.
     */
    @JvmField val SUCCESS: ErrorCode = ErrorCode( "SUCCESS", 20000)
    @JvmField val REGISTER_STATUSCODE: ErrorCode = ErrorCode( "REGISTER_STATUSCODE", 20003)
    @JvmField val ERROR_SYSTEM_EXCEPTION: ErrorCode = ErrorCode( "ERROR_SYSTEM_EXCEPTION", 40099)
    /**
     * Shares 40099 with ERROR_SYSTEM_EXCEPTION, so getCodeByName returns the same Int for either
     * name.
     */
    @JvmField val LOGIN_CREATE_ACCOUNT_FAILED: ErrorCode = ErrorCode( "LOGIN_CREATE_ACCOUNT_FAILED", 40099)
    /**
     * Fallback result of getCodeByName for any name it does not list, including null.
     */
    @JvmField val COMMON_ERROR: ErrorCode = ErrorCode( "COMMON_ERROR", 50000)
    @JvmField val USER_INPUT_PARAMETERS_INVALID: ErrorCode = ErrorCode( "USER_INPUT_PARAMETERS_INVALID", 50001)
    @JvmField val USER_NOT_EXIST: ErrorCode = ErrorCode( "USER_NOT_EXIST", 50002)
    @JvmField val USER_SESSION_IS_INVALID: ErrorCode = ErrorCode( "USER_SESSION_IS_INVALID", 50051)
    @JvmField val ACCOUNT_HAS_BEEN_KICKED_OUT: ErrorCode = ErrorCode( "ACCOUNT_HAS_BEEN_KICKED_OUT", 50052)
    @JvmField val USER_SESSION_NO_FOUND: ErrorCode = ErrorCode( "USER_SESSION_NO_FOUND", 50053)
    /**
     * Distinct from USER_SESSION_NO_FOUND (50053). Only this 50054 code is counted by
     * isAccountBlockedCode and isSessionErrorCode.
     */
    @JvmField val ERROR_USER_SESSION_NO_FOUND: ErrorCode = ErrorCode("ERROR_USER_SESSION_NO_FOUND", 50054)
    @JvmField val ERROR_USER_SESSION_IS_NULL: ErrorCode = ErrorCode("ERROR_USER_SESSION_IS_NULL", 50055)
    @JvmField val INVALID_PASSWORD: ErrorCode = ErrorCode( "INVALID_PASSWORD", 50065)
    @JvmField val LOGIN_BY_PASSWORD_WITH_MOBILE: ErrorCode = ErrorCode( "LOGIN_BY_PASSWORD_WITH_MOBILE", 50067)
    @JvmField val SEND_SMS_CODE_EXCEED_INTERVAL: ErrorCode = ErrorCode( "SEND_SMS_CODE_EXCEED_INTERVAL", 50073)
    @JvmField val SEND_SMS_FAILED: ErrorCode = ErrorCode("SEND_SMS_FAILED", 51007)
    @JvmField val SEND_SMS_CODE_TOO_FREQUENCY: ErrorCode = ErrorCode("SEND_SMS_CODE_TOO_FREQUENCY", 51008)
    @JvmField val AUTHENTICATE_TOKEN_TIME_OUT: ErrorCode = ErrorCode("AUTHENTICATE_TOKEN_TIME_OUT", 51009)
    @JvmField val VERIFY_SMS_CODE_TOO_FREQUENCY: ErrorCode = ErrorCode("VERIFY_SMS_CODE_TOO_FREQUENCY", 51010)
    @JvmField val OPERATION_IS_FORBIDDEN: ErrorCode = ErrorCode("OPERATION_IS_FORBIDDEN", 52002)
    @JvmField val ACCOUNT_NOT_ALLOWED_LOGIN: ErrorCode = ErrorCode("ACCOUNT_NOT_ALLOWED_LOGIN", 52003)
    /**
     * Shares 52003 with ACCOUNT_NOT_ALLOWED_LOGIN, so isAccountBlockedCode also returns true for
     * this constant's code.
     */
    @JvmField val USER_SESSION_NOT_ALLOW_GET_V_CODE : ErrorCode = ErrorCode("USER_SESSION_NOT_ALLOW_GET_V_CODE", 52003)
    @JvmField val USER_SESSION_NEED_AUTH_CHECK : ErrorCode = ErrorCode("USER_SESSION_NEED_AUTH_CHECK", 52004)
    /**
     * Shares 52004 with USER_SESSION_NEED_AUTH_CHECK, so getCodeByName yields 52004 for both
     * names.
     */
    @JvmField val SMS_CODE_TIME_OUT: ErrorCode = ErrorCode("SMS_CODE_TIME_OUT", 52004)
    @JvmField val ACCOUNT_HAS_NOT_MOBILE: ErrorCode = ErrorCode("ACCOUNT_HAS_NOT_MOBILE", 52005)
    @JvmField val ACCOUNT_NOT_ALLOWED_LOGIN_OTHER = ErrorCode("ACCOUNT_NOT_ALLOWED_LOGIN_OTHER", 52006)
    @JvmField val ACCOUNT_NOT_ALLOWED_LOGIN_ISOLATIOIN = ErrorCode("ACCOUNT_NOT_ALLOWED_LOGIN_ISOLATIOIN", 52007)
    @JvmField val ACCOUNT_NOT_ALLOWED_LOGIN_DESTROY = ErrorCode("ACCOUNT_NOT_ALLOWED_LOGIN_DESTROY", 52008)
    @JvmField val ACCOUNT_NOT_ALLOWED_LOGIN_LOCKED = ErrorCode("ACCOUNT_NOT_ALLOWED_LOGIN_LOCKED", 52009)
    @JvmField val ACCOUNT_NOT_ALLOWED_LOGIN_ADMIN = ErrorCode("ACCOUNT_NOT_ALLOWED_LOGIN_ADMIN", 52010)
    @JvmField val ACCOUNT_NOT_ALLOWED_LOGIN_BLACKLIST = ErrorCode("ACCOUNT_NOT_ALLOWED_LOGIN_BLACKLIST", 52011)
    @JvmField val ACCOUNT_NOT_ALLOWED_LOGIN_PRETTY_UID_OUTDATE = ErrorCode("ACCOUNT_NOT_ALLOWED_LOGIN_PRETTY_UID_OUTDATE", 52012)
    @JvmField val ERROR_LOGIN_SECURITY_FORBIDDEN = ErrorCode("ERROR_LOGIN_SECURITY_FORBIDDEN", 52013)
    @JvmField val INVALID_SMS_CODE: ErrorCode = ErrorCode("INVALID_SMS_CODE", 53000)
    @JvmField val AGEIS_CHALLENT_CODE: ErrorCode = ErrorCode("AGEIS_CHALLENT_CODE", 54000)
    @JvmField val AUTH_CODE_INVALID: ErrorCode = ErrorCode("AUTH_CODE_INVALID", 54001)
    @JvmField val DEAL_AUTHURL_STATUSCODE: ErrorCode = ErrorCode("DEAL_AUTHURL_STATUSCODE", 54002)
    /**
     * Shares 54002 with DEAL_AUTHURL_STATUSCODE, so both names map to the same Int.
     */
    @JvmField val NEED_CHALLENT_CODE: ErrorCode = ErrorCode("NEED_CHALLENT_CODE", 54002)
    @JvmField val SERVER_RPC_TIMEOUT_AND_RETRY: ErrorCode = ErrorCode("SERVER_RPC_TIMEOUT_AND_RETRY", 54003)
    @JvmField val INVALID_ALIYUN_ACCESS_TOKEN : ErrorCode = ErrorCode("INVALID_ALIYUN_ACCESS_TOKEN", 54004)
    @JvmField val AUTHENTICATE_NOT_COMPLETE : ErrorCode = ErrorCode("AUTHENTICATE_NOT_COMPLETE", 54005)
    @JvmField val ERROR_ALIPAY_API_EXCEPTION : ErrorCode = ErrorCode("ERROR_ALIPAY_API_EXCEPTION", 54006)
    @JvmField val ERROR_ALIPAY_API_USER_INFO_QUERY_FAIL : ErrorCode = ErrorCode("ERROR_ALIPAY_API_USER_INFO_QUERY_FAIL", 54007)
    @JvmField val ERROR_ALIPAY_GET_OAUTH_TOKEN_FAIL : ErrorCode = ErrorCode("ERROR_ALIPAY_GET_OAUTH_TOKEN_FAIL", 54008)
    @JvmField val USER_UID_IS_INVALID : ErrorCode = ErrorCode("USER_UID_IS_INVALID", 54009)
    /**
     * Not listed in getCodeByName, so its name maps to 50000 there rather than 50144. Its code
     * also differs from LOGIN_CREATE_ACCOUNT_FAILED (40099).
     */
    @JvmField val LOGIN_CREATE_ACCOUNT_FAIL : ErrorCode = ErrorCode("LOGIN_CREATE_ACCOUNT_FAIL", 50144)
    /**
     * Counted by isSessionErrorCode but not by isAccountBlockedCode, and not listed in
     * getCodeByName.
     */
    @JvmField val ACCOUNT_LOCAL_HISTORY_EMPTY : ErrorCode = ErrorCode("ACCOUNT_LOCAL_HISTORY_EMPTY", 40100);
    /**
     * Shared message text that both ErrorCodeWithMessage constants below carry.
     */
    const val SERVER_ERROR_MSG = "服务开小差了"
    const val SERVER_SUCCESS_MSG = "SUCCESS"
    const val ST_INVALID_MSG = "当前登录态过期，请重新登录"
    /**
     * These client-side codes, 100001 and 999999, lie outside the ranges used above. Neither is
     * recognised by getCodeByName or by either predicate.
     */
    @JvmField val ACCOUNT_CLIENT_DATA_NULL : ErrorCodeWithMessage = ErrorCodeWithMessage("ACCOUNT_CLINET_DATA_NULL", 100001, SERVER_ERROR_MSG);
    @JvmField val ACCOUNT_CLIENT_UNKNOWN : ErrorCodeWithMessage = ErrorCodeWithMessage("ACCOUNT_CLIENT_UNKNOWN", 999999, SERVER_ERROR_MSG);

    /**
     * Maps a name string to its Int by testing it for exact, case-sensitive equality against each
     * listed constant's name in turn, and returns the first match. A null or unrecognised name,
     * such as "success" in lower case, falls through to COMMON_ERROR.code, 50000. The result is
     * only an Int, so names that share a code, like ERROR_SYSTEM_EXCEPTION and
     * LOGIN_CREATE_ACCOUNT_FAILED, give the same answer.
     */
    fun getCodeByName(codeName: String?): Int {
        // Kotlin == on a String? calls equals in a null-safe way, so a null codeName matches no
        // branch instead of throwing.
        return if (codeName == SUCCESS.name) {
            SUCCESS.code
        }
        else if (codeName == REGISTER_STATUSCODE.name) {
            REGISTER_STATUSCODE.code
        }
        else if (codeName == DEAL_AUTHURL_STATUSCODE.name) {
            DEAL_AUTHURL_STATUSCODE.code
        }
        else if (codeName == AGEIS_CHALLENT_CODE.name) {
            AGEIS_CHALLENT_CODE.code
        }
        else if (codeName == ERROR_SYSTEM_EXCEPTION.name) {
            ERROR_SYSTEM_EXCEPTION.code
        }
        else if (codeName == USER_INPUT_PARAMETERS_INVALID.name) {
            USER_INPUT_PARAMETERS_INVALID.code
        }
        else if (codeName == AUTH_CODE_INVALID.name) {
            AUTH_CODE_INVALID.code
        }
        else if (codeName == ACCOUNT_NOT_ALLOWED_LOGIN.name) {
            ACCOUNT_NOT_ALLOWED_LOGIN.code
        }
        else if (codeName == INVALID_PASSWORD.name) {
            INVALID_PASSWORD.code
        }
        else if (codeName == USER_SESSION_NO_FOUND.name) {
            USER_SESSION_NO_FOUND.code
        }
        else if (codeName == USER_NOT_EXIST.name) {
            USER_NOT_EXIST.code
        }
        else if (codeName == INVALID_SMS_CODE.name) {
            INVALID_SMS_CODE.code
        }
        else if(codeName == SMS_CODE_TIME_OUT.name) {
            SMS_CODE_TIME_OUT.code
        }
        else if (codeName == LOGIN_BY_PASSWORD_WITH_MOBILE.name) {
            LOGIN_BY_PASSWORD_WITH_MOBILE.code}
        else if (codeName == USER_SESSION_IS_INVALID.name) {
                USER_SESSION_IS_INVALID.code
        }
        else if (codeName == ACCOUNT_HAS_BEEN_KICKED_OUT.name) {
                ACCOUNT_HAS_BEEN_KICKED_OUT.code
        }
        else if (codeName == SEND_SMS_CODE_EXCEED_INTERVAL.name) {
            SEND_SMS_CODE_EXCEED_INTERVAL.code
        }
        else if (codeName == SEND_SMS_FAILED.name) {
            SEND_SMS_FAILED.code
        }
        else if (codeName == SEND_SMS_CODE_TOO_FREQUENCY.name) {
            SEND_SMS_CODE_TOO_FREQUENCY.code
        }
        else if (codeName == AUTHENTICATE_TOKEN_TIME_OUT.name) {
            AUTHENTICATE_TOKEN_TIME_OUT.code
        }
        else if (codeName == VERIFY_SMS_CODE_TOO_FREQUENCY.name) {
            VERIFY_SMS_CODE_TOO_FREQUENCY.code
        }
        else if (codeName == LOGIN_CREATE_ACCOUNT_FAILED.name) {
            LOGIN_CREATE_ACCOUNT_FAILED.code
        }
        else if (codeName == OPERATION_IS_FORBIDDEN.name) {
            OPERATION_IS_FORBIDDEN.code
        }
        else if (codeName == USER_SESSION_NOT_ALLOW_GET_V_CODE.name) {
            USER_SESSION_NOT_ALLOW_GET_V_CODE.code
        }
        else if (codeName == USER_SESSION_NEED_AUTH_CHECK.name) {
            USER_SESSION_NEED_AUTH_CHECK.code
        }
        else if (codeName == ACCOUNT_HAS_NOT_MOBILE.name) {
            ACCOUNT_HAS_NOT_MOBILE.code
        }
        else if (codeName == ACCOUNT_NOT_ALLOWED_LOGIN_OTHER.name) {
            ACCOUNT_NOT_ALLOWED_LOGIN_OTHER.code
        }
        else if (codeName == ACCOUNT_NOT_ALLOWED_LOGIN_ISOLATIOIN.name) {
            ACCOUNT_NOT_ALLOWED_LOGIN_ISOLATIOIN.code
        }
        else if (codeName == ACCOUNT_NOT_ALLOWED_LOGIN_DESTROY.name) {
            ACCOUNT_NOT_ALLOWED_LOGIN_DESTROY.code
        }
        else if (codeName == ACCOUNT_NOT_ALLOWED_LOGIN_LOCKED.name) {
            ACCOUNT_NOT_ALLOWED_LOGIN_LOCKED.code
        }
        else if (codeName == ACCOUNT_NOT_ALLOWED_LOGIN_ADMIN.name) {
            ACCOUNT_NOT_ALLOWED_LOGIN_ADMIN.code
        }
        else if (codeName == ACCOUNT_NOT_ALLOWED_LOGIN_BLACKLIST.name) {
            ACCOUNT_NOT_ALLOWED_LOGIN_BLACKLIST.code
        }
        else if (codeName == ACCOUNT_NOT_ALLOWED_LOGIN_PRETTY_UID_OUTDATE.name) {
            ACCOUNT_NOT_ALLOWED_LOGIN_PRETTY_UID_OUTDATE.code
        }
        else if (codeName == NEED_CHALLENT_CODE.name) {
            NEED_CHALLENT_CODE.code
        }
        else if (codeName == SERVER_RPC_TIMEOUT_AND_RETRY.name) {
            SERVER_RPC_TIMEOUT_AND_RETRY.code
        }
        else if (codeName == INVALID_ALIYUN_ACCESS_TOKEN.name) {
            INVALID_ALIYUN_ACCESS_TOKEN.code
        }
        else if (codeName == AUTHENTICATE_NOT_COMPLETE.name) {
            AUTHENTICATE_NOT_COMPLETE.code
        }
        else if (codeName == ERROR_ALIPAY_API_EXCEPTION.name) {
            ERROR_ALIPAY_API_EXCEPTION.code
        }
        else if (codeName == ERROR_ALIPAY_API_USER_INFO_QUERY_FAIL.name) {
            ERROR_ALIPAY_API_USER_INFO_QUERY_FAIL.code
        }
        else if (codeName == ERROR_ALIPAY_GET_OAUTH_TOKEN_FAIL.name) {
            ERROR_ALIPAY_GET_OAUTH_TOKEN_FAIL.code
        }
        else if (codeName == USER_UID_IS_INVALID.name) {
            USER_UID_IS_INVALID.code
        }
        else if (codeName == ERROR_LOGIN_SECURITY_FORBIDDEN.name) {
            ERROR_LOGIN_SECURITY_FORBIDDEN.code
        }
        else if (codeName == ERROR_USER_SESSION_NO_FOUND.name) {
            ERROR_USER_SESSION_NO_FOUND.code
        }
        else if(codeName == ERROR_USER_SESSION_IS_NULL.name) {
            ERROR_USER_SESSION_IS_NULL.code
        }
        else {
            // Reached for null, empty or unlisted names. COMMON_ERROR, LOGIN_CREATE_ACCOUNT_FAIL,
            // ACCOUNT_LOCAL_HISTORY_EMPTY and the two client codes all end up here.
            COMMON_ERROR.code
        }
    }

    /**
     * Returns true when the Int equals the code of any of thirteen listed constants: 50051, 50052,
     * 50054, 50055, 52003, and 52006 through 52013. Because 52003 is also the code of
     * USER_SESSION_NOT_ALLOW_GET_V_CODE, that code tests true as well, while 50053
     * (USER_SESSION_NO_FOUND) tests false.
     */
    fun isAccountBlockedCode(errCode: Int): Boolean {
        // A plain chain of Int comparisons with no lookup table, so adding a blocked code means
        // adding a term here; a new constant is not picked up automatically.
        return errCode == ACCOUNT_HAS_BEEN_KICKED_OUT.code
                || errCode == USER_SESSION_IS_INVALID.code
                || errCode == ERROR_USER_SESSION_NO_FOUND.code
                || errCode == ERROR_USER_SESSION_IS_NULL.code
                || errCode == ACCOUNT_NOT_ALLOWED_LOGIN.code
                || errCode == ACCOUNT_NOT_ALLOWED_LOGIN_PRETTY_UID_OUTDATE.code
                || errCode == ACCOUNT_NOT_ALLOWED_LOGIN_BLACKLIST.code
                || errCode == ACCOUNT_NOT_ALLOWED_LOGIN_ADMIN.code
                || errCode == ACCOUNT_NOT_ALLOWED_LOGIN_LOCKED.code
                || errCode == ACCOUNT_NOT_ALLOWED_LOGIN_DESTROY.code
                || errCode == ACCOUNT_NOT_ALLOWED_LOGIN_ISOLATIOIN.code
                || errCode == ACCOUNT_NOT_ALLOWED_LOGIN_OTHER.code
                || errCode == ERROR_LOGIN_SECURITY_FORBIDDEN.code;
    }

    /**
     * Returns true for the four session codes that isAccountBlockedCode also checks (50051, 50052,
     * 50054, 50055) plus 40100 from ACCOUNT_LOCAL_HISTORY_EMPTY. A login code such as 52008
     * returns false here but true in isAccountBlockedCode.
     */
    fun isSessionErrorCode(errCode : Int) : Boolean {
        // 40100 is the only code this predicate accepts that isAccountBlockedCode rejects, so the
        // two sets overlap without either containing the other.
        return errCode == ACCOUNT_HAS_BEEN_KICKED_OUT.code
                || errCode == USER_SESSION_IS_INVALID.code
                || errCode == ERROR_USER_SESSION_NO_FOUND.code
                || errCode == ERROR_USER_SESSION_IS_NULL.code
                || errCode == ACCOUNT_LOCAL_HISTORY_EMPTY.code
    }
}
