/*
 * Coordinates game preload downloads over the message broker. Synchronous start and execute
 * messages build or drive a HighDownloadRecord, and asynchronous messages delete records or show
 * the auto-start permission tip. High-speed download notifications are passed on to the page and
 * written to a preload content provider. The code from DownloadHelper.resolveDownloadState picks
 * the action in the start and execute handlers. mDeleteFromTimeoutSet ties deletion, restart and
 * release handling together. The companion flag keeps the permission dialog to one showing until
 * it is set back to false.
 */
package cn.brivovia.gamemanager.modules.game.preload.resource

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import app.activity.FrameworkManager
import app.activity.Notification2
import app.download.util.DownloadHelper
import app.network.NetworkUtil
import cn.brivovia.download.pojo.DownLoadItemDataWrapper
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.model.game.PkgPreDownload
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.gamemanager.modules.game.preload.resource.dlg.AutoStatPermissionTipDlgFragment
import cn.brivovia.gamemanager.modules.game.preload.resource.pojo.GameShareItemData
import cn.brivovia.highdownload.bean.HighDownloadRecord
import cn.brivovia.highdownload.bean.HighSpeedAgreementBean
import cn.brivovia.library.util.ToastUtils
import cn.brivovia.reserve.GameReserveUtil
import cn.brivovia.reserve.core.GameReserveManager
import com.r2.diablo.arch.component.msgbroker.BaseController
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.arch.component.msgbroker.SubscribedMessages
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import app.prefs2.SdkEnvironment
import java.io.File
import java.util.HashSet

/**
 * 预加载控制器
 *
 */
@SubscribedMessages(
    value = ["message_init_game_preload_controller",
        "message_show_auto_start_permission_tip",
        "message_delete_game_pre_load_resource",
        "message_execute_game_pre_load",
        "message_start_game_pre_load"]
)
/**
 * These names match the notification names checked in onNotify, including
 * notification_download_check_end.
 */
@Alias(
    value = ["high_speed_prepare",
        "high_speed_progress",
        "high_speed_complete",
        "high_speed_pause",
        "high_speed_error",
        "high_speed_open",
        "high_speed_retry",
        "high_speed_wait",
        "high_speed_release",
        "notification_download_check_end"]
)
class GamePreloadController : BaseController() {

    companion object {
        /**
         * This flag is shared by all controller instances; showAutoStartPermissionTips sets it
         * after the first showing, and nothing in this class resets it.
         */
        var hasShowAutoStartPermissionTips = false
    }

    /**
     * Names of records deleted on request, so their release events are not written to the provider
     * as state 3. An entry is removed when a download with the same name is started again.
     */
    private val mDeleteFromTimeoutSet = HashSet<String>()

    /**
     * Other subscribed ids, including message_init_game_preload_controller, fall through with no
     * action, and the listener is never called.
     */
    override fun handleMessage(
        messageId: String?,
        messageData: Bundle?,
        listener: IResultListener?
    ) {
        when (messageId) {
            "message_delete_game_pre_load_resource" -> {//删除预下载资源
                handleDeletePreloadRes(messageData)
            }
            "message_show_auto_start_permission_tip" -> {//显示自启动权限弹层
                showAutoStartPermissionTips()
            }
        }
    }

    override fun handleMessageSync(messageId: String?, messageData: Bundle?): Bundle {
        when (messageId) {
            "message_start_game_pre_load" -> handleStartGamePreload(messageData)
            "message_execute_game_pre_load" -> handleExecuteGamePreload(messageData)
        }
        // Callers always get an empty Bundle back; the work is done only as a side effect.
        return Bundle()
    }

    /**
     * 删除预下载文件逻辑
     *
     * @param messageData 消息数据
     */
    private fun handleDeletePreloadRes(messageData: Bundle?) {
        if (messageData != null) {
            // Each item's md5 is looked up as a record name, which matches startPreDownload, where
            // recordName is set to the package MD5.
            val list = messageData.getParcelableArrayList<GameShareItemData>("key") ?: emptyList()
            for (wrapper in list) {
                val result = MsgBrokerFacade.INSTANCE.sendMessageSync(
                    "get_high_download_record",
                    BundleBuilder().putString("record_name", wrapper.md5).create()
                ).getParcelable<HighDownloadRecord?>("result")
                // The name is added before the delete is sent, so any release notification the
                // delete causes already finds it in the set.
                if (result != null) {
                    mDeleteFromTimeoutSet.add(result.recordName)
                    MsgBrokerFacade.INSTANCE.sendMessage(
                        "delete_download_record",
                        BundleBuilder().putParcelable("downRecord", result).create()
                    )
                }
            }
        }
    }

