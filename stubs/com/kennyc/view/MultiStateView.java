// Stand-in for kennyc's MultiStateView: a FrameLayout that shows one of its views by state. The
// child from XML is the content; loading, empty and error views are set per state (a view or a
// layout to inflate) and only the current state's view is visible.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private final SparseArray<View> stateViews = new SparseArray<>();
    private View contentView;
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (contentView == null && stateViews.indexOfValue(child) < 0) {
            contentView = child;
        }
        super.addView(child, index, params);
        setView();
    }

    public void setViewState(int state) {
        if (state != viewState) {
            viewState = state;
            setView();
        }
    }

    /** The view shown for a state, or null if it has none. */
    public View getStateViewAt(int state) {
        return state == VIEW_STATE_CONTENT ? contentView : stateViews.get(state);
    }

    public void setViewForState(View view, int state, boolean switchToState) {
        if (state == VIEW_STATE_CONTENT) {
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = null;
        } else {
            View old = stateViews.get(state);
            if (old != null) {
                removeView(old);
            }
            stateViews.put(state, view);
        }
        if (view != null) {
            if (state == VIEW_STATE_CONTENT) {
                contentView = view;
            }
            addView(view);
        }
        if (switchToState) {
            viewState = state;
        }
        setView();
    }

    public void setViewForState(View view, int state) {
        setViewForState(view, state, false);
    }

    public void setViewForState(int layoutRes, int state, boolean switchToState) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        setViewForState(view, state, switchToState);
    }

    public void setViewForState(int layoutRes, int state) {
        setViewForState(layoutRes, state, false);
    }

    private void setView() {
        View shown = getStateViewAt(viewState);
        if (shown == null) {
            // A state without its own view shows the content.
            shown = contentView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }
}
