/*
 * Binds one high-speed download record to a list row with an icon, a name, a progress bar, a byte
 * counter, a state button and a "more" menu. While the row is attached, it listens for seven
 * high_speed_* notifications. onNotify ignores any notification whose bundle names a different
 * record, then rewrites the button text, enablement and progress for that event, and reports an
 * exposure when the text changed. onBindItemData sets the starting look from the record's
 * downloadState, and later notifications override it. Button clicks go to
 * HighSpeedDownloadClickHandler, and the menu's delete entry opens a confirm dialog that sends a
 * delete_download_record message.
 */
package cn.brivovia.gamemanager.modules.highspeed.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import framework.FrameworkFacade
import app.activity.Notification2
import app.highspeed.download.HighSpeedDownloadClickHandler

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.modules.highspeed.R
import cn.brivovia.gamemanager.modules.highspeed.stat.HighSpeedDownloadStat
import cn.brivovia.highdownload.bean.HighDownloadRecord
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.StorageFileUtil

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.arch.component.navigation.BundleBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import track.metalog.MetaLogTracker
import ui2.DensityUtils
import ui.popup2.ListMenuPopup

class DownloadGameViewHolder(itemView: View) : BizLogItemViewHolder<HighDownloadRecord>(itemView) {
    private lateinit var mAppIconImageView: ImageView
    private lateinit var mAppNameTextView: TextView
    private lateinit var mDownloadStateTextView: TextView
    private lateinit var mDownloadSizeTextView: TextView
    private lateinit var mDownloadProcess: ProgressBar
    private lateinit var mMoreImageView: ImageView
    private lateinit var mOutsideTextView: TextView
    /**
     * The same string is shown as the menu's only entry and compared in onItemSelected, so
     * changing it here keeps both in step.
     */
    private val MENU_TYPE_DELETE_GAME = "删除下载"

    companion object {
        /**
         * Lets Java callers reach getLayoutId as a static method on the class.
         */
        @JvmStatic
        fun getLayoutId(): Int = RES_ID

        val RES_ID: Int = R.layout.vh_high_speed_download_game
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FrameworkFacade.getInstance().environment.apply {
            // Each registration here has a matching unregister in onDetachedFromWindow, so a row
            // only gets events while it is on screen.
            registerNotification("high_speed_prepare", this@DownloadGameViewHolder)
            registerNotification("high_speed_progress", this@DownloadGameViewHolder)
            registerNotification("high_speed_complete", this@DownloadGameViewHolder)
            registerNotification("high_speed_pause", this@DownloadGameViewHolder)
            registerNotification("high_speed_error", this@DownloadGameViewHolder)
            registerNotification("high_speed_open", this@DownloadGameViewHolder)
            registerNotification("high_speed_retry", this@DownloadGameViewHolder)
        }

    }

