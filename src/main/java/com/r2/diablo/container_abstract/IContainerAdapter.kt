package com.r2.diablo.container_abstract

import com.r2.diablo.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.container_abstract.adapter.IWebContainerAdapter

/**
 * 业务侧提供容器需要的Adapter
 *
 */
interface IContainerAdapter {

    /**
     * 提供WindVane的WebView创建方式
     *
     * @return 创建容器WebView的Adapter
     */
    fun getWebContainerAdapter(): IWebContainerAdapter

    /**
     * 提供MTop请求的公共参数，默认为null
     */
    fun getMTopParamsAdapter(): IMTopParamsAdapter? = null
}
