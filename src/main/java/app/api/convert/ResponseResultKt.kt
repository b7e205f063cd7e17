/*
 * Maps an MtopResult2 onto a ResponseResult: Success when isApiSuccess holds, otherwise Error.
 */
package app.api.convert

import app.api.response.MtopResult2
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

fun <T> MtopResult2<T>.toResponseResult(): ResponseResult<T> {
    return if (isApiSuccess){
        // The numeric response code is passed on as a string.
        ResponseResult.Success(data!!, errorMsg, responseCode.toString())
    }else{
        ResponseResult.Error(retMsg, errorCode, fullCode)
    }
}
