/*
 * Resizes the inherited card background to full width with a height of screen width / 2 * 4 / 3,
 * evaluated left to right in integers. A 1080px screen gives 540 * 4 / 3 = 720px. Binding and
 * clicks are inherited.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder;

import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.util.DensityUtil;

/**
 * 图片：4:3
 *
 */
public class IndexPic4r3ViewHolder extends IndexContentLiteItemViewHolder {

    public static final int ITEM_LAYOUT = R.layout.layout_index_content_lite_item;

    public IndexPic4r3ViewHolder(View itemView) {
        super(itemView);

        int height = DensityUtil.getScreenWidth(getContext()) / 2 * 4 / 3;
        ViewGroup.LayoutParams params = mBg.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        mBg.setLayoutParams(params);
    }
}
