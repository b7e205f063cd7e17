/*
 * Handles a tap on a high-speed download button by branching on the record's downloadState.
 * Failed, downloading and paused records, and finished records whose event is not 9002, become
 * broker messages that carry the record under downRecord. Finished records with event 9002 open
 * the game detail page, and installed ones show a toast that depends on whether the package is
 * present. The click is always reported with the label as it was before the tap. An exposure
 * report follows only when a branch changed the label.
 */
package app.highspeed.download

import android.os.Bundle
import android.widget.TextView
import app.activity.FrameworkManager
import app.network.NetworkUtil
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.modules.highspeed.R
import cn.brivovia.gamemanager.modules.highspeed.stat.HighSpeedDownloadStat
import cn.brivovia.highdownload.bean.HighDownloadRecord
import cn.brivovia.library.util.PackageInfoHelper
import cn.brivovia.library.util.ToastUtils
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.component.navigation.Navigation

class HighSpeedDownloadClickHandler {
    companion object {
        fun handleDownloadClick(downloadBtnView: TextView, record: HighDownloadRecord) {
            // Read before any branch rewrites the label, so the click report and the final change
            // check both see the pre-tap text.
            val oldText = downloadBtnView.text.toString()
            HighSpeedDownloadStat.reportButtonClick(oldText, record, null)
            // A state outside 1 to 5 matches no branch, so only the click report is sent.
            when (record.downloadState) {
                // 下载失败
                5 -> {
                    sendDownloadMessage(
                        "retry_download",
                        BundleBuilder()
                            .putParcelable("downRecord", record)
                            .create()
                    )
                }
                // 下载中
                1 -> {
                    // The label switches to the resume wording at once, without waiting for the
                    // pause to take effect.
                    downloadBtnView.text = "继续"
                    sendDownloadMessage(
                        "pause_download",
                        BundleBuilder()
                            .putParcelable("downRecord", record)
                            .create()
                    )
                }
                // 已暂停
                2 -> {
                    if (!NetworkUtil.isNetworkAvailable(downloadBtnView.context)) {
                        ToastUtils.showAppShortMessage(
                            "启动下载失败，请检查网络连接！"
                        )
                        // Without a network the toast is shown, and returning here skips the
                        // resume message, the label change and the exposure report.
                        return
                    }
                    sendDownloadMessage(
                        "resume_download",
                        BundleBuilder()
                            .putParcelable("downRecord", record)
                            .create()
                    )
                    // The label changes only after the resume message has been sent.
                    downloadBtnView.text = "暂停"
                }
                // 下载完成
                3 -> {
                    if (record.event == "9002") {
                        // 跳转到游戏详情页
                        val gameId = record.gameId
                        // A null or non-positive gameId skips navigation with no feedback.
                        if (gameId != null && gameId > 0) {
                            Navigation.jumpTo(
                                PageRouterMapping.GAME_DETAIL, BundleBuilder()
                                    .putInt("gameId", record.gameId!!.toInt())
                                    .create()
                            )
                        }
                    } else {
                        sendDownloadMessage(
                            "install_app",
                            BundleBuilder()
                                .putParcelable("downRecord", record)
                                .create()
                        )
                    }
                }
                // 已安装
                4 -> ToastUtils.showAppShortToast(
                    if (PackageInfoHelper.isPackageInstalled(
                            FrameworkManager.getContext(),
                            record.appPackageName
                        )
                    ) R.string.high_speed_app_open
                    else R.string.high_speed_app_uninstall
                )
            }
            // Only the downloading branch and a paused record with a network can change the label.
            // An exposure is reported with the new text only if it differs from the old one.
            if (oldText != downloadBtnView.text.toString()) {
                HighSpeedDownloadStat.reportButtonExpose(
                    downloadBtnView.text.toString(),
                    record,
                    null
                )
            }
        }

        /**
         * Wraps the broker send for the four actions used above: retry_download, pause_download,
         * resume_download and install_app.
         */
        private fun sendDownloadMessage(message: String, bundle: Bundle) {
            MsgBrokerFacade.sendMessage(message, bundle)
        }
    }
}
