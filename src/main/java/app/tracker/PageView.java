/*
 * Keeps a page marker in a view tag and decides whether a view is hidden behind other views on
 * screen. setPageView stores a PageView object on a view, and the static helpers read it back or
 * change it through the same tag key. isViewCovered first needs the view to be fully on screen. It
 * then climbs the parents, checking at each level for a parent that is not VISIBLE or for a later,
 * larger sibling with a background. The visible flag is kept apart from the geometric test and is
 * set only from outside through setPageVisible.
 */
package app.tracker;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.r2.diablo.sdk.tracker.R;

import track.TrackSettings;

public class PageView {
    private static boolean DEBUG = TrackSettings.isTrackingDisabled();
    public final String pageName;
    public final View view;
    /**
     * The flag starts as true and changes only through setPageVisible. A new setPageView call
     * replaces the object, so the flag goes back to true.
     */
    public boolean visible = true;

    public PageView(View view, String pageName) {
        this.view = view;
        this.pageName = pageName;
    }

    public static boolean hasPageView(View view) {
        return view.getTag(R.id.at_track_view_page_id) instanceof PageView;
    }

    public static boolean isPageCovered(View view) {
        Object pageViewObj = view.getTag(R.id.at_track_view_page_id);
        return pageViewObj instanceof PageView && ((PageView) pageViewObj).isCovered();
    }

    public static boolean isPageVisible(View childView) {
        Object pageViewObj = childView.getTag(R.id.at_track_view_page_id);
        return pageViewObj instanceof PageView && ((PageView) pageViewObj).visible;
    }

    public static PageView getPageView(View view) {
        if (hasPageView(view)) {
            return (PageView) view.getTag(R.id.at_track_view_page_id);
        }
        return null;
    }

