/*
 * Shows one game of a collection: its icon, its name and a download button. The click listener is
 * set once in onCreateView and reads data only at click time, so it follows whichever game is
 * currently bound. Each bind builds a stat bundle from the shared helper, calls
 * GameCardStatReporter.reportGameClick, and passes the bundle to the download button under
 * args_stat.
 */
package cn.gallarel.component.brivovia.gamelist

import android.os.Bundle
import android.view.View
import android.widget.TextView

import app.gamecard.CmpStatHelper
import app.gamecard.GameCardStatReporter

import cn.gallarel.component.brivovia.R
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.videoloader.utils.ImageUtils

import com.r2.diablo.arch.component.navigation.Navigation

/**
 * 游戏Item
 */
class GameListItemViewHolder(
    itemView: View
) : ItemViewHolder<GameDTO>(itemView) {

    companion object {

        private val LAYOUT_ID = R.layout.layout_vh_game_list_item

        fun getLayoutId() = LAYOUT_ID
    }

    private lateinit var mGameIconImageView: ImageLoadView

    private lateinit var mGameNameTextView: TextView

    private lateinit var mGameDownloadBtn: GameDownloadBtn

    /**
     * Assigned by GameListComponent's created listener. When it is null, binding skips the card
     * stats and the report.
     */
    var cmpStatHelp: CmpStatHelper? = null

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mGameIconImageView = convertView.findViewById(R.id.iv_game_icon)
        mGameNameTextView = convertView.findViewById(R.id.tv_game_name)
        mGameDownloadBtn = convertView.findViewById(R.id.btn_game_download)

        convertView.setOnClickListener {
            // data is read when the view is clicked, not when the listener is set, so a recycled
            // holder jumps to its current game's action.
            Navigation.jumpTo(data.action, null)
        }
    }

    override fun onBindItemData(data: GameDTO) {
        super.onBindItemData(data)
        mGameNameTextView.text = data.gameName
        var extras = Bundle()
        var statArgs = Bundle()

        // Inside run, this is the helper, so getExtParams() reads the component's values and this
        // is what gets passed to the reporter.
        cmpStatHelp?.run {
            statArgs.run {
                putString("card_name", "details")
                putString("sub_card_name", "collection_card")
                putString("select_id", getExtParams()["select_id"] as String?)
                putString("card_label", getExtParams()["title"] as String?)
                // The position is 1-based: layoutPosition 0 is stored as "1".
                putString("position", (layoutPosition + 1).toString())
            }
            GameCardStatReporter.reportGameClick(itemView, layoutPosition, "collection_card", data, this)
        }
        // item_id is added even when there is no helper, so the bundle always carries the game id.
        statArgs.putString("item_id", "${data.gameId}")
        extras.putBundle("args_stat", statArgs)
        // The download button gets the stat bundle nested in extras under the key args_stat.
        mGameDownloadBtn.setData(data.gameButton, 1, extras, null)
        ImageUtils.displayImageDefault(mGameIconImageView, data.gameIcon)
    }
}
