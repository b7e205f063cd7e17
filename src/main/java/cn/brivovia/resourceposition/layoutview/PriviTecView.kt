/*
 * Hosts one resource-position layout view. setData, given a PositionInfo or a cached code, asks
 * LayoutViewFactory for a matching view, swaps it in at full size and binds the data. setExtra
 * forwards extras to that view.
 */
package cn.brivovia.resourceposition.layoutview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.brivovia.resourceposition.load.PriviTecLoader
import cn.brivovia.resourceposition.pojo.PositionInfo

/**
 * 描述：运营位对应的控件
 */
class PriviTecView : FrameLayout {

    var mLayoutView: AbsResLayoutView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * 通过positionCode从缓存获取运营位数据
     */
    fun setData(positionCode: String) {
        // A code with no cached entry leaves the current view unchanged.
        PriviTecLoader.instance.getCache(positionCode)?.let {
            setData(it)
        }
    }

    /**
     * This does nothing before setData creates a view. A later setData builds a fresh view without
     * these extras, so call it after setData.
     */
    fun setExtra(extra: HashMap<String, Any>) {
        mLayoutView?.setExtra(extra)
    }

    fun setData(position: PositionInfo) {
        this.mLayoutView?.let {
            this.removeView(it)
        }

        // If the factory returns no AbsResLayoutView for this position, no view is shown.
        mLayoutView = LayoutViewFactory.createLayoutView(context, position) as? AbsResLayoutView
        if (mLayoutView == null) return

        this.addView(
            mLayoutView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        mLayoutView!!.onBindData(position)
    }
}
