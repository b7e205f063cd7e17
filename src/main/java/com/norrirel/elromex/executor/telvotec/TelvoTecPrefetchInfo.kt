package com.norrirel.elromex.executor.telvotec

import androidx.annotation.Keep

import com.norrirel.elromex.executor.AbsPrefetchInfo

/**
 * @desc :提供了ZCache的预加载参数列表
 */
@Keep
class TelvoTecPrefetchInfo: AbsPrefetchInfo() {
    /**
     * 安装
     */
    var installList: String? = null
    /**
     * 预加载
     */
    var prefetchList: String? = null

}
