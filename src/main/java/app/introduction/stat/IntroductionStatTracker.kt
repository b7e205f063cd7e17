/*
 * Sends analytics for an introduction card. The four public log helpers all pass into logEvent,
 * which commits a BizLogBuilder event built from the RecommendItemInfo's card, game, A/B bucket
 * and k1–k3 values, plus the caller's params. trackItemShow and trackViewClick instead attach
 * similar fields to a View through TrackItem and mark them reported. toCardType turns the
 * prototype id into the card type used for both sub_card_name and c_type. The object keeps no
 * mutable state, so calls need no particular order.
 */
package app.introduction.stat

import android.view.View
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.tracker.TrackItem
import model.recommend.RecommendItemInfo

object IntroductionStatTracker {

    const val SPMC: String = "Introduction"

    private val MORE_BUTTON_NAME = "bottom_more"

    /**
     * Read-only access to the btn_name value that logClick and logShow report.
     */
    val moreButtonName: String
        get() = MORE_BUTTON_NAME

    /**
     * Reports a click on the bottom more button at fixed index 0, so the logged position is 1.
     */
    fun logClick(cmpStatHelp: RecommendItemInfo, cmpStatParams: Map<String, String>) {
        logEvent("click", MORE_BUTTON_NAME, 0, cmpStatHelp, cmpStatParams)
    }

    /**
     * The tag title is prefixed to form btn_name: tagTitle "news" at index 2 logs btn_name
     * "type_news" with position 3.
     */
    fun logTagClick(tagTitle : String, index: Int, cmpStatHelp: RecommendItemInfo, cmpStatParams: Map<String, String>) {
        logEvent("click", "type_$tagTitle",index, cmpStatHelp, cmpStatParams)
    }

    /**
     * Exposure counterpart of logClick, with the same button name and position 1.
     */
    fun logShow(cmpStatHelp: RecommendItemInfo, cmpStatParams: Map<String, String>) {
        logEvent("show", MORE_BUTTON_NAME, 0, cmpStatHelp, cmpStatParams)
    }

    /**
     * Exposure counterpart of logTagClick, building btn_name and position the same way.
     */
    fun logTagShow(tagTitle : String, index: Int, cmpStatHelp: RecommendItemInfo, cmpStatParams: Map<String, String>) {
        logEvent("show", "type_$tagTitle",index, cmpStatHelp, cmpStatParams)
    }
    
    private fun logEvent(
        action: String, btnName: String?, position : Int, cmpStatHelp: RecommendItemInfo, selfParams: Map<String, String>
    ) {
        val builder: BizLogBuilder = BizLogBuilder.make(action)
        // Only the exact string "show" selects the exposure event. Any other action, including
        // "click", is logged as an item click.
        if ("show" == action) {
            builder.eventOfItemExpro()
        } else {
            builder.eventOfItemClick()
        }
        // position is shifted to 1-based. When getAbBucket() returns null, all five bucket fields
        // become null. A null btnName is sent as an empty string. selfParams are added last, after
        // the fixed keys.
        builder
            .setArgs("card_name", cmpStatHelp.getSpmC())
            .setArgs("sub_card_name", toCardType(cmpStatHelp.getPrototypeUniqueId()))
            .setArgs("game_name", cmpStatHelp.getGameName())
            .setArgs("game_id", cmpStatHelp.getGameId())
            .setArgs("position", position + 1)
            .setArgs("c_type", toCardType(cmpStatHelp.getPrototypeUniqueId()))
            .setArgs("experiment_id", cmpStatHelp.getAbBucket()?.experimentId)
            .setArgs("abtest_id", cmpStatHelp.getAbBucket()?.abtestId)
            .setArgs("sceneId", cmpStatHelp.getAbBucket()?.sceneId)
            .setArgs("task_id", cmpStatHelp.getAbBucket()?.showId)
            .setArgs("solution_id", cmpStatHelp.getAbBucket()?.solutionId)
            .setArgs("k1", cmpStatHelp.getSelectedTab())
            .setArgs("k2", cmpStatHelp.getUniqueId())
            .setArgs("k3", cmpStatHelp.getPosition())
            .setArgs("btn_name", btnName.orEmpty())
            .setArgs(selfParams)
            .commit()
    }

