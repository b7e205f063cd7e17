/*
 * Passes Mtop requests through unchanged and, on the callback path, watches error results for
 * session codes. Each error first goes to the caller's listener; then a renewal-required code
 * triggers auto-login on MainLoginService, and an invalid-session code goes to its session-invalid
 * handler. An exception thrown by the caller's success handler becomes an error callback. The
 * synchronous path does no session checks.
 */
package com.r2.diablo.sdk.passport.account.member.interceptor

import app.log2.PassportLog
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

/**
 * SessionMtopInterceptor
 * 拦截业务返回的 session 过期与失效错误码
 */
class SessionMtopInterceptor : Interceptor {

    companion object {
        const val TAG = "SessionMtopInterceptor"
    }

    // 使用懒加载，只有在第一次使用时才初始化
    private val mainLoginService by lazy {
        MainLoginService.getInstance()
    }

    override fun intercept(chain: Interceptor.Chain?): MtopResponse? {
        if (chain != null) {
            return chain.proceed(chain.request())
        }
        // With no chain there is nothing to run, so null is returned in place of a response.
        return null
    }

    override fun interceptWithCallback(chain: Interceptor.Chain?, listener: IRemoteBaseListener?) {
        // A null chain or null request returns early, and the listener is not called.
        val job = chain?.request() ?: return
        chain.enqueue(job, object : IRemoteBaseListener {
            override fun onSuccess(responseCode: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, o: Any?) {
                try {
                    listener?.onSuccess(responseCode, mtopResponse, baseOutDo, o)
                } catch (e: Exception) {
                    PassportLog.logError("${TAG} interceptWithCallback: onSuccess. error = ${e.message}")
                    // This error goes straight to the caller's listener with code 500, not through
                    // this wrapper's onError, so no session code check runs on it.
                    listener?.onError(500, MtopResponse(e.javaClass.simpleName, e.message.toString()), null)
                }
            }

            override fun onSystemError(responseCode: Int, mtopResponse: MtopResponse?, o: Any?) {
                listener?.onSystemError(responseCode, mtopResponse, o)
            }

            override fun onError(responseCode: Int, mtopResponse: MtopResponse?, o: Any?) {
                listener?.onError(responseCode, mtopResponse, o)
                val errorCode = mtopResponse?.retCode
                // Each code is matched with and without the ERROR_ prefix; a code can match only
                // one of the two checks.
                if (errorCode == "ERROR_USER_SESSION_RENEWAL_REQUIRED"
                        || errorCode == "USER_SESSION_RENEWAL_REQUIRED") {
                    PassportLog.logDebug("${TAG} interceptWithCallback: onError. session expired. code = ${errorCode}, msg = ${mtopResponse?.retMsg}")
                    mainLoginService.autoLogin()
                }
                if (errorCode == "USER_SESSION_IS_INVALID"
                        || errorCode == "ERROR_USER_SESSION_IS_INVALID") {
                    PassportLog.logDebug("${TAG} interceptWithCallback: onError. session invalid. code = ${errorCode}, msg = ${mtopResponse?.retMsg}")
                    mainLoginService.handleSessionInvalid(interceptWithUi = false, globalErrorCode = errorCode)
                }
            }
        })
    }

}
