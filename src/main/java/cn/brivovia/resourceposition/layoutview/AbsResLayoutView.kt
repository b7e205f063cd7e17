/*
 * Base FrameLayout for resource-position layout views that keeps the PositionInfo last bound
 * through onBindData and an optional extras map for subclasses.
 */
package cn.brivovia.resourceposition.layoutview

import android.content.Context
import android.widget.FrameLayout
import cn.brivovia.resourceposition.pojo.PositionInfo
import position.PositionBinder

/**
 * 运营位布局控件基类
 */
abstract class AbsResLayoutView(context: Context) : FrameLayout(context), PositionBinder {

    /**
     * 运营位数据
     */
    var position: PositionInfo? = null
    /**
     * Stays null until setExtra is called.
     */
    var extraMap: HashMap<String, Any>? = null

    override fun onBindData(position: PositionInfo) {
        this.position = position
    }

    open fun setExtra(extra: HashMap<String, Any>) {
        this.extraMap = extra
    }

}
