/*
 * Binds one GameCommentDTO to a short comment card. The init block looks up each view once, and
 * setData then fills them, attaches a CommentClickListener to the card container, tags the item
 * for tracking and decides whether the audit label shows. Holders get reused, so each non-null
 * bind writes every view's text or visibility again. That way nothing is left over from the
 * comment the holder showed before.
 */
package cn.brivovia.gamemanager.modules.userprofile.view.viewholder

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.userprofile.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.uikit.generic.ContentTextView
import cn.brivovia.library.uikit.generic.ratingbar.IndicatorRatingBar
import cn.brivovia.library.util.DrawableUtils

import com.brivovia.cs.core.open.user.dto.UserHomeGameCommentListDTO
import com.r2.diablo.arch.component.imageloader.AbsImageLoader
import com.r2.diablo.sdk.tracker.TrackItem

import app.TextFormatter
import app.ui.helper.loadImage3
import ui2.DensityUtils

class CommentFlowShortItemViewHolder constructor(
        itemView: View?
) : BizLogItemViewHolder<UserHomeGameCommentListDTO.GameCommentDTO>(itemView) {

    lateinit var mClCommentItem: ConstraintLayout

    lateinit var mGameIcon: ImageLoadView
    lateinit var mGameName: TextView

    lateinit var mPublishTime: TextView

    lateinit var mPlayTime: TextView
    lateinit var mIndicatorRatingBar: IndicatorRatingBar
    lateinit var mComment: ContentTextView

    lateinit var mAuditText: TextView

    lateinit var mReplayCount: TextView
    lateinit var mDislikeCount: TextView
    lateinit var mLikeCount: TextView


    /**
     * The views are only assigned when itemView is non-null, and setData reads all of them, so the
     * holder must be built with a real inflated view.
     */
    init {
        itemView?.run {
            mClCommentItem = findViewById(R.id.cl_comment_item)

            mGameIcon = findViewById(R.id.iv_game_icon)
            mGameName = findViewById(R.id.tv_game_name)

            mPublishTime = findViewById(R.id.tv_publish_time)

            mPlayTime = findViewById(R.id.tv_user_play_time)
            mIndicatorRatingBar = findViewById(R.id.ir_rating_bar)
            mComment = findViewById(R.id.tv_content)

            mAuditText = findViewById(R.id.tv_audit_text)

            mReplayCount = findViewById(R.id.tv_reply_count)
            mDislikeCount = findViewById(R.id.tv_dislike_count)
            mLikeCount = findViewById(R.id.tv_like_count)
        }
    }

    private fun bindClickListener(data: UserHomeGameCommentListDTO.GameCommentDTO) {
        mClCommentItem.setOnClickListener(
                CommentClickListener(data)
        )
    }

    private fun bindStatData(data: UserHomeGameCommentListDTO.GameCommentDTO) {
        // Tracking positions are 1-based, so the first item (itemPosition 0) reports position 1.
        TrackItem.bindTrackItem(itemView, "")
                .putParam("card_name", "dp")
                .putParam("c_id", data.commentId)
                .putParam("c_type", "dp")
                .putParam("item_id", data.user.ucid)
                .putParam("position", (itemPosition + 1))
    }

    private fun getDrawableById(@DrawableRes id: Int): Drawable? {
        return DrawableUtils.getDrawable(context, id)
    }

    // The audit state is only shown to the author of the comment
    fun setAuditStatus(data: UserHomeGameCommentListDTO.GameCommentDTO) {
        // Besides matching the logged-in account's ucid, the author must have an auditStatus other
        // than 1. Status 3 gets the time icon and its message, and any other value gets the warn
        // icon and the other message. Every case that does not match, including a null user, falls
        // through to GONE.
        data.user?.let {
            if (it.ucid == AccountHelper.getAccountManager().ucid && data.auditStatus != 1) {
                mAuditText.visibility = View.VISIBLE
                if (data.auditStatus == 3) {
                    mAuditText.text = "将于审核通过后展示"
                    val drawable = getDrawableById(R.drawable.ic_ng_icon_time_orange)
                    // The icon is sized to 12dp square, truncated to whole pixels (36px at density
                    // 3). setBounds is needed because setCompoundDrawables draws with the
                    // drawable's current bounds, unlike the WithIntrinsicBounds variant.
                    val drawableSize = DensityUtils.dpToPx(context, 12f).toInt()
                    drawable?.setBounds(0, 0, drawableSize, drawableSize)
                    mAuditText.setCompoundDrawables(drawable, null, null, null)
                } else {
                    mAuditText.text = "审核未通过，请尝试修改"
                    val drawable = getDrawableById(R.drawable.ic_ng_icon_warn_orange)
                    val drawableSize = DensityUtils.dpToPx(context, 12f).toInt()
                    drawable?.setBounds(0, 0, drawableSize, drawableSize)
                    mAuditText.setCompoundDrawables(drawable, null, null, null)
                }
                // Returning here skips the GONE below, which otherwise resets the label on
                // recycled holders.
                return
            }
        }
        mAuditText.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun setData(data: UserHomeGameCommentListDTO.GameCommentDTO?) {
        data?.run {
            // Tracking params and the click listener are rebound on every bind so they carry this
            // comment, not a previous one.
            bindStatData(this)
            bindClickListener(this)

            // A null logoUrl clears the icon view.
            val logoUrl = simpleGameDTO?.logoUrl
            if (logoUrl != null) {
                mGameIcon.loadImage3(logoUrl, 8f, AbsImageLoader.CornerType.ALL)
            } else {
                mGameIcon.setImageDrawable(null)
            }

            mGameName.text = simpleGameDTO?.gameName
            mPublishTime.text = TextFormatter.formatTimestamp(publishTime)
            val playedTime = playInfo?.playedTimeDesc
            // An empty or missing playedTimeDesc hides the row instead of showing the prefix
            // alone.
            if (playedTime.isNullOrEmpty()) {
                mPlayTime.setGone()
            } else {
                mPlayTime.setVisible()
                mPlayTime.text = "${"游戏时长："}${playedTime}"
            }
            // The score is converted to Float for the rating bar, and the counts below are shown
            // as plain numbers with no formatting.
            mIndicatorRatingBar.setScore(score.toFloat())
            mComment.text = content

            mReplayCount.text = replyCount.toString()
            mDislikeCount.text = downs.toString()
            mLikeCount.text = likeCount.toString()

            setAuditStatus(this)
        }
        // super.setData runs even when data is null, and only after the views are filled.
        super.setData(data)
    }

    companion object {
        /**
         * The layout inflated for this holder must contain every view id that init looks up.
         */
        private val LAYOUT_ID = R.layout.layout_comment_flow_item_short

        fun getLayoutId(): Int = LAYOUT_ID
    }
}
