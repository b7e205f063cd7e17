/*
 * Slide-up dialog offering a close button, a feedback link and an install action for one sandbox
 * game. The game is passed in through setGame before the dialog is shown, and its id and name tag
 * every tracking event. onCreate reports an exposure for the feedback and install buttons. onClick
 * routes clicks by view id, and every handled click ends by dismissing the dialog.
 */
package app.sandbox.feedback

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.gallarel.scene.gamezone.R
import cn.gallarel.scene.gamezone.model.GameZoneGameDTO
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.sandbox.SandboxFacade
import app.sandbox.SandboxUrls
import app.util.BundleBuilder2
import dialog2.SlideUpDialog
import track.metalog.SpmEventBuilder

class SandboxFeedbackDialog(context: Context) : SlideUpDialog(context), View.OnClickListener {
    private var ivClose: View
    private var tvFeedBack: TextView
    private var tvInstall: TextView
    /**
     * Stays null until setGame is called. Tracking then sends a null id and name, and the install
     * button skips installation.
     */
    private var game: GameZoneGameDTO? = null

    init {
        this.setMaskBackgroundColor(Color.parseColor("#4D000000"))
        this.setContentView(R.layout.dlg_sandbox_feedback)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        this.ivClose = this.findViewById<View>(R.id.ivClose)
        this.tvFeedBack = this.findViewById<TextView>(R.id.tvFeedBack)
        this.tvInstall = this.findViewById<TextView>(R.id.tvInstall)
        this.ivClose.setOnClickListener(this)
        this.tvFeedBack.setOnClickListener(this)
        this.tvInstall.setOnClickListener(this)
    }

    /**
     * Click events share the "feedback" section and differ only by spmD, whose values match the
     * exposure names.
     */
    private fun trackClick(spmD: String?) {
        SpmEventBuilder().addSpmC("feedback").addSpmD(spmD)
            .add("game_id", this.game?.gameId)
            .add("game_name", this.game?.gameName)
            .commitToWidgetClick()
    }

    private fun trackExpose(spmD: String?) {
        SpmEventBuilder().addSpmC("feedback").addSpmD(spmD)
            .add("game_id", this.game?.gameId)
            .add("game_name", this.game?.gameName)
            .commitToWidgetExpose()
    }

    /**
     * Called from onCreate, which runs once per dialog instance, so exposures are reported on the
     * first show only.
     */
    private fun reportExposures() {
        this.trackExpose("feedbackbutton")
        this.trackExpose("installbutton")
    }

    fun setGame(game: GameZoneGameDTO) {
        this.game = game
    }

    public override fun onClick(v: View?) {
        var id = v?.getId()
        // An id that matches none of the three views falls through every branch and leaves the
        // dialog open.
        if (id == null || id != R.id.ivClose) {
            if (id == null || id != R.id.tvFeedBack) {
                if (id != null && id == R.id.tvInstall) {
                    this.trackClick("installbutton")
                    // Installation needs the game's package name, so it runs only when a game is
                    // set, while the dialog closes either way.
                    if (this.game != null) {
                        val context = this.getContext()
                        SandboxFacade.installSbApkToHost(context, this.game?.packageName)
                    }
                    this.dismiss()
                }
            } else {
                val gameId = this.game?.gameId?.toString()
                val gameName = this.game?.gameName
                // The id and name go to the URL builder even when they are null, and the browser
                // page opens with has_tolbar set to false.
                val url = SandboxUrls.buildFeedbackUrl(gameId, gameName)
                this.trackClick("feedbackbutton")
                PageRouterMapping.BROWSER.jumpTo(
                    BundleBuilder2().putString("url", url).putBoolean("has_tolbar", false)
                        .create()
                )
                this.dismiss()
            }
        } else {
            this.dismiss()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initialize()
        this.reportExposures()
    }

    private fun initialize() {
    }
}
