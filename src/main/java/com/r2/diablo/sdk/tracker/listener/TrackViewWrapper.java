/*
 * Tracks how long TrackItem-tagged views stay on screen and turns visibility checks into item show
 * and hide events. checkViews handles each candidate view. When the view is at least half visible,
 * it stamps the item's start time, keeps a soft reference under an id, and hands the view to a
 * ValidViewTracker, which calls onViewValidShown after its delayed confirmation to dispatch a show
 * event. Otherwise it dispatches a hide event and drops the id. checkViewInvisibleInTrackMap
 * sweeps the stored views and emits hide events for those that have dropped below the visibility
 * threshold or sit under an invisible page view. The item's duration field holds the start
 * timestamp while timing, and notifyViewInvisible resets it to 0.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.r2.diablo.sdk.tracker.R;
import com.r2.diablo.sdk.tracker.TrackItem;

import track.TrackSettings;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.tracker.PageView;
import app.tracker.AccessibilityTracker;

import app.albedor.PageKey;
import app.albedor.PagePathManager;

import track.TrackEvent;
import track.TrackManager;

/**
 * 追踪视图包装类
 * 实现 ValidViewTracker.ViewValidShowListener 接口
 * 用于管理和包装需要追踪的视图，提供视图可见性检测和事件触发功能
 */
public class TrackViewWrapper implements ValidViewTracker.ViewValidShowListener {
    /** 调试模式标识 */
    private static boolean DEBUG = TrackSettings.isTrackingDisabled();
    /** 视图时间追踪映射 */
    private HashMap<String, SoftReference<View>> mViewTimeTrackMap = new HashMap(64);
    /** 有效视图追踪器 */
    private final ValidViewTracker mValidViewTracker;

    /**
     * 构造函数
     * 初始化有效视图追踪器并设置监听器
     */
    public TrackViewWrapper() {
        mValidViewTracker = new ValidViewTracker();
        mValidViewTracker.setViewValidShowListener(this);
    }

    /**
     * 获取追踪视图 ID
     * 根据视图的标签生成唯一标识
     * 
     * @param view 视图对象
     * @return 追踪视图 ID
     */
    private String getTrackViewId(View view) {
        // A null view yields an empty id.
        if (null == view) return "";
        Object tag = view.getTag(R.id.at_track_view_item);
        if (tag instanceof TrackItem) {
            // Keyed by the TrackItem's hash when present, so views carrying items with equal
            // hashes share one map entry and the later put replaces the earlier view.
            return "track_" + tag.hashCode();
        }
        return "view_" + view.hashCode();
    }

    /**
     * 检查父页面视图是否不可见
     * 向上遍历父视图，检查是否有不可见的页面视图
     * 
     * @param child 子视图
     * @return 如果父页面视图不可见返回 true，否则返回 false
     */
    private boolean isParentPageViewInvisible(View child) {
        boolean result = false;
        ViewParent parent = child.getParent();

        /* 往上遍历 */
        while (parent instanceof ViewGroup){
            ViewGroup group = (ViewGroup) parent;
            if (PageView.hasPageView(group) && !PageView.isPageVisible(group)) {
                result = true;
                break;
            }

            parent = parent.getParent();
        }

        return result;
    }

    /**
     * 判断视图是否为目标视图
     * 检查视图是否包含跟踪项
     * 
     * @param view 视图对象
     * @return 如果是目标视图返回 true，否则返回 false
     */
    private boolean isTargetView(View view) {
        return TrackItem.hasViewItem(view);
    }

