/*
 * Renders one banner card: the banner image, an optional game icon, the game name, up to three
 * tags, and a game status button built from BannerDTO.game. A tap navigates to the banner's target
 * URL, when one is present, and logs a widget click. A delayed visibility callback logs a widget
 * exposure. Both events report the holder position plus one. The status button receives a
 * statistics bundle and sends a notification after a successful add. It is hidden when its
 * download state equals the open-button constant.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.banner

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.util.BundleBuilder2
import cn.brivovia.download.fore.view.DownloadBtnConstant
import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.dpIntToPxFloat
import cn.brivovia.gamemanager.business.common.util.isBlankText
import cn.brivovia.gamemanager.business.common.util.isNotBlankText
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setInvisible
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.pojo.banner.BannerDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import framework.FrameworkFacade
import app.activity.Notification2
import track.metalog.MetaLogTracker

class IndexBannerSubItemViewHolder(itemView: View) : BizLogItemViewHolder<BannerDTO>(itemView) {

    private val ivBanner: ImageLoadView
    private val ivGameIcon: ImageLoadView
    private val tvGameName: TextView
    private val tvTags: TextView
    private val btnGameStatus: GameStatusButton

    init {
        ivBanner = itemView.findViewById(R.id.iv_banner)
        ivGameIcon = itemView.findViewById(R.id.iv_game_icon)
        tvGameName = itemView.findViewById(R.id.tv_game_name)
        tvTags = itemView.findViewById(R.id.tv_tags)
        btnGameStatus = itemView.findViewById(R.id.btn_game_status)
    }

    /**
     * Joins tag names with "・". For example, tags A, B, C and D give "A・B・C". With no game or no
     * tags, setTextOrGone receives an empty string.
     */
    private fun addTags(data: BannerDTO) {
        val tags = StringBuilder()
        var index = 0
        data.game?.tags?.forEach {
            index++
            if (index > 3) return@forEach

            // The first appended name gets no separator. If it is blank, the next name is also
            // appended without one.
            if (tags.isBlankText()) {
                tags.append(it.tagName)
            } else {
                tags.append("・${it.tagName}")
            }
        }
        tvTags.setTextOrGone(tags.toString())
    }

    /**
     * Reads the holder's current data property for the game fields, so it must run after a bind.
     * isWidgetExpose chooses between an exposure commit and a click commit.
     */
    private fun addV3Stat(spmC: String, position: Int, isWidgetExpose: Boolean, btnName: String? = null) {
        val logBuilder = MetaLogTracker.newEventBuilder()
                .addSpmB("sy")
                .addSpmC(spmC)
                .add("position", position)
                .add("game_id", data.game?.gameId)
                .add("game_name", data.game?.gameName)
                .add("btn_name", btnName)
        if (isWidgetExpose) {
            logBuilder.commitToWidgetExpose()
        } else {
            logBuilder.commitToWidgetClick()
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // Position is reported 1-based, so the first slot is logged as 1.
        addV3Stat("xybanner", itemPosition + 1, true)
    }

    override fun onBindItemData(data: BannerDTO) {
        super.onBindItemData(data)
        if (data.banner?.targetUrl.isNotBlankText()) {
            // The lambda reads data from this bind. The else branch clears the listener so a
            // recycled holder does not keep an earlier banner's click.
            itemView.setOnClickAction {
                NGNavigation.jumpTo(data.banner?.targetUrl, Bundle())
                addV3Stat("xybanner", itemPosition + 1, false)
            }
        } else {
            itemView.setOnClickListener(null)
        }
        ivBanner.loadImage(data.banner?.url)

        // The border is applied on every bind, whether or not the icon is then shown.
        ivGameIcon.setBorder(2.dpIntToPxFloat(), Color.WHITE)
        if (data.game == null || data.game?.iconUrl == null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between banners.
            ivGameIcon.visibility = View.INVISIBLE
        } else {
            ivGameIcon.loadImage(data.game?.iconUrl)
            ivGameIcon.visibility = View.VISIBLE
        }

        tvGameName.text = data.game?.gameName
        addTags(data)

        setGameData(data)
    }

    private fun setGameData(data: BannerDTO) {
        // Without a game, the button is hidden and setData is never called, so it keeps no new
        // binding.
        if (data.game == null) {
            btnGameStatus.setInvisible()
            return
        }

        btnGameStatus.setVisible()

        val args = Bundle()
        val bundle = Bundle()
        bundle.putString("item_id", data.game?.gameId.toString())
        bundle.putString("card_name", "xybanner")
        bundle.putString("sub_card_name", "btn")
        bundle.putString("position", (itemPosition + 1).toString())

        // The statistics bundle is nested under "args_stat" in the arguments handed to setData.
        args.putBundle("args_stat", bundle)
        btnGameStatus.setData(data.game, args, object : DownloadInfoListener {
            // Network changes are ignored. Only the add result is acted on.
            override fun onDownloadInfoChange(network: Int, info: CharSequence) {
            }

            override fun onAddResult(success: Boolean) {
                if (success) {
                    FrameworkFacade.getInstance().environment.sendNotification(Notification2.make("game_download_anim_btn",
                            BundleBuilder2().create()))
                }
            }

        })

        // This is checked after setData so it uses the state just derived for this game. The open
        // state hides the button with GONE, which overrides the setVisible call above.
        if (btnGameStatus.getDownLoadItemDataWrapper().downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN) {
            btnGameStatus.visibility = View.GONE
        } else {
            btnGameStatus.visibility = View.VISIBLE
        }
    }

    companion object {

        val LAYOUT_ID = R.layout.layout_index_top_sub_banner
    }

}
