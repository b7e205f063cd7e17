/*
 * Drives a game status button for pre-downloading a game's package. setData stores the game and
 * tracking bundle, wires the click handler, keys on the package md5 as the record name, fetches
 * the download record through the message broker, refreshes the view and registers for nine
 * high-speed download notifications. A notification whose "record_name" matches reloads the record
 * and redraws the button. Registration follows the button's window attachment, and release drops
 * both the notifications and the attach listener. getDownloadBtnInfo maps the resolved download
 * state to label, style and progress, while click and exposure events go to two tracking systems.
 */
package cn.brivovia.gamemanager.predownload

import android.os.Bundle
import android.view.View
import download.button.ButtonStateHelper
import cn.brivovia.download.DownloadInnerUtil
import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.GameStatusBigButton
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.GameStatusButtonProxy
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.highdownload.bean.HighDownloadRecord
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.atlog.BizLogBuilder
import app.download.util.DownloadHelper
import framework.FrameworkFacade
import app.activity.Notification2 as Notification
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

/**
 * 预下载按钮动态界面特化类
 */
class PreDownloadGameStatusButtonProxy(gameStatusButton: GameStatusButton) :
    GameStatusButtonProxy(gameStatusButton),
    View.OnAttachStateChangeListener,
    INotify {
    /**
     * Set only in setData; updateData does nothing while it is null.
     */
    var mGame: Game? = null
    /**
     * Each of its entries is copied into click events and handed to the exposure tracker.
     */
    var mStat: Bundle? = null // 埋点传输
    /**
     * Replaced on every updateData; null when the broker returns no record, which tracking reports
     * as status -1.
     */
    var mRecord: HighDownloadRecord? = null
    /**
     * Holds the package md5; a null name also matches notification bundles that lack
     * "record_name", since null == null.
     */
    var mRecordName: String? = null
    /**
     * Starts at Int.MAX_VALUE so the first exposure check passes for -1 or any ordinary state
     * value.
     */
    var lastTrackDownloadStatus: Int = Int.MAX_VALUE

    init {
        // Lets register and unregister follow the button's attach and detach events.
        gameStatusButton.addOnAttachStateChangeListener(this)
    }

    private fun getFileSizeStr(): String {
        // A null anywhere in the chain gives 0, so the suffix is empty; a positive size gives "("
        // + formatted size + ")".
        val fileSize = mGame?.preDownPackage?.fileSize?.toLong() ?: 0L
        return if (fileSize > 0) {
            "(${DownloadInnerUtil.formatFileSize(fileSize)})"
        } else ""
    }

    /**
     * A null bundle never matches.
     */
    private fun isMatchRecordName(bundle: Bundle?): Boolean {
        if (bundle != null) {
            return bundle.getString("record_name") == mRecordName
        }
        return false
    }

    private fun register() {
        FrameworkFacade.getInstance().environment.run {
            registerNotification("high_speed_prepare", this@PreDownloadGameStatusButtonProxy)
            registerNotification("high_speed_progress", this@PreDownloadGameStatusButtonProxy)
            registerNotification("high_speed_complete", this@PreDownloadGameStatusButtonProxy)
            registerNotification("high_speed_pause", this@PreDownloadGameStatusButtonProxy)
            registerNotification("high_speed_error", this@PreDownloadGameStatusButtonProxy)
            registerNotification("high_speed_open", this@PreDownloadGameStatusButtonProxy)
            registerNotification("high_speed_retry", this@PreDownloadGameStatusButtonProxy)
            registerNotification("high_speed_wait", this@PreDownloadGameStatusButtonProxy)
            registerNotification("high_speed_release", this@PreDownloadGameStatusButtonProxy)
        }
    }

    /**
     * Sends the same click to the SPM tracker and to BizLog, using the record's task id or a
     * freshly created one.
     */
    private fun statClick(taskId: String) {
        val spmEventBuilder = SpmEventBuilder().apply {
            mStat?.keySet()?.forEach {
                // A null value becomes the text "null" through toString.
                this.add(it, mStat?.get(it).toString())
            }
        }
        spmEventBuilder.addSpmB("predownload")
            .addSpmC("cpredownload")
            .addSpmD("dpredownload")
            .isVirtualPage(true)
            .add("game_name", mGame?.gameName)
            .add("game_id", mGame?.gameId)
            .add("status", mRecord?.downloadState ?: -1)
            .add("task_id", taskId)
            .add(
                "btn_name",
                if (mRecord?.downloadState == 1) "下载中"
                else getDownloadBtnInfo().text
            )
        spmEventBuilder.commitToWidgetClick()
        try {
            BizLogBuilder.make("predownload_btn_click")
                .eventOfItemClick()
                .setArgs("task_id", taskId)
                .setArgs("game_name", mGame?.gameName)
                .setArgs("game_id", mGame?.gameId)
                .setArgs("status", mRecord?.downloadState ?: -1)
                .setArgs(
                    "btn_name",
                    if (mRecord?.downloadState == 1) "下载中"
                    else getDownloadBtnInfo().text
                )
                .commit()
        } catch (e: Exception) {
        }
    }

    /**
     * Logs exposure only when the status differs from the last logged one, e.g. two calls that
     * both read status 1 log once.
     */
    private fun tryTrackExpose() {
        val status = mRecord?.downloadState ?: -1
        if (status == lastTrackDownloadStatus) {
            return
        }
        lastTrackDownloadStatus = status
        MetaLogTracker.getInstance().createCustomTracker(gameStatusButton, "cpredownload")
            .setPageName("predownload")
            .putBundle(mStat)
            .putParam("spmd", "dpredownload")
            .putParam("game_name", mGame?.gameName)
            .putParam("game_id", mGame?.gameId)
            .putParam("status", status)
            .putParam(
                "btn_name",
                if (status == 1) "下载中"
                else getDownloadBtnInfo().text
            )
    }

    private fun unregister() {
        FrameworkFacade.getInstance().environment.run {
            unregisterNotification("high_speed_prepare", this@PreDownloadGameStatusButtonProxy)
            unregisterNotification("high_speed_progress", this@PreDownloadGameStatusButtonProxy)
            unregisterNotification("high_speed_complete", this@PreDownloadGameStatusButtonProxy)
            unregisterNotification("high_speed_pause", this@PreDownloadGameStatusButtonProxy)
            unregisterNotification("high_speed_error", this@PreDownloadGameStatusButtonProxy)
            unregisterNotification("high_speed_open", this@PreDownloadGameStatusButtonProxy)
            unregisterNotification("high_speed_retry", this@PreDownloadGameStatusButtonProxy)
            unregisterNotification("high_speed_wait", this@PreDownloadGameStatusButtonProxy)
            unregisterNotification("high_speed_release", this@PreDownloadGameStatusButtonProxy)
        }
    }

    /**
     * Resolves the state from the package md5 and record; progress stays -1f except in state 1.
     */
    override fun getDownloadBtnInfo(): ButtonStateHelper.ButtonState {
        val state = ButtonStateHelper.ButtonState()
        state.progress = -1f
        val downloadState =
            DownloadHelper.resolveDownloadState(mGame?.preDownPackage?.packageMd5, mRecord)

        when (downloadState) {
            1 -> {
                state.text = "下载中"
                state.enabled = true
                // Percent of downloadByte over fileSize; -1f when there is no record.
                state.progress = mRecord?.let {
                    val downloadByte = it.downloadByte
                    DownloadInnerUtil.getProgressPercent(downloadByte, it.fileSize)
                } ?: -1f
                state.style = 0
            }
            2 -> {
                state.text = "继续"
                state.enabled = true
                state.style = 0
            }
            5 -> {
                state.text = "重试"
                state.enabled = true
                state.style = 0
            }
            0 -> {
                state.text = "等待"
                state.enabled = true
                state.style = 0
            }
            3 -> { // 预下载
                state.text = "待上线"
                state.enabled = true
                // Style 4 is used only here; every other branch uses 0.
                state.style = 4
            }
            106 -> { // 预下载
                state.text = "更新"
                state.enabled = true
                state.style = 0
            }
            else -> {
                state.text = "预下载"
                // The big button appends the size, e.g. "预下载资源" plus "(size)", or nothing when the
                // size is 0 or less.
                if (gameStatusButton is GameStatusBigButton) {
                    state.text = "预下载资源" + getFileSizeStr()
                }
                state.enabled = true
                state.style = 0
            }
        }

        // Every branch sets enabled to true, so each call re-enables the button.
        gameStatusButton.isEnabled = state.enabled

        return state
    }

    fun initListener(listener: DownloadInfoListener?) {
        gameStatusButton.setOnClickAction {
            // Falls back to a unique id built from the game id, or from 0 when there is no game.
            val taskId = mRecord?.taskId ?: DownloadHelper.createUniqueId(mGame?.gameId ?: 0)
            // Sends a synchronous message; "type" is 1 for the big button and 0 otherwise.
            MsgBrokerFacade.sendMessageSync(
                "message_execute_game_pre_load",
                BundleBuilder()
                    .putParcelable("downRecord", mRecord)
                    .putString("key", mGame?.preDownPackage?.packageMd5)
                    .putString("task_id", taskId)
                    .putInt("type", if (gameStatusButton is GameStatusBigButton) 1 else 0)
                    .putParcelable("game", mGame).create()
            )

            // 数据统计
            statClick(taskId!!)

            // Reports true without checking the broker's reply.
            listener?.onAddResult(true)
        }
    }

    override fun onNotify(notification: Notification) {
        // updateData must run before updateView so the redraw reads the new record; tryTrackExpose
        // already runs inside updateData, so this second call finds the same status and logs
        // nothing.
        if (isMatchRecordName(notification.bundleData)) {
            updateData()
            gameStatusButton.updateView()
            tryTrackExpose()
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        register()
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Off-window buttons stop receiving download notifications.
        unregister()
    }

    /**
     * After this, later attach events no longer re-register.
     */
    override fun release() {
        unregister()
        gameStatusButton.removeOnAttachStateChangeListener(this)
    }

    override fun setData(game: Game, stat: Bundle, listener: DownloadInfoListener?) {
        this.mGame = game
        this.mStat = stat

        initListener(listener)

        // Set before register so incoming notifications can match.
        mRecordName = mGame?.preDownPackage?.packageMd5

        updateData()
        gameStatusButton.updateView()
        // Covers a button that is already attached, for which no attach callback will arrive.
        register()

        tryTrackExpose()
    }

    /**
     * Looks the record up by game id, not by md5, through a synchronous broker call.
     */
    override fun updateData() {
        mGame ?: return
        mRecord = MsgBrokerFacade.sendMessageSync(
            "get_high_download_record_by_game_id",
            BundleBuilder()
                .putInt("ex_game_id", mGame!!.gameId)
                .create()
        ).getParcelable("result")
        tryTrackExpose()
    }

    override fun shouldShowGameZoneReserve(): Boolean {
        // Always true for the pre-download button.
        return true
    }
}
