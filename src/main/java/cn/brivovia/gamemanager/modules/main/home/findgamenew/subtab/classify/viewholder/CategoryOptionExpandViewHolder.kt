/*
 * Declares the view holder for the expand item of the category option list; it binds nothing of
 * its own and only supplies view type 1 and its layout.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.viewholder

import android.view.View

import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationVo
import cn.brivovia.library.stat.BizLogItemViewHolder

class CategoryOptionExpandViewHolder : BizLogItemViewHolder<CategoryNavigationVo> {
    constructor(itemView: View) : super(itemView)
    companion object {
        // 1 sets this item apart from CategoryOptionViewHolder's VIEW_TYPE 0, so an adapter can
        // pick between the two by these constants.
        const val VIEW_TYPE = 1
        private val LAYOUT_ID = R.layout.category_option_item_expand_vh
        fun getLayoutId(): Int = LAYOUT_ID
    }
}
