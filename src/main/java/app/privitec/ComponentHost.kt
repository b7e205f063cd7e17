package app.privitec

import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * 资源位组件：展示由 ComponentInfo 解析出的数据
 */
interface ComponentHost<T> {
    fun onBindData(info: ComponentInfo, data: T)
}
