/*
 * Binds a top-banner game card: icon, name, score, tags, a recommendation title and a
 * download-status button, and routes clicks on the icon and on the whole card. onBindData sets the
 * views from the bound data's game, gives the download button a statistics bundle marked as coming
 * from the banner button, and registers material and game-card click tracking. Every statistics
 * bundle comes from the statBundle getter. That getter combines the game id and name, an item type
 * derived from the component code, and the data's own stat map.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.topBanner

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import framework.FrameworkFacade
import app.stat.BannerTracker
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.dpIntToPxFloat
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner.TopBannerSubGameDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity

class TopBannerGameViewHolder(itemView: View) : TopBannerSubBaseViewHolder<TopBannerSubGameDTO>(itemView) {
    companion object {
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }

        val LAYOUT_ID = R.layout.vh_index_top_banner_sub_game
    }

    private val mIvGameIcon: ImageLoadView
    private val mTvGameName: TextView
    private val mTvTitle: TextView //活动主标题
    private val mTvSubTitle: TextView //活动副标题
    private val mTvScore: TextView //评分
    private val mBtnGameStatus: GameDownloadBtn

    init {
        mIvGameIcon = itemView.findViewById(R.id.iv_game_icon)
        mTvGameName = itemView.findViewById(R.id.tv_game_name)
        mTvTitle = itemView.findViewById(R.id.tv_title)
        mTvSubTitle = itemView.findViewById(R.id.tv_sub_title)
        mTvScore = itemView.findViewById(R.id.tv_game_score)
        mBtnGameStatus = itemView.findViewById(R.id.btn_game_status)
    }

    /**
     * Reads the framework's current activity as a BaseActivity and returns its current fragment,
     * or null while that activity is finishing.
     */
    private val currentFragment: Fragment?
        private get() {
            val mActivity: Activity? = FrameworkFacade.getInstance().environment.currentActivity
            val activity: BaseActivity = mActivity as BaseActivity
            return if (!activity.isFinishing) activity.getCurrentFragment() else null
        }

    /**
     * Maps the three sub-banner component codes to the short labels pic, live and video. Any other
     * component value passes through unchanged, so an unrecognized code reaches the stat bundle
     * as-is.
     */
    private val itemType: String
        get() {
            return when (data.component) {
                PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SUB_BANNER.value -> "pic"
                PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SUB_LIVE.value -> "live"
                PriviTecConstant.ComponentType.ITEM_TOP_BANNER_SUB_VIDEO.value -> "video"
                else -> data.component
            }
        }

    /**
     * Builds a new Bundle on each read; entries from the data's stat map are copied last and
     * replace any same-named keys set above.
     */
    private val statBundle: Bundle
        get() {
            val bundle = Bundle()
            // The string template turns a missing rawData or game into the text "null" instead of
            // leaving the key out.
            bundle.putString("game_id", "${rawData?.game?.gameId}")
            bundle.putString("game_name", rawData?.game?.gameName)
            bundle.putString("item_type", itemType)
            data.toStatMap().forEach { bundle.putString(it.key, it.value) }
            return bundle
        }

    override fun onBindData(info: ComponentInfo, data: TopBannerSubGameDTO) {
        super.onBindData(info, data)
        mTvTitle.setTextOrGone(data.recommend)
        // Draws a 1dp border in white at alpha 76 of 255, which is about 30% opacity.
        mIvGameIcon.setBorder(1.dpIntToPxFloat(), Color.argb(76, 255, 255, 255))
        // The icon opens the game's own action only when the game and its action both exist;
        // otherwise any earlier listener is cleared.
        if (data.game != null && data.game?.action != null) {
            mIvGameIcon.setOnClickAction({ data.game?.jumpToWithActionParam() })
        } else {
            mIvGameIcon.setOnClickListener(null)
        }
        if (data.action != null) {
            itemView.setOnClickAction({
                val action = Navigation.Action.parse(data.action, Bundle())
                // When the card action targets the game detail page, the jump goes through the
                // game's action parameters instead of the parsed action. If the game is null, the
                // click then does nothing.
                if (action.targetClassName == PageRouterMapping.GAME_DETAIL.targetClassName) {
                    data.game?.jumpToWithActionParam()
                    return@setOnClickAction
                }
                NGNavigation.executeAction(action)
            })
        } else {
            itemView.setOnClickListener(null)
        }
        val gameIcon = data.game?.gameIcon
        if (gameIcon != null) {
            mIvGameIcon.loadImage(gameIcon)
            mIvGameIcon.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout when there is no
            // icon.
            mIvGameIcon.visibility = View.INVISIBLE
        }
        mTvGameName.text = data.game?.gameName
        mTvScore.setTextOrGone(data.game?.gameScore)
        mTvSubTitle.setTextOrGone(data.game?.tagsStr)
        val downloadBtnData: DownloadBtnData? = data.game?.gameButton
        // This is a fresh bundle from the getter, so the card_name and sub_card_name keys added
        // here reach only the download button. The trackers below read the getter again and get
        // bundles without those keys.
        val statBundle: Bundle = this.statBundle
        statBundle.putString("card_name", "banner")
        statBundle.putString("sub_card_name", "btn")
        mBtnGameStatus.setData(downloadBtnData, 2, statBundle, null, 0)
        BannerTracker.trackMaterialClick(itemView, this.statBundle)
        BannerTracker.trackGameCardClick(mIvGameIcon, data.game, this.statBundle)
    }
}
