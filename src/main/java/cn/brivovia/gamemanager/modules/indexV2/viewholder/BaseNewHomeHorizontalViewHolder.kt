/*
 * Sizes horizontal home cards. Construction calls updateItemWidth(false), so every holder gets a
 * width derived from the screen width in dp, and subclasses can override that sizing.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder

import android.view.View
import android.view.ViewGroup
import cn.brivovia.gamemanager.business.common.util.dpFloatToPx
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setLayoutWidth
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.library.util.DensityUtil

/** 首页水平列表卡片的通用 holder，按屏幕宽度减去固定边距设置 itemView 的宽度 */
abstract class BaseNewHomeHorizontalViewHolder<D>(itemView: View?) : BizLogItemViewHolder<D>(itemView) {

    init {
        updateItemWidth(false)
    }

    /** 按屏幕宽度（dp）减去 24dp 与 28dp 更新卡片宽度，并清除右边距；isFull 目前未使用 */
    open fun updateItemWidth(isFull: Boolean) {
        // Worked example: on a 360dp screen parentWidth is 336, so the card is 308dp, converted to
        // pixels and applied twice, through layoutParams and setLayoutWidth.
        val parentWidth = DensityUtil.getScreenWidthDp(context).toFloat() - 24
        itemView.layoutParams.width = (parentWidth - 28).dpFloatToPx()
        itemView.setLayoutWidth((parentWidth - 28).dpFloatToPx())
        ((itemView.layoutParams as? ViewGroup.MarginLayoutParams)
            ?: return).rightMargin = 0.dpIntToPx()
    }

}
