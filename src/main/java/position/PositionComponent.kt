/*
 * Abstract base for position binders that keeps a mutable context and logs when a component is
 * created and when it is bound.
 */
package position

import android.content.Context
import cn.brivovia.resourceposition.pojo.PositionInfo
import privitec.PriviTecLog

/**
 * PositionComponent
 * 基础 Position 组件实现，负责保存上下文引用并提供默认数据绑定行为。
 */
abstract class PositionComponent(context: Context) : PositionBinder {

    /** 组件所使用的上下文 **/
    var context: Context = context

    init {
        // javaClass is the runtime subclass, so the log names the concrete component.
        PriviTecLog.logInfo("create: " + javaClass.simpleName)
    }

    override fun onBindData(info : PositionInfo) {
        PriviTecLog.logInfo("bind: " + javaClass.simpleName)
    }
}