    /**
     * Returns true only when a parent is not VISIBLE or a sibling covers the current rectangle.
     * Every other path, including a view not fully on screen, returns false.
     */
    public static boolean isViewCovered(View view) {
        boolean visible = false;
        Rect measureRect = new Rect();
        boolean hasGlobalVisibleRect = view.getGlobalVisibleRect(measureRect);
        int realHeight = measureRect.bottom - measureRect.top;
        int realWidth = measureRect.right - measureRect.left;
        // The on-screen rectangle must be at least the measured size on both axes. A view clipped
        // by the screen or by a parent counts as not visible here.
        boolean enoughHeight = realHeight >= view.getMeasuredHeight();
        boolean enoughWidth = realWidth >= view.getMeasuredWidth();
        if (hasGlobalVisibleRect && enoughWidth && enoughHeight) { //是否在屏幕可见范围
            visible = true;
        }
        if (!visible) {
            return false;
        }
        View child = view;
        ViewGroup parent;
        // The climb stops at the first parent that is not a ViewGroup, which is the top of the
        // window's view tree.
        while (child.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) child.getParent();

            int visibility = parent.getVisibility();
            if (visibility != View.VISIBLE) { // 父view有不可见的，就不用找了
                logInvisibleParent(parent);
                return true;
            }

            int viewIndex = parent.indexOfChild(child);
            if (viewIndex == -1)  // child 在 parent 里未被找到，奇怪的情况！
                return false;
            boolean blocked = isCoveredBySibling(measureRect, parent, viewIndex); //检查是否被兄弟覆盖
            if (blocked) {
                logBlockedView(child, parent);
                return true;
            }
            // From here on the parent's visible rectangle is the one compared with the parent's
            // own siblings, so each level tests a larger area.
            measureRect = new Rect();
            boolean wh = parent.getGlobalVisibleRect(measureRect); //去父view检查是否被自己的兄弟覆盖
            // If the parent has no visible rectangle, the climb ends and the view is reported as
            // not covered.
            if (!wh)
                break;
            child = parent;
        }
        return false;
    }

    private static void logBlockedView(View view, ViewGroup parent) {
        if (DEBUG) {
            Log.i("ViewsObserver", "checkBrotherView - 当前: " + view.getClass().getSimpleName() + " ~> " + view.toString() +
                    " 在 " + parent.getClass().getSimpleName() + " ~> " + parent.toString() + " 里被挡住了");
        }
    }

    private static void logInvisibleParent(ViewGroup agr) {
        if (DEBUG)
            Log.i("ViewsObserver", "父View不可见: " + agr.getClass().getSimpleName() + " ~> " + agr.toString());
    }


    /**
     * 检查是否被兄弟view覆盖, true: 被覆盖 false: 未被覆盖
     * <p>
     * 只检查index大于当前viewIndex的上层兄弟; 兄弟可见、与当前view相交且面积不小于当前view的90%,
     * 并且兄弟有背景色或其第一个子view足够大且有背景色, 判定为被覆盖
     *
     * @param findViewRect 要检查的view在屏幕上的可见区域
     * @param parent       当前view父控件
     * @param childIndex   当前view在父控件的index
     */
    private static boolean isCoveredBySibling(Rect findViewRect, ViewGroup parent, int childIndex) {
        int n = parent.getChildCount();
        // Later children are drawn above earlier ones, so only siblings after childIndex can cover
        // the view.
        for (int i = childIndex + 1; i < n; i++) { //只看当前 index 的上层兄弟
            View brotherView = parent.getChildAt(i);
            if (null == brotherView)
                continue;
            if (brotherView.getWidth() == 0 || brotherView.getHeight() == 0) //没有大小，就不用去比了
                continue;

            //获取compareView的区域大小
            Rect measureRect1 = new Rect();
            boolean isVisible = brotherView.isShown() && brotherView.getGlobalVisibleRect(measureRect1); //兄弟view的可见状态
            if (isVisible && Rect.intersects(findViewRect, measureRect1)) { //如果两个矩形相交
                // This compares whole areas, not the overlap. For a 100x100 view, a 95x100 sibling
                // gives 9500/10000 = 0.95, which passes, while a 90x90 sibling gives 0.81 and is
                // skipped. A zero-area findViewRect makes the float ratio infinite, so the size
                // test passes.
                float ratio = (float) (measureRect1.width() * measureRect1.height()) / (float) (findViewRect.width() * findViewRect.height());
                if (ratio < 0.9f) { // 兄弟面积小于90%，不算被覆盖
                    continue;
                }
                if (brotherView.getBackground() != null) {
                    return true; // 上层有背景色，认为是被挡住
                }
                if (brotherView instanceof ViewGroup) {
                    ViewGroup brotherGroup = (ViewGroup) brotherView;
                    if (brotherGroup.getChildCount() > 0 && isFirstChildCovering(brotherGroup)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Used for a large sibling with no background of its own. It counts as covering when its first
     * child has a background and fills at least half its area.
     */
    private static boolean isFirstChildCovering(ViewGroup parent) {
        View child = parent.getChildAt(0);
        // The caller already skipped siblings with zero width or height, so the divisor here is
        // not zero. For example, a 200x100 group with a 200x50 first child gives 10000/20000 =
        // 0.5, which passes.
        float ratio = (float) (child.getWidth() * child.getHeight()) / (float) (parent.getWidth() * parent.getHeight());
        if (ratio < 0.5f)
            return false;
        return child.getBackground() != null; //第一个子view有背景色，认为是被挡住
    }

    private static int indexOfView(View targetView, ViewGroup parent) {
        int n = parent.getChildCount();
        for (int i = 0; i < n; i++) {
            View view = parent.getChildAt(i);
            if (view == targetView)
                break;
        }
        return -1;
    }

    public static void clearPageView(View view) {
        view.setTag(R.id.at_track_view_page_id, null);
    }

    /**
     * This replaces any PageView already tagged on the view.
     */
    public static void setPageView(View view, String name) {
        view.setTag(R.id.at_track_view_page_id, new PageView(view, name));
    }

    /**
     * Does nothing when the view has no PageView tag.
     */
    public static void setPageVisible(View view, boolean visible) {
        Object viewObj = view.getTag(R.id.at_track_view_page_id);
        if (viewObj instanceof PageView) {
            ((PageView) viewObj).visible = visible;
        }
    }

    public boolean isCovered() {
        return isViewCovered(view);
    }
}
