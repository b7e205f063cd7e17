/*
 * Drives a game download button for a pre-download package that is tracked as a high-speed
 * download record. setData stores the game data and stat bundle and takes the package MD5 as the
 * record name. It then loads the record through a synchronous message-broker call, refreshes the
 * button and subscribes to nine high_speed notifications. onNotify repeats the load and refresh,
 * but only for notifications carrying that record name. getDownloadBtnUIVo turns the resolved
 * state into the button's text, enabled flag and progress, and caches the result for tracking.
 * Clicks hand the work to a broker message, and exposure tracking fires only when the record's
 * state changes.
 */
package cn.brivovia.gamemanager.download.proxy.preload

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import app.download.ui2.LoadingDrawableHolder
import ui.download.ButtonState
import cn.brivovia.download.DownloadInnerUtil
import cn.brivovia.download.fore.view.DownloadBtnConstant
import cn.brivovia.download.pojo.DownLoadItemDataWrapper
import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.download.GameDownloadBigBtn
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData
import cn.brivovia.highdownload.bean.HighDownloadRecord
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import app.download.ui.BaseDownloadBtnController
import app.download.util.DownloadHelper
import framework.FrameworkFacade
import app.activity.Notification2
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

class PreDownloadGameDownloadBtnProxy(gameStatusButton: GameDownloadBtn) : BaseDownloadBtnController(gameStatusButton), View.OnAttachStateChangeListener, INotify {

    private var mContext: Context? = null
    /**
     * Last ButtonState built by getDownloadBtnUIVo; its text feeds the btn_name field in click and
     * exposure tracking.
     */
    private var downloadBtnVo: ButtonState? = null
    private var mGame: DownloadBtnData? = null
    private var mRecord: HighDownloadRecord? = null
    private var mRecordName: String? = null
    private var mStat: Bundle? = null
    private var normalBgDrawable: Drawable? = null
    /**
     * Starts at Int.MAX_VALUE rather than -1, so even a missing record (-1) is tracked on the
     * first tryTrackExpose call.
     */
    private var lastTrackDownloadStatus = Int.MAX_VALUE
    private val btnStyleProcessor: LoadingDrawableHolder = LoadingDrawableHolder()

    private val fileSizeStr: String
        get() = mGame?.preDownPackage?.fileSize?.toLong()?.takeIf { it > 0 }?.let {
            "(${DownloadInnerUtil.formatFileSize(it)})"
        } ?: ""

    /**
     * False for a null bundle; a bundle without record_name still matches while mRecordName is
     * null, before setData has run.
     */
    private fun isMatchRecordName(bundle: Bundle?): Boolean {
        return if (bundle != null) bundle.getString("record_name") == mRecordName else false
    }

    init {
        // Ties notification subscription to the button being attached to a window.
        gameStatusButton.addOnAttachStateChangeListener(this)

    }

    /**
     * Called from both setData and attach, so it can run while already subscribed; unregister
     * lists the same nine names.
     */
    private fun register() {
        with(FrameworkFacade.getInstance().environment) {
            registerNotification("high_speed_prepare", this@PreDownloadGameDownloadBtnProxy)
            registerNotification("high_speed_progress", this@PreDownloadGameDownloadBtnProxy)
            registerNotification("high_speed_complete", this@PreDownloadGameDownloadBtnProxy)
            registerNotification("high_speed_pause", this@PreDownloadGameDownloadBtnProxy)
            registerNotification("high_speed_error", this@PreDownloadGameDownloadBtnProxy)
            registerNotification("high_speed_open", this@PreDownloadGameDownloadBtnProxy)
            registerNotification("high_speed_retry", this@PreDownloadGameDownloadBtnProxy)
            registerNotification("high_speed_wait", this@PreDownloadGameDownloadBtnProxy)
            registerNotification("high_speed_release", this@PreDownloadGameDownloadBtnProxy)
        }
    }

