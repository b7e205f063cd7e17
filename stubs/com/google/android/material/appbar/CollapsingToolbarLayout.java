// Stand-in for Material's CollapsingToolbarLayout: a plain FrameLayout around the app bar's
// content, which folds away with its AppBarLayout; a child with app:layout_collapseMode="pin" (the
// tool bar) stays at the top of the screen while the rest folds under it. Its minimum height is
// the collapsed height the callers set.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
    /** Keeps the pinned children in place as the bar moves up by -verticalOffset. */
    private final AppBarLayout.OnOffsetChangedListener pinner = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getLayoutParams() instanceof LayoutParams
                        && ((LayoutParams) child.getLayoutParams()).collapseMode == LayoutParams.COLLAPSE_MODE_PIN) {
                    int max = getHeight() - child.getBottom() - ((LayoutParams) child.getLayoutParams()).bottomMargin;
                    child.setTranslationY(Math.max(0, Math.min(-verticalOffset, max)));
                }
            }
        }
    };

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof AppBarLayout) {
            ((AppBarLayout) getParent()).addOnOffsetChangedListener(pinner);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int COLLAPSE_MODE_OFF = 0;
        public static final int COLLAPSE_MODE_PIN = 1;

        /** app:layout_collapseMode: off, or pin to stay on screen while the bar folds. */
        int collapseMode = COLLAPSE_MODE_OFF;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            collapseMode = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "layout_collapseMode", COLLAPSE_MODE_OFF);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
