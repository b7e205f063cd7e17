package cn.brivovia.gamemanager.business.common.util;

import android.view.View;

/**
 * View 显隐(给 Java 和不想引扩展函数的地方用)
 */
public class GoneUtil {

    public static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setGone(View view) {
        view.setVisibility(View.GONE);
    }
}
