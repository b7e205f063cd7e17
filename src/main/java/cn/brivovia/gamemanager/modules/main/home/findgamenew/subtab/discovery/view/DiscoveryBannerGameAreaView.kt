/*
 * Shows one game's icon, name, expert score, tags and an optional event line in the area under a
 * discovery banner, and binds a status button that reports download clicks. The constructors call
 * init, which inflates the layout and caches the child views, so setData can be called any time
 * after construction. Each setData call redraws every child from the given game and event, and
 * setGameData binds the button last with the caller's statistic map. The nested listener sends a
 * framework notification when the button adds a download successfully.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.view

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

import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.invisible
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.visible
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.common.model.GameEvent
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.library.imageload.ImageLoadView

class DiscoveryBannerGameAreaView :  ConstraintLayout{
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private lateinit var ivGameIcon: ImageLoadView
    private lateinit var tvGameName: TextView
    private lateinit var tvGameScore: TextView
    private lateinit var tvGameTags: TextView
    private lateinit var lyGameInfo: View
    private lateinit var btnGameStatus: GameStatusButton
    private lateinit var tvGameEvent: TextView

    /**
     * A null game only hides the button, keeping its space, and leaves the button's previous
     * binding in place. Otherwise the button gets a fresh DownloadStatusListener on every call.
     */
    private fun setGameData(game: Game?, statMap: Map<String, String>) {
        if (game == null) {
            btnGameStatus.invisible()
            return
        }
        btnGameStatus.visible()
        val args = Bundle()
        val stat = Bundle()
        stat.putString("item_id", "${game.gameId}")
        stat.putString("game_id", "${game.gameId}")
        stat.putString("game_name", game.getGameName().toString())
        stat.putString("sub_card_name", "btn")
        // These keys are written after the fixed ones, so a caller key such as "sub_card_name"
        // replaces the fixed "btn" value.
        statMap.keys.forEach {
            stat.putString(it, statMap[it])
        }
        // The statistics go to the button nested under "args_stat" inside an otherwise empty
        // argument bundle.
        args.putBundle("args_stat", stat)
        btnGameStatus.setData(game, args, DownloadStatusListener())
    }

    /**
     * Inflating with this view as the parent attaches the layout's children, so the lookups below
     * find them here. Every constructor runs this, so the lateinit fields are set before setData
     * can run.
     */
    fun init() {
        inflate(context, R.layout.view_discovery_banner_game_area, this)
        ivGameIcon = findViewById(R.id.iv_game_icon)
        tvGameName = findViewById(R.id.tv_game_name)
        tvGameScore = findViewById(R.id.tv_game_score)
        tvGameTags = findViewById(R.id.tv_game_tags)
        tvGameEvent = findViewById(R.id.tv_game_event)
        btnGameStatus = findViewById(R.id.btn_game_status)
        lyGameInfo = findViewById(R.id.ly_game_info)
    }

    /**
     * The order of steps matters: the score's visibility must be settled before the tag text is
     * built, and both must be settled before the info row is shown or hidden.
     */
    fun setData(game: Game?, gameEvent: GameEvent?, statMap: Map<String, String>) {

        ivGameIcon.setBorder(2.dpIntToPx().toFloat(), Color.WHITE)

        // A null game and a null URL are handled the same way: the icon becomes INVISIBLE, so it
        // still takes up its space in the layout.
        game?.iconUrl.let {
            if (it != null) {
                ivGameIcon.loadImage(it)
                ivGameIcon.visibility = VISIBLE
            } else {
                ivGameIcon.visibility = INVISIBLE
            }
        }

        tvGameName.text = game?.gameName

        // Unlike the icon, a missing score uses GONE, so the tags move into its place.
        game?.evaluation?.expertScore.let {
            if (it != null) {
                tvGameScore.text = it
                tvGameScore.visibility = VISIBLE
            } else {
                tvGameScore.visibility = GONE
            }
        }

        var tags = game?.getTagsStr()

        // The middle-dot prefix is added only when a score is showing beside the tags. For
        // example, score "8.5" with tags "RPG" produces "8.5" followed by "・RPG", while with no
        // score the row shows just "RPG".
        if (tvGameScore.visibility == VISIBLE && !tags.isNullOrEmpty()) {
            tags = "\u30fb${tags}"
        }

        if (!tags.isNullOrEmpty()) {
            tvGameTags.text = tags
            tvGameTags.visibility = VISIBLE
        } else {
            // The text is still assigned so that tags from an earlier game do not stay behind in
            // the hidden view.
            tvGameTags.text = tags
            tvGameTags.visibility = GONE
        }

        // The info row is removed only when both score and tags are GONE. Otherwise it takes this
        // view's own current visibility rather than always VISIBLE.
        if (tvGameScore.visibility == GONE && tvGameTags.visibility == GONE) {
            lyGameInfo.visibility = GONE
        } else {
            lyGameInfo.visibility = visibility
        }

        if (gameEvent != null) {
            // The event line joins the begin-time text and the event name with one space.
            tvGameEvent.text = gameEvent.beginTimeDesc + " " + gameEvent.name
            tvGameEvent.visibility = VISIBLE
        } else {
            tvGameEvent.visibility = GONE
        }

        setGameData(game, statMap)
    }

    class DownloadStatusListener : DownloadInfoListener {
        /**
         * Only a successful add sends the "game_download_anim_btn" notification, with an empty
         * bundle. A failure does nothing.
         */
        override fun onAddResult(success: Boolean) {
            if (success) {
                FrameworkManager.getInstance().environment.sendNotification(
                    Notification2.make(
                        "game_download_anim_btn",
                        BundleBuilder2().build()
                    )
                )
            }
        }

        /**
         * Changes to download progress and network state are ignored.
         */
        override fun onDownloadInfoChange(network: Int, info: CharSequence) {}
    }
}
