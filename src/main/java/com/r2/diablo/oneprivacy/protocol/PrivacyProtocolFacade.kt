/*
 * Exposes the privacy-protocol flows as static entry points for Java and Kotlin callers, passing
 * each request to PrivacyProtocolManager, PrivacyDialogHelper, OnePrivacyManager or AccountState.
 * Agreement state comes in through recordAgreeTimes, which stores per-protocol times and an
 * overall agree time before notifying AccountState. It is removed through cancelPrivacy, which
 * clears the same manager records and then notifies AccountState. The dialog methods share one
 * pattern: the manager's privacyProtocolFactory builds a protocol object for an AppScene, and
 * PrivacyDialogHelper shows the matching dialog with it.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import app.privacy2.AccountState
import com.r2.diablo.oneprivacy.OnePrivacyManager
import com.r2.diablo.oneprivacy.PrivacyApiDelegate
import com.r2.diablo.oneprivacy.mode.AppScene
import privacy.config.BelnoTro
import java.util.LinkedList

class PrivacyProtocolFacade {

    companion object {

        /**
         * 设置隐私协议配置信息
         */
        @JvmStatic
        @JvmOverloads
        fun setProtocolConfig(protocolConfig: BelnoTro) {
            // Configuration goes straight to the manager singleton, which most other methods here
            // also reach through getInstance().
            PrivacyProtocolManager.getInstance().configure(protocolConfig)
        }

        /**
         * 重启应用
         * @param context Activity Context
         * @param killProcess 当前未使用，重启后总会结束进程
         */
        @JvmStatic
        @Throws(Throwable::class)
        fun restartApp(context: Context, killProcess: Boolean) {
            // The launch intent is fetched through PrivacyApiDelegate.delegate by method name
            // rather than by calling PackageManager directly. When it yields null, the method
            // returns without restarting or ending anything. Any Throwable from the delegate
            // reaches the caller, as declared.
            val launchIntent =
                PrivacyApiDelegate.delegate(
                    context.packageManager,
                    "getLaunchIntentForPackage",
                    arrayOf(context.packageName)
                ) as Intent?
            if (launchIntent != null) {
                // NEW_TASK together with CLEAR_TASK starts the launcher activity as the root of a
                // fresh task and removes the current activities. NEW_TASK also allows starting
                // from a non-Activity context.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(launchIntent)
                // The relaunch is requested first and the current process is ended afterwards, so
                // the app comes up again in a new process with none of this one's in-memory state.
                android.os.Process.killProcess(android.os.Process.myPid())
                //直接杀进程
                System.exit(0)
            }
        }

        /**
         * 判断隐私协议是否已经同意
         */
        @JvmStatic
        val isProtocolAgreed: Boolean
            get() = PrivacyProtocolManager.getInstance().hasAgreed()

        /**
         * 判断隐私弹框是否真正已显示，可能弹窗显示前被 Activity 结束
         */
        @JvmStatic
        fun isPrivacyDialogVisible(): Boolean {
            return PrivacyDialogHelper.isShown()
        }

        /**
         * 判断隐私弹框是否处于挂起状态
         */
        @JvmStatic
        fun isPrivacyDialogPending(): Boolean {
            // This reads the helper's protocol-showing flag, unlike isPrivacyDialogVisible, which
            // asks whether the dialog actually appeared.
            return PrivacyDialogHelper.isProtocolShowing()
        }

        /**
         * 撤销并结束隐私协议
         */
        @JvmStatic
        fun cancelPrivacy() {
            // The manager's shown flag and agreement record are cleared first, then the
            // authorization cache, so every local record is gone before AccountState is told with
            // the PRIVACY_CANCEL scene.
            PrivacyProtocolManager.getInstance().clearShown()
            PrivacyProtocolManager.getInstance().clearAgree()
            // 清除授权缓存
            OnePrivacyManager.get().cancelAgreePrivacy()
            // 更新账号隐私信息
            AccountState.onPrivacyCancel(AppScene.PRIVACY_CANCEL)
        }

        /**
         * 触发拉取隐私协议信息 ，业务方可主动调用，调用后会发起远程更新
         */
        @JvmStatic
        fun fetchProtocolUrls(activity: Activity?, callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo>>? = null) {
            // The activity may be null and the callback defaults to null; both are passed
            // unchanged to the manager, which starts the remote update.
            PrivacyProtocolManager.getInstance().fetchProtocolUpdates(activity,callback)
        }

        @JvmStatic
        fun showProtocolDetail(
            activity: Activity,
            privacyProtocol: IPrivacyProtocol,
            protocolInfo: ProtocolInfo
        ) {
            // If the protocol has no privacyProtocolDetail, nothing is shown and no error is
            // raised.
            privacyProtocol.privacyProtocolDetail?.showProtocol(activity, protocolInfo)
        }

        @JvmStatic
        fun showProtocolPage(activity: Activity, appScene: AppScene, protocolInfo: ProtocolInfo) {
            // Builds the protocol for the given scene with the factory's single-argument create,
            // then shows it through showProtocolDetail.
            val protocol = PrivacyProtocolManager.getInstance().privacyProtocolFactory.create(appScene)
            showProtocolDetail(activity, protocol, protocolInfo)
        }

        /**
         * 显示隐私协议升级弹窗
         */
        @JvmStatic
        fun createUpgradeDialog(
            activity: Activity?, protocolInfoList: LinkedList<ProtocolInfo>?, dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null
        ): Dialog? {
            // Nothing is created and null is returned when the activity is null or finishing, or
            // when the list is null or empty, so callers must handle a null dialog.
            if (activity == null || activity.isFinishing||protocolInfoList.isNullOrEmpty()) {
                return null
            }
            // The scene is always PRIVACY_UPGRADE_FIRST, and the given protocol list is passed to
            // the factory along with it.
            val protocol = PrivacyProtocolManager.getInstance().privacyProtocolFactory.create(AppScene.PRIVACY_UPGRADE_FIRST, protocolInfoList)
            return PrivacyDialogHelper.showPrivacyUpgradeDialog(activity, protocol, dialogActionListener)
        }

        /**
         * 记录同意协议时间
         * @param protocolAgreeTimes  协议与同意时间戳
         * 同意授权动作
         **/
        @JvmStatic
        fun recordAgreeTimes(
            appScene: AppScene, protocolAgreeTimes: Map<String, Long>
        ) {
            // Each protocol's agree time is stored under its own key before the overall time is
            // worked out.
            for (agreeTime in protocolAgreeTimes) {
                PrivacyProtocolManager.getInstance().recordAgreeTime(agreeTime.key, agreeTime.value)
            }
            // 取最大的协议同意时间作授权时间
            var maxLong: Long = 0
            // Picks the largest timestamp as the overall agree time. For example, times 100 and
            // 250 give 250, while zero or negative values never raise it above its start of 0.
            for (time in protocolAgreeTimes.values) {
                if (maxLong < time) {
                    maxLong = time
                }
            }
            // An empty map, or one holding only zero or negative times, leaves maxLong at 0, so
            // the current time is used instead.
            if (maxLong<=0){
                maxLong = System.currentTimeMillis()
            }
            // 缓存协议同意时间作为授权时间，
            PrivacyProtocolManager.getInstance().recordAgree(maxLong)
            // 更新账号隐私信息
            AccountState.onPrivacyAgree(appScene)
        }

        /**
         * 隐私协议首次弹窗
         */
        @JvmStatic
        fun showLauncherDialog(
            activity: Activity,
            dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null,
        ) {
            // Each dialog method from here on builds a protocol for a fixed AppScene with the
            // factory. It then passes that protocol, with the optional listener, to the matching
            // PrivacyDialogHelper method.
            val protocol = PrivacyProtocolManager.getInstance().privacyProtocolFactory.create(
                AppScene.PRIVACY_LAUNCHER_FIRST
            )
            PrivacyDialogHelper.showPrivacyDialog(activity, protocol, dialogActionListener)
        }

        /**
         * 游客模式首次弹窗
         */
        @JvmStatic
        fun showEnterDialog(
            activity: Activity,
            dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null,
            ) {
            // Uses the BROWSING_ENTER_PRIVACY scene with the browsing-mode dialog.
            val protocol = PrivacyProtocolManager.getInstance().privacyProtocolFactory.create(AppScene.BROWSING_ENTER_PRIVACY)
            PrivacyDialogHelper.showBrowsingPrivacyDialog(activity, protocol, dialogActionListener)
        }

        /**
         * 展示退出游客模式
         */
        @JvmStatic
        fun showExitDialog(
            activity: Activity,
            dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null,
        ) {
            // Uses the BROWSING_EXIT scene with the exit dialog.
            val protocol = PrivacyProtocolManager.getInstance().privacyProtocolFactory.create(AppScene.BROWSING_EXIT)
            PrivacyDialogHelper.showBrowsingExitDialog(activity, protocol, dialogActionListener)
        }

        /**
         * 显示账号隐私弹窗
         */
        @JvmStatic
        fun showAccountDialog(
            activity: Activity,
            dialogActionListener: IPrivacyDialog.OnDialogActionListener? = null,
        ) {
            // Uses the PRIVACY_ACCOUNT scene with the account dialog.
            val protocol = PrivacyProtocolManager.getInstance().privacyProtocolFactory.create(AppScene.PRIVACY_ACCOUNT)
            PrivacyDialogHelper.showAccountPrivacyDialog(activity, protocol, dialogActionListener)
        }

    }

}
