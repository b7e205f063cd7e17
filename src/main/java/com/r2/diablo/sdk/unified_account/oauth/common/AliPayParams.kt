/*
 * Companion string constants name the request fields (scope, app id, state) and the authorization
 * result fields (status, code, result code).
 */
package com.r2.diablo.sdk.unified_account.oauth.common

interface AliPayParams {

    companion object {

        const val SCOPE = "scope"

        const val APP_ID = "app_id"

        const val STATE = "state"

        /**
         * 授权是否成功
         */
        const val AUTH_STATUS = "authStatus"

        /**
         * 授权码
         */
        const val AUTH_CODE = "auth_code"

        /**
         * 授权结果码
         */
        const val RESULT_CODE = "result_code"
    }
}
