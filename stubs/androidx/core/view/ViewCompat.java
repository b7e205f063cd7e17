// Stand-in for androidx.core.view.ViewCompat: hands on to the framework View calls of API 35.
package androidx.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompat {

    public static final int LAYOUT_DIRECTION_RTL = View.LAYOUT_DIRECTION_RTL;
    public static final int SCROLL_AXIS_VERTICAL = View.SCROLL_AXIS_VERTICAL;
    /** Nested scrolling from a touch. */
    public static final int TYPE_TOUCH = 0;
    /** Nested scrolling from a fling or other non-touch motion. */
    public static final int TYPE_NON_TOUCH = 1;

    private static final java.util.WeakHashMap<View, ViewPropertyAnimatorCompat> sAnimators = new java.util.WeakHashMap<>();

    public static ViewPropertyAnimatorCompat animate(View view) {
        ViewPropertyAnimatorCompat animator = sAnimators.get(view);
        if (animator == null) {
            animator = new ViewPropertyAnimatorCompat(view);
            sAnimators.put(view, animator);
        }
        return animator;
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    public static int getMinimumHeight(View view) {
        return view.getMinimumHeight();
    }

    public static String getTransitionName(View view) {
        return view.getTransitionName();
    }

    public static void setTransitionName(View view, String transitionName) {
        view.setTransitionName(transitionName);
    }

    public static boolean hasOnClickListeners(View view) {
        return view.hasOnClickListeners();
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void setAlpha(View view, float value) {
        view.setAlpha(value);
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        view.setPaddingRelative(start, top, end, bottom);
    }

    public static void setOnApplyWindowInsetsListener(View v, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            v.setOnApplyWindowInsetsListener(null);
            return;
        }
        v.setOnApplyWindowInsetsListener((view, insets) ->
                listener.onApplyWindowInsets(view, new WindowInsetsCompat(insets)).toWindowInsets());
    }

    /** The insets controller of the window the view's activity shows, or null outside an activity. */
    public static WindowInsetsControllerCompat getWindowInsetsController(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return new WindowInsetsControllerCompat(((Activity) context).getWindow(), view);
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
