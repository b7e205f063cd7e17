/*
 * Computes search header heights: the toolbar plus status bar in pixels, and the panel height
 * (that plus the tab height) converted to dp.
 */
package search.stat;

import android.content.Context;

import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.library.util.DensityUtil;

public class SearchLayoutUtil {

    public static int getToolbarHeightWithStatusBar(Context context) {
        int toolBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.search_toolbar_height);
        return toolBarHeight + DensityUtil.getStatusBarHeight();
    }

    public static int getSearchPanelHeight(Context context) {
        // getDimension returns a float, so the pixel sum is a float before DensityUtil.pxToDp
        // converts it.
        return DensityUtil.pxToDp(context,
                getToolbarHeightWithStatusBar(context)
                        + context.getResources().getDimension(R.dimen.search_tab_height));
    }

}
