/*
 * Binds a WechatGroupData item into a card with a title, a description and a button. The title and
 * description fall back to string resources when the content text is missing, and tapping the
 * button opens the content's target URL. Each bind also sets up two events, both tagged with spmc,
 * spmd "wxgroup" and the item and game fields: a widget click sent on tap and an exposure tracker
 * on the whole item view.
 */
package cn.gallarel.component.brivovia.wxgroupcomponent.model

import android.view.View
import android.widget.TextView

import cn.gallarel.component.brivovia.R
import cn.brivovia.gamemanager.business.common.util.setTextOrResource
import cn.brivovia.reserve.pojo.WechatGroupData
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.navigation.Navigation

import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

class WxGroupComponent(itemView: View) : AbsResComponentItemViewHolder<WechatGroupData>(itemView) {
    private var mTitleTextView: TextView? = null
    private var mDescTextView: TextView? = null
    private var mBtnTextView: TextView? = null
    init {
        // The views are looked up once, here. Because the fields are nullable, a layout without
        // one of these ids leaves it null, and binding then skips that view through ?.apply.
        mTitleTextView = itemView.findViewById(R.id.tv_title)
        mDescTextView = itemView.findViewById(R.id.tv_desc)
        mBtnTextView = itemView.findViewById(R.id.tv_btn)
    }
    companion object {
        /**
         * LAYOUT_ID and layoutId return the same resource id.
         */
        val LAYOUT_ID = R.layout.layout_comp_text_wx_group
        val layoutId: Int get() = LAYOUT_ID
    }
    override fun onBindData(info: ComponentInfo, data: WechatGroupData) {
        mTitleTextView?.apply {
            setTextOrResource(data.content?.content, R.string.join_wx_group_title)
        }
        mDescTextView?.apply {
            setTextOrResource(data.content?.subTitle, R.string.join_wx_group_desc)
        }
        mBtnTextView?.apply {
            // Each bind replaces the previous listener, so a tap always uses the data from the
            // latest bind of this recycled holder.
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // targetUrl is passed on as it is, even when the content or the URL is null.
                    Navigation.jumpTo(data.content?.targetUrl, null)
                    SpmEventBuilder()
                        .addSpmC(spmc)
                        .addSpmD("wxgroup")
                        .add("item_id", data.configItemId)
                        .add("item_type", "text")
                        .add("game_id", data.gameId)
                        .add("game_name",  data.gameName)
                        .commitToWidgetClick()
                }
            })
        }
        // The exposure parameters repeat the click parameters field for field, and markReported is
        // called again on every bind.
        MetaLogTracker.getInstance().createCustomTracker(itemView, spmc)
            .putParam("spmd", "wxgroup")
            .putParam("item_id", data.configItemId)
            .putParam("item_type", "text")
            .putParam("game_id", data.gameId)
            .putParam("game_name",  data.gameName)
            .markReported()
    }
}
