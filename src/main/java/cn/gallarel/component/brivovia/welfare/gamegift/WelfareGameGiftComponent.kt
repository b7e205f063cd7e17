package cn.gallarel.component.brivovia.welfare.gamegift

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.welfare.gamegift.viewholder.GameGiftViewHolder
import cn.gallarel.component.brivovia.welfare.model.GameGiftDetailDTO
import cn.gallarel.component.brivovia.welfare.model.GameWelfareGiftResponse
import cn.brivovia.gamemanager.business.common.util.gone
import cn.brivovia.gamemanager.business.common.util.visible
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import gift.GiftRouter
import stat.StatMapSetter
import track.metalog.MetaLogTracker

/**
 * 福利频道-礼包组件: 标题、礼包列表和查看更多, 与活动组件共用布局
 */
class WelfareGameGiftComponent(itemView: View) :
    AbsResComponentItemViewHolder<GameWelfareGiftResponse>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.layout_welfare_activity
    }

    private val mHeadTitle: TextView? = itemView.findViewById(R.id.headTitle)
    private val mHeadIcon: ImageView? = itemView.findViewById(R.id.headIcon)
    private val mRecyclerView: RecyclerView? = itemView.findViewById(R.id.rvContainer)
    private val mLookMoreBtn: TextView? = itemView.findViewById(R.id.btnLookMore)
    private val mLookMoreViewDivider: View? = itemView.findViewById(R.id.viewDivider)

    /**
     * 每个礼包条目的打点参数, spmc 为 "welfare" 时条目上报 gift_card / gift_btn
     */
    private fun createViewHolderStatMap(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["spmc"] = spmc
        map["item_type"] = "gift"
        rawData?.let {
            map["game_id"] = it.gameId
            map["game_name"] = it.gameName
        }
        return map
    }

    override fun onBindData(info: ComponentInfo, data: GameWelfareGiftResponse) {
        mHeadTitle?.text = "礼包"
        mHeadIcon?.setImageResource(R.drawable.ic_icon_welfare_entry_gift)

        val gifts: List<GameGiftDetailDTO> = data.giftDetails ?: emptyList()
        if (gifts.isEmpty()) {
            mRecyclerView?.gone()
        } else {
            val factory = ItemViewHolderFactory<GameGiftDetailDTO>()
            factory.add(0, GameGiftViewHolder.resId, GameGiftViewHolder::class.java)
            factory.setOnViewHolderCreatedListener { _, holder ->
                // 在绑定前设置, 条目按 spmc 选择打点名
                if (holder is StatMapSetter) holder.setStatMap(createViewHolderStatMap())
            }
            mRecyclerView?.visible()
            mRecyclerView?.layoutManager = LinearLayoutManager(itemView.context)
            mRecyclerView?.itemAnimator = null
            mRecyclerView?.adapter = RecyclerViewAdapter(itemView.context, gifts, factory)
        }

        // 服务端给出的礼包总数多于本次下发的条数时才有“查看更多”
        val hasMore = (data.total ?: 0) > gifts.size || !TextUtils.isEmpty(data.moreAction)
        if (hasMore) {
            mLookMoreBtn?.visible()
            mLookMoreViewDivider?.visible()
            mLookMoreBtn?.setOnClickListener {
                val moreAction = data.moreAction
                if (moreAction.isNullOrEmpty()) {
                    GiftRouter.openGiftPage(data.gameId)
                } else {
                    Navigation.jumpTo(moreAction, null)
                }
                MetaLogTracker.getInstance().createClickTracker(it, spmc)
                    .putParam("spmd", "gift_more")
                    .putParam("game_id", data.gameId)
                    .putParam("game_name", data.gameName)
            }
        } else {
            mLookMoreBtn?.gone()
            mLookMoreViewDivider?.gone()
        }
        trackComp()
    }

    private fun trackComp() {
        MetaLogTracker.getInstance().createCustomTracker(itemView, spmc)
            .putParam("spmd", "gift")
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .markReported()
    }
}
