/*
 * Binds the header row above a comment list. It shows the summary's title and a grey count line,
 * and it wires the close view to the listener supplied by the base holder. The count line is built
 * from styled text pieces and appears only when the summary reports comments.
 */
package cn.brivovia.gamemanager.modules.community.comment.view.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentSummary;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.AbsPostDetailViewHolder;

public class ThreadCommentListHeaderHolder extends AbsPostDetailViewHolder<ThreadCommentSummary> {
    private TextView mTvTitle;
    private TextView mTvCount;
    private View mIvExist;

    public ThreadCommentListHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View convertView) {
        super.onCreateView(convertView);
        mTvTitle = (TextView) $(R.id.comment_tv_comment);
        mTvCount = (TextView) $(R.id.comment_tv_count);
        mIvExist = $(R.id.btn_close);

        // The background is applied once when the views are created, not on every bind.
        itemView.setBackgroundResource(R.drawable.forum_comment_list_hot_summary_bg);
    }

    @Override
    public void onBindItemData(ThreadCommentSummary data) {
        super.onBindItemData(data);
        mTvTitle.setText(data.title);
        // A count of zero or less hides the count line; a count of 12 yields the grey text 共12条评论,
        // with the number appended as its own styled piece.
        if (data.count > 0) {
            mTvCount.setVisibility(View.VISIBLE);

            String color = "#FFBBBBBB";
            Spannable spannable =
                new RichTextBuilder(getContext()).setTextColor(Color.parseColor(color)).appendText("共")
                    .appendStyledText(String.valueOf(data.count), null).appendText("条评论").getSpannable();
            mTvCount.setText(spannable);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindItemEvent(ThreadCommentSummary data, Object entity) {
        super.onBindItemEvent(data, entity);
        if (mIvExist != null) {
            // The base holder's listener is cast to a click listener, so whatever listener is
            // supplied must implement View.OnClickListener.
            mIvExist.setOnClickListener((View.OnClickListener)getListener());
        }
    }
}
