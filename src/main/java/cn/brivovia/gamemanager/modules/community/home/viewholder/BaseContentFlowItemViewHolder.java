package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.pojo.ContentFlowItemViewHolderParams;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.TimeUtils;

import java.util.HashMap;

import stat2.ContentStat;

/**
 * 内容流卡片的基类: the author, title, body text and counts of a post, with the part in the
 * middle (images, a cover) left to the subclass through initImageView, updateImageData and
 * hideImageView. A tap on the card or on "全文" opens the post detail.
 * <p>
 * initView runs from the constructor, so a subclass sets its own views there before calling
 * super.initView(). Views a card's layout lacks are left null and skipped. The listener the
 * list registers the holder with is the ContentFlowItemViewHolderParams of the list.
 */
public abstract class BaseContentFlowItemViewHolder extends BizLogItemViewHolder<ContentFlowVO> {

    /**
     * The middle part of the card; set by the subclass in initView.
     */
    protected transient ViewGroup mCenterContainer;
    protected transient TextView mTvTitle;
    protected transient TextView mThemeBodyDesc;
    protected transient TextView mTvExpandAll;
    protected transient ImageView mIvAvatar;
    protected transient TextView mTvUserName;
    protected transient TextView mTvPublishTime;
    protected transient TextView mTvBoardName;
    protected transient TextView mTvLikeCount;
    protected transient TextView mTvCommentCount;
    protected transient TextView mTvViewCount;

    /**
     * The bound item and its content; mContent is null for an item without content.
     */
    protected transient ContentFlowVO mOriginData;
    protected transient Content mContent;
    protected transient ContentFlowItemViewHolderParams mParams = new ContentFlowItemViewHolderParams();

    public BaseContentFlowItemViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    public void initView() {
        mTvTitle = $(R.id.tv_content_title);
        mThemeBodyDesc = $(R.id.tv_content_desc);
        mTvExpandAll = $(R.id.tv_expand_all);
        mIvAvatar = $(R.id.author_avatar);
        mTvUserName = $(R.id.tv_author_name);
        mTvPublishTime = $(R.id.tv_publish_time);
        mTvBoardName = $(R.id.tv_board_name);
        mTvLikeCount = $(R.id.tv_like_count);
        mTvCommentCount = $(R.id.tv_comment_count);
        mTvViewCount = $(R.id.tv_view_count);
        initImageView();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick("nr");
            }
        });
        if (mTvExpandAll != null) {
            mTvExpandAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContentClick("qw");
                }
            });
        }
    }

    /**
     * Logs the click under btnName and opens the bound post.
     */
    private void onContentClick(String btnName) {
        if (mContent == null) {
            return;
        }
        ContentStat.trackContentClick(mContent, btnName, getContentType(), getItemPosition() + 1,
                mOriginData != null ? mOriginData.sortType : 0, mParams.statBundle);
        jumpToPostDetail(mContent, null, getColumnName(), mContent.getRecId(),
                mOriginData != null && mOriginData.read, false);
    }

    @Override
    public void setListener(Object listener) {
        super.setListener(listener);
        // Any other listener keeps the empty params, so the card still binds and opens posts.
        if (listener instanceof ContentFlowItemViewHolderParams) {
            mParams = (ContentFlowItemViewHolderParams) listener;
        }
    }

    @Override
    public void onBindItemData(ContentFlowVO data) {
        super.onBindItemData(data);
        mOriginData = data;
        mContent = data != null ? data.content : null;
        if (mContent != null) {
            setPostData(mContent);
        } else {
            hideImageView();
        }
    }

    /**
     * Fills the card from the content. The middle part shows the video cover instead of the images
     * when the post has a video, so updateImageData gets hasPostVideo as its flag.
     */
    public void setPostData(@NonNull Content content) {
        setTextOrGone(mTvTitle, content.title);
        setTextOrGone(mThemeBodyDesc, content.post != null ? content.post.summary : null);
        if (mTvExpandAll != null) {
            mTvExpandAll.setVisibility(View.GONE);
        }
        handleTextAllBtn();

        if (content.user != null) {
            if (mTvUserName != null) {
                mTvUserName.setText(content.user.nickName);
            }
            if (mIvAvatar != null) {
                ImageUtils.loadAvatar(mIvAvatar, content.user.avatarUrl);
            }
        }
        if (mTvPublishTime != null) {
            mTvPublishTime.setText(content.publishTime > 0 ? TimeUtils.formatMinuteDateTime(content.publishTime) : "");
        }
        if (mTvBoardName != null) {
            // The board is named only on lists that mix boards (showBoardInfo).
            boolean showBoard = mParams.showBoardInfo && content.board != null
                    && !TextUtils.isEmpty(content.board.boardName);
            mTvBoardName.setVisibility(showBoard ? View.VISIBLE : View.GONE);
            if (showBoard) {
                mTvBoardName.setText(content.board.boardName);
            }
        }
        setCount(mTvLikeCount, content.likeCount);
        setCount(mTvCommentCount, content.commentCount);
        setCount(mTvViewCount, content.viewCount);

        updateImageData(content, content.hasPostVideo());
    }

    private static void setTextOrGone(@Nullable TextView textView, @Nullable CharSequence text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * A count of 0 or less shows as empty, so the icon stands alone.
     */
    private static void setCount(@Nullable TextView textView, int count) {
        if (textView != null) {
            textView.setText(count > 0 ? String.valueOf(count) : "");
        }
    }

    /**
     * The column the list shows, for stats and the detail page.
     */
    public String getColumnName() {
        return mParams.curColumn;
    }

    /**
     * The c_type of stats: "dt" for a moment, "tw" for a post.
     */
    public String getContentType() {
        return mContent != null && mContent.isMomentContent() ? "dt" : "tw";
    }

    /**
     * Opens the post detail of content. commentId, when not null, is the comment to scroll to;
     * showPostDialog opens the reply box at once.
     */
    public void jumpToPostDetail(@NonNull Content content, @Nullable String commentId, String columnName,
                                 String recId, boolean read, boolean showPostDialog) {
        Bundle bundle = new Bundle();
        bundle.putString("content_id", content.contentId);
        bundle.putString("rec_id", recId);
        bundle.putInt("tid", content.getBoardId());
        if (commentId != null) {
            bundle.putString("comment_id", commentId);
        }
        bundle.putBoolean("bool", showPostDialog);
        bundle.putBoolean("content_read", read);
        bundle.putString("source", mParams.source);
        if (mParams.sceneContext != null) {
            bundle.putSerializable("scene_context", new HashMap<>(mParams.sceneContext));
        }
        bundle.putString("column_name", columnName);
        bundle.putParcelable("content", content);
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.POST_DETAIL, bundle);
        // The list keeps the read flag, so the card is marked read when shown again.
        if (mOriginData != null) {
            mOriginData.read = true;
        }
    }

    /**
     * Shows the "全文" button when the body text is longer than the card's line cap.
     */
    public abstract void handleTextAllBtn();

    /**
     * Finds the views of the middle part; called from initView.
     */
    public abstract void initImageView();

    public abstract void hideImageView();

    /**
     * @param hasVideo whether the post has a video, whose cover then takes the middle part's place
     */
    public abstract void updateImageData(@NonNull Content content, boolean hasVideo);
}
