/*
 * Sends an account request and, when the business code is not SUCCESS, hands the result to
 * NewChallengeInterceptor; if that yields an auth code, the body is rebuilt with it and sent
 * again. requestWithChallenge builds the body and makes the first call, while
 * getResultAfterChallenge reads the codes and repeats.
 */
@file:JvmName("AccountResponseKt")

package cn.brivovia.accountsdk.core.network.bean

import cn.brivovia.accountsdk.core.network.AccountResponseCode
import cn.brivovia.accountsdk.core.network.bean.request.BaseUopParam
import cn.brivovia.accountsdk.core.network.bean.request.toJSONString
import cn.brivovia.accountsdk.core.network.bean.response.BaseUopResponseParam
import cn.brivovia.accountsdk.core.network.interceptor.NewChallengeInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.api.response.MtopResult2
import app.mtop.params.PublicParams

suspend fun <reqDTO : BaseUopParam, respDTO : BaseUopResponseParam> requestWithChallenge(
    reqKey: String,
    reqBean: reqDTO,
    request: suspend (PublicParams) -> MtopResult2<AccountResponse<respDTO>>,
    success: ((code: Int, msg: String, data: respDTO?) -> Unit)? = null,
    failure: ((code: Int, msg: String) -> Unit)? = null
) {
    val params = PublicParams.newBuilder()
        .putString(reqKey, reqBean.toJSONString())
        .build()
    // The first send uses whatever authCode reqBean already holds.
    val result = request.invoke(params)
    // The retry lambda writes each new code into reqBean, so the caller's bean is changed.
    getResultAfterChallenge(
        result = result,
        request = {
            reqBean.authCode = it
            val params = PublicParams.newBuilder()
                .putString(reqKey, reqBean.toJSONString())
                .build()
            request.invoke(params)
        },
        success = success,
        failure = failure
    )
}


private fun <T : BaseUopResponseParam> getResultAfterChallenge(
    result: MtopResult2<AccountResponse<T>>,
    request: suspend (authCode: String) -> MtopResult2<AccountResponse<T>>,
    success: ((code: Int, msg: String, data: T?) -> Unit)? = null,
    failure: ((code: Int, msg: String) -> Unit)? = null
) {
    if (result.isApiSuccess) {
        val response = result.data
        // result.data may be null, and its null code is still passed to getCodeInt.
        val code = AccountResponseCode.getCodeInt(response?.code)
        if (code == AccountResponseCode.SUCCESS.code) {
            success?.invoke(code, response?.msg ?: "SUCCESS", response?.data)
        } else {
            // authCode获取
            NewChallengeInterceptor.intercept(
                result,
                success = {
                    // 成功
                    GlobalScope.launch(Dispatchers.IO) {
                        // The retry runs in GlobalScope on IO, so the outer call returns first and
                        // callbacks may run on an IO thread; this code sets no limit on rounds.
                        val result = request.invoke(it)
                        getResultAfterChallenge(result, request, success, failure)
                    }
                },
                failure = {
                    failure?.invoke(code, response?.msg ?: "服务开小差了")
                })
        }
    } else {
        // Transport failure reports MtopResult2's responseCode, not the account code.
        failure?.invoke(result.responseCode, result.retMsg ?: "服务开小差了")
    }
}
