/*
 * Helpers for a nullable MtopResult2 that wraps a ClientResultDTO. Success needs a non-null
 * result, API success, non-null data and the DTO's own isSuccess flag.
 */
package app.passport.result

import app.api.response.MtopResult2
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO

// 基线登录结果工具

/**
 * 判断接口是否成功调到Client
 */
fun <T> MtopResult2<out ClientResultDTO<out T>>?.isResultSuccess(): Boolean{
    if (this == null) return false
    if (!isApiSuccess) return false
    val resultData = data ?: return false
    return resultData.isSuccess
}

/**
 * 获取接口成功的数据
 */
fun <T> MtopResult2<out ClientResultDTO<out T>>?.getResultData(): T?{
    // Returns the inner payload without checking any success flag.
    return this?.data?.data
}
