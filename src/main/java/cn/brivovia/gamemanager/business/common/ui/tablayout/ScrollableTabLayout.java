/*
 * Defines what a scrolling tab strip must offer so another view can follow it: select a tab, read
 * tab views, the count and the current position, and read or replace its scroll and tab-selection
 * listeners. The getter and setter pairs let a caller wrap the listener already installed and put
 * it back later.
 */
package cn.brivovia.gamemanager.business.common.ui.tablayout;

import android.view.View;

/**
 * 可滚动的Tabl的抽象接口
 */
public interface ScrollableTabLayout {

    /**
     * 设置滚动监听
     */
    public void setScrollListener(ScrollChangeListener listener);

    /**
     * 设置Tab选中监听
     */
    public void setTabSelectedListener(TabSelectedListener listener);

    /**
     * 跳转至指定Tab
     */
    public void selectTab(int position);

    /**
     * 获取Tab对应的View
     */
    public View getTabView(int position);

    /**
     * 获取视图滚动监听
     */
    public ScrollChangeListener getScrollChangeListener();

    /**
     * 获取Tab选中监听
     */
    public TabSelectedListener getTabSelectedListener();

    /**
     * 获取Tab数量
     */
    public int getTabCount();

    /**
     * 获取当前选中Tab
     */
    public int getCurrentPos();

    /**
     * 滚动监听
     */
    public interface ScrollChangeListener {
        /**
         * Receives the new scroll offsets first, then the previous ones.
         */
        void onScrolled(int scrollX, int scrollY, int oldX, int oldY);
    }

    /**
     * Tab选中监听
     */
    public interface TabSelectedListener {
        /**
         * Receives the index of the tab that became selected.
         */
        void onTabSelected(int position);
    }
}