    /**
     * 执行预下载逻辑
     * @param message 消息参数
     */
    private fun handleExecuteGamePreload(message: Bundle?) {
        if (message == null) {
            return
        }
        val downRecord =
            message.getParcelable<HighDownloadRecord>("downRecord")//下载任务记录
        val recordName = message.getString("key") //记录名称
        val taskId = message.getString("task_id") ?: ""//任务ID
        val game = message.getParcelable<Game>("game")//游戏信息
        val type = message.getInt("type", 0); //为0时跳转游戏详情页
        // For example, state 1 pauses, 2 resumes after a network check, 5 retries, 106 deletes the
        // record and starts again, and 3 opens the game. Any other code, such as -1, starts a new
        // download.
        val state = DownloadHelper.resolveDownloadState(recordName, downRecord)
        when (state) {
            0 -> {
                //该状态不处理
            }
            3 -> {
                // A gameId that is null or not above 0 leads to no action.
                downRecord!!.gameId?.let {
                    if (it > 0) {
                        // When type is 0 the game detail page opens; any other type only shows the
                        // completion toast.
                        if (type == 0) {
                            Navigation.jumpTo(
                                PageRouterMapping.GAME_DETAIL,
                                BundleBuilder().putInt("gameId", it.toInt()).create()
                            )
                        } else {
                            ToastUtils.showAppShortToast(R.string.game_preload_complete_click_tips)
                        }
                    }
                }
            }
            1 -> {
                MsgBrokerFacade.INSTANCE.sendMessage(
                    "pause_download",
                    BundleBuilder().putParcelable("downRecord", downRecord).create()
                )
            }
            2 -> {
                // Without a network, the user sees a toast and no resume message is sent.
                if (!NetworkUtil.isNetworkAvailable(SdkEnvironment.getInstance().application)) {
                    ToastUtils.showAppShortMessage("启动下载失败，请检查网络连接！")
                    return
                }
                MsgBrokerFacade.INSTANCE.sendMessage(
                    "resume_download",
                    BundleBuilder().putParcelable("downRecord", downRecord).create()
                )
            }
            5 -> {
                MsgBrokerFacade.INSTANCE.sendMessage(
                    "retry_download",
                    BundleBuilder().putParcelable("downRecord", downRecord!!).create()
                )
            }
            106 -> {
                // The old record's name is not added to mDeleteFromTimeoutSet, so a release event
                // from this delete is still written to the provider as state 3.
                MsgBrokerFacade.INSTANCE.sendMessage(
                    "delete_download_record",
                    BundleBuilder().putParcelable("downRecord", downRecord!!).create()
                )
                // The new record takes the package MD5 as its name and carries the given taskId.
                startPreDownload(game, taskId)
            }
            else -> {
                if (!NetworkUtil.isNetworkAvailable(SdkEnvironment.getInstance().application)) {
                    ToastUtils.showAppShortMessage("启动下载失败，请检查网络连接！")
                    return
                }
                // The tip is shown before the download starts, and only if it has not been shown
                // yet.
                showAutoStartPermissionTips()
                startPreDownload(game, taskId)
                // After starting, a logged-in user who has not reserved the game gets a
                // reservation with source start_game_pre_load, passing null for both callbacks.
                if (game != null) {
                    val accountService =
                        AccountHelper.getAccountManager()
                    if (accountService.isLogin && !GameReserveManager.getInstance()
                            .hasReserved(game.gameId)
                    ) {
                        GameReserveUtil.reserveGame(
                            game.gameId,
                            GameReserveUtil.buildReserveParams("start_game_pre_load"),
                            null,
                            null
                        )
                    }
                }
            }
        }
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        // The check-end notification is handled before the high-speed name filter and returns
        // early.
        if ("notification_download_check_end" == notification?.name) {
            handleGameCheckEnd(notification)
            return
        }
        // Any other name returns with no action; for these nine names the record is read from the
        // downRecord key.
        val downRecord =
            if (notification != null && notification.name != null && listOf(
                    "high_speed_complete",
                    "high_speed_open",
                    "high_speed_wait",
                    "high_speed_error",
                    "high_speed_pause",
                    "high_speed_retry",
                    "high_speed_prepare",
                    "high_speed_release",
                    "high_speed_progress"
                ).contains(notification.name)
            ) notification.bundle.getParcelable<HighDownloadRecord>(
                "downRecord"
            )//下载任务记录
            else return
        // Only records whose event is "9002" continue. Each one first updates the page; complete,
        // prepare and release then also write states 2, 1 and 3 to the provider.
        if (downRecord != null && downRecord.event == "9002") {
            handleGamePreloadStateChanged(downRecord)
        } else {
            return
        }
        // downRecord is non-null here because of the check above.
        when (notification?.name) {
            "high_speed_complete" -> handleGamePreloadComplete(downRecord!!)
            "high_speed_prepare" -> handleGamePreloadPrepare(downRecord!!)
            "high_speed_release" -> handleGamePreloadRelease(downRecord!!)
        }
    }

