/*
 * A plain recommendation card: it turns off the rank tag for its game holders and reports card
 * stats using the helper the base bind creates.
 */
package cn.gallarel.component.brivovia.gamerecommend

import android.view.View

import stat.CardStatReporter

import cn.gallarel.component.brivovia.gamerecommend.model.GameRecommendDTO
import cn.brivovia.resourceposition.pojo.ComponentInfo

class GameRecommendComponent(itemView: View) : GameRecommendBaseComponent<GameRecommendDTO>(itemView) {

    init {
        useRankTag = false
    }

    override fun onBindData(info: ComponentInfo, data: GameRecommendDTO) {
        super.onBindData(info, data)
        CardStatReporter.bindCardStat(itemView, mCmpStatHelp, data)
    }
}
