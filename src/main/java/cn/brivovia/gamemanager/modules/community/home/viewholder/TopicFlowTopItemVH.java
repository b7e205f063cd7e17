/*
 * Binds a board into a header card with a rounded logo, its name, a post count and a follower
 * count. Views are looked up on every bind rather than cached. Exposure and clicks go to the
 * holder's listener only when it is an ItemEventListener; any other listener hears nothing.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import app.lifecycle.ItemEventListener;

import ui2.DensityUtils;

import format.NumberFormatter;

public class TopicFlowTopItemVH extends BizLogItemViewHolder<BoardInfo> {

    public static int ITEM_LAYOUT = R.layout.layout_topic_header_circle_item;

    public TopicFlowTopItemVH(View itemView) {
        super(itemView);
    }

    @Override
    public void onVisibleToUser() {
        // The listener gets the item's adapter position and data before the base class runs its
        // own visibility handling.
        if (getListener() instanceof ItemEventListener) {
            ((ItemEventListener) getListener()).onItemChanged(getItemPosition(), getData());
        }
        super.onVisibleToUser();
    }

    @Override
    public void onBindItemData(BoardInfo boardInfo) {
        super.onBindItemData(boardInfo);
        ImageLoadView imageLoadView = (ImageLoadView) itemView.findViewById(R.id.iv_head_avatar);
        // Converts 8dp to pixels for the logo's corner radius. Both counts go through
        // NumberFormatter.formatCount and then into string resources.
        int radius = DensityUtils.dp2px(getContext(), 8.0f);
        ImageUtils.loadImageWithOptions(imageLoadView, boardInfo.logoUrl, ImageUtils.newOptions().setRadius(radius));
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(boardInfo.boardName);
        ((TextView) itemView.findViewById(R.id.tv_post_count)).setText(getContext().getString(R.string.topic_post_count, NumberFormatter.formatCount(boardInfo.contentCount)));
        ((TextView) itemView.findViewById(R.id.tv_people_count)).setText(getContext().getString(R.string.topic_view_num, NumberFormatter.formatCount(boardInfo.followCount)));
        // A new listener is set on each bind and captures that bind's boardInfo, so a recycled
        // card reports the board it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() instanceof ItemEventListener) {
                    ((ItemEventListener) getListener()).onItemClick(itemView, getItemPosition(), boardInfo);
                }
            }
        });
    }

}
