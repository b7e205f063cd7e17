/*
 * Collection card whose rows are ranked games. bindGames casts rawData to
 * RankCollectionGameCardDTO and turns each GameRankDTO into a FindGameItemData. It fills the same
 * fields as the plain collection card, plus the event start time from the rank extension. Rows use
 * RankGameViewHolder's layout but are bound by DiscoveryRankGameViewHolder, which hides the rank
 * background and applies its own click tracking. After the base binding, the title's "more" view
 * is tracked with "gd" and the card's action url.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder

import android.view.View
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo.GameRankDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.BaseCollectionGameCardDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.RankCollectionGameCardDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameThirdLineInfo
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.viewholder.RankGameViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * 榜单游戏合集 ViewHolder
 */
class NGRankGameCollectionViewHolder(itemView: View) :
    BaseCollectionGameCardViewHolder<RankCollectionGameCardDTO>(itemView) {
    override fun bindGames(adapter: RecyclerViewAdapter<FindGameItemData>) {
        // The cast throws ClassCastException if rawData is not a RankCollectionGameCardDTO. A null
        // games list adds nothing.
        val dto = rawData as RankCollectionGameCardDTO
        val data: MutableList<FindGameItemData> = ArrayList()
        dto.games?.forEachIndexed { i, collectionGameDTO: GameRankDTO ->
            val number = i + 1
            val findGameItemData = FindGameItemData()
            // 重要！！！ 游戏数据转换，后续如遇问题，请优先排查此处！
            findGameItemData.game = collectionGameDTO
            findGameItemData.button = collectionGameDTO.gameButton
            val gameIntroduction = collectionGameDTO.gameIntroduction
            // thirdLineInfo is set only for a non-empty introduction name; otherwise it keeps the
            // default value.
            if (gameIntroduction.introductionName != null && gameIntroduction.introductionName!!.isNotEmpty()) {
                findGameItemData.thirdLineInfo = FindGameThirdLineInfo(gameIntroduction)
            }
            findGameItemData.recId = collectionGameDTO.recId
            findGameItemData.sceneId = collectionGameDTO.scenarioId.toString()
            findGameItemData.position = number
            // Falls back to 0L when rankExt or its beginEventTimeMills is null.
            findGameItemData.beginEventTimeMills =
                collectionGameDTO.rankExt?.beginEventTimeMills ?: 0L
            // getItemStatMap receives the 0-based index, while position above is 1-based: the
            // third game has i = 2 and position 3.
            findGameItemData.statMap = getItemStatMap(collectionGameDTO, i)
            data.add(findGameItemData)
        }
        adapter.addAll(data)
    }

    override val itemViewHolderFactory: MultiTypeViewHolderFactory<FindGameItemData>
        get() {
            val factory: MultiTypeViewHolderFactory<FindGameItemData> =
                MultiTypeViewHolderFactory()
            // Type 0 pairs the parent's row layout with the discovery subclass, so rows look like
            // rank rows but follow DiscoveryRankGameViewHolder's binding and tracking.
            factory.addType(
                0,
                RankGameViewHolder.LAYOUT_ID,
                DiscoveryRankGameViewHolder::class.java
            )
            return factory
        }

    override fun onBindData(info: ComponentInfo, data: BaseCollectionGameCardDTO) {
        super.onBindData(info, data)
        // Runs after the base binding. The more view is tagged "gd" here, unlike "gd_below" on the
        // plain collection card, and carries the card's action as url.
        statView(mCardTitle.moreView, "gd", mapOf(Pair("url", data.action)))
    }


}
