/*
 * Sends rank page analytics through MetaLogTracker. Tab and filter events go out directly as click
 * or exposure calls without spm A, with spmB naming the page. The view-based methods build a
 * custom or click tracker bound to a view, then set the page name and parameters on it. No method
 * keeps state.
 */
package app.rank.track

import android.view.View
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationDTO
import track.metalog.MetaLogTracker

object RankTrackReporter {

    /**
     * 榜单-tab点击
     */
    fun trackTabClick(spmB : String, tabName: String) {
        // Only spmB and the tab name are given; the two trailing nulls leave the remaining
        // arguments unset.
        MetaLogTracker.getInstance().sendWidgetClickWithoutSpmA(spmB, tabName, null, null)
    }

    /**
     * 榜单-tab曝光
     */
    fun trackTabView(view: View?, spmB: String, tabName: String?) {
        // Builds a custom tracker bound to the view and named by the tab, then tags it with spmB
        // as the page name.
        MetaLogTracker.getInstance().createCustomTracker(view, tabName).setPageName(spmB)
    }

    /**
     * 榜单标签页面-筛选栏点击埋点
     */
    fun trackFilterClick(spmB: String, btnName: String?, periodFilter: String?) {
        // A filter bar click carries both the button and the period. Either may be null; mapOf
        // keeps null values as they are.
        MetaLogTracker.getInstance().sendWidgetClickWithoutSpmA(spmB, "filter", "", mapOf(
            Pair("btn_name", btnName),
            Pair("period_filter", periodFilter)
        ))
    }

    /**
     * 榜单标签页面-筛选栏曝光埋点
     */
    fun trackFilterExpose(spmB: String, btnName: String?, periodFilter: String?) {
        MetaLogTracker.getInstance().sendWidgetExposeWithoutSpmA(spmB, "filter", "", mapOf(
            Pair("btn_name", btnName),
            Pair("period_filter", periodFilter)
        ))
    }

    /**
     * 榜单标签页面-筛选tab点击埋点
     */
    fun trackFilterTabClick(spmB: String, btnName: String?) {
        // Same "filter" widget as the bar, told apart by "tc" in place of the empty string, and
        // carrying no period.
        MetaLogTracker.getInstance().sendWidgetClickWithoutSpmA(spmB, "filter", "tc", mapOf(
            Pair("btn_name", btnName)
        ))
    }

    /**
     * 榜单标签页面-筛选tab曝光埋点
     */
    fun trackFilterTabExpose(spmB: String, btnName: String?) {
        MetaLogTracker.getInstance().sendWidgetExposeWithoutSpmA(spmB, "filter", "tc", mapOf(
            Pair("btn_name", btnName)
        ))
    }

    /**
     * 榜单标签页面-榜单点击埋点
     */
    fun trackLabelClick(view: View, rankName: String?, labelId: String?) {
        // Unlike the other methods, the page name here is fixed to "label_inde" rather than passed
        // in.
        MetaLogTracker.getInstance().createCustomTracker(view, "labelname")
                .setPageName("label_inde")
                .putParam("item_name", rankName)
                .putParam("item_id", labelId)

    }

    /**
     * 榜单-时间筛选项点击
     */
    fun trackPeriodClick(view: View?, btnName: String?, periodFilter: String?, pageName: String?) {
        // A click tracker on the "filter" widget, with the page name supplied by the caller.
        MetaLogTracker.getInstance().createClickTracker(view, "filter")
            .putParam("btn_name", btnName)
            .putParam("period_filter", periodFilter)
            .setPageName(pageName)
    }

    /**
     * 榜单-分类筛选项点击
     */
    fun trackCategoryClick(view: View?, position: Int, categoryNavigationDTO: CategoryNavigationDTO?, pageName: String) {
        // When categoryNavigationDTO is null, all three category fields become null, while
        // position is always sent.
        MetaLogTracker.getInstance().createClickTracker(view, "zb")
            .putParam("btn_name", categoryNavigationDTO?.cateName)
            .putParam("scene_id", categoryNavigationDTO?.scenarioId)
            .putParam("recid", categoryNavigationDTO?.recId)
            .putParam("position", position)
            .setPageName(pageName)
    }
}
