/*
 * Supplies ContainerManager.init with an MTop parameter adapter, which defaults to null, and the
 * required web container adapter used to create web views.
 */
package com.r2.diablo.unified_container

import com.r2.diablo.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.container_abstract.adapter.IWebContainerAdapter

interface ICaldeTroAdapter {

    /**
     * @return
     * MTopParamsAdapter MTop函数使用需要
     */
    fun getMTopParamsAdapter(): IMTopParamsAdapter? {
        return null
    }

    /**
     * @return
     * WebContainerAdapter 创建全局WebView组件需要
     */
    fun getWebContainerAdapter(): IWebContainerAdapter

}
