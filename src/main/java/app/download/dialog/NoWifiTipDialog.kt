/*
 * Shows a prompt that cannot be dismissed before a download over mobile data, stating the
 * download's size and the user's current reminder threshold. The caller passes the item and a
 * DownloadConfirmListener through the second constructor. Each download or close button forwards
 * one choice to that listener and then dismisses. The threshold label is read from key-value
 * storage when the dialog is built. It is read again after the settings dialog it opens is
 * confirmed, so the label keeps up with a change made there.
 */
package app.download.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.brivovia.download.fore.dialog.conf.DownloadDataFlowConfDialog
import cn.brivovia.download.pojo.DownLoadItemDataWrapper
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog
import cn.brivovia.gamemanager.impl.R
import com.r2.diablo.atlog.BizLogBuilder
import dialog2.BaseDialog
import app.prefs2.SdkEnvironment as EnvironmentSettings
/**
 * 非wifi下下载提醒弹窗
 */
class NoWifiTipDialog : BaseDialog, View.OnClickListener, DialogInterface.OnCancelListener {

    private var listener: DownloadConfirmListener? = null

    /**
     * Each of the download, wifi and close buttons fires one of these, and onCancelDownload also
     * fires from the dialog's cancel path; the settings link fires none.
     */
    interface DownloadConfirmListener {
        fun onDownload()    //手动下载
        fun onWifiSmartDownload()   // wifi智能下载
        fun onCancelDownload()      //取消下载
    }

    private var wrapper: DownLoadItemDataWrapper? = null
    private var descView: TextView? = null
    private var downloadButton: TextView? = null
    private var wifiDownloadButton: TextView? = null
    private var limitChangeView: AppCompatTextView? = null
    private var closeButton: AppCompatImageView? = null

    constructor(context: Context) : super(context) {
        setMaskBackgroundColor(Color.parseColor("#4D000000"))
        setContentView(R.layout.dlg_download_no_wifi_tip)
        //默认不允许用户取消
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        descView = findViewById(R.id.tv_desc)
        downloadButton = findViewById(R.id.btn_download)
        wifiDownloadButton = findViewById(R.id.btn_wifi_download)
        limitChangeView = findViewById(R.id.tv_limit_change)
        closeButton = findViewById(R.id.btn_close)

        // Clicks are routed through onClick by view id, so a new button needs both a listener here
        // and a branch there.
        downloadButton?.setOnClickListener(this)
        wifiDownloadButton?.setOnClickListener(this)
        limitChangeView?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        setOnCancelListener(this)
        // Fills the threshold label during construction, before any item or listener is attached.
        refreshThresholdTip()
    }

    /**
     * Runs the primary constructor first, so the views are already found before the description is
     * set; with a null wrapper the layout's own description text stays.
     */
    constructor(context: Context, wrapper: DownLoadItemDataWrapper?, listener: DownloadConfirmListener?) : this(context) {
        this.listener = listener
        this.wrapper = wrapper
        wrapper?.let {
            val fileSize = it.fileSize
            // Integer division truncates: 1,610,612,736 bytes gives 1536 MB, which the first
            // branch shows as 1.5G; 500,000 bytes gives 0 MB and falls through to the text without
            // a size.
            val sizeMb: Long = fileSize / (1024 * 1024)
            if (sizeMb >= 1024) {
                val sizeG = sizeMb / 1024.0f
                descView?.text = String.format("当前使用移动网络，立即下载 %s手游 将消耗流量%.1fG", it.gameName, sizeG)
            } else if (sizeMb > 0) {
                descView?.text = String.format("当前使用移动网络，立即下载 %s手游 将消耗流量%dMB", it.gameName, sizeMb)
            } else {
                descView?.text = String.format("当前使用移动网络，立即下载 %s手游 将消耗一定流量", it.gameName)
            }
        }
    }

    /**
     * Runs only on the dialog's cancel path; the close button reports the cancellation itself in
     * onClick.
     */
    override fun onCancel(dialog: DialogInterface?) {
        listener?.onCancelDownload()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens the threshold settings dialog on top of this one without dismissing it; only a
            // confirm re-reads the threshold, and a cancel leaves the label unchanged.
            R.id.tv_limit_change -> {
                DownloadDataFlowConfDialog(context, object : CommonDialog.DialogListener {
                    override fun onDialogConfirm() {
                        refreshThresholdTip()
                    }

                    override fun onDialogCancel() {
                    }
                }).showFrom("download")

                // Logs the settings-link click with fixed card, button and network arguments.
                val builder = BizLogBuilder.make("click")
                    .eventOf(2101)
                    .setArgs("card_name", "download_wifi_dialog")
                    .setArgs("btn_name", "conf_dlg")
                    .setArgs("k1", "non_wifi")
                builder.commit()
            }
            R.id.btn_download -> {
                // The listener is told before dismiss, so it runs while this dialog is still
                // showing.
                listener?.onDownload()
                dismiss()
            }
            R.id.btn_wifi_download -> {
                listener?.onWifiSmartDownload()
                dismiss()
            }
            R.id.btn_close -> {
                    listener?.onCancelDownload()
                dismiss()
            }
        }
    }

    /**
     * Maps the stored threshold to the label. A value of 0, which is also the result when nothing
     * is stored, means remind every time, and -1 means never remind. A value of 1024 is shown as
     * 1G, and another positive value such as 200 becomes a 200MB limit. Any other negative value
     * clears the label.
     */
    private fun refreshThresholdTip() {
        val defaultValue = 0
        val threshold = EnvironmentSettings.getInstance()
            .keyValueStorage
            .get("dconf_tip_threshold", defaultValue)
        val tipText = if (defaultValue == threshold) {
            "移动网络下每次都提醒"
        } else if (-1 == threshold) {
            "移动网络下不再提醒"
        } else if (threshold == 1024) {
            "移动网络1G以下免提醒"
        } else if (threshold > 0) {
            "移动网络${threshold}MB以下免提醒"
        } else {
            ""
        }
        limitChangeView?.text = (tipText)
    }
}
