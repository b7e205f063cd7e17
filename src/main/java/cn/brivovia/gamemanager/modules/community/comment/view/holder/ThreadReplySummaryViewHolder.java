/*
 * Shows a comment's total reply count as one line of rich text, reading "共 N 条回复" ("N replies in
 * total") with the number highlighted. The holder looks up its TextView once in onCreateView and
 * reuses it for every bind, where onBindItemData makes it visible and replaces its text.
 */
package cn.brivovia.gamemanager.modules.community.comment.view.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;

public class ThreadReplySummaryViewHolder extends ItemViewHolder<ThreadCommentVO> {

    /**
     * Layout for this holder; it must contain the comment_tv_reply_count view that onCreateView
     * looks up.
     */
    public static final int LAYOUT_ID = R.layout.forum_layout_comment_view_reply_summary;
    private TextView mTvCount;

    public ThreadReplySummaryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View convertView) {
        super.onCreateView(convertView);
        mTvCount = (TextView) $(R.id.comment_tv_reply_count);
    }

    @Override
    public void onBindItemData(ThreadCommentVO threadCommentVO) {
        super.onBindItemData(threadCommentVO);
        // Visibility is set on every bind, so a total of zero still shows a line with 0.
        mTvCount.setVisibility(View.VISIBLE);
        Spannable spannable = new RichTextBuilder(getContext())
                .setTextColor(Color.parseColor("#FF333333"))
                .appendText("共")
                .appendHighlightText(String.valueOf(threadCommentVO.replyTotal), null)
                .appendText("条回复")
                .getSpannable();
        mTvCount.setText(spannable);
    }
}
