/*
 * Launch button for a game, shown only when the game's package is installed on the device. setData
 * stores the game and account values and checks at once; while the view is attached, three
 * install-related notifications trigger the same check. When the button is visible, it reports an
 * exposure, and a click closes the start bubble, reports the click and runs OpenGameLauncher with
 * the stored values.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.game.launcher.LaunchStatReporter
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameLauncher
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker
import cn.brivovia.library.util.PackageInfoHelper
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import app.activity.FrameworkManager
import app.activity.Notification2 as Notification
import track.metalog.SpmEventBuilder
import java.util.HashMap

/**
 * 游戏直接启动按钮
 */
class GameStartButton : FrameLayout, INotify {

    private lateinit var mTextView: TextView
    /**
     * The game and account values below are written only by setData and are read both when
     * visibility is checked and later at click time.
     */
    private var mGame: Game? = null
    private var mSupportStartType = 0
    private var mNickName: String? = null
    private var mUcid: Long = 0
    private var mAccountId: String? = null
    private var mAvatarUrl: String? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    private fun init() {
        mTextView = LayoutInflater.from(context).inflate(R.layout.layout_game_start_button, this, true).findViewById(R.id.tv_start_up)
    }

    private fun updateStartUpBtn() {
        SpmEventBuilder().addSpmB("startup_game")
        val packageName = mGame?.packageName
        // A non-empty package name means mGame was non-null here, so this branch runs only with a
        // game set; a missing or empty name, or an uninstalled package, hides the button.
        if (!TextUtils.isEmpty(packageName) && PackageInfoHelper.isPackageInstalled(context, packageName)) {
            visibility = View.VISIBLE
            // The exposure is reported on every check that finds the package installed, including
            // each matching notification, not only once.
            FinancesStatTracker.trackGameExpose("game_start", mGame?.gameId.toString())
            val customParam: MutableMap<String, String> = HashMap()
            customParam["item_type"] = "sy_card"
            LaunchStatReporter.reportGameExpose(mGame?.gameId ?: 0, mGame?.gameName, mSupportStartType, customParam)
            // packageName is captured when the listener is set, while the game, nickname, ids and
            // start type are read from the fields at click time, so a later setData changes them
            // too.
            setOnClickListener {
                FrameworkManager.getInstance().environment.sendNotification(Notification.make("close_game_start_bubble"))
                FinancesStatTracker.trackGameClick("game_start", mGame?.gameId.toString())
                val params: MutableMap<String, String> = HashMap()
                params["game_id"] = mGame?.gameId.toString()
                params["game_name"] = mGame?.gameName!!
                params["item_type"] = "sy_card"
                val openGameParams = OpenGameParams(
                    mNickName, mUcid, mAccountId, mAvatarUrl, mGame?.gameId!!, mGame?.gameName!!,
                    packageName, null, mSupportStartType, null, params
                )
                OpenGameLauncher(openGameParams).runLaunchSteps()
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Registering on attach and unregistering on detach keeps a detached button from reacting; the
     * three names must match those in onDetachedFromWindow and onNotify.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FrameworkManager.getInstance().environment.registerNotification("base_biz_package_installed", this)
        FrameworkManager.getInstance().environment.registerNotification("base_biz_package_uninstalled", this)
        FrameworkManager.getInstance().environment.registerNotification("base_biz_notify_installed_game_changed", this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkManager.getInstance().environment.unregisterNotification("base_biz_package_installed", this)
        FrameworkManager.getInstance().environment.unregisterNotification("base_biz_package_uninstalled", this)
        FrameworkManager.getInstance().environment.unregisterNotification("base_biz_notify_installed_game_changed", this)
    }

    /**
     * Any of the three package notifications re-runs the install check; other messages are
     * ignored.
     */
    override fun onNotify(notification: Notification) {
        when (notification.messageName) {
            "base_biz_package_installed", "base_biz_package_uninstalled", "base_biz_notify_installed_game_changed" -> updateStartUpBtn()
        }
    }

    /**
     * Attaching alone does not run the check, so until this is called the button keeps its layout
     * visibility and mGame stays null.
     */
    fun setData(
        game: Game?, nickName: String?, ucid: Long, accountId: String?,
        avatarUrl: String?, supportStartType: Int,
    ) {
        mGame = game
        mNickName = nickName
        mUcid = ucid
        mAccountId = accountId
        mAvatarUrl = avatarUrl
        mSupportStartType = supportStartType
        updateStartUpBtn()
    }

    /**
     * TextView.textSize is set in sp units.
     */
    fun setTextSize(size: Float) {
        mTextView.textSize = size
    }
}
