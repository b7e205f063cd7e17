/*
 * Renders a game's comment block in a resource-position list: a score summary with five per-star
 * bars, a row of comment tags and a vertical list of comment cards. Construction finds every view
 * and builds the adapter, then hands that adapter to the event helper. onBindData stores the DTO
 * in mData and fills the score, the tags and the list in that order, then registers notifications;
 * these are unregistered on detach. Button, tag and card clicks go through the shared
 * GameCommentListener, which reads spmc and mData back from this holder for tracking, so mData has
 * to be bound before any tracked click.
 */
package cn.gallarel.component.brivovia.gamecomment

import android.graphics.Typeface
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import framework.FrameworkFacade
import app.activity.Notification2
import font.ScoreFont
import app.util.BundleBuilder2
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.gamecomment.model.GameCommentDTO
import cn.gallarel.component.brivovia.gamecomment.model.GameCommentNew
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.model.common.AlgorithmParams
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentTag
import cn.brivovia.gamemanager.modules.game.detail.comment.view.LinearIndicatorBar
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentItemViewHolder
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentTagViewHolder
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameScoreInfo
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder
import java.text.MessageFormat

class GameCommentComponent(itemView: View) :
    AbsResComponentItemViewHolder<GameCommentDTO>(itemView), View.OnClickListener {
    
    /**
     * Declared above the init block, so it already exists when initLayout passes its card listener
     * to the holder factory.
     */
    private val mCommentCompListener = GameCommentListener(this)
    /**
     * Assigned in init only after initLayout has created mAdapter, because the helper is built
     * from that adapter.
     */
    private var mCommentEventHelper: GameCommentEventHelper
    private lateinit var mAdapter: RecyclerViewAdapter<GameComment>
    private var mBtnFaq: LinearLayout? = null
    /**
     * Set at the start of each bind and read by the tracking here and in the listener classes.
     * Reading it before the first onBindData throws UninitializedPropertyAccessException.
     */
    internal lateinit var mData: GameCommentDTO
    private var mLookallComments: TextView? = null
    private var mMoreBtn: TextView? = null
    /**
     * Stays null until the first empty score, when showEmptyScoreView finds and inflates the stub.
     */
    private var mNoScoreStub: ViewStub? = null
    /**
     * Bars for star levels 1 to 5, filled from the score groups in bindScoreData.
     */
    private var mRbStars1: LinearIndicatorBar? = null
    private var mRbStars2: LinearIndicatorBar? = null
    private var mRbStars3: LinearIndicatorBar? = null
    private var mRbStars4: LinearIndicatorBar? = null
    private var mRbStars5: LinearIndicatorBar? = null
    private lateinit var mRecyclerView: RecyclerView
    private var mTagLayout: GameCommentTagViewHolder? = null
    private var mTotalComment: TextView? = null
    private var mTvScore: TextView? = null
    private var mTvScorePersonNum: TextView? = null
    private var mTvScoreTip: TextView? = null

    /**
     * Pairs with the registerNotifications call in onBindData, so the helper stops receiving
     * events once the card leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCommentEventHelper.unregisterNotifications()
    }

    /**
     * Converts the server comments to GameComment rows and replaces the adapter contents. When the
     * list is null or empty, the adapter is emptied.
     */
    private fun bindCommentListData(commentDTO: GameCommentDTO) {
        val list: List<GameCommentNew>? = commentDTO.list
        if (list != null && list.isNotEmpty()) {
            val commentList = mutableListOf<GameComment>()
            // updateShowId is called on the safeClone result, not on commentDTO.abBucket. Each row
            // is then given its own safeClone of that result, so every row of one bind carries the
            // same show id.
            val abBucket = AlgorithmParams.safeClone(commentDTO.abBucket)
            abBucket.updateShowId()
            var index = 0
            val size = list.size
            while (index < size) {
                val item = transformGameComment(list[index])
                item.gameId = commentDTO.gameId
                // Positions are 1-based: the first server comment gets position 1.
                item.position = index + 1
                // Tag types are resolved against the same commentTags list that bindCommentTagData
                // shows in the tag row.
                item.updateTagTypes(commentDTO.commentTags)
                item.algorithmParams = AlgorithmParams.safeClone(abBucket)
                commentList.add(item)
                index++
            }
            mAdapter.setAll(commentList)
        } else {
            mAdapter.setAll(mutableListOf<GameComment>())
        }
        // The see-all click handler is set again on every bind, even when the list is empty. It
        // records the more click and sends the switch-tab notification without a tag type.
        mLookallComments!!.setOnClickListener {
            statMoreClick()
            BundleBuilder2().apply {
                putString("tab_id", "dp")
                putString("tab_name", "点评")
            }.create().let {
                FrameworkFacade.getInstance().environment.sendNotification(
                    Notification2.create("notification_switch_tab", it)
                )
            }
        }
    }

    /**
     * Builds the visible tag row from commentTags, keeping only tags with at least one comment,
     * and fills the total from the tag whose id is 0. A null or empty list leaves the row
     * untouched, so tags from an earlier bind stay shown. Example: with tags [id 0 count 12, id 5
     * count 0, id 7 count 3], the total reads 12 and the row shows ids 0 and 7.
     */
    private fun bindCommentTagData(commentDTO: GameCommentDTO) {
        val tags = mutableListOf<GameCommentTag>()
        commentDTO.commentTags?.let { commentTags ->
            if (commentTags.isNotEmpty()) {
                for (item in commentTags) {
                    // tag id 0 is the "all comments" tag
                    if (item.tagId == 0L) {
                        item.isChecked = true
                        mTotalComment?.text = item.commentCount.toString()
                    }
                    if (item.commentCount > 0) {
                        tags.add(item)
                    }
                }
                mTagLayout!!.setListener(mCommentCompListener.tagItemListener)
                mTagLayout!!.bindItem(tags)
            }
        }
    }

    /**
     * Shows either the empty-score stub with the score texts hidden, or the score, the rater count
     * and the star bars. INVISIBLE, unlike GONE, keeps the hidden texts' space in the layout. Each
     * bar gets its group's count against the overall total: 30 of 120 raters giving 4 stars
     * becomes setRating(30, 120) on the 4-star bar. Star values outside 1..5 are ignored, and a
     * bar with no group keeps its previous rating.
     */
    private fun bindScoreData(scoreData: GameScoreInfo) {
        if (scoreData.isEmptyScore) {
            showEmptyScoreView()
            mTvScoreTip?.visibility = View.INVISIBLE
            mTvScore!!.visibility = View.INVISIBLE
            mTvScorePersonNum!!.visibility = View.INVISIBLE
            return
        }
        hideEmptyScoreView()
        mTvScoreTip!!.setVisibility(View.VISIBLE)
        mTvScore!!.setVisibility(View.VISIBLE)
        mTvScorePersonNum!!.setVisibility(View.VISIBLE)
        mTvScore!!.setText(scoreData.totalScore)
        // A total of 120 is rendered as "120人评分".
        mTvScorePersonNum!!.setText(MessageFormat.format("{0}人评分", *arrayOf(scoreData.total)))
        scoreData.groupByGameScores.forEach {
            when (it.star) {
                1 -> mRbStars1!!.setRating(it.num, scoreData.total)
                2 -> mRbStars2!!.setRating(it.num, scoreData.total)
                3 -> mRbStars3!!.setRating(it.num, scoreData.total)
                4 -> mRbStars4!!.setRating(it.num, scoreData.total)
                5 -> mRbStars5!!.setRating(it.num, scoreData.total)
            }
        }
    }

    private fun hideEmptyScoreView() {
        mNoScoreStub?.visibility = View.GONE
    }

    /**
     * Sets up a vertical list. Its resolver always returns view type 0, which is registered here
     * to GameCommentItemViewHolder together with the shared card listener. Clearing the item
     * animator means setAll replacements redraw without change animations. The adapter starts
     * empty and is filled by bindCommentListData.
     */
    private fun initCommentListLayout(context: View) {
        mRecyclerView = context.findViewById(R.id.rv_game_comment_item)
        mRecyclerView.itemAnimator = null
        mRecyclerView.layoutManager =
            LinearLayoutManager(context.context, LinearLayoutManager.VERTICAL, false)
        val holderFactory = MultiTypeViewHolderFactory(GameCommentViewTypeResolver())
        holderFactory.addTypeWithListener(
            0,
            GameCommentItemViewHolder.RES_ID,
            GameCommentItemViewHolder::class.java,
            mCommentCompListener.commentItemListener
        )
        mAdapter = RecyclerViewAdapter(context.context, mutableListOf<GameComment>(), holderFactory)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Runs once, from init. initCommentListLayout must run here because mAdapter is lateinit and
     * init passes it to the event helper right after this call.
     */
    private fun initLayout(itemView: View) {
        mTotalComment = itemView.findViewById(R.id.tv_comment_total)
        mMoreBtn = itemView.findViewById(R.id.btn_more)
        initScoreLayout(itemView)
        mTagLayout = GameCommentTagViewHolder(itemView)
        initCommentListLayout(itemView)
        mLookallComments = itemView.findViewById(R.id.tv_content)
    }

    private fun initScoreLayout(itemView: View) {
        mTvScoreTip = itemView.findViewById(R.id.tv_score_tip)
        mTvScore = itemView.findViewById(R.id.tv_score)
        mTvScorePersonNum = itemView.findViewById(R.id.tv_score_person_num)
        mRbStars5 = itemView.findViewById(R.id.rb_star_5)
        mRbStars4 = itemView.findViewById(R.id.rb_star_4)
        mRbStars3 = itemView.findViewById(R.id.rb_star_3)
        mRbStars2 = itemView.findViewById(R.id.rb_star_2)
        mRbStars1 = itemView.findViewById(R.id.rb_star_1)
        mBtnFaq = itemView.findViewById(R.id.btn_faq)
        // FAQ clicks are routed through onClick to the shared listener.
        mBtnFaq?.setOnClickListener(this)
        mTvScore?.setTypeface(ScoreFont.instance().typeface, Typeface.BOLD)
    }

    /**
     * The stub id comes from the game module's R class. After the stub has been inflated, ViewStub
     * forwards visibility changes to the inflated view, which is how hideEmptyScoreView hides it
     * again.
     */
    private fun showEmptyScoreView() {
        if (mNoScoreStub == null) {
            mNoScoreStub =
                itemView?.findViewById(cn.brivovia.gamemanager.modules.game.R.id.vs_score_empty)
            mNoScoreStub?.inflate()
        }
        mNoScoreStub!!.visibility = View.VISIBLE
    }

    /**
     * Reports the more-comments click with this card's spmc and the bound game. It is called from
     * the see-all link here and from GameCommentListener.onMoreBtnClick.
     */
    internal fun statMoreClick() {
        SpmEventBuilder().addSpmC(spmc)
            .addSpmD("review_more")
            .add("game_id", mData.gameId)
            .add("game_name", mData.gameName)
            .commitToWidgetClick()
    }

    /**
     * Copies each field of the server model onto a new GameComment and turns the numeric commentId
     * into a String. The caller then overwrites gameId with the DTO's gameId.
     */
    private fun transformGameComment(gameCommentNew: GameCommentNew): GameComment {
        val gameComment = GameComment()
        gameComment.isUser = gameCommentNew.isUser
        gameComment.commentId = gameCommentNew.commentId.toString()
        gameComment.gameId = gameCommentNew.gameId
        gameComment.score = gameCommentNew.score
        gameComment.gamePlayTime = gameCommentNew.gamePlayTime
        gameComment.isRecommend = gameCommentNew.isRecommend
        gameComment.likeCount = gameCommentNew.likeCount
        gameComment.liked = gameCommentNew.liked
        gameComment.pkgBase = gameCommentNew.pkgBase
        gameComment.replyCount = gameCommentNew.replyCount
        gameComment.content = gameCommentNew.content
        gameComment.publishTime = gameCommentNew.publishTime
        gameComment.hasCommentHistory = gameCommentNew.hasCommentHistory
        gameComment.tagIds = gameCommentNew.tagIds
        gameComment.tagNames = gameCommentNew.tagNames
        gameComment.auditStatus = gameCommentNew.auditStatus
        gameComment.scoreDesc = gameCommentNew.scoreDesc
        gameComment.gameTotalScore = gameCommentNew.gameTotalScore
        gameComment.user = gameCommentNew.user
        gameComment.playInfo = gameCommentNew.playInfo
        gameComment.replyList = gameCommentNew.replyList
        gameComment.isOfficial = gameCommentNew.isOfficial
        gameComment.attitudeStatus = gameCommentNew.attitudeStatus
        gameComment.downs = gameCommentNew.downs
        gameComment.isFollow = gameCommentNew.isFollow
        return gameComment
    }

    /**
     * Marks an exposure of the given view under this card's spmc with the given spmd. It is used
     * for the whole card on every bind, and for the more button when that button is shown.
     */
    private fun viewTrackStat(view: View, spmd: String) {
        MetaLogTracker.getInstance().createCustomTracker(view, spmc)
            .putParam("spmd", spmd)
            .putParam("game_id", mData.gameId)
            .putParam("game_name", mData.gameName)
            .markReported()
    }

    /**
     * mData is set first because the tracking and the listeners read it. The more button gets its
     * click listener whether it is visible or not. When gameScore is null, score binding is
     * skipped and the score views keep their previous state.
     */
    override fun onBindData(componentInfo: ComponentInfo, data: GameCommentDTO) {
        mData = data
        val view = mMoreBtn
        if (view != null) {
            if (data.hasMore) {
                view.visibility = View.VISIBLE
                viewTrackStat(view, "review_more")
            } else {
                view.visibility = View.GONE
            }
            view.setOnClickListener(this)
        }
        data.gameScore?.let { bindScoreData(it) }
        bindCommentTagData(data)
        bindCommentListData(data)
        // Called on every bind, while unregistering happens only on detach.
        mCommentEventHelper.registerNotifications()
        viewTrackStat(this.itemView, "review")
    }

    /**
     * Only the FAQ and more buttons are routed here, and any other view is ignored.
     */
    override fun onClick(v: View?) {
        if (v === mBtnFaq) {
            mCommentCompListener.onGameScoreFaqBtnClick()
        } else if (v === mMoreBtn) {
            mCommentCompListener.onMoreBtnClick()
        }
    }

    init {
        initLayout(itemView)
        mCommentEventHelper = GameCommentEventHelper(mAdapter)
    }

    companion object {
        val LAYOUT_ID = R.layout.layout_comp_game_comment

        fun getLayoutId(): Int = LAYOUT_ID
    }
}
