/*
 * Fills a banner's game strip from a Game and an optional GameEvent: icon, name, expert score,
 * tags, event line and a status button. Every constructor runs init, which inflates the layout and
 * caches the child views, so setData only works after construction because the lateinit fields are
 * set nowhere else. setData lays out the text rows, then passes the game and stat keys to
 * setGameData. setGameData sets up the button with a GameAreaCallback, which sends an animation
 * notification after a successful add.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import framework.FrameworkFacade
import app.activity.Notification2
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setInvisible
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.common.model.GameEvent
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.library.imageload.ImageLoadView

//横幅上的游戏信息区域：图标、名称、评分、标签、活动和状态按钮
class DiscoveryBannerGameAreaView : ConstraintLayout {
    private lateinit var ivGameIcon: ImageLoadView
    private lateinit var tvGameName: TextView
    private lateinit var tvGameScore: TextView
    private lateinit var tvGameTags: TextView
    private lateinit var tvGameEvent: TextView
    private lateinit var btnGameStatus: GameStatusButton
    private lateinit var lyGameInfo: View

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    /**
     * Builds the stat bundle stored under "args_stat" by writing the fixed id and name keys first
     * and then every statMap entry, so a statMap key such as "sub_card_name" replaces the fixed
     * value. A null game only hides the button and builds no bundle.
     */
    private fun setGameData(game: Game?, statMap: Map<String, String?>) {
        if (game == null) {
            setInvisible(btnGameStatus)
            return
        }

        setVisible(btnGameStatus)
        val arg = Bundle()
        val stat = Bundle()
        stat.putString("item_id", game.gameId.toString())
        stat.putString("game_id", game.gameId.toString())
        stat.putString("game_name", game.gameName.toString())
        stat.putString("sub_card_name", "btn")
        for (k in statMap.keys) {
            stat.putString(k, statMap[k])
        }

        arg.putBundle("args_stat", stat)
        btnGameStatus.setData(game, arg, GameAreaCallback())
    }

    /**
     * Ignores download-info changes; on a successful add it sends the "game_download_anim_btn"
     * notification with an empty bundle, and does nothing on failure.
     */
    class GameAreaCallback : DownloadInfoListener {
        override fun onDownloadInfoChange(network: Int, info: CharSequence) {
            // 不需要处理
        }

        override fun onAddResult(success: Boolean) {
            if (success) {
                val args = BundleBuilder2().build()
                FrameworkFacade.getInstance().environment
                    .sendNotification(Notification2.create("game_download_anim_btn", args))
            }
        }
    }

    /**
     * Inflates with this view as parent so the layout's children attach directly to it; each
     * lookup below expects its id to exist in that layout.
     */
    fun init() {
        ViewGroup.inflate(context, R.layout.view_discovery_banner_game_area, this)
        ivGameIcon = findViewById(R.id.iv_game_icon)
        tvGameName = findViewById(R.id.tv_game_name)
        tvGameScore = findViewById(R.id.tv_game_score)
        tvGameTags = findViewById(R.id.tv_game_tags)
        tvGameEvent = findViewById(R.id.tv_game_event)
        btnGameStatus = findViewById(R.id.btn_game_status)
        lyGameInfo = findViewById(R.id.ly_game_info)
    }

    fun setData(game: Game?, gameEvent: GameEvent?, statMap: Map<String, String?>) {
        ivGameIcon.setBorder(dpIntToPx(2).toFloat(), Color.WHITE)
        // A null game or icon URL makes the icon INVISIBLE, which keeps its space, rather than
        // GONE.
        if (game == null || game.iconUrl == null) {
            ivGameIcon.visibility = View.INVISIBLE
        } else {
            ivGameIcon.loadImage(game.iconUrl)
            ivGameIcon.visibility = View.VISIBLE
        }
        tvGameName.text = game?.gameName
        if (game == null || game.evaluation?.expertScore == null) {
            tvGameScore.visibility = View.GONE
        } else {
            tvGameScore.text = game.evaluation.expertScore
            tvGameScore.visibility = View.VISIBLE
        }
        // Tags get a middle-dot prefix only when the score is shown beside them: score "8.5" with
        // tags "RPG" shows "・RPG", and with no score it shows "RPG".
        var tagsText = game?.tagsStr
        if (tvGameScore.isVisible && !tagsText.isNullOrEmpty()) {
            tagsText = "\u30FB$tagsText"
        }
        if (tagsText.isNullOrEmpty()) {
            tvGameTags.text = tagsText
            tvGameTags.visibility = View.GONE
        } else {
            tvGameTags.text = tagsText
            tvGameTags.visibility = View.VISIBLE
        }
        // The info row collapses only when both score and tags are gone; otherwise it copies this
        // view's own visibility.
        if (tvGameScore.isGone && tvGameTags.isGone) {
            lyGameInfo.visibility = View.GONE
        } else {
            lyGameInfo.visibility = visibility
        }
        // The event line joins the begin-time description and the event name with a space.
        if (gameEvent == null) {
            tvGameEvent.visibility = View.GONE
        } else {
            tvGameEvent.text = "${gameEvent.beginTimeDesc} ${gameEvent.name}"
            tvGameEvent.visibility = View.VISIBLE
        }

        setGameData(game, statMap)
    }
}