    /**
     * The lateinit views are assigned only here, so binding or notifying before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mAppIconImageView = convertView.findViewById(R.id.iv_app_icon)
        mAppNameTextView = convertView.findViewById(R.id.tv_app_name)
        mDownloadStateTextView = convertView.findViewById(R.id.tv_download_state)
        mDownloadSizeTextView = convertView.findViewById(R.id.tv_download_size)
        mDownloadProcess = convertView.findViewById(R.id.pb_download)
        mMoreImageView = convertView.findViewById(R.id.iv_more)
        mOutsideTextView = convertView.findViewById(R.id.tv_from_outside)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkFacade.getInstance().environment.apply {
            unregisterNotification("high_speed_prepare", this@DownloadGameViewHolder)
            unregisterNotification("high_speed_progress", this@DownloadGameViewHolder)
            unregisterNotification("high_speed_complete", this@DownloadGameViewHolder)
            unregisterNotification("high_speed_pause", this@DownloadGameViewHolder)
            unregisterNotification("high_speed_error", this@DownloadGameViewHolder)
            unregisterNotification("high_speed_open", this@DownloadGameViewHolder)
            unregisterNotification("high_speed_retry", this@DownloadGameViewHolder)
        }
    }

    override fun onNotify(notification: Notification2) {
        super.onNotify(notification)
        // Every attached row gets every high_speed_* broadcast; the record_name check makes sure
        // only the row for that record reacts.
        if (!isMatchRecordName(notification.bundleData)) {
            return
        }
        // The text is captured before any handler runs, so the check below can tell whether this
        // event changed it.
        val beforeBtnText = mDownloadStateTextView.text.toString()
        // Any matching event restores the enabled background and colour, including for rows bound
        // in state 0, which start with the disabled look.
        setDownloadBtnState(true)
        when (notification.action) {
            "high_speed_complete" -> {
                handleDownloadComplete()
            }
            "high_speed_prepare" -> {
                handleDownloadPrepare()
            }
            "high_speed_pause" -> {
                handleDownloadPause()
            }
            "high_speed_error" -> {
                handleDownloadErrorOrRetry()
            }
            "high_speed_retry" -> {
                handleDownloadErrorOrRetry()
            }
            "high_speed_open" -> {
                // Unlike the other handlers, this one updates the views directly instead of
                // launching on Dispatchers.Main.
                handleInstallComplete(notification.bundleData)
            }
            "high_speed_progress" -> {
                handleDownloadProgress(notification.bundleData)
            }
        }
        // Report only when this notification changed the button text
        GlobalScope.launch(Dispatchers.Main) {
            // This coroutine is launched after the handler's own launch, so on the main dispatcher
            // it runs afterwards and compares against the updated text.
            if (beforeBtnText != mDownloadStateTextView.text.toString()) {
                HighSpeedDownloadStat.reportButtonExpose(
                    mDownloadStateTextView.text.toString(),
                    data,
                    null
                )
            }
        }
    }

    override fun onBindItemData(data: HighDownloadRecord) {
        super.onBindItemData(data)
        initDownloadView(data)
        // INVISIBLE rather than GONE keeps the label's space, so rows with and without it lay out
        // the same.
        mOutsideTextView.visibility = if (data.sourPath == "1002") {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    private fun initDownloadView(data: HighDownloadRecord) {
        // TextUtils.isEmpty is true for both null and "", and either case falls back to the
        // bundled default icon.
        if (!TextUtils.isEmpty(data.appIconUrl)) {
            ImageUtils.loadImageIntoViewWithOptions(
                mAppIconImageView,
                data.appIconUrl,
                ImageUtils.getDefaultOptions().setRadius(DensityUtil.dp2px(context, 9f))
            )
        } else {
            mAppIconImageView.setImageResource(R.drawable.ic_icon_download_appicon)
        }
        // The percentage uses integer Long division, e.g. 512 of 2048 bytes gives 51200/2048 = 25.
        // The zero check avoids a division-by-zero exception when the size is unknown.
        mDownloadProcess.progress =
            if (data.fileSize == 0L) 0 else (data.downloadByte * 100 / data.fileSize).toInt()
        mAppNameTextView.text = data.appName
        initDownloadBtn(data)
        initMoreBtn()
    }

    private fun initDownloadBtn(data: HighDownloadRecord) {
        // Each downloadState maps to one label, and unknown values leave the button blank.
        mDownloadStateTextView.text = when (data.downloadState) {
            0 -> {
                "等待"
            }
            1 -> {
                "暂停"
            }
            2 -> {
                "继续"
            }
            3 -> {
                // In state 3, an event of "9002" replaces the install label with a different one.
                if (data.event == "9002") "待上线" else "安装"
            }
            4 -> {
                "打开"
            }
            5 -> {
                "重试"
            }
            else -> {
                ""
            }
        }

        // The byte counter is refreshed only for states 1 and 2. Other states clear the
        // size view.
        if (data.downloadState == 2 || data.downloadState == 1) {
            updateDownloadSize(data.downloadByte, data.fileSize)
        } else {
            mDownloadSizeTextView.text = ""
        }

        // The button is enabled first; then state 0 alone gets the disabled background and text
        // colour.
        setDownloadBtnEnable(true)
        setDownloadBtnState(data.downloadState != 0)

        // The listener is replaced on every bind and captures the newly bound record, so a
        // recycled row acts on its current data.
        mDownloadStateTextView.setOnClickListener {
            HighSpeedDownloadClickHandler.handleDownloadClick(
                mDownloadStateTextView,
                data
            )
        }
        // The exposure for the initial label is reported at bind time; onNotify reports only later
        // label changes.
        HighSpeedDownloadStat.reportViewClick(
            mDownloadStateTextView,
            mDownloadStateTextView.text.toString(),
            data,
            null
        )
    }

    /**
     * Formats both values with the same helper and joins them as "current/total".
     */
    private fun updateDownloadSize(downloadByte: Long, fileSize: Long) {
        val currentSize = StorageFileUtil.formatFileSize(downloadByte)
        val totalSize = StorageFileUtil.formatFileSize(fileSize)
        mDownloadSizeTextView.text = String.format("%s/%s", currentSize, totalSize)
    }

    private fun handleDownloadPrepare() {
        GlobalScope.launch(Dispatchers.Main) {
            setDownloadBtnEnable(false)
            // The button stays visible but half transparent and disabled until a later event
            // re-enables it.
            mDownloadStateTextView.text = "准备中"
        }
    }

    private fun handleDownloadProgress(bundleData: Bundle) {
        // A missing key makes getLong return 0, and a zero length skips the update entirely,
        // leaving the previous size and progress.
        val downloadedBytes = bundleData.getLong("downloadedBytes")
        val contentLengthBytes = bundleData.getLong("fileLength")
        if (contentLengthBytes != 0L) {
            // The division happens in Long before converting, so the fraction is already
            // truncated, e.g. 300 of 1200 gives 25.0.
            val downloadPer = (downloadedBytes * 100 / contentLengthBytes).toFloat()
            updateDownloadSize(downloadedBytes, contentLengthBytes)
            updateDownloadTipPer(downloadPer)
        }
    }