    private fun unregister() {
        with(FrameworkFacade.getInstance().environment) {
            unregisterNotification("high_speed_prepare", this@PreDownloadGameDownloadBtnProxy)
            unregisterNotification("high_speed_progress", this@PreDownloadGameDownloadBtnProxy)
            unregisterNotification("high_speed_complete", this@PreDownloadGameDownloadBtnProxy)
            unregisterNotification("high_speed_pause", this@PreDownloadGameDownloadBtnProxy)
            unregisterNotification("high_speed_error", this@PreDownloadGameDownloadBtnProxy)
            unregisterNotification("high_speed_open", this@PreDownloadGameDownloadBtnProxy)
            unregisterNotification("high_speed_retry", this@PreDownloadGameDownloadBtnProxy)
            unregisterNotification("high_speed_wait", this@PreDownloadGameDownloadBtnProxy)
            unregisterNotification("high_speed_release", this@PreDownloadGameDownloadBtnProxy)
        }
    }

    private fun statClick(taskId: String) {
        SpmEventBuilder().run {
            // Every stat entry is copied first, in its string form, ahead of the fixed spm fields.
            mStat?.let { bundle ->
                for (key in bundle.keySet()) {
                    add(key, "${mStat?.get(key)}")
                }
            }
            addSpmB("predownload").addSpmC("cpredownload").addSpmD("dpredownload").isVirtualPage(true).run {
                // btn_name takes the downloading label for state 1 and otherwise the text of the
                // last built ButtonState, which is null before the first build.
                add("game_name", mGame?.gameName)
                    .add("game_id", mGame?.gameId)
                    .add("status", mRecord?.downloadState ?: -1)
                    .add("task_id", taskId)
                    .add(
                        "btn_name",
                        if (mRecord?.downloadState == 1) "下载中" else downloadBtnVo?.text
                    )
            }
            commitToWidgetClick()
        }
    }

    override fun onClick(view: View) {
        // Reuses the record's task id; without a record a new id is made from the game id, or from
        // 0 when there is no game.
        val taskId = mRecord?.taskId ?: DownloadHelper.createUniqueId(mGame?.gameId ?: 0)
        // type is 1 for a GameDownloadBigBtn and 0 otherwise.
        val bundle = BundleBuilder()
            .putParcelable("downRecord", mRecord)
            .putString("key", mGame?.preDownPackage?.packageMd5)
            .putString("task_id", taskId)
            .putInt("type", if (gameStatusButton is GameDownloadBigBtn) 1 else 0)
            .putParcelable("game", mGame?.toGame())
            .create()
        // Sent synchronously, so the click stat is committed only after the broker call returns.
        MsgBrokerFacade.sendMessageSync(
            "message_execute_game_pre_load", bundle
        )
        statClick(taskId!!)
    }

