/*
 * Shows a game's reservation-gift card in a resource-position list and reports tracking events for
 * it. A BookGiftViewHolder wraps the welfareBookGift child view and receives the forwarded attach,
 * detach and recycle callbacks. Each bind refreshes the reserve status, installs a button
 * listener, passes the data to the inner holder and logs a custom event. Taps come back through
 * the listener as click events, and their spmd value separates card taps from button taps.
 */
package cn.gallarel.component.brivovia.welfare.bookgift

import android.view.View
import android.widget.TextView

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.welfare.bookgift.viewholder.BookGiftViewHolder
import cn.gallarel.component.brivovia.welfare.model.GameWelfareBookGiftResponse
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

import holder.ViewCreator

import track.metalog.MetaLogTracker

class WelfareBookGiftComponent(itemView: View) :
    AbsResComponentItemViewHolder<GameWelfareBookGiftResponse>(itemView) {

    private var mBookGiftViewHolder: BookGiftViewHolder? = null

    init {
        initView(itemView)
    }

    private fun initView(view: View) {
        mBookGiftViewHolder =
            BookGiftViewHolder(view.findViewById(R.id.welfareBookGift))
        // The header title is forced to 18 scaled pixels, the unit that TextView.setTextSize uses
        // for a bare float, whatever size the layout declares.
        mBookGiftViewHolder?.itemView?.findViewById<TextView>(R.id.bookGiftHeadTitle)?.apply {
            textSize = 18f
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mBookGiftViewHolder?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mBookGiftViewHolder?.onDetachedFromWindow()
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        mBookGiftViewHolder?.onViewRecycled()
    }

    private fun statGiftTrack(view: View, data: GameWelfareBookGiftResponse, btnName: String?, position: Int) {
        // A null btnName gives reservation_card. Any non-null text, even an empty string, gives
        // reservation_btn.
        val action = if (btnName == null) "reservation_card" else "reservation_btn"

        // The position is reported one-based, so position 0 logs 1. Gift text and id come from the
        // passed response, and game id and name come from rawData.
        MetaLogTracker.getInstance()
            .createClickTracker(view, spmc)
            .putParam("spmd", action)
            .putParam("position", position + 1)
            .putParam("item_name", data.bookGift?.onlineText)
            .putParam("content_id", data.bookGift?.giftId)
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .putParam("item_type", "reservation")

            .markReported()
    }

    private fun trackComp() {
        MetaLogTracker.getInstance()
            .createCustomTracker(itemView, spmc)
            .putParam("spmd", "reservation")
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .markReported()
    }

    override fun onBindData(info: ComponentInfo, data: GameWelfareBookGiftResponse) {
        // The reserve status is recomputed before the inner holder reads the data, so the card
        // renders from the updated state.
        data.updateReserveStatus()

        // event listener
        mBookGiftViewHolder?.setBtnEventListener(object : BookGiftViewHolder.BtnEventListener {
            override fun onButtonAction(
                view: View,
                response: GameWelfareBookGiftResponse,
                btnText: String?,
                position: Int
            ) {
                statGiftTrack(view, response, btnText, position)
            }

        })

        mBookGiftViewHolder?.onAttachedToWindow()

        mBookGiftViewHolder?.onBindItemData(data)

        trackComp()
    }

    companion object {
        val LAYOUT_ID = R.layout.layout_welfare_component_book_gift

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

}
