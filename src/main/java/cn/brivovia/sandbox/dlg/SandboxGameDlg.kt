/*
 * Slide-up dialog for a game whose sandbox box is ready, showing the game's name and icon with a
 * close button and a start button. Tapping start opens the game in the sandbox and swaps the
 * button text for a Lottie animation. When the "sandbox_game_open_game_end" notification arrives,
 * the button is restored and the dialog closes. The dialog listens for that notification only
 * between onStart and onStop. Exposure and click events are tracked under spmB "boxready" with the
 * game id and name.
 */
package cn.brivovia.sandbox.dlg

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.sandbox.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.videoloader.utils.ImageUtils
import cn.brivovia.sandbox.SandboxFacade
import com.airbnb.lottie.LottieAnimationView
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import framework.FrameworkFacade
import app.activity.Notification2
import dialog2.SlideUpDialog
import track.metalog.SpmEventBuilder
import ui2.DensityUtils

/**
 * 开箱完成后的引导弹框
 *
 */
class SandboxGameDlg(
    context: Context,
    private val mGameId: Int,
    private val mPackageName: String,
    private val mGameName: String?,
    private val mIconUrl: String?,
) : SlideUpDialog(context), INotify {

    private lateinit var mGameNameTextView: TextView
    private lateinit var mGameIconImageView: ImageLoadView
    private lateinit var mStartGameTextView: TextView
    private lateinit var mCloseImageView: ImageView
    private lateinit var mLottieView: LottieAnimationView
    private lateinit var mBtnFrameLayout: FrameLayout

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout.
     */
    private fun initView() {
        mGameNameTextView = findViewById(R.id.tv_game_name)
        mGameIconImageView = findViewById(R.id.iv_game_icon)
        mStartGameTextView = findViewById(R.id.tv_start_game)
        mCloseImageView = findViewById(R.id.iv_close)
        mLottieView = findViewById(R.id.lottie_view)
        mBtnFrameLayout = findViewById(R.id.btn_container)
        mGameNameTextView.text = mGameName
        ImageUtils.displayImageDefault(mGameIconImageView, mIconUrl)

        // 关闭按钮
        DensityUtils.setViewSize(mCloseImageView, 10.dpIntToPx())

        mCloseImageView.setOnClickListener {
            statClick("close")
            dismiss()
        }
        // 启动按钮
        mBtnFrameLayout.setOnClickListener {
            statClick("start")
            // The sandbox app is opened first. The animation then stands in for the button until
            // the open-end notification resets it.
            SandboxFacade.openSandboxApp(context, mGameId, mPackageName)
            showLottie()
        }

        // Both buttons are reported as exposed once, when the dialog is created.
        statExpose("close")
        statExpose("start")
    }

    private fun showLottie() {
        mStartGameTextView.setGone()
        mBtnFrameLayout.setBackgroundResource(R.drawable.bg_solid_e1e5eb_r25)
        mLottieView.setVisible()
        mLottieView.playAnimation()
    }

    /**
     * Inverse of showLottie: it shows the text, restores the start background, hides the animation
     * and cancels it.
     */
    private fun showStartBtn() {
        mStartGameTextView.setVisible()
        mBtnFrameLayout.setBackgroundResource(R.drawable.bg_solid_323538_r25)

        mLottieView.setGone()
        mLottieView.cancelAnimation()
    }

    /**
     * Click events share spmB and the game fields with statExpose; only spmC tells the close
     * button from the start button.
     */
    private fun statClick(spmC: String) {
        SpmEventBuilder()
            .addSpmB("boxready")
            .addSpmC(spmC)
            .add("game_id", mGameId)
            .add("game_name", mGameName)
            .commitToWidgetClick()
    }

    private fun statExpose(spmC: String) {
        SpmEventBuilder()
            .addSpmB("boxready")
            .addSpmC(spmC)
            .add("game_id", mGameId)
            .add("game_name", mGameName)
            .commitToWidgetExpose()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sandbox_game_complete)
        setMaskBackgroundColor(
            ResourcesCompat.getColor(context.resources, R.color.black_opacity_50, null))
        initView()
    }

    override fun onStart() {
        super.onStart()
        FrameworkFacade.getInstance().environment.registerNotification("sandbox_game_open_game_end", this)
    }

    override fun onStop() {
        // Unregistered before super.onStop to pair with the registration in onStart, so a stopped
        // dialog receives no notifications.
        FrameworkFacade.getInstance().environment.unregisterNotification("sandbox_game_open_game_end", this)
        super.onStop()
    }

    override fun onNotify(notification: Notification2?) {
        // The literal goes on the left so that a null notification is simply ignored.
        if ("sandbox_game_open_game_end" == notification?.name) {
            showStartBtn()
            dismiss()
        }
    }
}