    override fun getDownloadBtnUIVo(
        downLoadItemDataWrapper: DownLoadItemDataWrapper,
        uiInfo: ButtonState,
        btnStyle: Int,
        triggerByNotify: Boolean
    ): ButtonState {
        // Cleared first so fields set for an earlier state do not carry over.
        uiInfo.reset()

        // The state is resolved from the package MD5 and the current record, which may be null.
        when (DownloadHelper.resolveDownloadState(mGame?.preDownPackage?.packageMd5, mRecord)) {
            1 -> {
                uiInfo.text = "下载中"
                uiInfo.enabled = true
                mRecord?.run {
                    // Progress is filled in only when a record exists; without one the reset value
                    // stays.
                    uiInfo.progressPercent = DownloadInnerUtil.getProgressPercent(downloadByte, fileSize)
                }
                downLoadItemDataWrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE
            }
            // 暂停
            2 -> {
                uiInfo.text = "继续"
                // Paused: the button stays enabled but is marked not clickable.
                uiInfo.clickable = false
                uiInfo.enabled = true
                // 重新设置按钮和进度的数据
                mRecord?.run {
                    uiInfo.progressPercent = DownloadInnerUtil.getProgressPercent(downloadByte, fileSize)
                }
                downLoadItemDataWrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RESUME
            }
            // 等待
            0 -> {
                uiInfo.text = "等待"
                uiInfo.enabled = true
                downLoadItemDataWrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE
            }
            // 错误
            5 -> {
                uiInfo.text = "重试"
                uiInfo.enabled = true
                downLoadItemDataWrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RETRY
            }
            // State 3 disables the button and leaves the wrapper's downloadState unchanged.
            3 -> {
                uiInfo.text = "待上线"
                uiInfo.enabled = false
            }
            //更新
            106 -> {
                uiInfo.text = "更新"
                uiInfo.enabled = true
                downLoadItemDataWrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE
            }
            else -> {
                // Any other state shows the wrapper's btnString, falling back to the default
                // pre-download label.
                uiInfo.text = downLoadItemDataWrapper.btnString ?: "预下载"
                uiInfo.enabled = true
            }
        }
        btnStyleProcessor.applyDefaultStyle(uiInfo, btnStyle)
        // The view's enabled flag is synced with the state just chosen, and the result is cached
        // for tracking.
        gameStatusButton.isEnabled = uiInfo.enabled
        downloadBtnVo = uiInfo
        return uiInfo
    }

    override fun onNotify(notification: Notification2) {
        // Notifications for other records are ignored.
        if (!isMatchRecordName(notification.bundleData)) {
            return
        }
        updateData()
        // true here, against false in setData, marks the refresh as notification-driven.
        gameStatusButton.updateView(true)
        tryTrackExpose()
    }

    override fun onViewAttachedToWindow(v: View) {
        register()
    }

    override fun onViewDetachedFromWindow(v: View) {
        unregister()
    }

    /**
     * Removing the attach listener stops later attaches from subscribing again.
     */
    override fun release() {
        unregister()
        gameStatusButton.removeOnAttachStateChangeListener(this)
    }

    override fun setData(downloadBtnData: DownloadBtnData, stat: Bundle?, listener: DownloadInfoListener?) {
        mGame = downloadBtnData
        mStat = stat
        mContext = gameStatusButton.context
        // Set before updateData and register so the notification filter is ready when events
        // arrive.
        mRecordName = mGame?.preDownPackage?.packageMd5
        updateData()
        // The view is refreshed only after the record has been loaded.
        gameStatusButton.updateView(false)
        register()
        tryTrackExpose()
    }

    override fun updateData() {
        // Without game data nothing is loaded and mRecord stays as it was; otherwise the record is
        // fetched by game id and is null when the reply has no result.
        mGame?.let { gameVo ->
            mRecord = MsgBrokerFacade.sendMessageSync(
                "get_high_download_record_by_game_id",
                BundleBuilder().putInt("ex_game_id", gameVo.gameId).create()
            ).getParcelable("result")

            // record 变了可能导致 record 状态变，更新一下 tracker 数据
            gameStatusButton.post { tryTrackExpose() }
        }
    }

    override fun shouldShowGameZoneReserve(): Boolean {
        return true
    }

    /**
     * Deduplicates by state: a record going 0, 1, 1 is tracked for 0 and 1 only, and a null record
     * counts as -1.
     */
    private fun tryTrackExpose() {
        val newStatus = mRecord?.downloadState ?: -1
        if (newStatus == lastTrackDownloadStatus) {
            return
        }
        lastTrackDownloadStatus = newStatus

        MetaLogTracker.getInstance().createCustomTracker(gameStatusButton, "cpredownload")
            .setPageName("predownload")
            .putBundle(mStat)
            .putParam("spmd", "dpredownload")
            .putParam("game_name", mGame?.gameName)
            .putParam("game_id", mGame?.gameId)
            .putParam("status", newStatus)
            .putParam(
                "btn_name",
                if (newStatus == 1) "下载中" else downloadBtnVo?.text
            )
    }
}
