/*
 * Shows a choice that cannot be dismissed when a download has a newer version: download the new
 * version, continue the old one, or cancel. The caller supplies the record and a
 * ResumeDownloadListener through the second constructor. Each button calls one listener method and
 * then dismisses the dialog.
 */
package app.download.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.brivovia.gamemanager.impl.R
import com.r2.diablo.base.downloader.pojo.DownloadRecord
import dialog2.BaseDialog

/**
 * 感知下载版本更新，提示下载新版本或继续下载旧版本
 */
class ResumeDownloadDialog : BaseDialog, View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Each of the three buttons maps to one method, and onCancel is also called from the dialog's
     * cancel path.
     */
    interface ResumeDownloadListener {
        fun onDownloadNewVersion()    //下载新版
        fun onDownloadOldVersion()   // 下载旧版本
        fun onCancel()      //取消下载
    }

    private var listener: ResumeDownloadListener? = null
    private var downloadRecord: DownloadRecord? = null

    private var descView: TextView? = null
    private var downloadNewVersionButton: TextView? = null
    private var downloadOldVersionButton: TextView? = null
    private var closeButton: AppCompatImageView? = null

    /**
     * Builds the view and wires the click handling; a dialog made through this constructor alone
     * has no listener, so its buttons only dismiss it.
     */
    constructor(context: Context) : super(context) {
        setMaskBackgroundColor(Color.parseColor("#4D000000"))
        setContentView(R.layout.dlg_resume_download_new_ver_tip)
        //默认不允许用户取消
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        descView = findViewById(R.id.tv_desc)
        downloadNewVersionButton = findViewById(R.id.btn_download_new_version)
        downloadOldVersionButton = findViewById(R.id.btn_download_old_version)
        closeButton = findViewById(R.id.btn_close)

        downloadNewVersionButton?.setOnClickListener(this)
        downloadOldVersionButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        setOnCancelListener(this)
    }

    /**
     * Runs the primary constructor first, then stores the listener and the record; the description
     * view keeps its layout text.
     */
    constructor(context: Context, downloadRecord: DownloadRecord?, listener: ResumeDownloadListener?) : this(context) {
        this.listener = listener
        this.downloadRecord = downloadRecord
    }

    override fun onCancel(dialog: DialogInterface?) {
        listener?.onCancel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_download_new_version -> {
                listener?.onDownloadNewVersion()
                dismiss()
            }
            R.id.btn_download_old_version -> {
                listener?.onDownloadOldVersion()
                dismiss()
            }
            // Close calls the same onCancel callback that the cancel path uses, then dismisses.
            R.id.btn_close -> {
                listener?.onCancel()
                dismiss()
            }
        }
    }
}
