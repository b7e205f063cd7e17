/*
 * Shows the reply count and a sort toggle above the replies of a comment detail. onBindItemData
 * shows both only for an existing comment with replyCount above 0. Tapping the toggle flips the
 * view model's sortType between 0 and 1, redraws the label and icon, and then notifies the
 * OrderChangeListener given to setListener.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.detail.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.detail.GameCommentDetailViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.library.util.DrawableUtils;

import ui2.DensityUtils;

public class GameReplySummaryViewHolder extends ItemViewHolder<GameCommentDetailViewModel> implements View.OnClickListener {
    public static final int RES_ID = R.layout.layout_game_comment_reply_summary;
    private TextView mTvCount, mTvOrder;

    private OrderChangeListener mListener;

    public GameReplySummaryViewHolder(View itemView) {
        super(itemView);
        mTvCount = (TextView) $(R.id.tv_reply_count);
        mTvOrder = (TextView) $(R.id.tv_order);

        mTvOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvOrder) {
            // (t + 1) % 2 maps 0 to 1 and 1 to 0, and any other stored value such as 3 becomes 0.
            // The view model changes before the listener is told, so the listener sees the new
            // type.
            getData().setSortType((getData().getSortType() + 1) % 2);
            setOrder(getData().getSortType() == 1);
            if (mListener != null) {
                mListener.onSortChanged(v, getData().getSortType(), getData().getGameComment());
            }
        }
    }

    @Override
    public void setListener(Object object) {
        super.setListener(object);
        if (object instanceof OrderChangeListener) {
            mListener = (OrderChangeListener) object;
        }
    }

    public void setOrder(boolean isAsc) {
        // sortType 1 counts as ascending and shows the upside icon with 最早回复; otherwise the
        // default icon and 最新回复 appear. Bounds of 15 dp are set because setCompoundDrawables draws
        // at those bounds.
        Drawable drawable = DrawableUtils.getDrawable(getContext(), isAsc ? R.drawable.ic_ng_rank_icon_upside : R.drawable.ic_ng_rank_icon);
        int size = DensityUtils.dpToPx(getContext(), 15f);
        drawable.setBounds(0, 0, size, size);
        mTvOrder.setCompoundDrawables(null, null, drawable, null);
        mTvOrder.setText(isAsc ? "最早回复" : "最新回复");
    }

    @Override
    public void onBindItemData(GameCommentDetailViewModel data) {
        super.onBindItemData(data);
        // A missing comment or a replyCount of 0 hides both views, so there is no sort toggle
        // without replies.
        if (data.getGameComment() != null && data.getGameComment().replyCount > 0) {
            mTvCount.setText(String.format("%s", data.getGameComment().replyCount));
            mTvCount.setVisibility(View.VISIBLE);
            setOrder(data.getSortType() == 1);
            mTvOrder.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setVisibility(View.GONE);
            mTvOrder.setVisibility(View.GONE);
        }
    }

    public interface OrderChangeListener {

        void onSortChanged(View view, int sortType, GameComment comment);
    }
}
