/*
 * Renders a home-feed card for the game the user is playing: its icon, its name, an animated total
 * play time and one action button. onBindData drives the card. It sets up the "more" and icon
 * clicks, then runs the play-time counter. The counter reads the value shown last time from
 * key-value storage under a per-account key, counts up to the new value and saves it back. After
 * that it chooses the button and registers the tracking. While the view is attached, package
 * install and uninstall notifications re-run refreshButton on rawData, so the button follows the
 * installed state of the package. The start button hands account and DTO data to OpenGameLauncher.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.playing

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.activity.FrameworkManager
import app.activity.Notification2 as Notification
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameLauncher
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams
import cn.brivovia.gamemanager.business.common.util.dpFloatToPx
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.playing.PlayingDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.util.PackageInfoHelper
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import app.prefs2.SdkEnvironment
import download.ui.DownloadButtonStyle
import track.metalog.MetaLogTracker
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.HashMap

class IndexPlayingViewHolder(itemView: View) :
    AbsResComponentItemViewHolder<PlayingDTO>(itemView) {

    private val mBtnMore = itemView.findViewById<View>(R.id.btn_more)
    private val mIvGameIcon = itemView.findViewById<ImageLoadView>(R.id.iv_game_icon)
    private val mTvGameName = itemView.findViewById<TextView>(R.id.tv_game_name)
    private val mTvGamePlayingTime = itemView.findViewById<TextView>(R.id.tv_game_playing_time)
    private val mTvAddAnim = itemView.findViewById<TextView>(R.id.tv_add_anim)
    private val mBtnGameStatus = itemView.findViewById<GameDownloadBtn>(R.id.btn_game_status)
    private val mBtnGameStart = itemView.findViewById<TextView>(R.id.btn_game_start)

    /**
     * The key is the prefix plus the account's localId, so each local account on the device keeps
     * its own last-shown play time.
     */
    private fun getPlayTimeKey(): String {
        return "$KEY_LAST_PLAYING_TIME${AccountHelper.getAccountManager().localId}"
    }

    /**
     * Fades the "+N" label in while raising it from 20dp below its resting place to 0 over 800ms,
     * then waits 500ms and chains playAddAnim2. For example, at value 0.5 the alpha is 0.5 and
     * translationY is 10dp.
     */
    private fun playAddAnim() {
        val anim = ObjectAnimator.ofFloat(0f, 1f)
        anim.duration = 800
        anim.addUpdateListener {
            val value = it.animatedValue as Float
            mTvAddAnim.alpha = value
            mTvAddAnim.translationY = (1 - value) * 20f.dpFloatToPx()
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                mTvAddAnim.postDelayed({
                    playAddAnim2()
                }, 500)
            }
        })
        anim.start()
    }

    /**
     * Reverse leg: fades out while moving from 0 to 20dp above rest, then pins alpha at 0 so the
     * label stays hidden until the next increase.
     */
    private fun playAddAnim2() {
        val anim = ObjectAnimator.ofFloat(1f, 0f)
        anim.duration = 800
        anim.addUpdateListener {
            val value = it.animatedValue as Float
            mTvAddAnim.alpha = value
            mTvAddAnim.translationY = (value - 1) * 20f.dpFloatToPx()
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                mTvAddAnim.alpha = 0f
            }
        })
        anim.start()
    }

    // Counts up from the last stored play time to the current one, then stores the current value.
    private fun playPlayTimeAnim(data: PlayingDTO) {
        // RoundingMode.DOWN truncates instead of rounding, so 12.39 shows "12.3" and never reaches
        // a value not yet earned. The "#0.0" pattern keeps one integer digit, so 0.5 shows "0.5".
        val decimalFormat = DecimalFormat("#0.0")
        decimalFormat.roundingMode = RoundingMode.DOWN
        val lastTime = SdkEnvironment.getInstance().keyValueStorage.get(getPlayTimeKey(), "0.0").toDouble()
        // Only an increase animates; an equal or smaller value is shown directly with no "+N"
        // label.
        if (lastTime < data.playedGameTime) {
            setPlayingTimeText("${decimalFormat.format(lastTime)}")
            val anim = ObjectAnimator.ofFloat(0f, 1f)
            anim.duration = 1500
            anim.addUpdateListener {
                // Interpolates linearly between the old and new totals using the animator's
                // fraction, which the default interpolator eases. For example, lastTime 10.0,
                // target 12.0 and fraction 0.5 give "11.0".
                setPlayingTimeText("${decimalFormat.format(lastTime + (data.playedGameTime - lastTime) * (it.animatedValue as Float))}")
            }
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Sets the exact target text, then shows the delta, such as "+2.0", before
                    // starting the label animation.
                    setPlayingTimeText("${decimalFormat.format(data.playedGameTime)}")
                    mTvAddAnim.text = "+${decimalFormat.format(data.playedGameTime - lastTime)}"
                    playAddAnim()
                }
            })
            anim.start()
        } else {
            setPlayingTimeText("${decimalFormat.format(data.playedGameTime)}")
        }
        // Saved as soon as the animation starts, not when it ends, so a rebind during the 1.5s
        // count-up reads the new value and does not animate again.
        SdkEnvironment.getInstance().keyValueStorage.put(getPlayTimeKey(), "${data.playedGameTime}")
    }

    private fun refreshButton(data: PlayingDTO) {
        // Resets the start button's style before deciding which of the two buttons to show.
        DownloadButtonStyle.applyStyle(mBtnGameStart, 0)
        val gameButton = data.gameButton
        if (gameButton != null) {
            val packageName = gameButton.pkgBase?.pkgName
            // The direct start button is used only when the server's starter flag is set, the
            // package name is non-empty and that package is installed on the device. Every other
            // case falls back to GameDownloadBtn.
            if (data.gameStarterStatus != null && data.gameStarterStatus!!.show
                && !TextUtils.isEmpty(packageName) && PackageInfoHelper.isPackageInstalled(
                    context,
                    packageName
                )
            ) {
                mBtnGameStatus.visibility = View.GONE
                mBtnGameStart.visibility = View.VISIBLE
                // The listener captures packageName and data at bind time, and onNotify rebinds it
                // when the installed state changes.
                mBtnGameStart.setOnClickListener(StartGameClickListener(packageName, this@IndexPlayingViewHolder, data))
                traceStarButton()
            } else {
                mBtnGameStart.visibility = View.GONE
                mBtnGameStatus.visibility = View.VISIBLE
                mBtnGameStatus.setData(
                    gameButton,
                    0,
                    Bundle().apply {
                        // The card position is reported 1-based.
                        putString("card_position", "${itemPosition + 1}")
                        putString("card_name", "wzzw")
                        putString("sub_card_name", "btn")
                    },
                    null,
                    0
                )
            }
        } else {
            // Without a gameButton neither button is shown.
            mBtnGameStart.visibility = View.GONE
            mBtnGameStatus.visibility = View.GONE
        }
    }

    private fun setPlayingTimeText(time: String) {
        // Texts of seven or more characters, such as "12345.6", drop from 28dp to 20dp so the
        // larger totals still fit.
        if (time.isNotEmpty() && time.length >= 7) {
            mTvGamePlayingTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        } else {
            mTvGamePlayingTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        }
        mTvGamePlayingTime.text = time
    }

    private fun traceStarButton() {
        // Registers click tracking on the start button. It runs only when that button is shown,
        // and it sends the button's current text.
        MetaLogTracker.getInstance()
            .createClickTracker(mBtnGameStart, "wzzw")
            .putParam("spmd", "btn")
            .putParam("card_position", itemPosition + 1)
            .putParam("btn_name", mBtnGameStart.text)
            .putParam("card_id", data.component)
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .putAllParams(data.toStatMap())
    }

    private fun trackExpose() {
        // Exposure tracking covers the whole item view, with the same card position and component
        // data as the click trackers.
        MetaLogTracker.getInstance()
            .createCustomTracker(itemView, "wzzw")
            .putParam("card_position", itemPosition + 1)
            .putParam("card_id", data.component)
            .putAllParams(data.toStatMap())
    }


    private fun trackGameItem() {
        MetaLogTracker.getInstance()
            .createClickTracker(mIvGameIcon, "wzzw")
            .putParam("spmd", "gamecard")
            .putParam("card_position", itemPosition + 1)
            .putParam("card_id", data.component)
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .putAllParams(data.toStatMap())
    }

    private fun trackMoreItem() {
        MetaLogTracker.getInstance()
            .createClickTracker(mBtnMore, "wzzw")
            .putParam("spmd", "more")
            .putParam("card_position", itemPosition + 1)
            .putParam("card_id", data.component)
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .putAllParams(data.toStatMap())
    }

    override fun onBindData(info: ComponentInfo, data: PlayingDTO) {
        if (data.moreAction != null) {
            // A fresh Bundle is passed, so the jump carries no extra arguments.
            mBtnMore.setOnClickListener {
                NGNavigation.jumpTo(data.moreAction, Bundle())
            }
            mBtnMore.visibility = View.VISIBLE
        } else {
            mBtnMore.visibility = View.GONE
        }
        if (data.action != null) {
            mIvGameIcon.setOnClickListener {
                data.jumpToWithActionParam()
            }
        } else {
            // Clearing the listener stops a recycled holder from keeping the click action of an
            // item bound before.
            mIvGameIcon.setOnClickListener(null)
        }
        mIvGameIcon.loadImage(data.gameIcon)
        mTvGameName.setTextOrGone(data.gameName)
        // The counter runs on every bind. Because the stored value was already updated, a rebind
        // with unchanged data shows the value without animating.
        playPlayTimeAnim(data)
        refreshButton(data)
        trackExpose()
        trackGameItem()
        trackMoreItem()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with unregistration in onDetachedFromWindow, so only attached
        // holders get install-state updates.
        FrameworkManager.getInstance().environment.registerNotification("base_biz_package_installed", this)
        FrameworkManager.getInstance().environment.registerNotification("base_biz_package_uninstalled", this)
        FrameworkManager.getInstance().environment.registerNotification(
            "base_biz_notify_installed_game_changed",
            this
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkManager.getInstance().environment.unregisterNotification("base_biz_package_installed", this)
        FrameworkManager.getInstance().environment.unregisterNotification(
            "base_biz_package_uninstalled",
            this
        )
        FrameworkManager.getInstance().environment.unregisterNotification(
            "base_biz_notify_installed_game_changed",
            this
        )
    }

    override fun onNotify(notification: Notification) {
        when (notification.name) {
            "base_biz_package_installed",
            "base_biz_package_uninstalled",
            "base_biz_notify_installed_game_changed" -> {
                // Refreshes from rawData, the last bound DTO, and does nothing if nothing has been
                // bound yet.
                rawData?.let {
                    refreshButton(it)
                }
            }
        }
    }

    /**
     * Starts an installed game directly. rawData and gameStarterStatus are dereferenced with !!,
     * so a click throws if either is null by then. refreshButton installs this listener only while
     * gameStarterStatus is non-null.
     */
    class StartGameClickListener : View.OnClickListener {

        private val pkgName: String?
        private val holder: IndexPlayingViewHolder
        private val dto: PlayingDTO

        constructor(pkgName: String?, holder: IndexPlayingViewHolder, dto: PlayingDTO) : super() {
            this.pkgName = pkgName
            this.holder = holder
            this.dto = dto
        }

        override fun onClick(v: View?) {
            // These values are passed to OpenGameParams as its last argument, with item_type
            // marking clicks from this card.
            val trackMap = HashMap<String, String>()
            trackMap["game_id"] = holder.rawData!!.gameId.toString()
            trackMap["game_name"] = holder.rawData!!.gameName
            trackMap["item_type"] = "sy_wzzw"
            // The user name, ucid and avatar are read from the account manager at click time,
            // while the accountId and start type come from the DTO's starter status.
            val params = OpenGameParams(
                AccountHelper.getAccountManager().userName,
                AccountHelper.getAccountManager().ucid,
                dto.gameStarterStatus!!.accountId,
                AccountHelper.getAccountManager().userAvatarUrl,
                holder.rawData!!.gameId,
                holder.rawData!!.gameName,
                pkgName,
                null,
                dto.gameStarterStatus!!.supportStartType,
                null,
                trackMap
            )
            OpenGameLauncher(params).runLaunchSteps()
        }
    }

    companion object {
        /**
         * The item layout that this holder's views are looked up in.
         */
        val LAYOUT_ID: Int = R.layout.vh_index_playing_game

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }

        /**
         * The prefix for the per-account storage key built in getPlayTimeKey.
         */
        const val KEY_LAST_PLAYING_TIME = "KEY_LAST_PLAYING_TIME_"
    }

}
