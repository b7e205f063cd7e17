/*
 * Binds a single-game card that shows a cover, either a video or a still image, next to the same
 * title, score, icon, tags and download button as the icon card. onBindData fills the text and
 * icon views and then calls bindMaterial, which picks video or image from the material URL. It
 * then wires three click targets: the card opens the game, while the cover image and the video
 * container go through jump(), which may follow the DTO's own action instead. The button bundle
 * and the click tracker add the material id m_id to the shared card fields.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.singlegamevideo

import android.graphics.Outline
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.TextView
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.GameCardHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.singlegamevideo.SingleGameCoverDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.BundleUtils2
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.resourceposition.component.viewholder.BaseVideoComponentViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.navigation.Navigation
import font.ScoreFont
import track.metalog.MetaLogTracker

class SingleGameCoverComponent(itemView: View) :
    BaseVideoComponentViewHolder<SingleGameCoverDTO>(itemView) {

    companion object {
        /**
         * Layout this holder is built for; it must contain the cover image and video container ids
         * as well as the shared card ids.
         */
        val LAYOUT_ID: Int = R.layout.component_single_game_video
    }

    private val mTitleTextView: TextView = itemView.findViewById(R.id.tv_title)
    private val mGameNameTextView: TextView = itemView.findViewById(R.id.tv_game_name)
    private val mGameIconImageView: ImageLoadView = itemView.findViewById(R.id.iv_game_icon)
    private val mScoreTextView: TextView = itemView.findViewById(R.id.tv_score)
    private val mStyleOneLineTagLayout: StyleOneLineTagLayout =
        itemView.findViewById(R.id.one_line_tag)
    private val mCoverImageView: ImageLoadView = itemView.findViewById(R.id.iv_cover)
    private val mCoverVideo: FrameLayout = itemView.findViewById(R.id.video_container_view)
    private val mGameStatusButton: GameDownloadBtn = itemView.findViewById(R.id.btn_game_status)

    override fun onBindData(info: ComponentInfo, data: SingleGameCoverDTO) {
        mTitleTextView.text = data.recommend
        mGameNameTextView.text = data.game?.gameName
        mScoreTextView.setTypeface(ScoreFont.instance().typeface, Typeface.BOLD)
        // A null game or an empty score hides the view; the else branch shows it again in case a
        // recycled holder hid it earlier.
        if (TextUtils.isEmpty(data.game?.gameScore)) {
            mScoreTextView.setGone()
        } else {
            mScoreTextView.setVisible()
            mScoreTextView.text = data.game?.gameScore
        }
        ImageUtils.loadImageIntoViewWithDefaults(mGameIconImageView, data.game?.gameIcon)
        GameCardHelper.bindGameTags(data.game?.gameTags, true, mStyleOneLineTagLayout)

        bindMaterial(data)
        bindGameDownloadBtn(data, info)
        // The card body always opens the game, while cover and video clicks go through jump(); all
        // three listeners read rawData at click time.
        itemView.setOnClickListener { rawData?.game?.jumpToWithActionParam() }
        mCoverImageView.setOnClickListener { jump() }
        mCoverVideo.setOnClickListener { jump() }

        statView(data, info)
        trackItemExpose()
    }

    /**
     * Same stat bundle as the icon card plus m_id; card_position is one-based, e.g. itemPosition 2
     * is sent as 3.
     */
    private fun bindGameDownloadBtn(data: SingleGameCoverDTO, info: ComponentInfo) {
        mGameStatusButton.setData(
            data.game?.gameButton,
            0,
            BundleBuilder2()
                .putString("card_name", "operation")
                .putString("sub_card_name", "btn")
                .putInt("m_id", data.materialId)
                .putInt("position", 1)
                .putString("card_label", data.recommend)
                .putInt("card_position", itemPosition + 1)
                .putString("card_type", info.component)
                .putAll(BundleUtils2.toBundle(info.toStatMap())).toBundle(),
            null, 0
        )
    }

    /**
     * Chooses the cover from materialUrl: a URL containing .mp4 goes to the base class's
     * bindVideoData with mCoverVideo, the cover image view, the "index_cover" tag and
     * videoCoverUrl, and any other URL is loaded as a still image.
     */
    private fun bindMaterial(data: SingleGameCoverDTO) {
        // A null materialUrl resets the video and clears the cover image.
        val url = data.materialUrl ?: run {
            resetVideo()
            ImageUtils.loadImageIntoViewWithDefaults(mCoverImageView, null)
            return
        }
        // This is a substring test, so .mp4 anywhere in the URL, including a query parameter,
        // selects the video path.
        if (url.contains(".mp4")) {
            // Outline clipping exists only from API 21, so on older devices the video container
            // keeps square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Round the corners of the video container
                mCoverVideo.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline?) {
                        // The radius is worked out from 16dp on every outline request (48px at a
                        // density of 3), and the rectangle spans the view's current width and
                        // height.
                        outline?.setRoundRect(
                            0,
                            0,
                            view.width,
                            view.height,
                            DensityUtil.dpToPx(context, 16f).toFloat()
                        )
                    }
                }
                // Without clipToOutline the outline would only shape shadows and would not clip
                // what the container draws.
                mCoverVideo.clipToOutline = true
            }
            bindVideoData(mCoverVideo, mCoverImageView, "index_cover", url, data.videoCoverUrl)
        } else {
            // Calls resetVideo before loading the image, as the null branch does, so neither
            // non-video path leaves the video state from an earlier bind in place.
            resetVideo()
            mCoverImageView.loadImage(url)
        }
    }

    /**
     * Parses rawData.action; when parse yields null or the action targets the game detail page,
     * the game's own jumpToWithActionParam is used, otherwise the parsed action is opened
     * directly. For example, an action for any page other than game detail navigates straight
     * there.
     */
    private fun jump() {
        val action = Navigation.Action.parse(rawData?.action, null)
        if (action == null || PageRouterMapping.GAME_DETAIL.targetClassName == action.targetClassName) {
            rawData?.game?.jumpToWithActionParam()
        } else {
            Navigation.jumpTo(action, null)
        }
    }

    /**
     * Click tracker for the whole card, with the same fields as the icon card plus m_id.
     */
    private fun statView(data: SingleGameCoverDTO, info: ComponentInfo) {
        MetaLogTracker.getInstance().createClickTracker(itemView, "operation")
            .putParam("spmd", "gamecard")
            .putParam("card_position", itemPosition + 1)
            .putParam("position", 1)
            .putParam("card_label", data.recommend)
            .putParam("m_id", data.materialId)
            .putParam("game_id", data.game?.gameId)
            .putParam("game_name", data.game?.gameName)
            .putParam("card_type", info.component)
            .putAllParams(info.toStatMap())
    }

    /**
     * Exposure tracker on the icon; like the icon card it reads the inherited data and rawData
     * properties instead of taking the onBindData arguments, and it sends no m_id.
     */
    private fun trackItemExpose() {
        MetaLogTracker.getInstance().createCustomTracker(mGameIconImageView, "operation")
            .putParam("card_position", itemPosition + 1)
            .putParam("card_type", data.component)
            .putParam("card_label", rawData?.recommend)
            .putParam("game_id", rawData?.game?.gameId)
            .putParam("game_name", rawData?.game?.gameName)
            .putAllParams(data.toStatMap())
    }
}
