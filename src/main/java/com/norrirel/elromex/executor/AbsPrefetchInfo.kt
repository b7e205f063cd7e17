/*
 * Base fields shared by every prefetch description: executor type, strategy, optional cache key,
 * timing and a conditions array.
 */
package com.norrirel.elromex.executor

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONArray

@Keep
open class AbsPrefetchInfo {
    var prefetchType: String? = null
    var strategy: String? = null  //policy
    var prefetchKey: String? = null //可选
    var timing: String? = null
    var conditions: JSONArray? = null
}
