/*
 * Shows a dialog that plays a Lottie animation while a sandbox game opens, and closes itself when
 * the framework posts the "sandbox_game_open_game_end" notification. onCreate inflates the layout,
 * starts the animation and registers this dialog as the listener. onNotify reacts to that name by
 * calling dismiss, which unregisters the listener, pauses the animation and then closes the
 * dialog.
 */
package cn.brivovia.sandbox.dlg

import android.content.Context
import android.os.Bundle
import cn.brivovia.gamemanager.sandbox.R
import com.airbnb.lottie.LottieAnimationView
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import dialog2.BaseDialog
import app.activity.FrameworkManager
import app.activity.Notification2 as Notification

/**
 * @ClassName SandboxOpenLoadingDialog
 * @Description  云游打开顶层加载动画
 */
class SandboxOpenLoadingDialog(context: Context) : BaseDialog(context), INotify {
    private lateinit var mLottieAnimationView: LottieAnimationView
    private fun initView() {
        mLottieAnimationView = findViewById(R.id.lottieView)
        mLottieAnimationView.playAnimation()
    }

    override fun dismiss() {
        // Unregistering first keeps a later open-end notification from reaching this closed
        // dialog.
        FrameworkManager.getInstance().environment.unregisterNotification("sandbox_game_open_game_end", this)
        mLottieAnimationView.pauseAnimation()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sandbox_open_loading)
        initView()
        FrameworkManager.getInstance().environment.registerNotification("sandbox_game_open_game_end", this)
    }

    override fun onNotify(notification: Notification?) {
        if ("sandbox_game_open_game_end" == notification?.name) {
            dismiss()
        }
    }
}
