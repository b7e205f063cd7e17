package ui.offset;

import android.view.View;

import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.AbsViewOffsetLayout;

/**
 * 滑动回调
 */
public interface OffsetCallback {

    /**
     * Layout 附加后回调
     */
    void onLayoutAttached(AbsViewOffsetLayout yzbScrollLayout);

    /**
     * 刷新结束后的回调处理
     */
    void onRefreshComplete();

    /**
     * 当滑动处理器变化时回调
     */
    void onHandlerChanged(OffsetHandler handler);

    /**
     * 是否可以下拉
     */
    boolean canPullDown(AbsViewOffsetLayout scrollLayout, View header);
}
