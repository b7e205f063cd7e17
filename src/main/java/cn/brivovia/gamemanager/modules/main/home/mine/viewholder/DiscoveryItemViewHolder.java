/*
 * Binds one user service as a grid cell with icon, title, and either a text label or a red dot.
 * Taps are forwarded to an ItemClickListener, and the cell carries tracking parameters. Only the
 * cell at position 0 logs a service exposure when it becomes visible.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ui.list.callback.ItemClickListener;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserServiceItem;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.sdk.tracker.TrackItem;

import ui2.DensityUtils;

import game.mine.MineBizLog;

/**
 * Grid cell for one user service. It shows a text label when effectTips has one or two
 * characters, otherwise a red dot for unclicked items.
 */
public class DiscoveryItemViewHolder extends BizLogItemViewHolder<UserServiceItem> {

    private ImageLoadView tools_icon;
    private TextView tools_tv_title;
    private ImageView img_red_point;
    private TextView tv_tips;
    public static int ITEM_LAYOUT = R.layout.layout_usercenter_tools_item;

    public DiscoveryItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onVisibleToUserDelay() {
        // Only the first cell logs, and it logs its own item.
        if (getItemPosition() == 0) {
            MineBizLog.logServiceExpose(getData());
        }
        super.onVisibleToUserDelay();
    }

    @Override
    public void onBindItemData(final UserServiceItem item) {
        super.onBindItemData(item);
        // Views are looked up again on every bind instead of once in the constructor.
        tools_icon = (ImageLoadView) $(R.id.tools_icon);
        ImageUtils.loadImageIntoViewWithDefaults(tools_icon, item.iconUrl);
        tools_tv_title = (TextView) $(R.id.tools_tv_title);
        tools_tv_title.setText(item.name);
        img_red_point = ((ImageView) $(R.id.tools_red_point));
        tv_tips = (TextView) $(R.id.tv_tips);
        // A label needs one or two characters. Its width and background are picked by length, 18dp
        // for one and 28dp for two, and the red dot is hidden.
        if (!TextUtils.isEmpty(item.effectTips) && item.effectTips.length() <= 2) {
            if (item.effectTips.length() == 1) {
                tv_tips.getLayoutParams().width = DensityUtils.dpToPx(getContext(), 18);
                tv_tips.setBackground(getContext().getResources().getDrawable(R.drawable.ng_me_label_oneword));
                tv_tips.setText(item.effectTips);
            } else if (item.effectTips.length() == 2) {
                tv_tips.getLayoutParams().width = DensityUtils.dpToPx(getContext(), 28);
                tv_tips.setBackground(getContext().getResources().getDrawable(R.drawable.ng_me_label_twoword));
                tv_tips.setText(item.effectTips);
            }
            img_red_point.setVisibility(View.GONE);
            tv_tips.setVisibility(View.VISIBLE);
        } else {
            // With no label, the dot shows only for an item with stored time 0 and effectType 1.
            // Every other case hides both.
            if (item.lastClickTime == 0 && item.effectType == 1 ) {
                img_red_point.setVisibility(View.VISIBLE);
                tv_tips.setVisibility(View.GONE);
            } else {
                img_red_point.setVisibility(View.GONE);
                tv_tips.setVisibility(View.GONE);
            }
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless the listener is an ItemClickListener. If it is, it gets
                // the view, the whole list, the position and the item.
                if (getListener() instanceof ItemClickListener) {
                    ItemClickListener itemClick = (ItemClickListener) getListener();
                    itemClick.onItemClick(itemView, getDataList(), getItemPosition(), item);
                }
            }
        } );

        // The position is sent 1-based, with the service name as the button name.
        TrackItem.bindTrackItem(itemView,"")
                .putParam("position",getItemPosition()+1)
                .putParam("card_name","jgg")
                .putParam("btn_name",item.name);
    }

}
