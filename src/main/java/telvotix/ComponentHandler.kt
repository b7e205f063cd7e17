package telvotix

import cn.brivovia.resourceposition.load.LoadStrategy
import cn.brivovia.resourceposition.pojo.ComponentInfo
import ui.result.ResultState

/**
 * 组件接口
 */
abstract class ComponentHandler<T> {
    /**
     * 加载策略
     */
    fun getLoadStrategy():LoadStrategy {
        // Not open, so every handler uses this strategy and subclasses cannot change it.
        return LoadStrategy.TimelyAndComplete
    }

    /**
     * 加载组件逻辑
     * @param componentInfo 组件信息
     * @param data 组件相关数据
     */
    abstract fun loadComponent(componentInfo: ComponentInfo, data: T?): ResultState

    /**
     * 重新加载组件
     * @param componentInfo 组件信息
     * @param data 组件相关数据
     */
    abstract fun reloadComponent(componentInfo: ComponentInfo, data: T?): ResultState

    /**
     * 刷新组件数据
     * @param componentInfo 组件信息
     * @param data 组件相关数据
     */
    abstract fun dispatchData(componentInfo: ComponentInfo, data: T)
}
