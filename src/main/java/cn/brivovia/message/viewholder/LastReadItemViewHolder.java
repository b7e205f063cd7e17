/*
 * Provides a list row that overrides no binding; when its view is created, it sets a fixed
 * drawable resource as the background of its icon view, so the row looks the same for every item.
 */
package cn.brivovia.message.viewholder;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.message.R;

import ui2.DensityUtils;

public class LastReadItemViewHolder extends ItemViewHolder<Object> {

    private View mVIcon;

    public LastReadItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mVIcon = $(R.id.v_icon);
        DensityUtils.setBackground(mVIcon, ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_ng_messagebox_read_here_last_time_icon, null));
    }
}