    /**
     * Binds exposure data to the view rather than committing an event. contentId is sent as both
     * cid and c_id, ddynamic is always true, and position is 1-based. cmpStatParams may be null
     * here.
     */
    fun trackItemShow(view : View, position : Int, itemData : PageColumnDTO, cmpStatHelp: RecommendItemInfo, cmpStatParams: Map<String, String>?) {
        TrackItem.bindTrackItem(view, "")
            .putParam("card_name", cmpStatHelp.getSpmC())
            .putParam("sub_card_name", toCardType(cmpStatHelp.getPrototypeUniqueId()))
            .putParam("ddynamic", true)
            .putParam("cid", itemData.contentId)
            .putParam("game_name", cmpStatHelp.getGameName())
            .putParam("game_id", cmpStatHelp.getGameId())
            .putParam("position", position + 1)
            .putParam("c_id", itemData.contentId)
            .putParam("c_type", toCardType(cmpStatHelp.getPrototypeUniqueId()))
            .putParam("title", itemData.columnTitle)
            .putParam("experiment_id", cmpStatHelp.getAbBucket()?.experimentId)
            .putParam("abtest_id", cmpStatHelp.getAbBucket()?.abtestId)
            .putParam("sceneId", cmpStatHelp.getAbBucket()?.sceneId)
            .putParam("task_id", cmpStatHelp.getAbBucket()?.showId)
            .putParam("solution_id", cmpStatHelp.getAbBucket()?.solutionId)
            .putParam("is_fixed", itemData.positionType)
            .putParam("recid", itemData.slotId)
            .putParam("k1", cmpStatHelp.getSelectedTab())
            .putParam("k2", cmpStatHelp.getUniqueId())
            .putParam("k3", cmpStatHelp.getPosition())
            .putAllParams(cmpStatParams)
            .markReported()
    }


    /**
     * Does nothing when view is null. Here position is stored exactly as passed, without the +1
     * the other methods apply, and btnName may stay null.
     */
    fun trackViewClick(
        view: View?, btnName: String?, position : Int, cmpStatHelp: RecommendItemInfo, cmpStatParams : Map<String, String>
    ) {
        view?.let {
            TrackItem.bindTrackItem(it, "")
                .putParam("card_name", cmpStatHelp.getSpmC())
                .putParam("sub_card_name", toCardType(cmpStatHelp.getPrototypeUniqueId()))
                .putParam("game_name", cmpStatHelp.getGameName())
                .putParam("game_id", cmpStatHelp.getGameId())
                .putParam("position", position)
                .putParam("c_type", toCardType(cmpStatHelp.getPrototypeUniqueId()))
                .putParam("experiment_id", cmpStatHelp.getAbBucket()?.experimentId)
                .putParam("abtest_id", cmpStatHelp.getAbBucket()?.abtestId)
                .putParam("sceneId", cmpStatHelp.getAbBucket()?.sceneId)
                .putParam("task_id", cmpStatHelp.getAbBucket()?.showId)
                .putParam("solution_id", cmpStatHelp.getAbBucket()?.solutionId)
                .putParam("k1", cmpStatHelp.getSelectedTab())
                .putParam("k2", cmpStatHelp.getUniqueId())
                .putParam("k3", cmpStatHelp.getPosition())
                .putParam("btn_name", btnName)
                .putAllParams(cmpStatParams)
                .markReported()
        }
    }

    /**
     * Unknown ids map to an empty string. For example, "ng_game_gonglue_double_list" gives
     * "2columns".
     */
    private fun toCardType(prototypeUniqueId : String) : String {
        return when (prototypeUniqueId) {
            "ng_game_gonglue_single_list" -> "column"
            "ng_game_gonglue_double_list" -> "2columns"
            "ng_game_gonglue_multiple_list" -> "atlas"
            "ng_game_gonglue_banner" -> "banner"
            else -> ""
        }
    }
}
