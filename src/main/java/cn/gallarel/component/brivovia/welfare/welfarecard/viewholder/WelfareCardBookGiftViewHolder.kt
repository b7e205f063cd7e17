/*
 * Extends the book-gift view holder so that each bind also logs a show exposure for the welfare
 * card, tagged with the gift id, a 1-based position and the list's stat map.
 */
package cn.gallarel.component.brivovia.welfare.welfarecard.viewholder

import android.view.View

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.welfare.bookgift.viewholder.BookGiftViewHolder
import cn.gallarel.component.brivovia.welfare.model.GameWelfareBookGiftResponse

import com.r2.diablo.atlog.BizLogBuilder

import stat.StatMapSetter

class WelfareCardBookGiftViewHolder(itemView: View) :
    BookGiftViewHolder(itemView), StatMapSetter {

    /**
     * Stored from setStatMap and merged into the exposure log.
     */
    private var mStatMap: Map<String, Any>? = null

    override fun setStatMap(statMap: Map<String, Any>?) {
        mStatMap = statMap
    }

    override fun onBindItemData(response: GameWelfareBookGiftResponse) {
        super.onBindItemData(response)
        // This fires on every bind, so a rebind of the same item logs again; adapterPosition is
        // 0-based, hence the plus one.
        BizLogBuilder.make("show")
            .eventOfItemExpro()
            .setArgs("card_name", "welfare")
            .setArgs("sub_card_name", "gift_bag_book")
            .setArgs("c_type", "gift_bag_book")
            .setArgs("content_id", data.bookGift?.giftId)
            .setArgs("title", "预约有礼")
            .setArgs("position", adapterPosition + 1)
            .setArgs(mStatMap)
            .commit()
    }

    companion object {
        private val RES_ID = R.layout.layout_welfare_card_book_gift

        val resId: Int
            get() = RES_ID
    }
}
