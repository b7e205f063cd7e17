/*
 * Voucher-activity card: it matches the base card but uses the coupon icon, and after each bind it
 * registers click tracking on the card and its button as coupon items.
 */
package cn.gallarel.component.brivovia.welfare.welfarecard.viewholder

import android.view.View

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.model.GameActivityDetailDTO

import track.metalog.MetaLogTracker

class WelfareCardVoucherActivityViewHolder(itemView: View) : BaseActivityCardViewHolder(itemView) {

    override fun getTitleIcon(): Int {
        return R.drawable.ic_icon_welfare_entry_coupon
    }

    /**
     * Takes the same parameters as the hot-activity tracker, except that item_type is coupon.
     */
    private fun trackView(view:View,spmd:String){
        MetaLogTracker.getInstance().createClickTracker(
            view,
            mStatMap?.get("spmc").toString()
        )
            .putParam("spmd",spmd)
            .putParam("item_type","coupon")
            .putParam("position",itemPosition + 1)
            .putParam("item_name",data.name)
            .putParam("content_id", data.id)
            .putAllParams(mStatMap)
            .markReported()
    }


    override fun onBindItemData(data: GameActivityDetailDTO) {
        super.onBindItemData(data)
        // The card and its button get separate spmd values, so their clicks can be told apart in
        // the logs.
        trackView(itemView, "welfare_card")
        trackView(mBtnSend, "welfare_btn")
    }
}