    private fun handleGameCheckEnd(notification: Notification2?) {
        val wrapper =
            notification?.bundle?.getParcelable<DownLoadItemDataWrapper>("bundle_download_item_data_wrapper")
        if (wrapper != null) {
            val downRecord = MsgBrokerFacade.INSTANCE.sendMessageSync(
                "get_high_download_record_by_game_id",
                BundleBuilder().putInt("ex_game_id", wrapper.gameId).create()
            ).getParcelable<HighDownloadRecord?>("result")
            // The tip is offered only when the game's record has downloadState 3, and still only
            // once while the flag is set.
            if (downRecord != null && downRecord.downloadState == 3) {
                showAutoStartPermissionTips()
            }
        }
    }

    /**
     * 处理预下载状态改变逻辑
     * 通知页面更新
     *
     * @param downRecord 下载任务记录
     */
    private fun handleGamePreloadStateChanged(downRecord: HighDownloadRecord) {
        // State is resolved with the package MD5 from the record's PkgPreDownload extra, or with
        // null if the record has none. gameId must be non-null, or the !! throws.
        val preDownPackage = downRecord.getRecordExtraObj(PkgPreDownload::class.java)
        sendNotification(
            "on_game_preload_state_changed",
            BundleBuilder().putInt("gameId", downRecord.gameId!!.toInt())
                .putString("taskId", downRecord.taskId)
                .putLong("downloadedBytes", downRecord.downloadByte)
                .putLong("fileSize", downRecord.fileSize).putInt(
                    "state",
                    DownloadHelper.resolveDownloadState(preDownPackage?.packageMd5, downRecord)
                ).create()
        )
    }


    /**
     * 处理预加载释放逻辑
     * @param downRecord 下载任务记录
     */
    private fun handleGamePreloadRelease(downRecord: HighDownloadRecord) {
        // Records deleted through handleDeletePreloadRes are skipped here and leave no provider
        // row.
        if (mDeleteFromTimeoutSet.contains(downRecord.recordName)) {
            return
        }
        val application = SdkEnvironment.getInstance().application
        providerInsertData(application, downRecord, 3)
    }

    /**
     * 处理预加载完成逻辑
     *
     * @param downRecord 下载任务记录
     */
    private fun handleGamePreloadComplete(downRecord: HighDownloadRecord) {
        // A toast is shown first, then the record is written with state 2.
        ToastUtils.showAppShortToast(R.string.game_preload_complete_tips)
        val application = SdkEnvironment.getInstance().application
        providerInsertData(application, downRecord, 2)
    }


    /**
     * 处理预加载对象开始
     *
     * @param downRecord 下载任务记录
     */
    private fun handleGamePreloadPrepare(downRecord: HighDownloadRecord) {
        val application = SdkEnvironment.getInstance().application
        providerInsertData(application, downRecord, 1)
    }


