/*
 * Sends analytics events for high-speed download and install progress and for button clicks and
 * exposures. Each public report method passes an action constant or button name to a private
 * builder, which copies the caller's extra data into a new map and then sets fixed keys from the
 * record. The map is committed through SpmEventBuilder, or attached to a view tracker through
 * MetaLogTracker. Records whose event equals "9002" take a predownload path instead: a different
 * page name, extra game_id and task_id keys, and status codes rewritten from thr_ to pre_.
 */
package cn.brivovia.gamemanager.modules.highspeed.stat

import android.view.View
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.highdownload.bean.HighDownloadRecord
import com.r2.diablo.atlog.BizLogBuilder
import java.io.Serializable
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

object HighSpeedDownloadStat {
    const val PAGE_NAME = "thrdistribution"

    const val ACTION_DOWNLOAD_START = "thr_do_start"
    const val ACTION_DOWNLOAD_PAUSE = "thr_do_pause"
    const val ACTION_DOWNLOAD_CONTINUE = "thr_do_continue"
    const val ACTION_DOWNLOAD_COMPLETE = "thr_do_success"
    const val ACTION_DOWNLOAD_ERROR = "thr_do_failed"

    const val ACTION_INSTALL_START = "thr_in_start"
    const val ACTION_INSTALL_SUCCESS = "thr_in_success"
    const val ACTION_INSTALL_FAIL = "thr_in_failed"

    /**
     * A null record or any event other than "9002" yields PAGE_NAME, so install calls with a null
     * record land on the default page.
     */
    private fun getPageName(record: HighDownloadRecord?): String {
        return if (record?.event == "9002") {
            "predownload"
        } else {
            PAGE_NAME
        }
    }

    fun reportViewClick(view: View, btnName: String, record: HighDownloadRecord, data: Map<String, String>? = null) {
        val params = buildButtonParams(btnName, record, data)
        // Puts the params on a tracker created for the given view rather than committing an event
        // directly, so sending depends on that tracker.
        MetaLogTracker.getInstance().createCustomTracker(view, "").setPageName(getPageName(record)).putAllParams(params)
    }

    /**
     * 点击事件
     */
    fun reportButtonClick(btnName: String, record: HighDownloadRecord, data: Map<String, String>? = null) {
        // Clicks and exposures build identical params; only the final commit call differs.
        SpmEventBuilder().addSpmB(getPageName(record))
            .isVirtualPage(true)
            .add(buildButtonParams(btnName, record, data))
            .commitToWidgetClick()
    }

    /**
     * 曝光事件
     */
    fun reportButtonExpose(btnName: String, record: HighDownloadRecord, data: Map<String, String>? = null) {
        SpmEventBuilder().addSpmB(getPageName(record))
            .isVirtualPage(true)
            .add(buildButtonParams(btnName, record, data))
            .commitToWidgetExpose()
    }

    /**
     * 上报下载成功事件
     *
     */
    fun reportDownloadSuccess(record: HighDownloadRecord, data: Map<String, String>? = null) {
        // The status event is sent first and does not depend on the business log below.
        reportCustomStatus(ACTION_DOWNLOAD_COMPLETE, record, data)

        // An Exception from the account lookup or the log commit is caught and dropped, so it
        // never reaches the caller and the status event above stands.
        try {
            BizLogBuilder.make("high_download_success")
                .eventOf(13001)
                .setArgs("game_id", record.gameId)
                .setArgs("localId", AccountHelper.getAccountManager().localId.toString())
                .commit()
        } catch (e: Exception) {

        }
    }

    /**
     * 上报下载失败事件
     *
     */
    fun reportDownloadFailed(record: HighDownloadRecord, data: Map<String, String>? = null) {
        reportCustomStatus(ACTION_DOWNLOAD_ERROR, record, data)
    }

    /**
     * 上报下载暂停事件
     *
     */
    fun reportDownloadPause(record: HighDownloadRecord, data: Map<String, String>? = null) {
        reportCustomStatus(ACTION_DOWNLOAD_PAUSE, record, data)
    }

    /**
     * 上报下载继续事件
     *
     */
    fun reportDownloadContinue(record: HighDownloadRecord, data: Map<String, String>? = null) {
        reportCustomStatus(ACTION_DOWNLOAD_CONTINUE, record, data)
    }

    /**
     * 上报下载开始事件
     *
     */
    fun reportDownloadStart(record: HighDownloadRecord, data: Map<String, String>? = null) {
        reportCustomStatus(ACTION_DOWNLOAD_START, record, data)
    }

