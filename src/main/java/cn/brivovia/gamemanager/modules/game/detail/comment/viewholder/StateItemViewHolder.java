/*
 * Binds an integer state code to an NGStateView inside a list item, and can replace the view's
 * empty-state text with a caller-supplied string.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder;

import android.text.TextUtils;
import android.view.View;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.modules.game.R;

public class StateItemViewHolder extends ItemViewHolder<Integer> {

    public static final int RES_ID = R.layout.layout_state_item_view;

    private final NGStateView mStateView;
    private String mEmptyText;

    public StateItemViewHolder(View itemView) {
        super(itemView);
        mStateView = (NGStateView) $(R.id.ng_state_view);
    }

    @Override
    public void onBindItemData(Integer data) {
        super.onBindItemData(data);
        mStateView.setState(NGStateView.ContentState.getState(data));
        if (!TextUtils.isEmpty(mEmptyText)) {
            mStateView.setEmptyTxt(mEmptyText);
        }
    }

    /**
     * Takes effect only at the next onBindItemData call, so set it before binding. A null or empty
     * value leaves the NGStateView's own empty text in place.
     */
    public void setEmptyText(String text) {
        this.mEmptyText = text;
    }
}
