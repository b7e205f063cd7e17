/*
 * Renders one reply that a user posted, shown as a short card in a list: the reply text with a
 * bold prefix, the replied-to post's title, board name, publish time, an optional cover image, and
 * reply and like counts. The constructor looks up every child view once. setData then attaches
 * tracking parameters and click listeners and fills the views before handing the item to the base
 * class. Both click listeners open the post detail page: the card passes the comment id and the
 * content id, and the content block passes only the content id.
 */
package cn.brivovia.gamemanager.modules.userprofile.view.viewholder

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.TextFormatter
import app.ui.helper.loadImage3
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.userprofile.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.uikit.generic.ContentTextView

import com.brivovia.cs.core.open.user.dto.UserHomeContentCommentListDTO
import com.brivovia.cs.core.open.user.dto.UserHomeContentCommentListDTO.UserHomeCommentDTO
import com.r2.diablo.arch.component.imageloader.AbsImageLoader
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.sdk.tracker.TrackItem

/**
 * In the bound item, contentDTO describes the post that was replied to and contentCommentDTO
 * describes the reply itself.
 */
class ReplyFlowShortItemViewHolder(itemView: View?) :
        BizLogItemViewHolder<UserHomeContentCommentListDTO.UserHomeCommentDTO>(itemView) {

    /**
     * These fields are assigned only in init when itemView is non-null, so reading one after a
     * null itemView throws UninitializedPropertyAccessException.
     */
    lateinit var mClReplyItem: ConstraintLayout
    lateinit var mLlContent: LinearLayout
    lateinit var mComment: ContentTextView
    lateinit var mCommentImage: ImageLoadView
    lateinit var mReply: ContentTextView
    lateinit var mForumName: TextView
    lateinit var mPublishTime: TextView
    lateinit var mReplayCount: TextView
    lateinit var mLikeCount: TextView

    companion object {
        private val LAYOUT_ID = R.layout.layout_reply_flow_item_short
        /**
         * Returns the layout whose view ids init looks up, so the view passed in must be inflated
         * from this layout.
         */
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    init {
        if (itemView != null) {
            mClReplyItem = itemView.findViewById(R.id.cl_reply_item)
            mLlContent = itemView.findViewById(R.id.ll_content)
            mComment = itemView.findViewById(R.id.tv_comment)
            mCommentImage = itemView.findViewById(R.id.iv_comment_image)
            mReply = itemView.findViewById(R.id.tv_reply)
            mForumName = itemView.findViewById(R.id.tv_forum_name)
            mPublishTime = itemView.findViewById(R.id.tv_publish_time)
            mReplayCount = itemView.findViewById(R.id.tv_reply_count)
            mLikeCount = itemView.findViewById(R.id.tv_like_count)
        }
    }

    /**
     * Listeners are replaced on every bind so that a reused holder always navigates with the item
     * it currently shows.
     */
    private fun bindClickListenr(data: UserHomeCommentDTO) {
        mClReplyItem.setOnClickListener(ReplyClickListener(data))
        mLlContent.setOnClickListener(ContentClickListener(data))
    }

    /**
     * item_id falls back to an empty string when the post has no user, and position is 1-based, so
     * itemPosition 0 is reported as 1.
     */
    private fun bindStatData(data: UserHomeCommentDTO) {
        TrackItem.bindTrackItem(itemView, "").apply {
            putParam("card_name", "tz_hf")
            putParam("c_id", data.contentDTO.contentId)
            putParam("c_type", "tw")
            putParam("item_id", if (data.contentDTO.user != null) data.contentDTO.user.ucid else "")
            putParam("position", itemPosition + 1)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setData(data: UserHomeCommentDTO?) {
        // A null item skips all view binding but still reaches super.setData below.
        data?.apply {
            bindStatData(this)
            bindClickListenr(this)
            val messages = contentCommentDTO.message
            // Only the first message's text is shown, after a three-character prefix.
            val spannableString = SpannableString("回复：${messages[0].data.text}")
            // The span covers indexes 0 to 3, exactly that prefix, so only it is bold;
            // EXCLUSIVE_EXCLUSIVE stops the style from spreading to text inserted at either edge.
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mReply.text = spannableString
            // With no board the text is set to null, which clears any name left over from a
            // previously bound item.
            mForumName.text = contentDTO.board?.boardName
            mPublishTime.text = TextFormatter.formatTimestamp(contentCommentDTO.publishTime)
            mComment.text = contentDTO.title
            // The image is loaded and shown only when the cover URL is non-null and non-empty;
            // otherwise it is set to gone, which also hides a previous item's image in a reused
            // holder.
            if (contentDTO.post?.coverImgUrl != null && contentDTO.post.coverImgUrl.isNotEmpty()) {
                contentDTO.post.coverImgUrl?.let {
                    mCommentImage.loadImage3(it,
                            cornerRadiusDP = 4f,
                            cornerType = AbsImageLoader.CornerType.ALL
                    )
                }
                mCommentImage.setVisible()
            } else {
                mCommentImage.setGone()
            }
            // Counts are shown as plain integers, for example 1200 appears as "1200".
            mReplayCount.text = contentCommentDTO.replyCount.toString()
            mLikeCount.text = contentCommentDTO.likeCount.toString()
        }
        super.setData(data)
    }

    /**
     * Opens the post detail page for the post alone, with no comment id.
     */
    class ContentClickListener(private val data: UserHomeCommentDTO) : View.OnClickListener {
        override fun onClick(v: View?) {
            NGNavigation.jumpToPageTypeWithBundle(
                    PageRouterMapping.POST_DETAIL, BundleBuilder()
                    .putString("content_id", data.contentDTO.contentId)
                    .create())
        }
    }

    /**
     * Opens the post detail page with both the comment id and the content id.
     */
    class ReplyClickListener(private val data: UserHomeCommentDTO) : View.OnClickListener {
        override fun onClick(v: View?) {
            NGNavigation.jumpToPageTypeWithBundle(
                    PageRouterMapping.POST_DETAIL, BundleBuilder()
                    .putString("comment_id", data.contentCommentDTO.commentId)
                    .putString("content_id", data.contentDTO.contentId)
                    .create())

        }
    }
}
