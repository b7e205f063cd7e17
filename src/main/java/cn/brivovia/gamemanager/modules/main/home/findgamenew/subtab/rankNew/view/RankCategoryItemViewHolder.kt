/*
 * Draws one row of the day/week/month popup list from a RankCategoryItem. The isCheck flag picks a
 * check icon, an orange bold title and no icon for an unchecked row, while the row's position
 * decides whether a divider line shows above it.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.view

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankCategoryItem
import cn.brivovia.library.stat.BizLogItemViewHolder

class RankCategoryItemViewHolder(itemView: View): BizLogItemViewHolder<RankCategoryItem>(itemView) {
    companion object{
        private val LAYOUT_ID = R.layout.vh_rank_category_item

        fun getLayoutId() = LAYOUT_ID
    }

    private val mTitleTextView = itemView.findViewById<TextView>(R.id.tv_title)
    private val mCheckImageView = itemView.findViewById<ImageView>(R.id.iv_check)
    private val mLineView = itemView.findViewById<View>(R.id.view_line)

    override fun onBindItemData(data: RankCategoryItem) {
        super.onBindItemData(data)
        // The first row hides its divider, so lines only separate rows.
        mLineView.visibility = if(itemPosition == 0) View.GONE else View.VISIBLE
        mCheckImageView.visibility = if (data.isCheck) View.VISIBLE else View.GONE

        // Checked rows use the main orange colour, unchecked rows the grey colour.
        mTitleTextView.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (data.isCheck) R.color.color_main_orange else R.color.color_main_grey_1,
                null
            )
        )
        mTitleTextView.typeface = if(data.isCheck) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        // A null rankDateType leaves the title empty.
        mTitleTextView.text = data.rankDateType?.msg

    }
}
