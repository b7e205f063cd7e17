/*
 * Reports click statistics for a game's version-update event card. Every report starts from one
 * shared parameter map built from the event data and the card's recommendation info. The more
 * button sends that map through BizLogBuilder as an item click. Expand and thread clicks bind the
 * map to the clicked view's TrackItem, add their own keys and mark the item reported.
 */
package app.event.stat

import android.view.View
import cn.gallarel.component.brivovia.gameevent.model.GameEventDTO
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.tracker.TrackItem
import model.recommend.RecommendItemInfo

object GameEventStatReporter {
    private const val SUB_CARD_NAME_UPDATE = "verupdate"
    private const val BTN_NAME_MORE = "more"
    private const val BTN_NAME_THREAD = "thread"

    /**
     * Builds a new map on each call. k4 lists what content the event has: banner and threads give
     * "1_2", threads only give "2", a banner only gives "1", and neither gives an empty string.
     * The A/B fields are null when the info has no bucket.
     */
    private fun buildStatArgs(data: GameEventDTO, cmpStatHelp: RecommendItemInfo): HashMap<String, Any?> {
        val track = hashMapOf<String, Any?>()
        // k4: 1 = 有banner, 2 = 有帖子, 用 "_" 连接
        val builder = StringBuilder()
        if (data.banner?.isNotEmpty() == true) {
            builder.append("1")
        }

        if (data.eventThreads?.isNotEmpty() == true) {
            if (builder.isNotEmpty()) {
                builder.append("_")
            }
            builder.append("2")
        }

        track["card_name"] = cmpStatHelp.getSpmC()
        track["sub_card_name"] = SUB_CARD_NAME_UPDATE
        track["game_id"] = cmpStatHelp.getGameId()
        track["game_name"] = cmpStatHelp.getGameName()
        track["k1"] = cmpStatHelp.getSelectedTab()
        track["k2"] = cmpStatHelp.getUniqueId()
        track["k3"] = cmpStatHelp.getPosition()
        track["k4"] = builder.toString()
        track["title"] = data.header
        track["sceneId"] = cmpStatHelp.getAbBucket()?.sceneId
        track["experiment_id"] = cmpStatHelp.getAbBucket()?.experimentId
        track["abtest_id"] = cmpStatHelp.getAbBucket()?.abtestId
        track["task_id"] = cmpStatHelp.getAbBucket()?.showId
        track["solution_id"] = cmpStatHelp.getAbBucket()?.solutionId
        track["is_fixed"] = data.positionType
        track["game_name"] = cmpStatHelp.getGameName()
        track["game_id"] = cmpStatHelp.getGameId()

        return track
    }

    /**
     * Puts btn_name on the builder, then sets the shared map as arguments and commits.
     */
    fun reportMoreClick(data: GameEventDTO, cmpStatHelp: RecommendItemInfo) {
        val builder = BizLogBuilder.make("click") // 事件id
        builder.put("btn_name", BTN_NAME_MORE)
        builder.eventOfItemClick() //固定不用改
        builder.setArgs(buildStatArgs(data, cmpStatHelp)).commit()
    }

    /**
     * 展开版本更新的点击
     */
    fun reportExpandClick(view: View, data: GameEventDTO, hasExpend: Boolean, cmpStatHelp: RecommendItemInfo) {
        // The shared parameters are put first; k5 then records "1" when hasExpend is true and "0"
        // otherwise.
        val item = TrackItem.bindTrackItem(view, "").putAllParams(buildStatArgs(data, cmpStatHelp))
        item.putParam("k5", if (hasExpend) "1" else "0")
        item.markReported() // 上报埋点数据
    }

    /**
     *  版本更新帖子的点击
     */
    fun reportThreadClick(view: View, data: GameEventDTO, cid: Long, cmpStatHelp: RecommendItemInfo, ) {
        // Adds the post id as cid and the thread button name on top of the shared parameters, then
        // marks the item reported.
        val item = TrackItem.bindTrackItem(view, "").putAllParams(buildStatArgs(data, cmpStatHelp))
        item.putParam("cid", cid) // 主贴id
          .putParam("btn_name", BTN_NAME_THREAD)
        item.markReported() // 上报埋点数据
    }


}