    /**
     * 处理预下载状态
     *
     * @param messageData 消息参数
     */
    private fun handleStartGamePreload(messageData: Bundle?) {
        // Unlike the 106 branch in handleExecuteGamePreload, no network check is made here and no
        // delete is sent before restarting.
        if (messageData == null) {
            return
        }
        //获取TaskId
        val taskId = messageData.getString("task_id") ?: ""
        //游戏信息
        val game = messageData.getParcelable<Game>("game")
        if (game != null) {
            val downRecord = MsgBrokerFacade.INSTANCE.sendMessageSync(
                "get_high_download_record_by_game_id",
                BundleBuilder().putInt("ex_game_id", game.gameId).create()
            ).getParcelable<HighDownloadRecord?>("result")
            //弹出权限提示
            if (DownloadHelper.resolveDownloadState(game.preDownPackage?.packageMd5, downRecord)
                == -1
            ) {
                showAutoStartPermissionTips()
            }
            val preloadState =
                DownloadHelper.resolveDownloadState(game.preDownPackage?.packageMd5, downRecord)
            if (preloadState == -1 || preloadState == 5 || preloadState == 106) {
                startPreDownload(game, taskId)
            }
        }
    }


    /**
     * 启动预下载
     *
     * @param game   游戏信息
     * @param taskId task_id
     */
    private fun startPreDownload(game: Game?, taskId: String) {
        // Nothing happens without a game or its preDownPackage.
        if (game == null) {
            return
        }
        val preDownPackage = game.preDownPackage ?: return
        val reportBean =
            HighSpeedAgreementBean.CREATOR.fromGameForGamePreDownload(game)
        reportBean.taskId = taskId
        val downRecord = HighDownloadRecord(reportBean)
        downRecord.gameName = game.gameName
        downRecord.recordName = preDownPackage.packageMd5//取实际MD5
        // Removing the name lets release events for this new download reach the provider again
        // after an earlier delete.
        mDeleteFromTimeoutSet.remove(downRecord.recordName)
        // The package is stored as the record's extra object, which providerInsertData and
        // handleGamePreloadStateChanged read back as PkgPreDownload.
        downRecord.setRecordExtraObj(preDownPackage)
        MsgBrokerFacade.INSTANCE.sendMessage(
            "start_download",
            BundleBuilder().putParcelable("downRecord", downRecord).create()
        )
    }

    /**
     * 向预下载ContentProvider插入数据
     *
     * @param context    context
     * @param downRecord 下载任务记录
     * @param state      下载状态
     */
    private fun providerInsertData(context: Context, downRecord: HighDownloadRecord, state: Int) {
        val preDownPackage = downRecord.getRecordExtraObj(PkgPreDownload::class.java)
        // Records without a PkgPreDownload extra are not written.
        preDownPackage?.let {
            val cr = context.contentResolver
            val uri = Uri.parse("content://cn.brivovia.gamemanager.tencent.preload.provider/res_task")
            val targetFile = File(downRecord.filePath)
            // This uses the controller's own context; the context parameter only supplies the
            // resolver. FileProvider.getUriForFile throws IllegalArgumentException if the file
            // lies outside the authority's configured paths.
            val fileUri = FileProvider.getUriForFile(
                this.context,
                "cn.brivovia.box.cards.file.path.share",
                targetFile
            )
            // Each call inserts a new row, and the state column holds 1 for prepare, 2 for
            // complete and 3 for release.
            val values = ContentValues()
            values.put("fileName", preDownPackage.packageName)
            values.put("md5", preDownPackage.packageMd5)
            values.put("fileLength", downRecord.fileSize)
            values.put("state", state)
            values.put("currentLength", downRecord.downloadByte)
            values.put("fileUri", fileUri.toString())
            values.put("downloadTime", downRecord.timestamp)
            cr.insert(uri, values)
        }
    }

    /**
     * 显示自启动权限Tips
     *
     * @return 是否显示成功
     */
    private fun showAutoStartPermissionTips(): Boolean {
        // Returns true only on the call that opens the dialog and false on every later call;
        // callers in this class ignore the result.
        if (!hasShowAutoStartPermissionTips) {
            FrameworkManager.getInstance().environment.startFragment(
                AutoStatPermissionTipDlgFragment::class.java.name,
                null
            )
            hasShowAutoStartPermissionTips = true
            return true
        }
        return false
    }
}
