/*
 * Adds exposure tracking to RecyclerView item holders. An item counts as visible when it is
 * attached, its page is in the foreground, and at least half of it is on screen along the list's
 * scroll axis. Attaching registers a scroll listener and a page-foreground notification, and every
 * scroll, notification, attach or detach reruns checkVisible. Only a change of state calls
 * onVisibleToUser or onInvisibleToUser. A visible state also posts onVisibleToUserDelay 500 ms
 * later, and that post is cancelled if the item hides first. Each change is pushed down to the
 * holders in the nested list returned by getChildRecyclerView.
 */
package cn.brivovia.library.stat;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.taobao.windvane.util.ScreenUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.gardero.hradapter.viewholder.ItemViewHolder;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.bizlog.PageTrackable;
import app.threads2.TaskExecutors;

/**
 * 为 Item 提供曝光检测能力：
 * <p>
 * 1. onVisibleToUser/onInvisibleToUser，以及可见一段时间后的延时通知 onVisibleToUserDelay。
 * 2. checkChildVisible, 递归检测子节点的曝光状态。
 */
public abstract class BizLogItemViewHolder<D> extends ItemViewHolder<D> implements INotify {
    private static final int MIN_SHOW_TIME = 500;
    /**
     * The share of the item's area that must be on screen, as checked in checkRectVisibleToUser.
     */
    private static final float MIN_SHOW_RATE = 0.5f;

