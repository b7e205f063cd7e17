/*
 * Shows a full-screen loading page for one sandbox game while its package downloads and installs,
 * then opens the game once installation finishes. onInitView reads the game id, finds the views
 * and renders the current download record from GameManager. onNotify then refreshes the page from
 * download and install broadcasts. updateDownloadState keeps the last record in
 * mGameDownloadRecord and picks one of the update* renderers. The pause button's click handler
 * reads that stored record, so its action always follows the state last rendered. Listeners are
 * registered in onForeground and removed in onBackground, and the state is reloaded on each return
 * to the foreground.
 */
package cn.brivovia.gamemanager.sandbox.loadingpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.activity.FrameworkManager
import app.activity.Notification2
import app.keys2.BundleUtils2
import cn.brivovia.download.DownloadInnerUtil
import cn.brivovia.download.pojo.DownloadEventData
import cn.brivovia.gamemanager.GameManager
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.isVisible
import cn.brivovia.gamemanager.business.common.util.setDrawableLeft
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.gamemanagerapi.R
import cn.brivovia.installed.pojo.InstalledGameInfo
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.ToastUtils
import cn.brivovia.library.videoloader.utils.ImageUtils
import cn.brivovia.sandbox.SandboxFacade
import com.r2.diablo.base.downloader.pojo.DownloadRecord
import download.button.ButtonStateHelper
import game.loading.stat.LoadingStatReporter
import track.annotation.PageAnnotation
import ui.setDrawablePadding

@PageAnnotation("boxloading")
class SandboxLoadingFragment : BaseBizRootViewFragment() {

    /**
     * Declared but not read anywhere in this class.
     */
    private val mViewModel by lazy { SandboxViewModel() }
    /**
     * Read from the "gameId" argument in onInitView; notifications for other game ids are ignored.
     */
    private var mGameId = 0
    private lateinit var mStatusBarView: View
    private lateinit var mLoadingProgress: ProgressBar
    private lateinit var mGameIconImageView: ImageLoadView
    private lateinit var mGameNameTextView: TextView
    private lateinit var mDownloadProgressTextView: TextView
    private lateinit var mPauseTextView: TextView
    private lateinit var mBackgroundLoading: TextView
    /**
     * Last record passed to updateDownloadState; stays null until the first non-null status
     * arrives.
     */
    private var mGameDownloadRecord: DownloadRecord? = null
    /**
     * Makes the pause button exposure report fire at most once per fragment instance, however
     * often the state changes.
     */
    private var mIsPauseExpose = false

    override fun getPageName() = "loading"

