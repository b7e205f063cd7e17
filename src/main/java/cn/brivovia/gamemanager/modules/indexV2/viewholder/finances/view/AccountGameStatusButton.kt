/*
 * Game status button variant that adds a version line and a progress bar under the label. On each
 * state update it copies the enabled flag first, then restyles the label, shows the latest version
 * only for upgrades, and shows or hides the progress bar, all from the inherited mUIInfo and
 * mDownLoadItemDataWrapper.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import download.button.ButtonStateHelper
import cn.brivovia.download.fore.view.DownloadBtnConstant
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.util.setDrawableLeft
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.library.util.DensityUtil

//同游戏按钮 但是多显示了一个版本信息
class AccountGameStatusButton : GameStatusButton {

    private lateinit var mDescTextView: TextView
    private lateinit var mDownloadProcess: ProgressBar

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflates the layout into this view and binds the inherited mBtnText plus the two extra
     * views; the lateinit fields must be set here before any update reads them.
     */
    override fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.account_game_button, this, true)
        mBtnText = view.findViewById(R.id.tv_status)
        mDescTextView = view.findViewById(R.id.tv_desc)
        mDownloadProcess = view.findViewById(R.id.progress_bar)
    }

    override fun updateViewImpl(uIInfo: ButtonStateHelper.ButtonState, backgroundView: View?) {
        // The enabled flag is set before updateText because that method picks the fallback text
        // color from mBtnText.isEnabled.
        mBtnText.isEnabled = uIInfo.enabled
        backgroundView?.isEnabled = uIInfo.enabled
        updateText()
        updateVersionInfo()
        updateProgress()
    }

    /**
     * 根据状态、进度更新进度条
     */
    private fun updateProgress() {
        // The bar is shown while resuming, while paused, or whenever progress is exactly 0; for
        // example, progress 45.7 in the pause state shows 45 because toInt truncates.
        val downloadState = mDownLoadItemDataWrapper.downloadState
        if (downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RESUME ||
                downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE ||
                mUIInfo.progress == 0f) {
            mDownloadProcess.setVisible()
            mDownloadProcess.progress = mUIInfo.progress.toInt()
        } else {
            mDownloadProcess.setGone()
        }
    }

    /**
     * 更新按钮文字、字体大小、字体颜色、icon
     */
    private fun updateText() {
        // Styles 1 and 4 share one color, with 4 given the 80 alpha of the #AARRGGBB form; any
        // other style uses a second color, at the same 80 alpha when the button is disabled.
        val color = when (mUIInfo.style) {
            1 -> Color.parseColor("#00C3B3")
            4 -> Color.parseColor("#8000C3B3")
            else -> if (mBtnText.isEnabled) Color.parseColor("#F96432") else Color.parseColor("#80F96432")
        }
        mBtnText.setTextColor(color)

        // 待下载，即状态为DOWNLOAD_BTN_TEXT_DOWNLOAD，进度小于0的时候，显示一个下载箭头 待更新，显示一个更新图标
        if (mDownLoadItemDataWrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD && mUIInfo.progress < 0) {
            mBtnText.setDrawableLeft(R.drawable.ic_icon_download_orange)
        } else if (mDownLoadItemDataWrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE) {
            mBtnText.setDrawableLeft(R.drawable.ic_icon_update_orange)
        } else if (mUIInfo.style == 1) {
            mBtnText.setDrawableLeft(R.drawable.ic_icon_reservation_green)
        } else {
            // 清空图标
            mBtnText.setCompoundDrawables(null, null, null, null)
        }
        // && binds tighter than ||, so this reads PAUSE || (DOWNLOAD && progress >= 0).
        if (mDownLoadItemDataWrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE ||
                mDownLoadItemDataWrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD &&
                mUIInfo.progress >= 0) {
            mBtnText.text = context.getString(R.string.pause)
        } else {
            mBtnText.text = mUIInfo.text
        }
        // Texts longer than 3 characters drop to 12sp and others stay at 14sp; the sp value is
        // converted to pixels first and passed with COMPLEX_UNIT_PX so it is not scaled twice. The
        // size follows mUIInfo.text even when the label shows the pause string.
        mBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.spToPx(context, if (!TextUtils.isEmpty(mUIInfo.text) && mUIInfo.text.length > 3) 12f else 14f).toFloat())
    }

    private fun updateVersionInfo() {
        if (mDownLoadItemDataWrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE) {
            mDescTextView.setVisible()
            mDescTextView.text = context.getString(R.string.game_latest_version, mDownLoadItemDataWrapper.game.pkgBase?.versionName)
        } else {
            mDescTextView.setGone()
        }
    }
}