    /**
     * Set on each change to visible. mVisibleDuration below is updated only on the change to
     * hidden, so getVisibleToUserDuration reports the last completed visible span.
     */
    private long mVisibleStartTime;
    private long mVisibleDuration;
    private boolean mVisibleToUser;
    private boolean mAttached;
    /**
     * Read from the parent's layout manager. It stays false for other layout managers, so such
     * lists are checked along the vertical axis.
     */
    private boolean mHorizontal;
    private RecyclerView mRecyclerView;
    private final ScrollListener mScrollListener = new ScrollListener();
    /**
     * Found by walking up the view tree to the first ancestor tagged with tag_fragment that holds
     * a PageTrackable. Without one, the item never counts as visible.
     */
    private PageTrackable mBizLogPage;
    private final Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            onVisibleToUserDelay();
        }
    };

    public class ScrollListener extends RecyclerView.OnScrollListener {

        private ScrollListener() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Rechecks on every scroll event; callbacks fire only when the result differs from the
            // stored state.
            checkVisible(true);
        }
    }

    public BizLogItemViewHolder(View itemView) {
        super(itemView);
    }

    private static boolean checkRectVisibleToUser(Rect childVisibleRect, Rect parentVisibleRect, float totalArea) {
        // Intersects the two rects by hand. Example: a child at 0..100 x 0..200 against a screen
        // at 0..1080 x 0..150 gives 100 x 150 = 15,000, which over a total of 20,000 is 0.75 and
        // passes the 0.5 threshold.
        Rect visibleRect = new Rect(Math.max(childVisibleRect.left, parentVisibleRect.left)
                , Math.max(childVisibleRect.top, parentVisibleRect.top)
                , Math.min(childVisibleRect.right, parentVisibleRect.right)
                , Math.min(childVisibleRect.bottom, parentVisibleRect.bottom)
        );

        boolean isVisibleToUser = visibleRect.width() > 0 && visibleRect.height() > 0 &&
                (visibleRect.width() * visibleRect.height()) / totalArea >= MIN_SHOW_RATE;
        return isVisibleToUser;
    }

    /**
     * A subclass holding a nested list returns it here so that visibility changes reach the inner
     * items; null means there is no nested list.
     */
    public RecyclerView getChildRecyclerView() {
        return null;
    }

    /**
     * checkChild acts as the parent's visibility, and passing false forces the item invisible.
     * With no RecyclerView parent, an attached item on a foreground page counts as visible without
     * any geometry check.
     */
    private void checkVisible(boolean checkChild) {
        boolean visibleToUser = false;
        if (mAttached && checkChild) {
            ensureParent();
            if (isPageForeground()) {
                if (mRecyclerView != null) {
                    visibleToUser = isVisibleToUser(mRecyclerView, itemView, mHorizontal);
                } else {
                    visibleToUser = mAttached && checkChild;
                }
            }
        }

        // Repeated checks with the same result stay silent. On a change, the children are
        // rechecked with the new state.
        if (visibleToUser != mVisibleToUser) {
            mVisibleToUser = visibleToUser;
            dispatchVisibleChanged();
            // 更新子节点曝光状态
            checkChildVisible(mVisibleToUser);
        }
    }

    private void dispatchVisibleChanged() {
        if (mVisibleToUser) {
            // Any pending delayed callback is removed before posting again, so at most one is
            // queued per holder.
            TaskExecutors.removeMainCallbacks(mDelayRunnable);
            mVisibleStartTime = SystemClock.uptimeMillis();
            onVisibleToUser();
            TaskExecutors.postToMainDelayed(500L, mDelayRunnable);
        } else {
            TaskExecutors.removeMainCallbacks(mDelayRunnable);
            // Measured with uptimeMillis, which does not advance during deep sleep.
            mVisibleDuration = SystemClock.uptimeMillis() - mVisibleStartTime;
            onInvisibleToUser();
        }
    }

    @CallSuper
    public void onVisibleToUser() {
    }

    @CallSuper
    public void onInvisibleToUser() {
    }

    @CallSuper
    public void onVisibleToUserDelay() {
    }

    /**
     * 查找 RecyclerView 和 Fragment
     */
    private void ensureParent() {
        // The RecyclerView is looked up only while unset, and only when it is the direct parent;
        // the horizontal flag is read once along with it.
        if (mRecyclerView == null) {
            if (itemView.getParent() instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) itemView.getParent();
                if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    mHorizontal = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
                } else if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    mHorizontal = ((StaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
                }
            }
        }
        if (mBizLogPage == null) {
            ViewParent viewParent = itemView.getParent();
            while (viewParent instanceof View) {
                Object tag = ((View) viewParent).getTag(R.id.tag_fragment);
                if (tag instanceof PageTrackable) {
                    mBizLogPage = (PageTrackable) tag;
                    break;
                }
                viewParent = viewParent.getParent();
            }
        }
    }

    public boolean isPageForeground() {
        return mBizLogPage != null && mBizLogPage.isForeground();
    }

    public long getVisibleToUserDuration() {
        return mVisibleDuration;
    }

    public boolean isVisibleToUser() {
        return mVisibleToUser;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        ensureParent();
        if (mBizLogPage != null) {
            // The pool name joins the page's class name and hashCode, giving each page instance
            // its own channel. onDetachedFromWindow builds the same string to unregister.
            String poolName = "on_page_foreground_changed_" + mBizLogPage.getClass().getName() + "_" + mBizLogPage.hashCode();
            FrameworkManager.getInstance().getEnvironment().registerNotification(poolName, this);
        }
        if (mRecyclerView != null) {
            // Removing the listener first keeps it from being added twice when the holder is
            // attached again.
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
        // 创建好View就检测一次
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                checkVisible(true);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mAttached is cleared before the check, so this call always yields invisible and fires
        // onInvisibleToUser if the item was visible.
        mAttached = false;
        ensureParent();
        if (mBizLogPage != null) {
            String poolName = "on_page_foreground_changed_" + mBizLogPage.getClass().getName() + "_" + mBizLogPage.hashCode();
            FrameworkManager.getInstance().getEnvironment().unregisterNotification(poolName, this);
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        // View 销毁时检测一次。
        checkVisible(true);
    }

    @Override
    public void onNotify(Notification2 notification) {
        if (notification == null) {
            return;
        }
        // When the page turns foreground, the check is deferred through itemView.post. Any other
        // notification, including the page going to background, is checked at once.
        if (!TextUtils.isEmpty(notification.messageId) && notification.messageId.contains("on_page_foreground_changed_")) {
            Bundle bundle = notification.bundleData;
            boolean isRealUpdate = bundle != null && bundle.getBoolean("foreground", false);
            if (isRealUpdate) {
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        checkVisible(true);
                    }
                });

                return;
            }
        }
        checkVisible(true);
    }

    public void checkChildVisible() {
        checkChildVisible(true);
    }

    /**
     * 递归从子 item 开始检测
     * 因为子的状态变化是相对与父布局纵轴检测的，所以，父布局不可见，不需要检测。
     */
    private void checkChildVisible(boolean parentVisible) {
        RecyclerView recyclerView = getChildRecyclerView();
        if (recyclerView != null) {
            // 递归
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (viewHolder instanceof BizLogItemViewHolder) {
                    ((BizLogItemViewHolder) viewHolder).checkVisible(parentVisible);
                }
            }
        }
    }

    private static boolean isVisibleToUser(RecyclerView parent, final View view, boolean horizontal) {
        // First comes a coarse check along the scroll axis: the item's end must lie between half
        // its size and the parent size plus half its size. Example: in a vertical parent of 1000
        // px with an item 200 px tall, the end must be within 100..1100, so a top of -100..900
        // passes.
        if (!parent.isAttachedToWindow()) {
            return false;
        }

        final int availableSpace = horizontal ? parent.getWidth() : parent.getHeight();
        final int myStart = horizontal ? view.getLeft() : view.getTop();
        final int myEnd = myStart + (horizontal ? view.getWidth() : view.getHeight());
        int showingPart = (int) ((horizontal ? view.getWidth() : view.getHeight()) * 0.5f);
        if (myEnd < showingPart || myEnd > (availableSpace + (horizontal ? view.getWidth() : view.getHeight()) - showingPart)) {
            return false;
        }

        Rect childVisibleRect = new Rect();
        view.getGlobalVisibleRect(childVisibleRect);
        // Next, the on-screen part of the item must cover at least half its area, measured against
        // the full screen rather than the list's bounds.
        Rect parentVisibleRect = new Rect(0, 0, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        float totalArea = view.getWidth() * view.getHeight();

        return checkRectVisibleToUser(childVisibleRect, parentVisibleRect, totalArea);
    }
}
