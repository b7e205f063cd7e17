/*
 * Confirms that a tracked view stays at least half visible through a 500 ms delay before reporting
 * it as shown. trackView skips views whose built key is already in reportedKeys. Otherwise
 * scheduleCheck posts a ViewCheckTask on the view unless one is already pending for the same view
 * hash. When the task runs, it clears its pending entry, checks that the view still carries an
 * equal TrackItem and that the root is attached, then re-tests visibility in checkAfterDelay. On
 * success the key is recorded and the listener is notified. pendingChecks is keyed by view hash
 * and reportedKeys by the built key string.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.r2.diablo.sdk.tracker.R;
import com.r2.diablo.sdk.tracker.TrackItem;

import track.TrackSettings;

import app.tracker.BoundedQueue;

/**
 * 有效视图追踪类
 * 用于检测视图是否满足可见条件并触发相应事件
 */
public class ValidViewTracker {
    /** 调试模式标识 */
    private static boolean DEBUG = TrackSettings.isTrackingDisabled();

    /** 已报告的键值集合 */
    private BoundedQueue<String> reportedKeys = new BoundedQueue<>(2048);

    /** 视图有效显示监听器 */
    private ViewValidShowListener listener;
    /** 待检查的视图任务映射 */
    public final SparseArray<ViewCheckTask> pendingChecks = new SparseArray<>();

    /**
     * 获取调试状态
     * 
     * @return 调试状态，true 表示开启调试，false 表示关闭调试
     */
    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    /**
     * 分发延迟检查
     * 
     * @param tracker 有效视图追踪器
     * @param rootView 根视图
     * @param view 视图
     * @param trackItem 跟踪项
     */
    public static void dispatchDelayedCheck(ValidViewTracker tracker, ViewGroup rootView, View view, TrackItem trackItem) {
        tracker.checkAfterDelay(rootView, view, trackItem);
    }

    /**
     * 延迟检查实现
     * 
     * @param rootView 根视图
     * @param view 视图
     * @param trackItem 跟踪项
     */
    private void checkAfterDelay(ViewGroup rootView, View view, TrackItem trackItem) {
        // The key is checked again because it may have been recorded by another task while this
        // one waited.
        if (!reportedKeys.contains(buildTrackKey(rootView, view))) {
            if (isViewVisibleEnough(view)) {
                if (DEBUG)
                    Log.i("ViewsObserver-TrackView", "延时后触发可见事件: " + trackItem.toString());

                notifyViewValid(rootView, view, trackItem);
            } else {
                if (DEBUG)
                    Log.i("ViewsObserver-TrackView", "延时后又发现不可见了: " + trackItem.toString());
            }
        } else {
            if (DEBUG)
                Log.i("ViewsObserver-TrackView", "延时后居然发现已经有效曝光过了: " + trackItem.toString());
        }
    }

    /**
     * 构建跟踪键值
     * 
     * @param rootView 根视图
     * @param view 视图
     * @return 跟踪键值
     */
    private String buildTrackKey(ViewGroup rootView, View view) {
        // A null view yields an empty key.
        if (null == view) return "";

        Object tag = view.getTag(R.id.at_track_view_item);

        if (tag instanceof TrackItem) {
            // Including the root's hash gives the same item under a different root its own
            // exposure; untagged views fall back to the view hash alone.
            return "track_" + rootView.hashCode() + "_" + tag.hashCode();
        } else {
            return "view_" + view.hashCode();
        }
    }

    /**
     * 安排检查任务
     * 
     * @param rootView 根视图
     * @param view 视图
     * @param trackItem 跟踪项
     * @param isVisibleEnough 是否可见
     */
    private void scheduleCheck(ViewGroup rootView, View view, TrackItem trackItem, boolean isVisibleEnough) {
        // A pending task for the same view hash blocks a second one, so rapid repeated checks post
        // only one delayed task.
        if (isPendingCheck(view)) {
            // 已在延时等待中，则忽略
            if (DEBUG)
                Log.i("ViewsObserver-TrackView", "TrackView已经延时等待了: " + String.valueOf(trackItem));
            return;
        }

        // trackView always passes true, so from that path a check is scheduled whenever none is
        // pending.
        if (isVisibleEnough) {
            if (DEBUG)
                Log.i("ViewsObserver-TrackView", "TrackView开始延时等待: " + String.valueOf(trackItem));

            postDelayedCheck(rootView, view, trackItem);
        }
    }

    /**
     * 检查视图是否可见
     * 
     * @param view 视图
     * @return 是否可见
     */
    public static boolean isViewVisibleEnough(View view) {
        if (null == view) return false;
        int totalWidth, totalHeight;
        totalWidth = view.getWidth();
        totalHeight = view.getHeight();

        // Zero-sized views, for example ones not yet laid out, are never counted as visible.
        if (totalWidth == 0 || totalHeight == 0) {
            return false;
        }

        // 检查视图是否可见
        Rect rect = new Rect();
        // getGlobalVisibleRect fills rect with the clipped on-screen bounds and returns false when
        // nothing is visible.
        boolean hasShown = view.isShown() && view.getGlobalVisibleRect(rect);

        if (!hasShown) return false;

        // 检查可见区域是否足够
        int visibility = (rect.right - rect.left) * (rect.bottom - rect.top);
        // Integer arithmetic: a 200x100 view needs at least 10,000 visible pixels, so 200x50
        // passes and 200x49 (9800) fails. For a 3x3 view, 9/2 is 4, so 4 visible pixels pass.
        boolean visibilitySmallAs50Percent = visibility >= (totalWidth * totalHeight / 2);

        if (!visibilitySmallAs50Percent && DEBUG) {
            Log.i("ViewsObserver", "展示面积小于一半，判定为不可见：" + view.toString());
        }

        return visibilitySmallAs50Percent;
    }

