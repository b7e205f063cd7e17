/*
 * Resizes the inherited card background to full width with a height of half the screen width, for
 * example 360px on a 720px screen. Binding and click handling come unchanged from the base holder.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder;

import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.util.DensityUtil;

/**
 * 视频：1:1 (正方形)
 *
 */
public class IndexVideo1r1ViewHolder extends IndexContentLiteItemViewHolder {

    public static final int ITEM_LAYOUT = R.layout.layout_index_content_lite_item;

    public IndexVideo1r1ViewHolder(View itemView) {
        super(itemView);

        int height = DensityUtil.getScreenWidth(getContext()) / 2;
        ViewGroup.LayoutParams params = mBg.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        mBg.setLayoutParams(params);
    }
}
