/*
 * Binds one reserved-game card in a horizontal home list, showing its icon, name, gift marker,
 * event line, up to two component links and a status button. onBindItemData drives the work: it
 * fills the views, wires the card click to a beta-task or game-detail page, gives the game to the
 * status button through setGameData, and registers click trackers. The trackers and the stat
 * bundle read the game from the base class's data and report itemPosition as a 1-based position.
 * LAYOUT_ASYNC_CREATOR gives the list this layout together with a factory for the FrameLayout that
 * holds it.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.isNotBlankText
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.ReserveComponentDTO
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.ReserveEventDTO
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.UserReserveItemDTO
import cn.brivovia.gamemanager.modules.indexV2.viewholder.BaseNewHomeHorizontalViewHolder
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.uikit.ansyncinflate.AsyncItemViewHolderCreator
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import track.metalog.MetaLogTracker
import ui.inflate.FrameLayoutFactory
import app.activity.FrameworkManager
import app.activity.Notification2
import app.util.BundleBuilder2

open class ReserveGameType2ViewHolder(itemView: View) : BaseNewHomeHorizontalViewHolder<UserReserveItemDTO>(itemView), INotify {

    private var gameIconImageView: ImageLoadView = itemView.findViewById(R.id.gameIconImageView)
    private var gameNameTextView: TextView = itemView.findViewById(R.id.gameNameTextView)
    private var giftIcon: View = itemView.findViewById(R.id.iv_gift)
    private var eventTextView: TextView = itemView.findViewById(R.id.eventTextView)
    private var gameComponentLayout: View = itemView.findViewById(R.id.gameInfoLayout)
    private var gameComponent1TextView: TextView = itemView.findViewById(R.id.gameComponent1TextView)
    private var gameComponent2TextView: TextView = itemView.findViewById(R.id.gameComponent2TextView)
    private var btnGameStatus: GameStatusButton = itemView.findViewById(R.id.btn_game_status)

    companion object {
        val LAYOUT_ID = R.layout.layout_index_reserve_game_type2

        val LAYOUT_ASYNC_CREATOR: AsyncItemViewHolderCreator<UserReserveItemDTO, Any> = AsyncItemViewHolderCreator(
            LAYOUT_ID,
            ReserveGameType2ViewHolder::class.java,
            object : FrameLayoutFactory {
                override fun createFrameLayout(parent: ViewGroup): FrameLayout {
                    return FrameLayout(parent.context).apply {
                        // Each card is the parent's width less 36 dp wide and a fixed 88 dp tall,
                        // so it changes with the list's width.
                        layoutParams = FrameLayout.LayoutParams(parent.width - 36.dpIntToPx(), 88.dpIntToPx())
                    }
                }
            }
        )
    }

    /**
     * Stat values go inside a nested "args_stat" bundle, and the position is 1-based, so
     * itemPosition 0 is sent as "1". Each bind passes a new DownloadStatusCallback.
     */
    private fun setGameData(game: Game) {
        val data = Bundle()
        data.putBundle("args_stat", Bundle().apply {
            putString("item_id", game.gameId.toString())
            putString("card_name", "wdyy")
            putString("sub_card_name", "btn")
            putString("position", (itemPosition + 1).toString())
        })
        btnGameStatus.setData(game, data, DownloadStatusCallback())
    }

    /**
     * A null component hides the view, but the tracker is still registered, with a null "spmd".
     */
    private fun showComponent(textView: TextView, component: ReserveComponentDTO?) {
        if (component != null) {
            textView.visibility = View.VISIBLE
            textView.text = component.name
            textView.setOnClickAction {
                Navigation.jumpTo(component.url, Bundle())
            }
        } else {
            textView.visibility = View.GONE
        }
        trackComponent(textView, component)
    }

    /**
     * The game id and name come from the base class's data when this runs, so the values reflect
     * the item bound at that moment.
     */
    private fun trackComponent(textView: TextView, component: ReserveComponentDTO?) {
        MetaLogTracker.getInstance()
            .createClickTracker(textView, "wdyy")
            .putParam("spmd", component?.toStatName())
            .putParam("game_id", data?.game?.gameId)
            .putParam("game_name", data?.game?.gameName)
            .putParam("position", (itemPosition + 1).toString())
    }

    private fun trackItem() {
        MetaLogTracker.getInstance()
            .createClickTracker(itemView, "wdyy")
            .putParam("spmd", "gamecard")
            .putParam("game_id", data?.game?.gameId)
            .putParam("game_name", data?.game?.gameName)
            .putParam("position", (itemPosition + 1).toString())
    }

    /**
     * Open so a subclass can load the icon another way; this version passes a 13 dp value to
     * loadRoundImage.
     */
    open fun loadGameIcon(imageUrl: String?) {
        gameIconImageView.loadRoundImage(imageUrl, 13.dpIntToPx())
    }

    /**
     * A null item returns before anything else runs, so the views keep whatever the previous
     * binding left in them.
     */
    override fun onBindItemData(data: UserReserveItemDTO?) {
        if (data == null) {
            return
        }
        super.onBindItemData(data)
        val game = data.game
        loadGameIcon(game.iconUrl)
        gameNameTextView?.setTextOrGone(data.game.gameName)
        // The gift icon shows only when a gift object exists and its hasGift flag is true.
        if (data.game.gift != null && data.game.gift.hasGift) {
            giftIcon.setVisible()
        } else {
            giftIcon.setGone()
        }
        if (data.event != null) {
            val event: ReserveEventDTO = data.event
            // With begin time "10:00" and name "Open beta", the text reads "10:00・Open beta". A
            // name alone is shown by itself. A begin time without a name hides the view.
            if (event.eventName.isNotBlankText() && event.beginTimeStr.isNotBlankText()) {
                eventTextView.visibility = View.VISIBLE
                eventTextView.text = "${event.beginTimeStr}・${event.eventName}"
            } else if (event.eventName.isNotBlankText()) {
                eventTextView.visibility = View.VISIBLE
                eventTextView.text = event.eventName
            } else {
                eventTextView.visibility = View.GONE
            }
        } else {
            eventTextView.visibility = View.GONE
        }
        // A null list counts as zero. Only the first two components are shown and any others are
        // ignored. With one component, the second view hides and the layout stays visible.
        val componentCount: Int = if (data.components != null) data.components.size else 0
        showComponent(gameComponent1TextView, if (componentCount > 0) data.components[0] else null)
        showComponent(gameComponent2TextView, if (componentCount > 1) data.components[1] else null)
        gameComponentLayout?.apply {
            if (componentCount > 0) {
                visibility = View.VISIBLE
            } else {
                setGone()
            }
        }
        // The click navigates only for a positive gameId, so other games do nothing on click. The
        // beta-task page gets the id as a String, while the detail page gets it as an Int together
        // with the Game itself.
        itemView?.setOnClickAction {
            if (data.game.gameId > 0) {
                if (data.game.isBetaTask) {
                    PageRouterMapping.GAME_BETA_TASK.jumpTo(Bundle().apply {
                        putString("gameId", data.game.gameId.toString())
                    })
                } else {
                    PageRouterMapping.GAME_DETAIL.jumpTo(Bundle().apply {
                        putInt("gameId", data.game.gameId)
                        putParcelable("game", data.game)
                    })
                }

            }
        }
        setGameData(data.game)
        trackItem()
    }

    /**
     * Network and info changes are ignored. A successful add sends the "game_download_anim_btn"
     * notification with an empty bundle, and a failed add sends nothing.
     */
    class DownloadStatusCallback : DownloadInfoListener {

        override fun onDownloadInfoChange(network: Int, info: CharSequence) {

        }

        override fun onAddResult(isSuccess: Boolean) {
            if (isSuccess) {
                FrameworkManager.getInstance().environment
                    .sendNotification(Notification2.make("game_download_anim_btn", BundleBuilder2().build()))
            }
        }
    }

}
