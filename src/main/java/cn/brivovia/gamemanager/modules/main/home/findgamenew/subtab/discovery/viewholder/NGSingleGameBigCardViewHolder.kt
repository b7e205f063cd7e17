/*
 * Binds a single-game big card in the discovery feed. It shows a corner-mark image, a cover, the
 * game icon, name, score and tags, a download button, and an event title and description.
 * onCreateView resolves every view into lateinit fields, and onBindData then fills them in. Each
 * bind also sets click listeners and click trackers again. Clicks on the cover, the event texts or
 * the info block all lead to the same game jump.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.GameCardHelper
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.SingleGameCardDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker

/**
 * 单游戏大卡片
 */
class NGSingleGameBigCardViewHolder(itemView: View) : AbsResComponentItemViewHolder<SingleGameCardDTO>(itemView), View.OnClickListener {
    //标题标签
    private lateinit var mTitleTagImageView: ImageLoadView
    //游戏信息块的View
    private lateinit var mGameInfoView: View
    //游戏封面
    private lateinit var mGameCoverImageView: ImageLoadView
    //活动标题
    private lateinit var mCoverEventTitleTextView: TextView
    //活动内容
    private lateinit var mCoverEventDescTextView: TextView

    //游戏Icon
    private lateinit var mGameIconImageView: ImageLoadView
    //游戏名称
    private lateinit var mGameNameTextView: TextView
    //游戏评分
    private lateinit var mScoreTextView: TextView
    //游戏标签
    private lateinit var mOneLineTag: StyleOneLineTagLayout
    //游戏下载按键
    private lateinit var mGameDownloadButton: GameDownloadBtn

    /**
     * Registers click trackers on the whole item, the cover and the info block. They share the
     * same game and card params and differ only in spmd: empty, "picture" and "card". It runs at
     * the end of each bind, so it needs initView to have already filled the lateinit fields.
     */
    private fun initStat(info: ComponentInfo) {
        statView(itemView, "")
        statView(mGameCoverImageView, "picture")
        statView(mGameInfoView, "card")
    }

    /**
     * The four views share one handler, onClick. Because this runs on every bind, each call
     * replaces the previous listener instead of stacking a new one.
     */
    private fun initListener() {
        //整个图片和文字条可以点击,图标和文字条点击（游戏名称、评分、标签）都统一逻辑
        mGameInfoView.setOnClickListener(this)
        //活动封面点击，跟游戏详情走的一个逻辑
        mGameCoverImageView.setOnClickListener(this)
        //活动标题点击，跟游戏详情走的一个逻辑
        mCoverEventTitleTextView.setOnClickListener(this)
        //活动内容点击，跟游戏详情走的一个逻辑
        mCoverEventDescTextView.setOnClickListener(this)
    }

    /**
     * Must run before the first onBindData. Otherwise, reading any of these lateinit fields throws
     * UninitializedPropertyAccessException.
     */
    private fun initView(view: View) {
        mTitleTagImageView = view.findViewById(R.id.iv_title_tag)
        mGameCoverImageView = view.findViewById(R.id.iv_game_cover)

        mGameIconImageView = view.findViewById(R.id.iv_game_icon)
        mGameNameTextView = view.findViewById(R.id.tv_game_name)
        mScoreTextView = view.findViewById(R.id.tv_score)
        mOneLineTag = view.findViewById(R.id.one_line_tag)
        mGameDownloadButton = view.findViewById(R.id.btn_game_status)

        mGameInfoView = view.findViewById(R.id.cl_game_info)
        mCoverEventTitleTextView = view.findViewById(R.id.tv_cover_event_title)
        mCoverEventDescTextView = view.findViewById(R.id.tv_cover_event_desc)
    }

    /**
     * The tracker's event name is the "card_type" entry of the component's stat map. card_position
     * is 1-based, so itemPosition 0 is logged as 1. The cast requires the base class's data to be
     * a ComponentInfo and throws ClassCastException otherwise.
     */
    private fun statView(view: View, spmD: String, statMap: Map<String, String>? = null) {
        val baseStatMap = (data as ComponentInfo).toStatMap()
        MetaLogTracker.getInstance().createClickTracker(
            view,
            baseStatMap["card_type"]
        ).putParam("spmd", spmD).putParam("game_name", rawData?.singleGame?.gameName)
            .putParam("game_id", rawData?.singleGame?.gameId)
            .putParam("card_position", itemPosition + 1)
            .putParam("card_label", rawData?.copywriting).putAllParams(statMap).putAllParams(baseStatMap)
    }