    /**
     * 通知视图有效
     * 
     * @param rootView 根视图
     * @param view 视图
     * @param trackItem 跟踪项
     */
    private void notifyViewValid(ViewGroup rootView, View view, TrackItem trackItem) {
        // The key is recorded before the listener runs, so later trackView and delayed checks for
        // it stop at the reportedKeys test.
        reportedKeys.add(buildTrackKey(rootView, view));

        // The fragment comes from a view tag and is null when the tag is unset; the listener
        // receives it as is.
        Fragment targetFragment = (Fragment) view.getTag(R.id.at_track_fragment_id);

        if (null != listener) {
            listener.onViewValidShown(view, trackItem, targetFragment);
        }
    }

    /**
     * 追踪视图
     * 
     * @param targetView 目标视图
     * @param rootView 根视图
     */
    public void trackView(View targetView, ViewGroup rootView) {
      TrackItem trackItem =   TrackItem.getViewTrackItem(targetView);

        if(!reportedKeys.contains(buildTrackKey(rootView,targetView))) {
            scheduleCheck(rootView, targetView, trackItem, true);
        } else {
            if (DEBUG)
                Log.i("ViewsObserver-TrackView", "已经有效曝光过了: " + (trackItem != null ? trackItem.toString() : ""));
        }
    }

    /**
     * 延迟检查
     * 
     * @param rootView 根视图
     * @param view 视图
     * @param trackItem 跟踪项
     */
    public void postDelayedCheck(ViewGroup rootView, View view, TrackItem trackItem) {
        ViewCheckTask task = new ViewCheckTask(rootView, view, trackItem, this);
        // The task runs on the view's message queue after 500 ms; it is stored so
        // cancelDelayedCheck can remove it.
        view.postDelayed(task, 500);
        pendingChecks.put(view.hashCode(), task);
    }

    /**
     * 是否为待检查项
     * 
     * @param view 视图
     * @return 是否为待检查项
     */
    public boolean isPendingCheck(View view) {
        return pendingChecks.get(view.hashCode()) != null;
    }

    /**
     * 取消延迟检查
     * 
     * @param view 视图
     */
    public void cancelDelayedCheck(View view) {
        final int viewHashCode = view.hashCode();
        final ViewCheckTask foundCheck = pendingChecks.get(viewHashCode);

        if (null != foundCheck) {
            // Drops both the map entry and the queued callback so the task cannot run after
            // cancellation.
            pendingChecks.remove(viewHashCode);
            view.removeCallbacks(foundCheck);
        }
    }

    /**
     * 设置视图有效显示监听器
     * 
     * @param listener 视图有效显示监听器
     */
    public void setViewValidShowListener(ViewValidShowListener listener) {
        this.listener = listener;
    }

    /**
     * 视图有效显示监听器接口
     * 用于监听视图是否有效显示
     */
    public interface ViewValidShowListener {
        /**
         * 视图有效显示回调
         * 
         * @param rootView 根视图
         * @param trackItem 跟踪项
         * @param fragment Fragment 实例
         */
        void onViewValidShown(View rootView, TrackItem trackItem, Fragment fragment);
    }

    /**
     * 视图检查任务类
     * 用于延迟检查视图是否满足可见条件
     */
    public static class ViewCheckTask implements Runnable {
        /** 根视图 */
        public final ViewGroup rootView;
        /** 视图 */
        public final View view;
        /** 跟踪项 */
        public final TrackItem trackItem;
        /** 有效视图追踪器 */
        public final ValidViewTracker tracker;

        /**
         * 构造方法
         * 
         * @param rootView 根视图
         * @param view 视图
         * @param trackItem 跟踪项
         * @param tracker 有效视图追踪器
         */
        public ViewCheckTask(ViewGroup rootView, View view, TrackItem trackItem, ValidViewTracker tracker) {
            this.rootView = rootView;
            this.view = view;
            this.trackItem = trackItem;
            this.tracker = tracker;
        }

        /**
         * 执行检查任务
         * 检查视图延迟后是否仍满足可见条件
         */
        @Override
        public void run() {
            // Clearing the pending entry first lets a later trackView schedule a new check even
            // when a test below returns early.
            tracker.cancelDelayedCheck(view);

            TrackItem newTrackItem = TrackItem.getViewTrackItem(view);

            if (newTrackItem == null) {
                if (DEBUG)
                    Log.i("ViewsObserver-TrackView", "延时后发现TrackItem移除了: " + view.toString());
                return;
            }

            // The view may have been rebound to a different item during the delay; the exposure is
            // then dropped rather than credited to the new item.
            if (!newTrackItem.equals(trackItem)) {
                if(DEBUG) {
                    Log.i("ViewsObserver-TrackView", "延时后发现TrackItem不一致了: " + String.valueOf(trackItem));
                }
                return;
            }

            // isAttachedToWindow needs API 19, so below that level the detached-root check is
            // skipped.
            if (Build.VERSION.SDK_INT >= 19 && !rootView.isAttachedToWindow()) {
                if (DEBUG)
                    Log.i("ViewsObserver-TrackView", "延时后发现rootView移除了: " + trackItem.toString());
                return;
            }

            // newTrackItem equals the original item here, so either one describes the exposure.
            dispatchDelayedCheck(tracker, rootView, view, newTrackItem);
        }
    }
}
