/*
 * Shows a row in the user's comment history with the standard comment view holder. It hides the
 * comment button container and shows the second bottom divider. Binding of data and events is left
 * entirely to the base class.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.list;

import android.view.View;
import android.widget.LinearLayout;

import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentItemViewHolder;

/**
 * 游戏评论item的ViewHolder
 */
public class GameCommentMyHistoryItemViewHolder extends GameCommentItemViewHolder {

    private LinearLayout ll_comment_btn;

    public GameCommentMyHistoryItemViewHolder(View itemView) {
        super(itemView);

        ll_comment_btn = itemView.findViewById(R.id.ll_comment_btn);
        // findViewById returns null when the layout has no view with that id, so each view is only
        // changed when it exists.
        if (ll_comment_btn != null) {
            ll_comment_btn.setVisibility(View.GONE);
        }
        View view_bottom_divider2 = itemView.findViewById(R.id.view_bottom_divider2);
        if (view_bottom_divider2 != null) {
            view_bottom_divider2.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onBindItemData(GameComment data) {
        super.onBindItemData(data);

    }

    @Override
    public void onBindItemEvent(GameComment data, Object extra) {
        super.onBindItemEvent(data, extra);
    }

}
