/*
 * Carries a prefetch url and tag as a kept parameter bean.
 */
package com.norrirel.elromex.executor.caldetro

import androidx.annotation.Keep

import com.norrirel.elromex.executor.AbsPrefetchInfo

/**
 * @Info 主要提供了一个传输参数的bean
 */
@Keep
class CaldeTroPrefetchInfo: AbsPrefetchInfo() {
    var url: String? = null
    var tag:String? = null
}
