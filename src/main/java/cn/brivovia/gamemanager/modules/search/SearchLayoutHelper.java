/*
 * Computes search toolbar and tab sizes from dimension resources and the status bar height.
 */
package cn.brivovia.gamemanager.modules.search;

import android.content.Context;

import cn.brivovia.library.util.DensityUtil;

public class SearchLayoutHelper {

    // toolbar 顶部偏移加上 tab 栏高度
    public static int getTabContentHeight(Context context) {
        // Unlike getToolbarTopOffset, which returns pixels, the sum here is converted to dp before
        // it is returned.
        return DensityUtil.px2dp(context, getToolbarTopOffset(context) + context.getResources().getDimension(R.dimen.search_tab_height));
    }

    public static int getToolbarTopOffset(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.search_toolbar_height) + DensityUtil.getStatusBarHeight();
    }
}
