package cn.brivovia.gamemanager.modules.module_api.container_api

import androidx.annotation.Keep

/**
 * 统一容器管理接口
 */
@Keep
interface ICaldeTroService {
    /**
     * 预加载资源
     * @param tag 容器标识
     * @param url 地址
     */
    fun preloadUrlByTag(tag: String, url: String)
}
