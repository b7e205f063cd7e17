package cn.brivovia.gamemanager.business.common.ui.coordinatelayout;

import android.content.Context;
import android.util.AttributeSet;

import cn.brivovia.gamemanager.business.common.ui.NGStateView;

/**
 * 放在 CoordinatorLayout 里的状态页: 里面列表的滑动会先交给外层(例如收起头部)
 */
public class NestedStateView extends NGStateView {

    public NestedStateView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public NestedStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }
}
