/*
 * A ConstraintLayout that shows a game's icon, name, a subtitle line and a download/status button
 * with its background. Every constructor calls init, which inflates the layout and binds the child
 * views, so setData can be called any time after construction. setData fills the icon and texts
 * and then passes to setGameData. setGameData builds the "args_stat" bundle from the game id and
 * the caller's stat map, binds the button, and shows or hides the button depending on its
 * resulting download state. The nested callback sends "game_download_anim_btn" when adding a
 * download succeeds.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.bannerv2

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.activity.FrameworkManager
import app.activity.Notification2
import app.util.BundleBuilder2
import cn.brivovia.download.fore.view.DownloadBtnConstant
import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.dpIntToPxFloat
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setInvisible
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.library.imageload.ImageLoadView

class BannerGameAreaView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * These lateinit views are assigned only in init, which each constructor runs before any other
     * method can be called.
     */
    private lateinit var ivGameIcon: ImageLoadView
    private lateinit var tvGameName: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var btnGameStatus: GameStatusButton
    private lateinit var btnGameStatusBg: View

    /**
     * A null game hides the button and its background and returns before any stat bundle is built.
     */
    private fun setGameData(game: Game?, statMap: Map<String, String>) {
        if (game == null) {
            setInvisible(btnGameStatus)
            setInvisible(btnGameStatusBg)
            return
        }
        setVisible(btnGameStatus)
        val bundle = Bundle()
        val argsStat = Bundle()
        argsStat.putString("item_id", game.gameId.toString())
        argsStat.putString("sub_card_name", "btn")
        // Caller entries are written after the fixed keys, so a statMap key "item_id" or
        // "sub_card_name" overrides the value set above.
        statMap.keys.forEach {
            argsStat.putString(it, statMap[it])
        }
        bundle.putBundle("args_stat", argsStat)
        btnGameStatus.setData(
            game,
            bundle,
            AnimatedDownloadCallback()
        )
        // The state is read after setData, so it reflects the game that was just bound; in the
        // open state both views become GONE, and they are made VISIBLE again otherwise.
        if (btnGameStatus.downLoadItemDataWrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN) {
            // open 状态下，隐藏 外壳 + 图标
            btnGameStatus.visibility = View.GONE
            btnGameStatusBg.visibility = View.GONE
        } else {
            btnGameStatus.visibility = View.VISIBLE
            btnGameStatusBg.visibility = View.VISIBLE
        }
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this view, so
     * findViewById can find them on the next lines.
     */
    fun init() {
        inflate(context, R.layout.layout_index_top_banner_game_area, this)
        ivGameIcon = findViewById(R.id.iv_game_icon)
        tvGameName = findViewById(R.id.tv_game_name)
        tvSubTitle = findViewById(R.id.tv_sub_title)
        btnGameStatus = findViewById(R.id.btn_game_status)
        btnGameStatusBg = findViewById(R.id.bg_game_status_bg)
    }

    fun setData(game: Game?, subTitle: String, statMap: Map<String, String>) {
        // The 2dp white border is applied again on every bind, whether or not an icon loads.
        ivGameIcon.setBorder(2.dpIntToPxFloat(), Color.WHITE)
        // A null game and a null iconUrl both lead to INVISIBLE, which keeps the icon's space in
        // the layout.
        game?.iconUrl?.let {
            ivGameIcon.loadImage(it)
            ivGameIcon.visibility = View.VISIBLE
        } ?: kotlin.run {
            ivGameIcon.visibility = View.INVISIBLE
        }
        tvGameName.setTextOrGone(game?.gameName)
        tvSubTitle.setTextOrGone(subTitle)
        setGameData(game, statMap)
    }

    /**
     * Network info changes are ignored; only a successful add sends the notification, with an
     * empty bundle.
     */
    class AnimatedDownloadCallback : DownloadInfoListener {
        override fun onDownloadInfoChange(network: Int, info: CharSequence) {}

        override fun onAddResult(success: Boolean) {
            if (success) {
                FrameworkManager.getInstance().environment.sendNotification(
                    Notification2.make(
                        "game_download_anim_btn",
                        BundleBuilder2().create()
                    )
                )
            }
        }
    }
}
