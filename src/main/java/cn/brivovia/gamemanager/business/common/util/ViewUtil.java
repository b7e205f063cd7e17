package cn.brivovia.gamemanager.business.common.util;

import android.view.View;

/**
 * View 状态判断
 */
public class ViewUtil {

    /**
     * 自己是 VISIBLE 且已显示在窗口上(各级父 View 都可见)
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.isShown();
    }
}
