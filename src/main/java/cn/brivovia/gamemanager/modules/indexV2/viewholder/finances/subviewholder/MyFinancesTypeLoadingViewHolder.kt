/*
 * Placeholder card shown while data loads: it ignores the bound value. It sets a fixed background
 * drawable and hands the title view empty info.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.MyFinancesInfo
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view.MyFinancesTitleView
import cn.brivovia.library.util.DrawableUtils

class MyFinancesTypeLoadingViewHolder(itemView: View) : BizLogItemViewHolder<Any>(itemView) {

    /**
     * Looked up in the constructor, not in onCreateView, so both views exist before the first bind
     * without lateinit.
     */
    private val titleView = itemView.findViewById<MyFinancesTitleView>(R.id.v_title)
    private val backgroundImageView =
        itemView.findViewById<AppCompatImageView>(R.id.iv_background)

    override fun onBindItemData(data: Any) {
        super.onBindItemData(data)
        backgroundImageView.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                R.drawable.ic_bg_my_account_asset
            )
        )
        // The title gets null and MyFinancesInfo.empty() in place of real figures, so no account
        // data appears while loading.
        titleView.setMoreInfo(null, MyFinancesInfo.empty())
    }

    companion object {
        val LAYOUT_ID = R.layout.layout_my_finances_loading
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
