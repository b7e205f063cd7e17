/*
 * Binds a comment section header such as hot comments or latest replies: a title, an optional
 * count and an optional divider, with a distinct background on the first row.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentSummary;

/**
 * 热门评论、最新回复等摘要信息
 *
 * @see ThreadCommentSummary
 */
public class ThreadCommentSummaryViewHolder extends AbsPostDetailViewHolder<ThreadCommentSummary> {

    private TextView mTvTitle;
    private TextView mTvCount;
    private View mIvDivider;

    public ThreadCommentSummaryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mTvTitle = (TextView) $(R.id.comment_tv_comment);
        mTvCount = (TextView) $(R.id.comment_tv_count);
        mIvDivider = $(R.id.divider);
    }

    @Override
    public void onBindItemData(ThreadCommentSummary data) {
        super.onBindItemData(data);

        // Only the row at adapter position 0 gets the hot-summary background; every other position
        // gets plain opaque white.
        if (getAdapterPosition() == 0) {
            itemView.setBackgroundResource(R.drawable.forum_comment_list_hot_summary_bg);
        } else {
            // 复用的 item 需重置背景
            itemView.setBackgroundColor(0xFFFFFFFF);
        }
        mTvTitle.setText(data.title);
        // The count is shown only when the flag is set and the count is positive, so a count of 0
        // stays hidden even when the flag is set.
        if (data.shouldShowCount && data.count > 0) {
            mTvCount.setVisibility(View.VISIBLE);
            mTvCount.setText(String.valueOf(data.count));
        } else {
            mTvCount.setVisibility(View.GONE);
        }

        // The divider follows shouldShowDivider alone, and both states are set explicitly so a
        // recycled row never keeps an old value.
        if (data.shouldShowDivider) {
            mIvDivider.setVisibility(View.VISIBLE);
        } else {
            mIvDivider.setVisibility(View.GONE);
        }
    }
}
