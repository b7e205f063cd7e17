package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances

import android.view.View
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.AccountInfoDTO
import com.r2.diablo.sdk.tracker.TrackItem
import track.metalog.SpmEventBuilder

/**
 * Stats of the "my account assets" card. spmC is the part of the card ("" for the card itself),
 * spmD the button, itemType the card style (normal, no_game, no_login, check).
 */
object FinancesStatTracker {

    private const val SPM_B = "zcgl"

    private fun build(spmC: String?, spmD: String?, itemType: String?, params: Map<String, String>?): SpmEventBuilder {
        val builder = SpmEventBuilder().addSpmB(SPM_B).addSpmC(spmC).addSpmD(spmD)
            .add("item_type", itemType)
        params?.let { builder.add(it) }
        return builder
    }

    @JvmStatic
    fun trackClick(spmC: String?, spmD: String?, itemType: String?, params: Map<String, String>?) {
        build(spmC, spmD, itemType, params).commitToWidgetClick()
    }

    @JvmStatic
    fun trackExpose(spmC: String?, spmD: String?, itemType: String?, params: Map<String, String>?) {
        build(spmC, spmD, itemType, params).commitToWidgetExpose()
    }

    @JvmStatic
    fun trackExposure(spmC: String?, spmD: String?, itemType: String?, params: Map<String, String>?) =
        trackExpose(spmC, spmD, itemType, params)

    @JvmStatic
    fun trackShow(spmC: String?, spmD: String?, itemType: String?, params: Map<String, String>?) =
        trackExpose(spmC, spmD, itemType, params)

    @JvmStatic
    fun statShow(spmC: String?, spmD: String?, itemType: String?, params: Map<String, String>?) =
        trackExpose(spmC, spmD, itemType, params)

    @JvmStatic
    fun statClick(spmC: String?, spmD: String?, itemType: String?, params: Map<String, String>?) =
        trackClick(spmC, spmD, itemType, params)

    private fun accountParams(account: AccountInfoDTO): Map<String, String> {
        return HashMap<String, String>().apply {
            put("game_id", account.gameId.toString())
            account.accountId?.let { put("account_id", it) }
        }
    }

    @JvmStatic
    fun trackAccountExposure(account: AccountInfoDTO) {
        trackExpose("account_info", "", "normal", accountParams(account))
    }

    @JvmStatic
    fun trackAccountClick(account: AccountInfoDTO) {
        trackClick("account_info", "", "normal", accountParams(account))
    }

    @JvmStatic
    fun trackGameExpose(spmD: String?, gameId: String?) {
        trackExpose("game_info", spmD, "normal", gameId?.let { mapOf("game_id" to it) })
    }

    @JvmStatic
    fun trackGameClick(spmD: String?, gameId: String?) {
        trackClick("game_info", spmD, "normal", gameId?.let { mapOf("game_id" to it) })
    }

    /**
     * Binds the view's exposure and click item, so the tracker reports it when it shows or is
     * clicked.
     */
    @JvmStatic
    fun loadTrackedImage(view: View, spmD: String?, desc: String?, itemType: String?) {
        TrackItem.bindTrackItem(view, spmD ?: "")
            .putParam("spmc", "title_info")
            .putParam("spmd", spmD)
            .putParam("desc", desc)
            .putParam("item_type", itemType)
    }
}
