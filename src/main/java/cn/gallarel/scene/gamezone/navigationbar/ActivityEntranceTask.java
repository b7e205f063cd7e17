/*
 * Runnable that showActivity posts onto the inflated activity layout: it makes the entrance
 * visible, wires its click handler and fills the icon and name from the dto. It also reports the
 * exposure through the SPM builder, the easter-egg view tracker and the business log.
 */
package cn.gallarel.scene.gamezone.navigationbar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallarel.scene.gamezone.R;
import cn.gallarel.scene.gamezone.model.GameZoneActivityDTO;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;

import cn.brivovia.bizlog.GameStats;

import java.util.HashMap;

public class ActivityEntranceTask implements Runnable {
    public final GameZoneNavigationBarViewHolder holder;
    public final GameZoneActivityDTO dto;

    public ActivityEntranceTask(GameZoneNavigationBarViewHolder holder, GameZoneActivityDTO dto) {
        this.holder = holder;
        this.dto = dto;
    }

    @Override
    public void run() {
        holder.activityLayout.setVisibility(View.VISIBLE);
        ImageView ivIcon = holder.activityLayout.findViewById(R.id.iv_activity_entrance);
        TextView tvName = holder.activityLayout.findViewById(R.id.tv_activity_entrance);
        // The listener keeps this task, so a click reads the same holder and dto that were shown.
        holder.activityLayout.setOnClickListener(new ActivityEntranceClickListener(this));
        holder.getStatBuilder(dto).commitToWidgetExpose();

        // Capacity 2 fits the two entries written next: the initially selected tab and the
        // activity URL.
        HashMap<String, String> stat = new HashMap<>(2);
        stat.put("k1", holder.mGameZoneViewModel.getInitSelectTab());
        stat.put("cid", dto.getActivityUrl());
        GameStats.trackEasterEggView(holder.activityLayout, holder.getData().game, stat);
        // A transparent colour is both placeholder and error image, so a slow or failed load
        // leaves the icon area blank instead of showing a default picture.
        ImageUtils.loadImageIntoViewWithOptions(ivIcon, dto.getActivityIcon(),
                ImageUtils.getDefaultOptions().setPlaceholderResId(R.color.transparent_00)
                        .setErrorResId(R.color.transparent_00));
        tvName.setText(dto.getActivityName());
        holder.statActivityExpro("show", "flrk", dto.getStatFlag());
    }
}
