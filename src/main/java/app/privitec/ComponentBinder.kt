package app.privitec

import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * 非 View 的资源位组件：保存绑定的 ComponentInfo，解析出数据后交给 onBindData
 */
abstract class ComponentBinder<T> : ComponentHost<T> {

    private var componentInfo: ComponentInfo? = null

    private var data: T? = null

    fun getComponentInfo(): ComponentInfo? = componentInfo

    /**
     * The data parsed from the bound info; null before binding or when the content did not parse.
     */
    fun getData(): T? = data

    /**
     * The info is kept either way; onBindData runs only when its content parses.
     */
    fun bindInfo(info: ComponentInfo) {
        componentInfo = info
        @Suppress("UNCHECKED_CAST")
        val parsed = info.makeParseData() as T?
        data = parsed
        parsed ?: return
        onBindData(info, parsed)
    }
}
