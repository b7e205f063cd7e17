package com.r2.diablo.container_abstract

import android.net.Uri
import com.r2.diablo.arch.component.navigation.Navigation
import nav.container.ContainerPageConfig

/**
 * 定义Container入口需要的接口
 *
 * 描述：每一种协议地址对应的就是一个IContainerEntry对象
 * 功能：__接管协议地址__、__控制容器开关__、__实参后包装到IContainer的具体实现__
 */
interface IContainerEntry {

    /**
     * 对应的容器实例
     */
    val container: IContainer

    /**
     * 对应容器的名称
     */
    val containerName: String

    // region 初始化相关

    /**
     * 初始化Entry
     *
     * @param containerConfig 容器对应的配置
     * @param containerAdapter    业务提供的相应服务
     */
    fun initialize(
        containerConfig: ContainerPageConfig,
        containerAdapter: IContainerAdapter
    )

    //endregion

    /**
     * 代表容器整体的开断和页面开关都是__开启__状态
     */
    fun isAvailable(): Boolean

    /**
     * 页面是否开启
     */
    fun isEnabled(): Boolean

    /**
     * 判断一个导航协议是否是配置的入口链接
     */
    fun matchNavUri(uri: Uri): Boolean

    /**
     * 拦截导航
     */
    fun navIntercept(action: Navigation.Action)
}
