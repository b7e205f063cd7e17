/*
 * Renders one large game card in a browsing list. onCreateView looks up the child views once, and
 * each onBindData fills the icon, name, score or tags, description and button from a
 * BrowsingGameDTO. The cover shows a still image, or, when a video URL is present, a video bound
 * through the base class into a rounded container. Card and button clicks navigate to the DTO's
 * actions, and bindStat then attaches click tracking to both views.
 */
package cn.brivovia.gamemanager.modules.main.home.browser

import android.graphics.Outline
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.TextView
import cn.brivovia.gamemanager.GameCardHelper
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.gone
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.visible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.BundleBuilder2
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.resourceposition.component.viewholder.BaseVideoComponentViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.navigation.Navigation
import download.ui.DownloadButtonStyle
import track.metalog.MetaLogTracker

class BrowsingBigCardViewHolder(itemView: View) : BaseVideoComponentViewHolder<BrowsingGameDTO>(itemView) {
    /**
     * These lateinit fields are assigned in initView, so they must not be read before onCreateView
     * has run.
     */
    private lateinit var mBtnTextView: TextView
    private lateinit var mCoverImageView: ImageLoadView
    private lateinit var mCoverVideo: FrameLayout

    private lateinit var mGameDescTextView: TextView
    private lateinit var mGameIconImageView: ImageLoadView
    private lateinit var mGameInfoView: View
    private lateinit var mGameNameTextView: TextView
    private lateinit var mOneLineTag: StyleOneLineTagLayout
    private lateinit var mScoreTextView: TextView

    /**
     * Tags the view with a 1-based position (itemPosition 0 gives 1) and the button name. Game
     * name and id come from rawData, not the bound argument, and are null when rawData or its game
     * is null.
     */
    private fun bindItem(view: View, btnName: String) {
        val tracker = MetaLogTracker.getInstance().createClickTracker(view, "")
            .putParam("position", itemPosition + 1)
            .putParam("btn_name", btnName)
        (tracker
                .putParam("game_name", rawData?.game?.gameName)
                .putParam("game_id", rawData?.game?.gameId))
    }

    private fun bindMaterial(data: BrowsingGameDTO) {
        // A null or empty videoUrl shows the still cover: the base class video state is reset,
        // then coverUrl is loaded.
        if (data.videoUrl.isNullOrEmpty()) {
            resetVideo()
            mCoverImageView.loadImage(data.coverUrl)
        } else {
            // The outline is computed from the view's current size whenever it is asked for, so
            // the 8dp corners follow resizes. The clipToOutline line makes the container clip to
            // it.
            mCoverVideo.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline?) {
                    // 圆角矩形
                    outline?.setRoundRect(0, 0, view.width, view.height, DensityUtil.dpToPx(context, 8f).toFloat())
                }

            }
            mCoverVideo.clipToOutline = true
            bindVideoData(mCoverVideo, mCoverImageView, "index_cover", data.videoUrl.orEmpty(), data.coverUrl)
        }
    }

    private fun bindStat() {
        // The whole card reports "game" and the button reports "download", so the two clicks
        // differ only by btn_name.
        bindItem(itemView, "game")
        bindItem(mBtnTextView, "download")
    }

    private fun initView(view: View) {
        mCoverImageView = view.findViewById(R.id.iv_game_cover)
        mGameIconImageView = view.findViewById(R.id.iv_game_icon)
        mGameNameTextView = view.findViewById(R.id.tv_game_name)
        mScoreTextView = view.findViewById(R.id.tv_score)
        mOneLineTag = view.findViewById(R.id.one_line_tag)
        mBtnTextView = view.findViewById(R.id.tv_btn)
        mGameInfoView = view.findViewById(R.id.ll_game_info)
        mGameDescTextView = view.findViewById(R.id.tv_game_desc)
        mCoverVideo = view.findViewById(R.id.video_container_view)
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initView(convertView)
    }

    override fun onBindData(info: ComponentInfo, data: BrowsingGameDTO) {
        ImageUtils.loadImageIntoViewWithDefaults(mGameIconImageView, data.game?.gameIcon)
        mGameNameTextView.text = data.game?.gameName
        val gameScore = data.game?.gameScore
        // Score and tags are coupled: with no score, tags are bound with flag true, and otherwise
        // with false. Visibility is set in both branches because the same view can be bound again.
        if (gameScore.isNullOrEmpty()) {
            mScoreTextView.gone()
            GameCardHelper.bindTags(data.game?.gameTags, true, mOneLineTag)
        } else {
            mScoreTextView.visible()
            mScoreTextView.text = gameScore
            GameCardHelper.bindTags(data.game?.gameTags, false, mOneLineTag)
        }
        mGameDescTextView.setTextOrGone(data.instruction)
        DownloadButtonStyle.applyStyle(mBtnTextView, 0)
        mBtnTextView.text = data.fakeButtonText
        // Listeners are recreated on each bind and capture this data, so a click acts on the item
        // last bound.
        mBtnTextView.setOnClickListener(FakeButtonClickListener(data))
        itemView.setOnClickListener(BannerClickListener(data))

        bindMaterial(data)
        bindStat()
    }

    /**
     * A null or empty bannerAction makes the click a no-op. Otherwise it navigates with the game's
     * actionParam, which may be null.
     */
    private class BannerClickListener(val data: BrowsingGameDTO) : View.OnClickListener {

        override fun onClick(v: View) {
            if (!TextUtils.isEmpty(data.bannerAction)) {
                Navigation.jumpTo(
                    data.bannerAction, BundleBuilder2()
                        .putString("actionParam", data.game?.actionParam)
                        .bundle
                )
            }
        }
    }

    /**
     * Same shape as BannerClickListener but driven by fakeButtonAction, so the button and the card
     * can lead to different places.
     */
    private class FakeButtonClickListener(val data: BrowsingGameDTO) : View.OnClickListener {

        override fun onClick(v: View) {
            if (!TextUtils.isEmpty(data.fakeButtonAction)) {
                Navigation.jumpTo(
                    data.fakeButtonAction, BundleBuilder2()
                        .putString("actionParam", data.game?.actionParam)
                        .bundle
                )
            }
        }
    }

    companion object {
        val LAYOUT_ID = R.layout.vh_browsing_card
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
