/*
 * Renders the footer that counts visitors who liked the comment. The fragment adds it directly as
 * an adapter footer, so it has no item type.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.support.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.game.R;

public class CommentVisitorSupportItemViewHolder extends ItemViewHolder<Integer> {
    public static final int ITEM_LAYOUT = R.layout.layout_game_comment_visitor_support_item;
    private TextView mTvVisitorCount;

    public CommentVisitorSupportItemViewHolder(View itemView) {
        super(itemView);
        mTvVisitorCount = (TextView) $(R.id.tv_visitor_count);
    }

    @Override
    public void onBindItemData(Integer data) {
        super.onBindItemData(data);
        // For example, a count of 3 shows "3位游客也赞过".
        mTvVisitorCount.setText(String.format("%s位游客也赞过", data));
    }
}
