/*
 * Collapses an expanded update description back to MAX_LINE lines and restores the expand label.
 * It then hands the label's click back to the toggle it was built from, so the two listeners take
 * turns on one label view.
 */
package cn.brivovia.gamemanager.page.viewholder;

import android.view.View;

public class CollapseClickListener implements View.OnClickListener {
    public final ExpandToggleClickListener toggle;

    public CollapseClickListener(ExpandToggleClickListener adapter) {
        toggle = adapter;
    }

    @Override
    public void onClick(View v) {
        toggle.holder.mGameUpdateDesc.setMaxLines(UpgradeManagerItemViewHolder.MAX_LINE);
        toggle.holder.mTvExpandAll.setText(UpgradeManagerItemViewHolder.EXPAND_TEXT_QB);
        toggle.holder.mTvExpandAll.setOnClickListener(ExpandToggleClickListener.getListener(toggle));
        toggle.holder.mTvExpandAll.setVisibility(View.VISIBLE);
    }
}