    private fun handleDownloadComplete() {
        GlobalScope.launch(Dispatchers.Main) {
            setDownloadBtnEnable(true)
            // Clearing the counter matches initDownloadBtn, which shows sizes only for states 1
            // and 2.
            mDownloadSizeTextView.text = ""
            mDownloadStateTextView.text = "安装"
        }
    }

    private fun handleInstallComplete(bundleData: Bundle?) {
        // onNotify only gets here after isMatchRecordName, which already rejected a null bundle.
        if (bundleData != null) {
            setDownloadBtnEnable(true)
            mDownloadSizeTextView.text = ""
            mDownloadStateTextView.text = "打开"
        }
    }

    private fun handleDownloadPause() {
        GlobalScope.launch(Dispatchers.Main) {
            setDownloadBtnEnable(true)
            mDownloadStateTextView.text = "继续"
        }
    }

    private fun handleDownloadErrorOrRetry() {
        GlobalScope.launch(Dispatchers.Main) {
            setDownloadBtnEnable(true)
            mDownloadSizeTextView.text = ""
            mDownloadStateTextView.text = "重试"
        }
    }

    private fun updateDownloadTipPer(per: Float) {
        GlobalScope.launch(Dispatchers.Main) {
            setDownloadBtnEnable(true)
            mDownloadProcess.progress = per.toInt()
            // Each progress event also resets the label to the one used for state 1, so a row
            // shown as paused switches back once progress arrives.
            mDownloadStateTextView.text = "暂停"
        }
    }

    private fun isMatchRecordName(bundleData: Bundle?): Boolean {
        // A null bundle, or a missing record_name key, never matches unless the bound recordName
        // is also null.
        return bundleData != null && bundleData.getString("record_name") == data.recordName
    }

    /**
     * This controls enabled state and alpha, while setDownloadBtnState controls background and
     * colour. Both write isClickable, so whichever runs last decides it.
     */
    private fun setDownloadBtnEnable(clickAble: Boolean) {
        mDownloadStateTextView.apply {
            isClickable = clickAble
            isEnabled = clickAble
            alpha = if (clickAble) 1.0f else 0.5f
        }
    }

    private fun setDownloadBtnState(clickable: Boolean) {
        mDownloadStateTextView.apply {
            isClickable = clickable
            setBackgroundResource(
                if (clickable) R.drawable.shape_download_state_enable
                else R.drawable.shape_download_state_disable
            )
            setTextColor(
                ResourcesCompat.getColor(
                    this@DownloadGameViewHolder.context.resources,
                    if (clickable) R.color.color_919499
                    else R.color.color_alpha_50_919499, null
                )
            )
        }
    }

    private fun initMoreBtn() {
        mMoreImageView.setOnClickListener {
            showMenu(mMoreImageView)
        }
    }

    private fun showMenu(anchorView: View) {
        // The menu has one entry. The offsets and width are converted from dp so the popup sits in
        // the same place on every screen density.
        ListMenuPopup.showMenuWithOffsets(
            context, arrayOf(MENU_TYPE_DELETE_GAME), null, anchorView,
            DensityUtils.dp2px(context, -80f), 0, true,
            DensityUtils.dp2px(context, 120f),
            object : ListMenuPopup.MenuListener {
                override fun onItemSelected(position: Int, content: String, view: View) {
                    if (TextUtils.equals(content, MENU_TYPE_DELETE_GAME)) {
                        // The type check guards the cast of the holder's data before opening the
                        // dialog.
                        if (data is HighDownloadRecord) {
                            showDeleteConfirmDialog(
                                data as HighDownloadRecord,
                                position
                            )
                        }

                    }
                }

                override fun onDialogDismiss() {

                }
            }
        )
    }

    private fun showDeleteConfirmDialog(downRecord: HighDownloadRecord?, position: Int) {
        // A null record opens no dialog and sends no tracking event.
        if (downRecord == null) {
            return
        }
        MetaLogTracker.getInstance().sendWidgetExposeSimple("delete", "", null)
        // State 4 gets the short confirmation; every other state gets the longer warning about
        // removing the game resource package too.
        val message: String = if (downRecord.downloadState == 4) {
            "确认删除该下载任务?"
        } else "游戏资源包在正式包下载后可以提升游戏加载速度，确认是否删除对应的资源和下载任务"
        CommonDialog.Builder()
            .setTitle("提示")
            .setMessage(message)
            .setCancelText("取消")
            .setConfirmText("删除")
            .setListener(object : CommonDialog.DialogListener {
                override fun onDialogConfirm() {
                    MetaLogTracker.getInstance().sendWidgetClickSimple("delete", "btn", null)
                    // The record is sent as a Parcelable under "downRecord"; this row changes none
                    // of its own views on confirm and only sends the message.
                    val mBundle = BundleBuilder()
                        .putParcelable("downRecord", downRecord)
                        .create()
                    MsgBrokerFacade.INSTANCE.sendMessage(
                        "delete_download_record",
                        mBundle
                    )
                }

                override fun onDialogCancel() {

                }
            })
            .showOnCurrentActivity()
    }

}
