/*
 * Expands the update description of an UpgradeManagerItemViewHolder to unlimited lines and
 * switches the label to EXPAND_TEXT_SQ. It also installs a CollapseClickListener that later puts
 * this same instance back on the label.
 */
package cn.brivovia.gamemanager.page.viewholder;

import android.view.View;

import cn.brivovia.library.uikit.generic.ContentTextView;

public class ExpandToggleClickListener implements View.OnClickListener {
    public final UpgradeManagerItemViewHolder holder;
    // 指向自身，收起后用于恢复展开的点击监听
    private View.OnClickListener listener;

    public ExpandToggleClickListener(UpgradeManagerItemViewHolder itemViewHolder) {
        holder = itemViewHolder;
        this.listener = this;
    }

    public static View.OnClickListener getListener(ExpandToggleClickListener toggle){
        return toggle.listener;
    }

    @Override
    public void onClick(View view) {
        holder.mGameUpdateDesc.setMaxLines(Integer.MAX_VALUE);
        holder.mTvExpandAll.setText(UpgradeManagerItemViewHolder.EXPAND_TEXT_SQ);
        holder.mTvExpandAll.setVisibility(View.VISIBLE);
        holder.mTvExpandAll.setOnClickListener(new CollapseClickListener(this));
        // Only expanding is reported to the holder's listener, and only when that listener
        // implements ContentTextView.ExpandListener; collapsing reports nothing.
        if (holder.getListener() instanceof ContentTextView.ExpandListener) {
            ((ContentTextView.ExpandListener) holder.getListener()).onExpand();
        }
    }
}
