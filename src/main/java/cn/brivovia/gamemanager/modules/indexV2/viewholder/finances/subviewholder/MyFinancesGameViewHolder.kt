/*
 * Binds one game-account row: icon, name, a detail line built from play time and account count,
 * and a download/open button whose visibility follows the download state. Binding wraps the game
 * in a DownLoadItemDataWrapper, gives the button its statistics arguments, and registers the
 * holder for download notifications. onNotify passes each notification to ButtonStateHelper, then
 * recomputes the state. Registration happens on every bind and is undone only in
 * onDetachedFromWindow. The same parameter map feeds both the show event on bind and the click
 * event on tap.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import framework.FrameworkFacade
import app.activity.Notification2
import app.util.BundleBuilder2

import cn.brivovia.download.fore.ForegroundDownloadRecordCenter
import cn.brivovia.download.fore.view.DownloadBtnConstant
import cn.brivovia.download.pojo.DownLoadItemDataWrapper
import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.GameAccountInfoDTO
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view.AccountGameStatusButton
import cn.brivovia.library.imageload.ImageLoadView
import download.stat.DownloadStatReporter
import download.button.ButtonStateHelper
import ui2.DensityUtils
import com.r2.diablo.arch.component.navigation.Navigation

import java.net.URLEncoder
import java.util.HashMap

class MyFinancesGameViewHolder(itemView: View) :
    BizLogItemViewHolder<GameAccountInfoDTO>(itemView) {
    companion object {
        fun getLayoutId() = LAYOUT_ID
        val LAYOUT_ID = R.layout.layout_my_finances_game

    }

    /**
     * Rebuilt on every bind; onNotify and updateDownloadState read it, and it stays null until the
     * first bind.
     */
    private var mDownLoadItemDataWrapper: DownLoadItemDataWrapper? = null
    private lateinit var mGameImageView: ImageLoadView
    private lateinit var mGameNameTextView: TextView
    private lateinit var mGameStatusButton: AccountGameStatusButton
    private lateinit var mGameDetailTextView: TextView

    private fun initGameStatusBtn(data: GameAccountInfoDTO) {
        mDownLoadItemDataWrapper = DownLoadItemDataWrapper.wrapper(data.game)
        val downloadStatArgs = data.game.getDownloadStatArgs(
            DownloadStatReporter.getGameStatusAndSync(data.game)
        )

        // Tags the download statistics with this card and its button, plus the item position as a
        // string.
        downloadStatArgs.putString("card_name", "wdzhzc")
        downloadStatArgs.putString("sub_card_name", "btn")
        downloadStatArgs.putString("position", data.position.toString())

        val args = Bundle()
        args.putString("from", "wdzhzc_game_info")
        args.putBundle("args_stat", downloadStatArgs)
        // The nested "args_stat" bundle carries the statistics, and DownloadCallback reacts to the
        // result of adding a download.
        mGameStatusButton.setData(data.game, args, DownloadCallback())
        ButtonStateHelper.registerNotifications(this)

        updateDownloadState()
    }

    private fun initView(view: View) {
        mGameImageView = view.findViewById(R.id.iv_game_icon)
        mGameNameTextView = view.findViewById(R.id.tv_game_name)
        mGameDetailTextView = view.findViewById(R.id.tv_game_detail)
        mGameStatusButton = view.findViewById(R.id.game_status_btn)

        // Passes 12dp for the first two extents and 0 for the other two, making the small button
        // easier to tap.
        DensityUtils.expandTouchArea(mGameStatusButton, 12.dpIntToPx(), 12.dpIntToPx(), 0, 0)
    }

    private fun setGameStatusBtn() {
        // Reads the base class's currently bound item, not a parameter.
        val gameCanOpen = data.isGameCanOpen
        val st = mDownLoadItemDataWrapper?.downloadState
        // Hidden only when the game can open and its state is the open text; in every other case
        // it is shown.
        if (gameCanOpen) {
            mGameStatusButton.visibility =
                if (st == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN) View.GONE else View.VISIBLE
        } else {
            mGameStatusButton.visibility = View.VISIBLE
        }
    }

    private fun updateDownloadState() {
        // The record center is refreshed only when the wrapper and its game exist; the button
        // state and visibility are still recomputed either way.
        if (mDownLoadItemDataWrapper != null && mDownLoadItemDataWrapper!!.game != null) {
            ForegroundDownloadRecordCenter.getInstance().update(mDownLoadItemDataWrapper)
        }

        ButtonStateHelper.getButtonState(mDownLoadItemDataWrapper)
        setGameStatusBtn()
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initView(convertView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Balances the registration made in initGameStatusBtn, so a detached row stops receiving
        // download notifications.
        ButtonStateHelper.unregisterNotifications(this)
    }

    override fun onNotify(notification: Notification2) {
        super.onNotify(notification)
        ButtonStateHelper.handleNotification(notification, mDownLoadItemDataWrapper)
        updateDownloadState()
    }

    override fun onBindItemData(data: GameAccountInfoDTO) {
        super.onBindItemData(data)
        mGameNameTextView.text = data.gameName ?: ""
        if (!TextUtils.isEmpty(data.gameIcon)) {
            ImageUtils.loadImageIntoViewWithDefaults(mGameImageView, data.gameIcon)
        } else {
            mGameImageView.setImageDrawable(null)
        }
        // For example, a play time of 0 selects the no-time string, which shows only the account
        // count.
        if (data.gameTime.toFloat() > 0) {
            mGameDetailTextView.text = Html.fromHtml(context.getString(R.string.my_game_account_detail, data.gameTime, data.gameAccountCount))
        } else {
            mGameDetailTextView.text = Html.fromHtml(context.getString(R.string.my_game_account_detail_no_time, data.gameAccountCount))
        }
        initGameStatusBtn(data)

        // The URL is UTF-8 URL-encoded and added only when present, so rows without a target
        // report only game_id.
        val map = HashMap<String, String>().apply {
            put("game_id", data.gameId.toString())
            val url = data.targetUrl
            if (url != null) {
                put("url", URLEncoder.encode(url, "UTF-8"))
            }
        }
        FinancesStatTracker.trackShow("game_info", "", "normal", map)

        // Without a target URL the click listener is cleared, so a recycled row never keeps the
        // previous item's navigation.
        data.targetUrl?.let { targetUrl ->
            itemView.setOnClickAction {
                Navigation.jumpTo(targetUrl, null)
                FinancesStatTracker.trackClick("game_info", "", "normal", map)
            }
        } ?: itemView.setOnClickListener(null)
    }

    /**
     * Only a successful add has an effect: it broadcasts "game_download_anim_btn" with a bundle
     * built without entries. Failures and info changes are ignored.
     */
    class DownloadCallback : DownloadInfoListener {
        override fun onAddResult(success: Boolean) {
            if (success) {
                val s = BundleBuilder2().build()
                FrameworkFacade.getInstance().environment.sendNotification(
                    Notification2.create(
                        "game_download_anim_btn",
                        s
                    )
                )
            }
        }

        override fun onDownloadInfoChange(state: Int, msg: CharSequence) {

        }

    }
}
