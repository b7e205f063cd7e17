/*
 * Collection card whose rows are plain games. bindGames casts rawData to CollectionGameCardDTO and
 * turns each game into a FindGameItemData with a button, optional intro line, recommendation ids,
 * 1-based position and a stat map. It then adds them to the list adapter. Every row uses view type
 * 0, rendered by CollectionGameViewHolder. After the base binding, the title's "more" view is
 * tracked with "gd_below" and the card's action url.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder

import android.view.View
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.BaseCollectionGameCardDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.CollectionGameCardDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.CollectionGameDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameThirdLineInfo
import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * 勾选游戏类型合集卡片ViewHolder
 */
class NGCollectionGameCardViewHolder(itemView: View) :
    BaseCollectionGameCardViewHolder<CollectionGameCardDTO>(itemView) {
    override fun bindGames(adapter: RecyclerViewAdapter<FindGameItemData>) {
        // The cast throws ClassCastException if rawData is not a CollectionGameCardDTO. A null
        // games list adds nothing.
        val dto = rawData as CollectionGameCardDTO
        val data: MutableList<FindGameItemData> = ArrayList()
        dto.games?.forEachIndexed { i, collectionGameDTO: CollectionGameDTO ->
            val number = i + 1
            val findGameItemData = FindGameItemData()
            // 重要！！！ 游戏数据转换，后续如遇问题，请优先排查此处！
            findGameItemData.game = collectionGameDTO
            findGameItemData.button = collectionGameDTO.gameButton
            val gameIntroduction = collectionGameDTO.gameIntroduction
            // thirdLineInfo is built only when the introduction name is non-empty. Otherwise it
            // keeps the FindGameItemData default.
            if (gameIntroduction?.introductionName != null && gameIntroduction.introductionName!!.isNotEmpty()) {
                findGameItemData.thirdLineInfo = FindGameThirdLineInfo(gameIntroduction)
            }
            findGameItemData.recId = collectionGameDTO.recId
            findGameItemData.sceneId = collectionGameDTO.scenarioId.toString()
            // position is 1-based (the first game gets 1), while getItemStatMap below receives the
            // 0-based index i.
            findGameItemData.position = number
            findGameItemData.statMap = getItemStatMap(collectionGameDTO, i)
            data.add(findGameItemData)
        }
        // Rows are added in a single call after the whole list is converted.
        adapter.addAll(data)
    }

    /**
     * The getter builds a new factory on each access. It registers only type 0, so every row is
     * inflated as a CollectionGameViewHolder.
     */
    override val itemViewHolderFactory: MultiTypeViewHolderFactory<FindGameItemData>
        get() {
            val factory: MultiTypeViewHolderFactory<FindGameItemData> =
                MultiTypeViewHolderFactory()
            factory.addType(
                0,
                CollectionGameViewHolder.LAYOUT_ID,
                CollectionGameViewHolder::class.java
            )
            return factory
        }


    override fun onBindData(info: ComponentInfo, data: BaseCollectionGameCardDTO) {
        super.onBindData(info, data)
        // Runs after super.onBindData so the base card is bound first. The more view is tagged
        // "gd_below" and carries the card's action as url.
        statView(mCardTitle.moreView, "gd_below", mapOf(Pair("url", data.action)))
    }
}
