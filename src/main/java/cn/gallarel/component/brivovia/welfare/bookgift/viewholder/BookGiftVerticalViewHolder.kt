/*
 * Binds one reservation-gift detail into a vertical, stepped list cell. The cell shows an index
 * badge, an icon, the item name, a grouped reservation count and a connector line to the next
 * step. The connector is hidden on the last entry. Its drawable and the badge's enabled state both
 * follow isBookEnough.
 */
package cn.gallarel.component.brivovia.welfare.bookgift.viewholder

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import app.font.FontManager

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.welfare.model.GameBookGiftDetailDTO
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

import java.text.DecimalFormat

class BookGiftVerticalViewHolder(itemView: View) :
    ItemViewHolder<GameBookGiftDetailDTO>(itemView) {

    /**
     * Groups digits in threes, so 1234567 formats as 1,234,567 and 950 stays 950.
     */
    private val df = DecimalFormat(",###,###")
    private val mTvIndex: TextView
    private val mViewIndex: View
    private val mTvTips: TextView
    private val mTvTitle: TextView
    private val mIvIcon: ImageLoadView

    init {
        mTvIndex = itemView.findViewById(R.id.tv_index)
        mViewIndex = itemView.findViewById(R.id.view_index)
        // The field mTvTips holds the tv_title view and mTvTitle holds tv_tips. Binding therefore
        // writes the item name to tv_title and the count text to tv_tips.
        mTvTips = itemView.findViewById(R.id.tv_title)
        mTvTitle = itemView.findViewById(R.id.tv_tips)
        mIvIcon = itemView.findViewById(R.id.iv_icon)
        val fontManager = FontManager.getInstance()
        // The score font in bold is set once here, because binding only changes the badge's text.
        mTvIndex.setTypeface(fontManager.scoreFont, Typeface.BOLD)
    }

    private fun transformBookCount(bookCount: Int): String {
        return df.format(bookCount.toLong())
    }

    override fun onBindItemData(data: GameBookGiftDetailDTO) {
        super.onBindItemData(data)
        if (TextUtils.isEmpty(data.url)) {
            ImageUtils.loadImageIntoViewWithDefaults(
                mIvIcon,
                ImageLoader.getResourceUrl(R.drawable.ng_gamezone_order_gift_default)
            )
        } else {
            ImageUtils.loadImageIntoViewWithDefaults(mIvIcon, data.url)
        }
        mTvIndex.text = data.index.toString()
        mTvTips.text = data.itemName
        // The count is widened to Long, grouped and inserted into the template. For example, a
        // bookCount of 12000 shows as 12,000 followed by the template suffix.
        mTvTitle.text = String.format("%s人预约", transformBookCount(data.bookCount))

        if (data.isLastIndex) {
            mViewIndex.visibility = View.GONE
        } else {
            mViewIndex.visibility = View.VISIBLE
        }
        // The badge's enabled state lets state-dependent styling switch together with the done or
        // disabled connector drawable.
        if (data.isBookEnough) {
            mViewIndex.setBackgroundResource(R.drawable.ic_img_welfare_entry_dotline_done)
            mTvIndex.isEnabled = true
        } else {
            mViewIndex.setBackgroundResource(R.drawable.ic_img_welfare_entry_dotline_dis)
            mTvIndex.isEnabled = false
        }
    }

    companion object {
        private val RES_ID = R.layout.layout_welfare_vh_book_gift_item_vertical

        fun getLayoutId(): Int {
            return RES_ID
        }
    }

}
