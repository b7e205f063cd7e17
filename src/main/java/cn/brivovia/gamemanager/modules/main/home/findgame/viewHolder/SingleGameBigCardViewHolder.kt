/*
 * Renders a single-game card with a large cover image inside a resource-position list, driven by a
 * SingleGameCardDTO and its ComponentInfo. onCreateView looks up all child views once into
 * lateinit fields, so it must run before onBindData. Each bind loads the images, picks the
 * name-row layout by score, binds the tags and the status button, then attaches click listeners
 * and click trackers. Clicks on the cover, the info area or either event text all open game detail
 * for the card's gameId.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.viewHolder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.GameCardHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.SingleGameCardDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.library.util.BundleUtils2
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.navigation.BundleBuilder
import track.metalog.MetaLogTracker

/**
 * 大图卡片
 */
class SingleGameBigCardViewHolder(itemView: View) : AbsResComponentItemViewHolder<SingleGameCardDTO>(itemView),
    View.OnClickListener {

    /**
     * Corner-mark image; its visibility is decided only by the load result in onBindData.
     */
    private lateinit var mTitleTagImageView: ImageLoadView
    private lateinit var mGameCoverImageView: ImageLoadView
    private lateinit var mGameIconImageView: ImageLoadView
    private lateinit var mGameNameTextView: TextView
    private lateinit var mScoreTextView: TextView
    private lateinit var mGameStatusButton: GameStatusButton
    private lateinit var mCoverEventTitleTextView: TextView
    private lateinit var mCoverEventDescTextView: TextView
    private lateinit var mGameInfoView: View
    private lateinit var mOneLineTag: StyleOneLineTagLayout

    /**
     * Runs on every bind; setOnClickListener replaces any earlier listener, so repeated binds do
     * not stack handlers.
     */
    private fun initListener() {
        mGameInfoView.setOnClickListener(this)
        mGameCoverImageView.setOnClickListener(this)
        mCoverEventTitleTextView.setOnClickListener(this)
        mCoverEventDescTextView.setOnClickListener(this)
    }

    /**
     * Tracks the whole item with an empty spmd, the cover as "picture" and the info block as
     * "card"; it is called after the bind so statView reads the current rawData.
     */
    private fun initStat(componentInfo: ComponentInfo) {
        statView(itemView, "")
        statView(mGameCoverImageView, "picture")
        statView(mGameInfoView, "card")
    }

    /**
     * Fills every lateinit view field; touching one before this runs throws
     * UninitializedPropertyAccessException.
     */
    private fun initView(itemView: View) {
        mTitleTagImageView = itemView.findViewById(R.id.iv_title_tag)
        mGameCoverImageView = itemView.findViewById(R.id.iv_game_cover)
        mGameIconImageView = itemView.findViewById(R.id.iv_game_icon)
        mGameNameTextView = itemView.findViewById(R.id.tv_game_name)
        mScoreTextView = itemView.findViewById(R.id.tv_score)
        mOneLineTag = itemView.findViewById(R.id.one_line_tag)
        mGameStatusButton = itemView.findViewById(R.id.btn_game_status)
        mGameInfoView = itemView.findViewById(R.id.cl_game_info)
        mCoverEventTitleTextView = itemView.findViewById(R.id.tv_cover_event_title)
        mCoverEventDescTextView = itemView.findViewById(R.id.tv_cover_event_desc)
    }

    override fun onCreateView(itemView: View) {
        super.onCreateView(itemView)
        initView(itemView)
    }

    override fun onBindData(componentInfo: ComponentInfo, singleGameCardDTO: SingleGameCardDTO) {
        // The corner mark is shown once loading finishes and hidden on a load error.
        ImageUtils.loadImageIntoViewWithListener(
            mTitleTagImageView, singleGameCardDTO.cornerMark, object : ImageLoader.ImageLoadListener {
                override fun onImageLoadFinish(s: String?, drawable: Drawable?) {
                    setVisible(mTitleTagImageView)
                }

                override fun onImageLoadError(s: String?, e: Exception?) {
                    setGone(mTitleTagImageView)
                }
            }
        )
        ImageUtils.loadImageIntoViewWithDefaults(mGameCoverImageView, singleGameCardDTO.imageUrl)
        ImageUtils.loadImageIntoViewWithDefaults(mGameIconImageView, singleGameCardDTO.singleGame?.game?.iconUrl)
        mGameNameTextView.text = singleGameCardDTO.singleGame?.game?.gameName
        // A missing singleGame or score becomes 0f, which is treated as having no score.
        val score = singleGameCardDTO.singleGame?.score ?: 0f

        // With a score such as 8.5, "8.5" is shown and the name's bottom is anchored to the score
        // view; with 0 the score is hidden and the name is anchored to the tag line instead. The
        // flag passed to bindTagList also differs between the two branches.
        if (score > 0) {
            setVisible(mScoreTextView)
            mScoreTextView.text = score.toString()
            val layoutParams = mGameNameTextView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToTop = R.id.tv_score
            GameCardHelper.bindTagList(singleGameCardDTO.singleGame?.tagList, false, mOneLineTag)
        } else {
            setGone(mScoreTextView)
            val layoutParams = mGameNameTextView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToTop = R.id.one_line_tag
            GameCardHelper.bindTagList(singleGameCardDTO.singleGame?.tagList, true, mOneLineTag)
        }

        // Stat bundle for the status button: the component stat map, plus a 1-based card_position
        // (item position 0 gives 1) and item_name taken from the copywriting.
        val bundle = BundleUtils2.toBundle(componentInfo.toStatMap())
        bundle.putInt("card_position", getItemPosition() + 1)
        bundle.putString("item_name", rawData?.copywriting)

        GameCardHelper.bindGameStatus(
            singleGameCardDTO.singleGame?.game,
            mGameStatusButton,
            componentInfo.toStatMap()["card_type"],
            "btn",
            1,
            bundle
        )
        // Both event text lines are filled from the DTO through setTextOrGone.
        mCoverEventDescTextView.setTextOrGone(singleGameCardDTO.noticeDescription)
        mCoverEventTitleTextView.setTextOrGone(singleGameCardDTO.copywriting)
        initListener()
        initStat(componentInfo)
    }

    override fun onClick(v: View) {
        // Compares by identity against the four views registered in initListener; any other view,
        // including itemView, does nothing.
        if (v === mGameInfoView || v === mCoverEventTitleTextView || v === mCoverEventDescTextView || v === mGameCoverImageView) {
            val game = rawData?.singleGame?.game
            // A card without a game ignores the click.
            if (game != null) {
                PageRouterMapping.GAME_DETAIL.jumpTo(
                    BundleBuilder().putInt("gameId", game.gameId).create()
                )
            }
        }
    }

    /**
     * Casts data to ComponentInfo, so a holder bound to any other data type throws here. The
     * card_position is 1-based, the same as in the button bundle, and the entries in statMap are
     * put before those of the component stat map.
     */
    private fun statView(statView: View, spmD: String, statMap: Map<String, String>? = null) {
        val map = (data as ComponentInfo).toStatMap()
        MetaLogTracker.getInstance().createClickTracker(statView, map["card_type"])
            .put("spmd", spmD)
            .put("game_name", rawData?.singleGame?.game?.gameName)
            .put("game_id", rawData?.singleGame?.game?.gameId)
            .put(
                "card_position",
                getItemPosition() + 1
            )
            .put(
                "item_name",
                rawData?.copywriting
            )
            .putAll(statMap)
            .putAll(map)
    }

    /**
     * Layout resource this holder expects its itemView to be inflated from.
     */
    companion object {
        val LAYOUT_ID: Int = R.layout.layout_single_game_big_card

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
