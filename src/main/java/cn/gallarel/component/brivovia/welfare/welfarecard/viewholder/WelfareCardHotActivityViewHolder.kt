/*
 * Hot-activity card: it uses the base card's binding with the activity icon, then registers click
 * tracking for both the whole card and its button as event items.
 */
package cn.gallarel.component.brivovia.welfare.welfarecard.viewholder

import android.view.View

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.model.GameActivityDetailDTO

import track.metalog.MetaLogTracker

class WelfareCardHotActivityViewHolder(itemView: View) : BaseActivityCardViewHolder(itemView)  {

    /**
     * Registers a click tracker on the view under the spmc from mStatMap, tagged with the spmd, a
     * 1-based position, and the activity's name and id.
     */
    private fun trackView(view:View,spmd:String){
        val spmc = mStatMap?.get("spmc")
        MetaLogTracker.getInstance().createClickTracker(view,spmc.toString())
            .putParam("spmd",spmd)
            .putParam("item_type","event")
            .putParam("position", itemPosition + 1)
            .putParam("item_name", data.name)
            .putParam("content_id", data.id)
            .putAllParams(mStatMap)
            .markReported()
    }

    override fun getTitleIcon(): Int {
        return R.drawable.ic_icon_welfare_entry_activity
    }

    override fun onBindItemData(data: GameActivityDetailDTO) {
        super.onBindItemData(data)
        trackView(itemView, "welfare_card")
        trackView(mBtnSend, "welfare_btn")
    }


}
