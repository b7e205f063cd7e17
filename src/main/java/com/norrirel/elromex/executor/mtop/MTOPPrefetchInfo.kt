/*
 * Prefetch description for an mtop call: API name, version, and the request parameters and headers
 * as JSON.
 */
package com.norrirel.elromex.executor.mtop

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.norrirel.elromex.executor.AbsPrefetchInfo

@Keep
class MTOPPrefetchInfo : AbsPrefetchInfo() {
    var api: String? = null
    var v: String? = null
    var params: JSONObject? = null
    var headers: JSONObject? = null
}
