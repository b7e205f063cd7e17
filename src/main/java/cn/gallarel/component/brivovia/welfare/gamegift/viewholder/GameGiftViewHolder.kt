/*
 * Renders one gift row with an icon, title, contents text, tip and action button, and sets up
 * click tracking when it binds. Tapping the row opens the gift detail. Tapping the button opens it
 * through the login path. While attached, the holder listens for a gift state notification. When
 * the JSON payload has code "2000000" and this row's sceneId, it disables the button, switches it
 * to a done label and shows a tip. The stat map passed to setStatMap feeds both the tracking
 * parameters and the choice of spmd, so it has to be set before binding to affect that bind.
 */
package cn.gallarel.component.brivovia.welfare.gamegift.viewholder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.activity.FrameworkManager
import app.activity.Notification2
import app.ui.helper.loadImage3
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.welfare.model.GameGiftDetailDTO
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.gone
import cn.brivovia.gamemanager.business.common.util.visible
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import gift.GiftRouter
import stat.StatMapSetter
import track.metalog.MetaLogTracker

class GameGiftViewHolder(itemView: View) : ItemViewHolder<GameGiftDetailDTO>(itemView), INotify, StatMapSetter {

    /**
     * Stays null until setStatMap is called. With a null map the tracking falls back to the
     * non-welfare spmd values.
     */
    private var mStatMap: Map<String, Any>? = null
    private val mGiftTitle: TextView = itemView.findViewById(R.id.tv_title)
    private val mGiftIcon: ImageView = itemView.findViewById(R.id.iv_gift_icon)
    private val mGiftDesc: TextView = itemView.findViewById(R.id.tv_desc)
    private val mGiftDescTip: TextView = itemView.findViewById(R.id.tv_desc_tip)
    private val mBtnSend: TextView = itemView.findViewById(R.id.tv_btn_check)
    /**
     * The bound item is read at click time, so this one listener still works after the holder is
     * rebound.
     */
    private var mGiftDetailListener = View.OnClickListener {
        val item: GameGiftDetailDTO? = data
        if (item != null) {
            GiftRouter.openGiftDetail(item)
        }
    }

    /**
     * A button that currently reads "预订" becomes "已预订", and any other label becomes "已领取". The tip
     * gets fixed text and is shown even if the row had no tips at bind.
     */
    private fun onGiftGot() {
        mBtnSend.isEnabled = false
        if (mBtnSend.text == "预订") {
            mBtnSend.text = "已预订"
        } else {
            mBtnSend.text = "已领取"
        }
        mGiftDescTip.text = "点击查看详情"
        mGiftDescTip.visibility = View.VISIBLE
    }

    /**
     * The tracked position is 1-based: itemPosition 0 is reported as 1. The whole stat map is
     * appended after the fixed parameters.
     */
    private fun trackView(view: View, spmd: String) {
        val spmc = mStatMap?.get("spmc")
        MetaLogTracker.getInstance().createClickTracker(view, spmc.toString())
            .putParam("spmd", spmd)
            .putParam("position", itemPosition + 1)
            .putParam("item_name", data.displayName)
            .putParam("content_id", data.sceneIdStr)
            .putParam("item_type", "gift")
            .putAllParams(mStatMap)
            .markReported()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FrameworkManager.getInstance().environment
            .registerNotification("base_biz_gift_state_change", this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkManager.getInstance().environment
            .unregisterNotification("base_biz_gift_state_change", this)
    }

    override fun onNotify(notification: Notification2) {
        if ("base_biz_gift_state_change" == notification.name) {
            val json = notification.bundle.getString("json_value")
            // An empty or missing payload is ignored before parsing.
            if (TextUtils.isEmpty(json)) {
                return
            }
            val js: JSONObject? = JSON.parseObject(json)
            if (js != null && TextUtils.equals(js.getString("code"), "2000000")) {
                val sceneId = js.getString("sceneId")
                // An empty sceneId never matches, even if this row's sceneIdStr is also empty.
                if (!TextUtils.isEmpty(sceneId) && TextUtils.equals(data.sceneIdStr, sceneId)) {
                    onGiftGot()
                }
            }
        }
    }

    override fun setStatMap(statMap: Map<String, Any>?) {
        mStatMap = statMap
    }

    companion object {
        private val RES_ID = R.layout.layout_vh_game_gift_item

        val resId: Int
            get() = RES_ID
    }

    /**
     * With no sceneIcon, the row uses the local gift drawable at 18dp height and shows it only if
     * showGiftIcon is set. With a sceneIcon, it loads that image at 28dp and always shows it. Both
     * branches set a 4dp start margin only when the layout params support margins.
     */
    override fun onBindItemData(data: GameGiftDetailDTO) {
        super.onBindItemData(data)
        mGiftIcon.adjustViewBounds = true
        val iconSize: ViewGroup.LayoutParams = mGiftIcon.layoutParams
        if (data.sceneIcon.isNullOrEmpty()) {
            iconSize.height = 18.dpIntToPx()
            if (iconSize is ViewGroup.MarginLayoutParams) iconSize.marginStart = 4.dpIntToPx()
            mGiftIcon.setImageResource(R.drawable.ic_icon_welfare_entry_gift)
            if (data.showGiftIcon) {
                mGiftIcon.visible()
            } else {
                mGiftIcon.gone()
            }
        } else {
            mGiftIcon.visible()
            iconSize.height = 28.dpIntToPx()
            if (iconSize is ViewGroup.MarginLayoutParams) iconSize.marginStart = 4.dpIntToPx()
            mGiftIcon.loadImage3(data.sceneIcon!!)
        }
        mGiftTitle.text = data.displayName
        val giftContents = data.giftContentsText
        if (TextUtils.isEmpty(giftContents)) {
            mGiftDesc.visibility = View.GONE
        } else {
            mGiftDesc.visibility = View.VISIBLE
            mGiftDesc.text = giftContents
        }
        if (!TextUtils.isEmpty(data.tips)) {
            mGiftDescTip.visibility = View.VISIBLE
            mGiftDescTip.text = data.tips
        } else {
            mGiftDescTip.visibility = View.GONE
        }
        itemView.setOnClickListener(mGiftDetailListener)
        // Button text and enabled state come from data on every bind, which undoes any onGiftGot
        // change left from a previously bound item.
        mBtnSend.text = data.btnText
        mBtnSend.isEnabled = data.btnEnable
        mBtnSend.setOnClickListener(GiftSendClickListener(data))
        val spmc = mStatMap?.get("spmc")
        // When spmc is "welfare", the card and button are tracked as gift_card and gift_btn. Any
        // other value, including a missing map, gives welfare_card and welfare_btn.
        val spmdSendCard = if ("welfare" == spmc) "gift_card" else "welfare_card"
        trackView(itemView, spmdSendCard)
        val spmdSendBtn = if ("welfare" == spmc) "gift_btn" else "welfare_btn"
        trackView(mBtnSend, spmdSendBtn)
    }

    /**
     * Holds the item bound at creation time. A new instance is made on every bind.
     */
    private class GiftSendClickListener(private val dto: GameGiftDetailDTO) : View.OnClickListener {
        override fun onClick(v: View?) {
            GiftRouter.openGiftDetailWithLogin(dto)
        }
    }
}