    /**
     * 上报安装失败事件
     * @param record 下载任务数据
     */
    fun reportInstallFailed(record: HighDownloadRecord?, data: Map<String, String>? = null) {
        // Install start and failure accept a null record, and reportCustomStatus then sends empty
        // strings for k1, k2 and game_name.
        reportCustomStatus(ACTION_INSTALL_FAIL, record, data)
    }

    fun reportInstallStart(record: HighDownloadRecord?, data: Map<String, String>? = null) {
        reportCustomStatus(ACTION_INSTALL_START, record, data)
    }

    fun reportInstallSuccess(record: HighDownloadRecord, data: Map<String, String>? = null) {
        reportCustomStatus(ACTION_INSTALL_SUCCESS, record, data)
    }

    private fun buildButtonParams(btnName: String, record: HighDownloadRecord, data: Map<String, String>? = null): HashMap<String, String> {
        if (record.event == "9002") {
            return buildPredownloadParams(btnName, record, data)
        }
        val params = HashMap<String, String>()
        // Caller data is copied first, so the fixed keys set below overwrite any same-named
        // entries in data.
        data?.let { params.putAll(it) }

        params["btn_name"] = btnName
        params["k1"] = record.url ?: ""
        params["k2"] = record.appPackageName
        params["game_name"] = record.appName ?: ""
        // Maps button labels to status codes, and any unlisted label gives an empty status; for
        // example, "暂停" becomes "thr_pause" and "下载" becomes "".
        params["status"] = when (btnName) {
            "暂停" -> "thr_pause"
            "继续" -> "thr_continue"
            "等待" -> "thr_wait"
            "重试" -> "thr_retry"
            "准备中" -> "thr_prepare"
            "安装" -> "thr_install"
            "打开" -> "thr_open"
            else -> ""
        }
        return params
    }

    private fun buildPredownloadParams(btnName: String, record: HighDownloadRecord, data: Map<String, String>? = null): HashMap<String, String> {
        val params = HashMap<String, String>()
        // As in the normal path, caller data goes in first and is overwritten by the record
        // fields.
        data?.let { params.putAll(it) }
        params["btn_name"] = btnName
        params["k1"] = record.url ?: ""
        params["k2"] = record.appPackageName
        params["game_name"] = record.appName
        params["game_id"] = record.gameId.toString()
        // Status here is the raw numeric download state, not a thr_ code.
        params["status"] = record.downloadState.toString()
        // Replaces the label set above whenever downloadState is 1, e.g. a "暂停" click with state 1
        // sends btn_name "下载中" and status "1".
        params["btn_name"] = if (record.downloadState == 1) "下载中" else btnName
        params["task_id"] = record.taskId ?: ""
        return params
    }


    private fun reportCustomStatus(actionName: String, record: HighDownloadRecord?, data: Map<String, String>? = null) {
        if (record?.event == "9002") {
            reportPreDownloadCustom(actionName, record, data)
            return
        }
        val params = HashMap<String, String>()
        data?.let { params.putAll(it) }
        params["status"] = actionName
        params["k1"] = record?.url ?: ""
        params["k2"] = record?.appPackageName ?: ""
        params["game_name"] = record?.appName ?: ""
        // This point is reached only for records outside the predownload path, so the page is
        // always PAGE_NAME.
        SpmEventBuilder().addSpmB(PAGE_NAME).isVirtualPage(true).add(params).commitToCustom()
    }

    private fun reportPreDownloadCustom(actionName: String, record: HighDownloadRecord?, data: Map<String, String>? = null) {
        val params = HashMap<String, String>()
        data?.let { params.putAll(it) }
        // For example, ACTION_DOWNLOAD_PAUSE "thr_do_pause" becomes "pre_do_pause", and
        // ACTION_INSTALL_FAIL "thr_in_failed" becomes "pre_in_failed".
        params["status"] = actionName.replace("thr_", "pre_")
        params["k1"] = record?.url ?: ""
        params["k2"] = record?.appPackageName ?: ""
        // game_name is filled from gameName on this path, while the other builders use appName.
        params["game_name"] = record?.gameName ?: ""
        params["game_id"] = record?.gameId.toString()
        params["task_id"] = record?.taskId ?: ""
        // Unlike the other paths, predownload custom events also set SPM C and D segments.
        SpmEventBuilder().addSpmB("predownload")
            .addSpmC("cpredownload")
            .addSpmD("dpredownload")
            .isVirtualPage(true)
            .add(params)
            .commitToCustom()
    }


    /**
     * Serializable holder for a download result; pullUpFrom defaults to an empty string while the
     * other fields default to null.
     */
    class DownloadStatData : Serializable {
        var resultCode: String? = null
        var resultMsg: String? = null

        //下载链接
        var url: String? = null
        var gameId: String? = null
        var pullUpFrom = ""
    }
}
