/*
 * Watches the activity's content view for layout and scroll changes and, on each one, walks the
 * view tree so the TrackViewWrapper can check each view. Checks are throttled to one per
 * intervalMillis. A call that comes too soon is replaced by one delayed message on the main-thread
 * handler, which runs the check again later. During the walk, each view is handed to the wrapper
 * together with its nearest enclosing PageView, or the content root when there is none. Subtrees
 * of pages that are hidden or covered are skipped. register adds the listeners and unregister
 * removes them and drops any pending delayed check.
 */
package app.tracker;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.r2.diablo.sdk.tracker.listener.TrackViewWrapper;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import track.TrackSettings;

public class ViewsObserver implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static boolean DEBUG = TrackSettings.isTrackingDisabled();
    private final String observerId;
    private final FrameLayout rootView;
    private final int windowAttachKeyBase = 1000;
    /**
     * Key 1001 in listeners holds the window attach listener, so unregister can remove the same
     * instance.
     */
    private final int windowAttachKey = windowAttachKeyBase + 1;

    public static void runCheck(ViewsObserver observer) {
        observer.checkViewsState();
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * The default of 16 ms lets at most one check run per frame at 60 fps.
     */
    public long intervalMillis = 16;
    private final Map<Integer, LinkedHashMap<Integer, WeakReference<View>>> viewCache = new ConcurrentHashMap<>();
    private final SparseArray<Object> listeners = new SparseArray<>(2);
    private long lastCheckTime = 0L;
    private TrackViewWrapper wrapper = new TrackViewWrapper();
    /**
     * Bound to the main looper, so delayed checks touch views on the UI thread. Any message simply
     * runs the check again.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            runCheck(ViewsObserver.this);
        }
    };

    public ViewsObserver(Activity activity) {
        this.observerId = activity.getClass().getSimpleName() + activity.hashCode();
        this.rootView = (FrameLayout) activity.findViewById(android.R.id.content);
    }

    /**
     * 距上次检查的时间间隔大于intervalMillis才会检查, 否则延迟后再检查
     * 检查流程
     * 1 遍历rootView下的view，如果有找到PageView，则以PageView为父view继续遍历
     */
    private void checkViewsState() {
        final long now = System.currentTimeMillis();
        // The first call always runs. With 16 ms, a call 10 ms after the last check is put off,
        // and a call 20 ms after it runs.
        if (lastCheckTime == 0L || (now - lastCheckTime) > intervalMillis) {
            // The time is recorded before the child-count test, so an empty root still starts a
            // new throttle window.
            lastCheckTime = System.currentTimeMillis();
            if (rootView.getChildCount() == 0) {
                return; // 不检查
            }
            if (DEBUG)
                Log.i("ViewsObserver", "###### 开始新一轮遍历: ");
            traverseViews(rootView, rootView, 0);

            // This runs after the full walk, so the wrapper has seen every visible view of this
            // round.
            wrapper.checkViewInvisibleInTrackMap(); // 检查隐藏的view

        } else {
            if (DEBUG)
                Log.i("ViewsObserver", "checkViewsState 时间间隔小于: " + intervalMillis);
            // Dropping earlier messages leaves just one pending retry. At 16 ms the retry comes 52
            // ms later, which is past the interval, so it runs.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, intervalMillis + 36L);
        }
        if (DEBUG)
            Log.i("ViewsObserver", "checkViewsState cost time: " + (System.currentTimeMillis() - now));
    }


    /**
     * rootView is the group whose children are visited, and parentView is the page context passed
     * to the wrapper. The two differ once the walk goes below a non-page ViewGroup.
     */
    private void traverseViews(ViewGroup rootView, ViewGroup parentView, int deep) {
        int count = rootView.getChildCount();
        if (count == 0) {
            if (DEBUG)
                Log.i("ViewsObserver", "findTargetViews -> no child views");
            return;
        }
        for (int i = 0; i < count; i++) {
            View childView = rootView.getChildAt(i);
            if (!(childView instanceof ViewGroup)) {
                logView(childView, "start checkViews: ", deep);
                wrapper.checkViews(childView, parentView);
                continue;
            }
            ViewGroup subViewGroup = (ViewGroup) childView;
            boolean hasPageView = PageView.hasPageView(childView);
            if (hasPageView) {
                boolean visible = PageView.isPageVisible(childView);
                boolean covered = PageView.isPageCovered(childView);
                logView(childView, "find new PageView: ", deep);
                // Neither the page itself nor anything below it is checked when its visible flag
                // is false or another view covers it.
                if (visible && !covered) { // 在PageView无遮挡的情况下才查找
                    logView(subViewGroup, "start checkViews: ", deep);
                    // A PageView is checked with itself as its parent and becomes the parent for
                    // its whole subtree.
                    wrapper.checkViews(subViewGroup, subViewGroup);
                    traverseViews(subViewGroup, subViewGroup, ++deep);
                } else {
                    logView(childView, "PageView 被挡住了: ", deep);
                }
                logView(childView, "find new PageView end: ", deep);
            } else {
                logView(subViewGroup, "start checkViews: ", deep);
                // A non-page group keeps the enclosing page as its parent, so views below it are
                // credited to that page.
                wrapper.checkViews(subViewGroup, parentView);
                traverseViews(subViewGroup, parentView, ++deep);
            }
        }
    }

    private String indent(int level) {
        String prefix = "##";
        // Levels 0 and 1 both give "###", and each further level adds one "#".
        level = Math.max(1, level);
        for (int i = 0; i < level; i++) {
            prefix += "#";
        }
        return prefix;
    }

    private void logView(View view, String msg, int deep) {
        if (DEBUG) {
            PageView pageView = PageView.getPageView(view);
            if (pageView != null) {
                Log.i("ViewsObserver", indent(deep) + msg + pageView.pageName + " --> " + view.toString());
            } else {
                Log.i("ViewsObserver", indent(deep) + msg + " --> " + view.toString());
            }
        }
    }

    /**
     * Must run once the activity's content view exists, because the constructor looks it up. Each
     * register should be matched by an unregister, or the listeners keep this observer alive.
     */
    public void register() {
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        // Window attach listeners need API 18. On older devices only layout and scroll changes
        // start a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ViewTreeObserver.OnWindowAttachListener windowAttachListener = new ViewTreeObserver.OnWindowAttachListener() {

                @Override
                public void onWindowAttached() {
                    if (isDebug())
                        Log.i("ViewsObserver", "onWindowAttached");
                    runCheck(ViewsObserver.this);
                }

                @Override
                public void onWindowDetached() {

                }
            };
            observer.addOnWindowAttachListener(windowAttachListener);
            listeners.put(windowAttachKey, windowAttachListener);
        }
        observer.addOnGlobalLayoutListener(this);
        observer.addOnScrollChangedListener(this);

    }

    public void unregister() {
        if (rootView != null) {
            ViewTreeObserver observer = rootView.getViewTreeObserver();
            // Before API 16 the removal method had the older name removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeOnGlobalLayoutListener(this);
            } else {
                observer.removeGlobalOnLayoutListener(this);
            }
            observer.removeOnScrollChangedListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Object listener = listeners.get(windowAttachKey);
                if (listener instanceof ViewTreeObserver.OnWindowAttachListener) {
                    observer.removeOnWindowAttachListener((ViewTreeObserver.OnWindowAttachListener) listener);
                }
            }
        }
        // Removes a pending delayed check, so no walk runs after unregistering.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs only the hidden-view check, with no throttle and no tree walk.
     */
    public void checkInvisibleViews() {
        wrapper.checkViewInvisibleInTrackMap(); // 检查是否有隐藏的view
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onGlobalLayout() {
        checkViewsState();
    }

    @Override
    public void onScrollChanged() {
        checkViewsState();
    }
}
