package response

import app.api.response.MtopResult2
import app.ui.helper.ResponseUtils
import com.r2.diablo.base.data.mtop.NGDataResult
import com.r2.diablo.framework.base.result.RemoteDataResult

/**
 * The mtop answer as a [RemoteDataResult], by [ResponseUtils.toRemoteDataResult]; no answer at all
 * is a failure.
 */
fun <T> MtopResult2<NGDataResult<T>>?.toRemoteDataResult(): RemoteDataResult<T> =
    if (this == null) RemoteDataResult.Failure(IllegalStateException("empty response"))
    else ResponseUtils.toRemoteDataResult(this)
