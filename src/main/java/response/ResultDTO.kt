package response

import app.api.response.MtopResult2
import com.r2.diablo.base.data.mtop.NGDataResult

/** An mtop answer whose body is the usual [NGDataResult] around the value. */
typealias ResultDTO<T> = MtopResult2<NGDataResult<T>>
