/*
 * Binds a ranking-list card whose game grid comes from the shared base class. Afterwards it
 * relabels the card's stat data by tag, shows the tag name as the title, and shows the more link
 * only when a more action is present.
 */
package cn.gallarel.component.brivovia.gamerecommend

import android.net.Uri
import android.view.View

import stat.CardStatReporter

import cn.gallarel.component.brivovia.gamerecommend.model.GameTagRecommendDTO
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.navigation.Navigation

/**
 * 榜单推荐
 */
class GameRankRecommendComponent(itemView: View) : GameRecommendBaseComponent<GameTagRecommendDTO>(itemView) {

    override fun onBindData(info: ComponentInfo, data: GameTagRecommendDTO) {
        // Must run first: the base call creates a new stat helper and sets the title, which the
        // lines below then amend and overwrite.
        super.onBindData(info, data)
        mCmpStatHelp.run {
            setCardName("collection")
            statParams()["card_type"] = "label"
            statParams()["select_id"] = data.tagId
            statParams()["card_label"] = data.tagName
        }
        tvTitle.text = data.tagName

        if (data.moreAction.isNotEmpty()) {
            tvMore.setOnClickListener {
                Navigation.jumpTo(Uri.parse(data.moreAction), null)
                CardStatReporter.statMoreClick(data, mCmpStatHelp)
            }
            tvMore.setVisible()
        } else {
            tvMore.setGone()
        }

        CardStatReporter.bindCardStat(itemView, mCmpStatHelp, data)
    }
}