    init {
        // Fade in and out animations for the page's fragment transitions.
        setUseAnim(true)
        setCustomAnimations(
            R.anim.anim_fragment_alpha_in, R.anim.anim_fragment_alpha_out,
            0, R.anim.anim_fragment_alpha_out
        )
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sandbox_loading, container, false)
    }

    override fun onInitView() {
        // Must run before bindGameInfo, which looks up the status by this id.
        mGameId = BundleUtils2.getInt(bundleArguments, "gameId")
        initView()
        // Runs before the exposure report so mGameDownloadRecord, and with it the app name, is
        // already set.
        bindGameInfo()
        // 后台加载按钮曝光
        LoadingStatReporter.reportLoadingBackgroundExpose(
            mBackgroundLoading,
            mGameId,
            mGameDownloadRecord?.appName
        )
    }

    private fun bindGameInfo() {
        // Subscribes to download button notifications so onNotify receives progress updates.
        ButtonStateHelper.registerNotifications(this)

        val gameStatus = GameManager.getInstance()
            .getGameStatus(mGameId)
        // A null status pops the page straight away, so name and icon are then set on a page that
        // is closing.
        updateDownloadState(gameStatus)

        mGameNameTextView.text = gameStatus?.appName

        ImageUtils.displayImageDefault(
            mGameIconImageView,
            gameStatus?.appIconUrl
        )
    }

    private fun initView() {
        mStatusBarView = findViewById(R.id.view_status_bar)
        mLoadingProgress = findViewById(R.id.progress_download)
        mGameIconImageView = findViewById(R.id.iv_game_icon)
        mGameNameTextView = findViewById(R.id.tv_game_name)
        mDownloadProgressTextView = findViewById(R.id.tv_download_progress)
        mPauseTextView = findViewById(R.id.tv_pause)
        mBackgroundLoading = findViewById(R.id.tv_background_loading)

        val statusBarHeight = DensityUtil.getStatusBarHeight()
        // Sizes the spacer view to the status bar height; this LayoutParams type only takes effect
        // if the spacer's parent is a LinearLayout.
        mStatusBarView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            statusBarHeight
        )

        initPauseState()

        // Only reports the click and closes the page; the download itself keeps running.
        mBackgroundLoading.setOnClickListener {
            val curRecord = mGameDownloadRecord
            // 上报后台加载按钮点击
            LoadingStatReporter.reportLoadingBackgroundClick(
                mGameId,
                curRecord?.appName
            )
            popFragment()
        }
    }

    /**
     * Progress and resume events wrap the record inside a DownloadEventData under
     * "download_event_data". Every other action is read as a bare "download_record" extra. Either
     * path may return null, and onNotify then ignores the notification.
     */
    private fun getDownloadRecordFromNotification(notification: Notification2?): DownloadRecord? {
        when (notification?.action) {
            "base_biz_download_event_progress_update", "base_biz_download_event_resume" -> {
                val downloadEventData = BundleUtils2.getParcelable<DownloadEventData>(
                    notification?.extras,
                    "download_event_data"
                )
                return downloadEventData?.downloadRecord
            }
        }
        return BundleUtils2.getParcelable(
            notification?.extras,
            "download_record"
        )
    }

    private fun initPauseState() {
        // Sets a 15 dp gap between the button's left icon and its text.
        mPauseTextView.setDrawablePadding(15.dpIntToPx())
        mPauseTextView.setOnClickListener {
            // States 2 and 9 (rendered as paused) and 4 (rendered as error) resume the download.
            // State 1 (rendered as downloading) stops it. Every other state does nothing, and
            // updateQueue and updateInstalling hide the button for those states anyway.
            mGameDownloadRecord?.let { downloadRecord ->
                mGameDownloadRecord?.downloadState?.let { state ->
                    when (state) {
                        2 -> {
                            // "continue"
                            val name = mPauseTextView.text.toString()
                            // The click is reported with the button's current label, for example
                            // "继续加载" after updateStop.
                            LoadingStatReporter.reportLoadingOperationClick(
                                "continue",
                                name,
                                mGameId,
                                mGameDownloadRecord?.appName
                            )
                            DownloadInnerUtil.resumeDownloadApp(downloadRecord.gameId, downloadRecord.pkgName)
                        }
                        9,
                        4 -> {
                            // "continue"
                            LoadingStatReporter.reportLoadingOperationClick(
                                "continue",
                                mPauseTextView.text.toString(),
                                mGameId,
                                mGameDownloadRecord?.appName
                            )
                            DownloadInnerUtil.resumeDownloadApp(downloadRecord.gameId, downloadRecord.pkgName)
                        }
                        1 -> {
                            // "pause"
                            LoadingStatReporter.reportLoadingOperationClick(
                                "pause",
                                mPauseTextView.text.toString(),
                                mGameId,
                                mGameDownloadRecord?.appName
                            )
                            DownloadInnerUtil.stopDownloadApp(downloadRecord.gameId, downloadRecord.pkgName)
                        }
                    }
                }
            }
        }
    }

    /**
     * Actions handled by name return early. Anything else falls through to the generic record
     * extraction at the end, which only updates the page if the record belongs to mGameId.
     */
    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        when (notification?.action) {
            "sandbox_game_install_failed" -> {
                // The failure event carries the package under "packageName", while the start event
                // below uses "pkgName".
                val gameId = BundleUtils2.getInt(notification?.extras, "gameId")
                val pkgName =
                    BundleUtils2.getString(notification?.extras, "packageName")
                if (gameId == mGameId) {
                    mGameDownloadRecord?.let {
                        // The page closes only when both the game id and the package name match
                        // the current record. A null stored package never matches.
                        if (it.pkgName != null && it.pkgName == pkgName) {
                            popFragment()
                            ToastUtils.showAppShortMessage("游戏加载失败，请重试")
                        }
                    }
                }
                return
            }

            "sandbox_game_install_start" -> {
                val gameId = BundleUtils2.getInt(notification?.extras, "gameId")
                val pkgName =
                    BundleUtils2.getString(notification?.extras, "pkgName")
                if (gameId == mGameId) {
                    mGameDownloadRecord?.let {
                        if (it.pkgName != null && it.pkgName == pkgName) {
                            updateInstalling()
                        }
                    }
                }
                return
            }

            "base_biz_package_installed" -> {
                val installedGameInfo = BundleUtils2.getParcelable<InstalledGameInfo>(
                    notification?.extras,
                    "installed_game_info"
                )
                // Compares by package name only, because installed_game_info is matched without a
                // game id.
                if (mGameDownloadRecord?.pkgName == installedGameInfo.packageName) {
                    // Pops first and then launches the game with the stored record's ids.
                    popFragment()
                    mGameDownloadRecord?.let {
                        SandboxFacade.openAppCompat(context, it.gameId, it.pkgName)
                    }
                }
                return
            }

            "sandbox_loading_fragment_close" -> {
                // Sent through the environment registration made in onForeground; it closes the
                // page without checking any ids.
                popFragment()
                return
            }
        }
        // Progress, resume and any other download broadcast end up here.
        val record = getDownloadRecordFromNotification(notification)
        if (record != null && record.gameId == mGameId) {
            updateDownloadState(record)
        }
    }

    private fun updateDownloadState(
        downloadRecord: DownloadRecord?
    ) {
        // No record for the game means there is nothing to show, so the page closes. The exposure
        // check below is skipped.
        if (downloadRecord == null) {
            popFragment()
            return
        }
        mGameDownloadRecord = downloadRecord

        val downloadState = downloadRecord.downloadState
        // States not listed here leave the widgets as they were, but the record is still stored
        // for the pause button. State 10 closes the page without changing the widgets.
        when (downloadState) {
            1 -> {
                updateDownloading(downloadRecord)
            }

            3,
            5 -> {
                updateInstalling()
            }

            2,
            9 -> {
                updateStop(downloadRecord)
            }

            4 -> {
                updateError(downloadRecord)
            }

            0,
            7,
            8 -> {
                updateQueue(downloadRecord)
            }
            10 -> {
                popFragment()
            }
        }

        // pause按钮可见且有文案时，只上报一次曝光
        val pauseLabel = mPauseTextView.text.toString()
        // Runs after the renderer has set visibility and text, so exposure is reported only for
        // states that show the button: downloading, paused or error.
        if (!mIsPauseExpose && mPauseTextView.isVisible() && !pauseLabel.isNullOrEmpty()) {
            mIsPauseExpose = true
            LoadingStatReporter.reportLoadingOperationExpose(
                "pause",
                pauseLabel,
                mGameId,
                mGameDownloadRecord?.appName
            )
        }
    }

    private fun updateQueue(dr: DownloadRecord) {
        mDownloadProgressTextView.text = "等待中"
        val progressPercent =
            DownloadInnerUtil.getProgressPercent(dr.downloadedBytes, dr.fileLength)
        // The percent is truncated and clamped. For example, 45.68 gives 45, and any value above
        // 100 is shown as 100.
        mLoadingProgress.progress = progressPercent.toInt().coerceIn(0, 100)
        // Clears the icon that setDrawableLeft left behind from an earlier state before the button
        // is hidden.
        mPauseTextView.setCompoundDrawables(null, null, null, null)
        setGone(mPauseTextView)
        mBackgroundLoading.text = "后台加载"
    }

    private fun updateStop(dr: DownloadRecord) {
        mDownloadProgressTextView.text = "暂停中"
        val progressPercent =
            DownloadInnerUtil.getProgressPercent(dr.downloadedBytes, dr.fileLength)
        mLoadingProgress.progress = progressPercent.toInt().coerceIn(0, 100)
        mPauseTextView.text = "继续加载"
        mPauseTextView.setDrawableLeft(R.drawable.ic_icon_loading_start)
        setVisible(mPauseTextView)
        // Only the paused state relabels the back button as "收起"; the other states show "后台加载".
        mBackgroundLoading.text = "收起"
    }

    private fun updateError(dr: DownloadRecord) {
        mDownloadProgressTextView.text = "加载异常，请重试"
        val progressPercent =
            DownloadInnerUtil.getProgressPercent(dr.downloadedBytes, dr.fileLength)
        mLoadingProgress.progress = progressPercent.toInt().coerceIn(0, 100)
        mPauseTextView.text = "重新加载"
        mPauseTextView.setDrawableLeft(R.drawable.ic_icon_loading_tryagain)
        setVisible(mPauseTextView)
        mBackgroundLoading.text = "后台加载"
    }

    private fun updateInstalling() {
        mDownloadProgressTextView.text = "正在载入游戏..."
        // No byte counts are used here, so the bar is filled completely.
        mLoadingProgress.progress = 100
        mPauseTextView.setCompoundDrawables(null, null, null, null)
        setGone(mPauseTextView)
        mBackgroundLoading.text = "后台加载"
    }

    private fun updateDownloading(dr: DownloadRecord) {
        val progressPercent =
            DownloadInnerUtil.getProgressPercent(dr.downloadedBytes, dr.fileLength)
        // The speed is formatted from the record's downloadSpeed and shown followed by "/S".
        val speed = DownloadInnerUtil.formatFileSize(dr.downloadSpeed)
        // Two decimals are kept in the text while the bar gets the integer part. For example,
        // 45.678 shows "加载中45.68%(…/S)" and sets the bar to 45.
        val format = "%.2f".format(progressPercent)
        val text = "加载中${format}%($speed/S)"
        mDownloadProgressTextView.text = text
        // Unlike the other renderers, this one does not clamp the value to 0–100.
        mLoadingProgress.progress = progressPercent.toInt()
        mPauseTextView.text = "暂停加载"
        mPauseTextView.setDrawableLeft(R.drawable.ic_icon_loading_stop)
        setVisible(mPauseTextView)
        mBackgroundLoading.text = "后台加载"
    }

    override fun onForeground() {
        super.onForeground()
        // Re-subscribes because onBackground unsubscribed. The status is then reloaded, since
        // events may have been missed while the page was in the background.
        ButtonStateHelper.registerNotifications(this)
        // 恢复实时刷新
        mGameId.let {
            val s = GameManager.getInstance().getGameStatus(it)
            updateDownloadState(s)
        }
        // The close broadcast is only received while the page is in the foreground.
        FrameworkManager.getInstance().environment.registerNotification("sandbox_loading_fragment_close", this)
    }

    override fun onBackground() {
        super.onBackground()
        // Mirrors onForeground, so no progress updates reach the page while it is hidden.
        ButtonStateHelper.unregisterNotifications(this)
        FrameworkManager.getInstance().environment.unregisterNotification("sandbox_loading_fragment_close", this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
