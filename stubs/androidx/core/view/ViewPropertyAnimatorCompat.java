// Stand-in for androidx.core.view.ViewPropertyAnimatorCompat: hands on to the view's framework ViewPropertyAnimator.
package androidx.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

public final class ViewPropertyAnimatorCompat {

    private final WeakReference<View> mView;

    ViewPropertyAnimatorCompat(View view) {
        mView = new WeakReference<>(view);
    }

    private ViewPropertyAnimator animator() {
        View view = mView.get();
        return view != null ? view.animate() : null;
    }

    public ViewPropertyAnimatorCompat setDuration(long value) {
        ViewPropertyAnimator a = animator();
        if (a != null) {
            a.setDuration(value);
        }
        return this;
    }

    public long getDuration() {
        ViewPropertyAnimator a = animator();
        return a != null ? a.getDuration() : 0;
    }

    public ViewPropertyAnimatorCompat setStartDelay(long value) {
        ViewPropertyAnimator a = animator();
        if (a != null) {
            a.setStartDelay(value);
        }
        return this;
    }

    public long getStartDelay() {
        ViewPropertyAnimator a = animator();
        return a != null ? a.getStartDelay() : 0;
    }

    public ViewPropertyAnimatorCompat setInterpolator(Interpolator value) {
        ViewPropertyAnimator a = animator();
        if (a != null) {
            a.setInterpolator(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat alpha(float value) {
        ViewPropertyAnimator a = animator();
        if (a != null) {
            a.alpha(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat rotation(float value) {
        ViewPropertyAnimator a = animator();
        if (a != null) {
            a.rotation(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat rotationBy(float value) {
        ViewPropertyAnimator a = animator();
        if (a != null) {
            a.rotationBy(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat scaleX(float value) {
        ViewPropertyAnimator a = animator();
        if (a != null) {
            a.scaleX(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat scaleY(float value) {
        ViewPropertyAnimator a = animator();
        if (a != null) {
            a.scaleY(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat translationX(float value) {
        ViewPropertyAnimator a = animator();
        if (a != null) {
            a.translationX(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat translationY(float value) {
        ViewPropertyAnimator a = animator();
        if (a != null) {
            a.translationY(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat setListener(final ViewPropertyAnimatorListener listener) {
        final View view = mView.get();
        if (view == null) {
            return this;
        }
        if (listener == null) {
            view.animate().setListener(null);
            return this;
        }
        view.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(view);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(view);
            }
        });
        return this;
    }

    public ViewPropertyAnimatorCompat setUpdateListener(final ViewPropertyAnimatorUpdateListener listener) {
        final View view = mView.get();
        if (view != null) {
            view.animate().setUpdateListener(listener == null ? null : animation -> listener.onAnimationUpdate(view));
        }
        return this;
    }
}