    /**
     * 计算可见时长
     * 根据视图的开始时间计算可见时长
     * 
     * @param trackItem 跟踪项
     * @return 可见时长，如果视图未显示则返回 0，如果可见时间小于 500ms 则返回 -1
     */
    public long calculateVisibleDuration(TrackItem trackItem){
        long duration = 0;
        long startTime = trackItem.getDuration();

        // A start time of 0 or less means no timing is running, so 0 is returned.
        if (startTime > 0) {
            long now = System.currentTimeMillis();
            long t = now - startTime;

            // For example, a start time of 10,000 read at 10,400 gives 400, which returns -1; read
            // at 12,000 it gives 2000. Callers dispatch only when the result is above 0, so shows
            // of 500 ms or less send no hide event.
            if (t > 500) {
                duration = Math.min(t, 1000 * 60 * 60 * 24);
            } else {
                duration = -1;
            }
        }
        return duration;
    }
    /**
     * 检查跟踪视图是否通知不可见
     * 遍历视图时间跟踪映射，检查视图是否仍然可见，如果不可见则触发相应事件
     */
    public void checkViewInvisibleInTrackMap() {
        if (mViewTimeTrackMap.isEmpty()) return;

        Iterator<Map.Entry<String, SoftReference<View>>> iterator = mViewTimeTrackMap.entrySet().iterator();

        /* 遍历出不可见的视图，发送事件 */
        while (iterator.hasNext()) {
            Map.Entry<String, SoftReference<View>> entry = iterator.next();
            SoftReference<View> softReference = entry.getValue();

            // Entries whose soft reference was cleared or is null are dropped.
            if (null != softReference && null != softReference.get()) {
                View view = softReference.get();
                TrackItem trackItem = TrackItem.getViewTrackItem(view);

                // Only reported items with a running timer are tested; other live entries stay in
                // the map for later sweeps.
                if (trackItem != null && trackItem.isReported() && trackItem.hasDuration()) {
                    if (!ValidViewTracker.isViewVisibleEnough(view) || isParentPageViewInvisible(view)) {
                        notifyViewInvisible(view);
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // during the sweep.
                        iterator.remove();
                    }
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * 检查视图
     * 检查指定视图是否为有效可见的跟踪视图，如果是则触发相应处理
     * 
     * @param rootView 要检查的视图
     * @param view 根视图
     */
    public void checkViews(View rootView, ViewGroup view) {
        if (isTargetView(rootView)) {
            TrackItem trackItem = TrackItem.getViewTrackItem(rootView);
            if (ValidViewTracker.isViewVisibleEnough(rootView)) {
                // 找到可见的TrackView
                if (DEBUG)
                    Log.i("ViewsObserver-TrackView", "找到可见TrackView了: " + trackItem.toString());

                // setViewVisibleTime returns early while a timer is already running, so repeated
                // checks keep the original start time.
                setViewVisibleTime(rootView);
                // ValidViewTracker skips views whose key was already reported and views with a
                // pending delayed check.
                mValidViewTracker.trackView(rootView, view);

                AccessibilityTracker.getInstance().attachView(rootView);
            } else {
                // 居然不可见
                if (DEBUG)
                    Log.i("ViewsObserver-TrackView", "居然不可见: " + trackItem.toString());

                notifyViewInvisible(rootView);
                String viewTrackId = getTrackViewId(rootView);
                // Removes the entry by the same id that setViewVisibleTime stored, so the sweep no
                // longer visits this view.
                mViewTimeTrackMap.remove(viewTrackId);
            }
        }
    }

    /**
     * 通知视图不可见
     * 计算视图可见时长并触发视图隐藏事件
     * 
     * @param rootView 根视图
     */
    public void notifyViewInvisible(View rootView) {
        TrackItem trackItem = TrackItem.getViewTrackItem(rootView);
        // Items with isReported false are never timed or reported as hidden.
        if (null == trackItem || !trackItem.isReported()) return;

        long duration = calculateVisibleDuration(trackItem);
        if (duration > 0) {
            TrackEvent event = TrackEvent.onItemHide(trackItem, duration);
            TrackManager.getInstance().dispatch(event);
        }

        // Reset even when no event was sent, so a show of 500 ms or less is dropped and the next
        // visible check starts a fresh timer.
        trackItem.setDuration(0);
    }

    /**
     * 视图有效显示回调
     * 当视图被确认为有效显示时调用，触发视图显示事件
     * 
     * @param rootView 根视图
     * @param trackItem 跟踪项
     * @param fragment Fragment 实例
     */
    @Override
    public void onViewValidShown(View rootView, TrackItem trackItem, Fragment fragment) {
        TrackEvent event = TrackEvent.onItemShow(trackItem, "NonActivity", fragment);
        TrackManager.getInstance().dispatch(event);
    }

    /**
     * 设置视图可见时间
     * 记录视图的可见时间并将其添加到时间跟踪映射中
     * 
     * @param rootView 根视图
     */
    public void setViewVisibleTime(View rootView) {
        TrackItem trackItem = TrackItem.getViewTrackItem(rootView);
        // Skips items already timing, so the first visible check sets the start time and the host
        // name.
        if (null == trackItem || !trackItem.isReported() || trackItem.hasDuration()) return;

        trackItem.setDuration(System.currentTimeMillis());
        String id = getTrackViewId(rootView);
        mViewTimeTrackMap.put(id, new SoftReference(rootView));

        // The host name is the page path current when timing starts, not when the hide is sent.
        PageKey pageKey = PagePathManager.getInstance().getCurrentPage();
        if (pageKey != null) {
            String hostName = pageKey.getPagePath();
            trackItem.setHostName(hostName);
        }
    }
}