    override fun onBindData(info: ComponentInfo, data: SingleGameCardDTO) {
        //角标
        ImageUtils.loadImageIntoViewWithListener(
            mTitleTagImageView,
            data.cornerMark,
            object : ImageLoader.ImageLoadListener {
                // The corner mark stays hidden when its image fails to load and is shown only
                // after a load succeeds, so a missing mark leaves no empty slot.
                override fun onImageLoadError(url: String?, e: Exception?) {
                    mTitleTagImageView.setGone()
                }

                override fun onImageLoadFinish(url: String?, drawable: Drawable?) {
                    mTitleTagImageView.setVisible()
                }
            }
        )
        //封面
        ImageUtils.loadImageIntoViewWithDefaults(mGameCoverImageView, data.imageUrl)
        //游戏头像
        ImageUtils.loadImageIntoViewWithDefaults(
            mGameIconImageView,
            data.singleGame?.gameIcon
        )
        //游戏名称
        mGameNameTextView.text = data.singleGame?.gameName
        //评分
        if (!TextUtils.isEmpty(data.singleGame?.gameScore)) {
            // The score is shown only when gameScore is non-empty, for example "8.5". Tags are
            // bound the same way in both branches, so only the score's visibility depends on this
            // check.
            mScoreTextView.setVisible()
            mScoreTextView.text = "${data.singleGame?.gameScore}"

            //标签
            GameCardHelper.bindTagLayout(
                data.singleGame?.gameTags,
                true,
                mOneLineTag,
                2
            )
        } else {
            // An empty or null score hides the score view; the tags are still bound below.
            mScoreTextView.setGone()
            //标签
            GameCardHelper.bindTagLayout(
                data.singleGame?.gameTags,
                true,
                mOneLineTag,
                2
            )
        }

        //游戏下载按钮
        val stat: Bundle =
            cn.brivovia.library.util.BundleUtils2.toBundle(info.toStatMap())
        //游戏的卡片位置
        stat.putInt("card_position", itemPosition + 1);
        //游戏的卡片标签
        stat.putString("card_label", rawData?.copywriting)
        //游戏下载按钮对应的卡片名
        stat.putString("card_name", info.toStatMap()["card_type"])
        //游戏下载按钮对应的子卡片名
        stat.putString("sub_card_name", "btn")
        //游戏下载按钮对应的卡片内位置
        stat.putInt("position", 1)
        //游戏下载按钮对应的卡片位置
        stat.putInt("card_position", itemPosition + 1);
        //下载，安装，启动。卸载等按键
        mGameDownloadButton.setData(data.singleGame?.gameButton, 0, stat, null)

        //活动内容
        mCoverEventDescTextView.setTextOrGone(data.noticeDescription)
        //活动标题
        mCoverEventTitleTextView.setTextOrGone(data.copywriting)
        //点击
        initListener()
        //埋点
        initStat(info)
    }

    /**
     * The base setup runs first, and then the views are resolved once per holder, not once per
     * bind.
     */
    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initView(convertView)
    }

    /**
     * All four registered views take the same path: a game jump, done only when the bound card has
     * a singleGame. A click on any other view does nothing.
     */
    override fun onClick(v: View) {
        when (v) {
            mGameInfoView,
            mCoverEventTitleTextView,
            mCoverEventDescTextView,
            mGameCoverImageView -> {
                // If rawData or its singleGame is null, the click does nothing.
                if (rawData?.singleGame != null) {
                    rawData?.singleGame?.jumpToWithActionParam()
                }
            }
        }
    }

    companion object {
        /**
         * getLayoutId returns this same constant, the layout that initView's view IDs are looked
         * up in.
         */
        val LAYOUT_ID = R.layout.layout_ng_single_game_big_card

        fun getLayoutId(): Int = LAYOUT_ID
    }
}
