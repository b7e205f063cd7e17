/*
 * Holds one child view that slides in from the right when it is set, and reports the end of the
 * slide to a listener. The container and window params are only stored here and handed back
 * through their getters.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.floatingwindow.window.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import display.dimens.DensityUtils;

/**
 * 悬浮面板
 */
public class FloatAnchorLayout extends FrameLayout {

    public static final boolean FIXME_INVILID = false;

    private View view;
    private FrameLayout container;

    private WindowManager.LayoutParams params;
    public OnAnimEndListener onAnimEndListener;

    public FloatAnchorLayout(Context context) {
        super(context);
        init();
    }

    public FloatAnchorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatAnchorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {}

    /**
     * Returns the square times eight; for example, 3 gives 72.
     */
    private float squareScaled(float in) {
        return in * in * 8F;
    }

    public void clearViews() {
        removeAllViews();
    }

    public FrameLayout getContainer() {
        return container;
    }

    public WindowManager.LayoutParams getParams() {
        return params;
    }

    private void onViewSet() {}

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void setOnAnimEndListener(OnAnimEndListener onAnimEndListener) {
        this.onAnimEndListener = onAnimEndListener;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * Any earlier children are dropped, the new view is added at wrap_content, and the slide
     * starts right away.
     */
    public void setView(View view) {
        this.view = view;
        removeAllViews();
        addView(this.view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        onViewSet();
        slideIn(this.view);
    }

    private void slideIn(View view) {
        // The start offset is 240 dp in pixels, so the view begins that far right of its spot and
        // moves back over 200 ms.
        int width = DensityUtils.dpToPx(getContext(), 240f);
        TranslateAnimation slideAnim = new TranslateAnimation(width, 0, 0, 0);
        slideAnim.setDuration(200);
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is read when the animation ends, so one set after setView still
                // gets the call; if none is set, nothing happens.
                if (onAnimEndListener != null) {
                    onAnimEndListener.onEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(slideAnim);
    }

    /**
     * Single callback, run when the slide-in animation finishes.
     */
    public interface OnAnimEndListener {

        void onEnd();
    }
}
