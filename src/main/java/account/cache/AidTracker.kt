/*
 * Sends analytics events for the AID selection and creation flows through MetaLogTracker and keeps
 * no state of its own. Every call passes one of the two SPMC constants first, then a widget or
 * page name and an action name, plus an optional string map of parameters. The two result reports
 * and reportPageVisit use sendCustomEventSimple. The other calls split into widget clicks, sent
 * with sendWidgetClickWithoutSpmA, and exposures, sent with sendWidgetExposeWithoutSpmA, and most
 * clicks have a matching View exposure with the same names.
 */
package account.cache

import track.metalog.MetaLogTracker

object AidTracker {
    val SELECT_AID_SPMC = "select_aid"
    val CREATE_AID_SPMC = "create_aid"


    /**
     * Always sends under SELECT_AID_SPMC, with the given spmc as the second argument and vcode as
     * the action; its only caller here is reportLoginResult.
     */
    private fun reportEvent(spmc: String, success: Boolean, errorCode: Long = 0, errorMsg: String) {
        val map = HashMap<String, String>()
        // success maps to the result value success, anything else to fail; error_code is the
        // decimal string of the Long, so it is 0 by default.
        map["result"] = if (success) "success" else "fail"
        map["error_code"] = errorCode.toString()
        map["error_msg"] = errorMsg
        MetaLogTracker.getInstance().sendCustomEventSimple(SELECT_AID_SPMC, spmc, "vcode", map)
    }


    fun reportLoginClose() {
        //AID滑动弹层关闭按钮点击
        MetaLogTracker.getInstance().sendWidgetClickWithoutSpmA(
            SELECT_AID_SPMC, "aid_login", "close", null
        )
    }

    /**
     * Sent as a custom event, while the create and search page visits are sent as widget
     * exposures.
     */
    fun reportPageVisit() {
        //进页面页面
        MetaLogTracker.getInstance().sendCustomEventSimple(SELECT_AID_SPMC, "page", "visit", null)
    }

    //点击创建AID按钮
    fun reportCreateButtonClick() {
        MetaLogTracker.getInstance()
            .sendWidgetClickWithoutSpmA(CREATE_AID_SPMC, "create_button", "", null)
    }


    fun reportClearClick() {
        MetaLogTracker.getInstance()
            .sendWidgetClickWithoutSpmA(CREATE_AID_SPMC, "clear", "", null)
    }

    /**
     * Builds the same parameter map as reportEvent, but sends it under CREATE_AID_SPMC with
     * create_result and an empty action; errorCode is the last parameter here, unlike in
     * reportLoginResult.
     */
    fun reportCreateResult(success: Boolean, errorMsg: String, errorCode: Long = 0) {
        val map = HashMap<String, String>()
        map["result"] = if (success) "success" else "fail"
        map["error_code"] = errorCode.toString()
        map["error_msg"] = errorMsg
        MetaLogTracker.getInstance()
            .sendCustomEventSimple(CREATE_AID_SPMC, "create_result", "", map)
    }


    //进入创建AID页面
    fun reportCreatePageVisit() {
        MetaLogTracker.getInstance()
            .sendWidgetExposeWithoutSpmA(CREATE_AID_SPMC, "page", "visit", null)
    }

    fun reportCreateAidClick() {
        MetaLogTracker.getInstance()
            .sendWidgetClickWithoutSpmA(SELECT_AID_SPMC, "aid_login", "create_aid", null)
    }

    fun reportCreateAidView() {
        MetaLogTracker.getInstance()
            .sendWidgetExposeWithoutSpmA(SELECT_AID_SPMC, "aid_login", "create_aid", null)
    }

    /**
     * @param position Aid位置
     * @param itemType 账号类型
     */
    fun reportLoginSelect(position: Int, itemType: String) {
        val map = HashMap<String, String>()
        // Position is sent as its decimal string, and the exposure report below builds the same
        // map.
        map["position"] = position.toString()
        map["item_type"] = itemType
        MetaLogTracker.getInstance()
            .sendWidgetClickWithoutSpmA(SELECT_AID_SPMC, "aid_login", "select", map)
    }


    fun reportLoginSelectView(position: Int, itemType: String) {
        val map = HashMap<String, String>()
        map["position"] = position.toString()
        map["item_type"] = itemType
        MetaLogTracker.getInstance()
            .sendWidgetExposeWithoutSpmA(SELECT_AID_SPMC, "aid_login", "select", map)
    }


    /**
     * A plain success call sends error_code 0 and an empty error_msg.
     */
    fun reportLoginResult(success: Boolean, errorCode: Long = 0, errorMsg: String = "") {
        reportEvent("aid_login", success, errorCode, errorMsg)
    }


    //搜索页的选择点击
    fun reportSearchSelect(position: Int) {
        val map = HashMap<String, String>()
        map["position"] = position.toString()
        MetaLogTracker.getInstance()
            .sendWidgetClickWithoutSpmA(SELECT_AID_SPMC, "search_aid", "select", map)
    }

    fun reportSearchSelectView(position: Int) {
        val map = HashMap<String, String>()
        map["position"] = position.toString()
        MetaLogTracker.getInstance()
            .sendWidgetExposeWithoutSpmA(SELECT_AID_SPMC, "search_aid", "select", map)
    }

    //搜索页的visit
    fun reportSearchPageVisit() {
        // Uses the single action page_visit, unlike the page and visit pair in reportPageVisit.
        MetaLogTracker.getInstance()
            .sendWidgetExposeWithoutSpmA(SELECT_AID_SPMC, "search_aid", "page_visit", null)
    }

    //选择aid弹层里面的点击
    fun reportLoginSearch() {
        MetaLogTracker.getInstance()
            .sendWidgetClickWithoutSpmA(SELECT_AID_SPMC, "aid_login", "search", null)
    }

    fun reportLoginSearchView() {
        MetaLogTracker.getInstance()
            .sendWidgetExposeWithoutSpmA(SELECT_AID_SPMC, "aid_login", "search", null)
    }

    fun reportSwitchAccount() {
        MetaLogTracker.getInstance()
            .sendWidgetClickWithoutSpmA(SELECT_AID_SPMC, "aid_login", "switch_account", null)
    }


}
