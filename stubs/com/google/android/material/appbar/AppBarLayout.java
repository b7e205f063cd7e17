// Stand-in for Material's AppBarLayout: a vertical LinearLayout whose children may carry scroll
// flags (app:layout_scrollFlags). getTotalScrollRange() tells how far the flagged children can
// scroll away. Inside a CoordinatorLayout it gets its Behavior, which moves it up (offset 0 down to
// minus the scroll range) as a list below it scrolls up, and back down once the list is at its top;
// the siblings with a ScrollingViewBehavior stand below it and follow it. The offset is reported to
// the listeners after each layout and at each change.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private int offset;
    private boolean expanded = true;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    /** Kept for callers that read it back; the bar itself does not move. */
    public void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
    }

    public int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int flags = lp.scrollFlags;
            if ((flags & LayoutParams.SCROLL_FLAG_SCROLL) == 0) {
                break;
            }
            range += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if ((flags & LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0) {
                range -= child.getMinimumHeight();
                break;
            }
        }
        return Math.max(0, range);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        dispatchOffset();
    }

    private void dispatchOffset() {
        for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
            listener.onOffsetChanged(this, offset);
        }
    }

    /** Inside a CoordinatorLayout the bar gets its Behavior, as Material's does by default. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) lp;
            if (params.getBehavior() == null) {
                params.setBehavior(new Behavior());
            }
            if (params.getBehavior() instanceof Behavior) {
                ((Behavior) params.getBehavior()).appBar = this;
            }
        }
    }

    /**
     * Moves the bar up by the offset (0 down to minus the scroll range), keeps it there through
     * layouts, moves the views that stand below it and tells the listeners. A list's nested scroll
     * up folds the bar before the list scrolls; a scroll down that the list leaves (it is at its
     * top) unfolds it.
     */
    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
        private AppBarLayout appBar;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public boolean setTopAndBottomOffset(int offset) {
            if (appBar == null) {
                return false;
            }
            int clamped = Math.max(-appBar.getTotalScrollRange(), Math.min(0, offset));
            if (clamped == appBar.offset) {
                return false;
            }
            appBar.offsetTopAndBottom(clamped - appBar.offset);
            appBar.offset = clamped;
            if (appBar.getParent() instanceof CoordinatorLayout) {
                ((CoordinatorLayout) appBar.getParent()).dispatchDependentViewsChanged(appBar);
            }
            appBar.dispatchOffset();
            return true;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
            appBar = child;
            // the parent laid the bar out unmoved: put it back at its offset, within the new range
            int offset = child.offset;
            child.offset = 0;
            if (!setTopAndBottomOffset(offset)) {
                parent.dispatchDependentViewsChanged(child);
            }
            return true;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int axes) {
            appBar = child;
            return (axes & View.SCROLL_AXIS_VERTICAL) != 0 && child.getTotalScrollRange() > 0;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
            if (dy > 0) {
                int before = child.offset;
                setTopAndBottomOffset(before - dy);
                consumed[1] = before - child.offset;
            }
        }

        @Override
        public void onNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dxConsumed, int dyConsumed,
                                   int dxUnconsumed, int dyUnconsumed) {
            if (dyUnconsumed < 0) {
                setTopAndBottomOffset(child.offset - dyUnconsumed);
            }
        }
    }

    /**
     * For the scrolling sibling of an AppBarLayout (app:layout_behavior): stands right below the
     * bar and follows it; a match_parent height is the parent's less the bar's folded height.
     */
    public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {
        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private static AppBarLayout findAppBar(CoordinatorLayout parent) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof AppBarLayout) {
                    return (AppBarLayout) parent.getChildAt(i);
                }
            }
            return null;
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                      int parentHeightMeasureSpec, int heightUsed) {
            AppBarLayout bar = findAppBar(parent);
            if (bar == null || child.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                return false;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int height = parent.getMeasuredHeight() - parent.getPaddingTop() - parent.getPaddingBottom()
                    - bar.getMeasuredHeight() + bar.getTotalScrollRange() - lp.topMargin - lp.bottomMargin;
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
            return true;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
            AppBarLayout bar = findAppBar(parent);
            return bar != null && onDependentViewChanged(parent, child, bar);
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            int top = dependency.getBottom() + ((MarginLayoutParams) child.getLayoutParams()).topMargin;
            child.offsetTopAndBottom(top - child.getTop());
            return true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int SCROLL_FLAG_SCROLL = 0x1;
        public static final int SCROLL_FLAG_EXIT_UNTIL_COLLAPSED = 0x2;
        public static final int SCROLL_FLAG_ENTER_ALWAYS = 0x4;
        public static final int SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED = 0x8;
        public static final int SCROLL_FLAG_SNAP = 0x10;
        private static final String NS = "http://schemas.android.com/apk/res-auto";

        public int scrollFlags = SCROLL_FLAG_SCROLL;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            scrollFlags = readScrollFlags(attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

        /** Reads app:layout_scrollFlags, given as flag names ("scroll|exitUntilCollapsed") or a number. */
        private static int readScrollFlags(AttributeSet attrs) {
            String value = attrs == null ? null : attrs.getAttributeValue(NS, "layout_scrollFlags");
            if (value == null) {
                return 0;
            }
            int flags = 0;
            for (String name : value.split("\\|")) {
                switch (name.trim()) {
                    case "scroll":
                        flags |= SCROLL_FLAG_SCROLL;
                        break;
                    case "exitUntilCollapsed":
                        flags |= SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
                        break;
                    case "enterAlways":
                        flags |= SCROLL_FLAG_ENTER_ALWAYS;
                        break;
                    case "enterAlwaysCollapsed":
                        flags |= SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED;
                        break;
                    case "snap":
                        flags |= SCROLL_FLAG_SNAP;
                        break;
                    default:
                        try {
                            flags |= Integer.decode(name.trim());
                        } catch (NumberFormatException e) {
                            // an unknown name adds nothing
                        }
                }
            }
            return flags;
        }
    }
}
