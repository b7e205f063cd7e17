/*
 * Wraps one View in a fluent API. ViewAnimator methods set properties or visibility at once and do
 * nothing when the view is null. animate() returns an AnimatorExecutor that drives a
 * ViewPropertyAnimatorCompat for that view. The executor forwards property changes to the compat
 * animator and routes its start, end, cancel and update events to optional callbacks through two
 * adapter classes. with and then chain further views by giving their animators a matching or later
 * start delay, and onPreDraw2 runs a callback once just before the next draw.
 */
package cn.brivovia.library.uikit.anim;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

public class ViewAnimator {
    /**
     * Called on each animation frame; the view argument is ignored and only the executor's update
     * callback runs.
     */
    public static class AnimatorUpdate implements ViewPropertyAnimatorUpdateListener {

        public AnimatorExecutor animatorExecutor;

        public AnimatorUpdate(AnimatorExecutor executor) {
            this.animatorExecutor = executor;
        }

        @Override
        public void onAnimationUpdate(View view) {
            if (animatorExecutor != null && animatorExecutor.updateCallback != null) {
                animatorExecutor.updateCallback.update();
            }
        }
    }

    /**
     * Reads the callback fields when each event fires, so callbacks set after animate() still take
     * effect, as long as they are set before the event.
     */
    public static class AnimatorListener implements ViewPropertyAnimatorListener {

        public AnimatorExecutor animatorExecutor;

        public AnimatorListener(AnimatorExecutor executor) {
            this.animatorExecutor = executor;
        }

        @Override
        public void onAnimationCancel(View view) {
            if (animatorExecutor != null && animatorExecutor.cancelCallback != null) {
                animatorExecutor.cancelCallback.onCancel();
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            if (animatorExecutor != null && animatorExecutor.endCallback != null) {
                animatorExecutor.endCallback.onEnd();
            }
        }

        @Override
        public void onAnimationStart(View view) {
            if (animatorExecutor != null && animatorExecutor.startCallback != null) {
                animatorExecutor.startCallback.onStart();
            }
        }
    }

    /**
     * Holds one compat animator for the owner's view plus the four optional callbacks. Every
     * builder method returns this, so calls can be chained.
     */
    public static class AnimatorExecutor {

        public final ViewPropertyAnimatorCompat animator;
        public final ViewAnimator owner;
        public Callbacks.UpdateCallback updateCallback;
        public Callbacks.EndCallback endCallback;
        public Callbacks.StartCallback startCallback;
        public Callbacks.CancelCallback cancelCallback;

        public AnimatorExecutor(ViewAnimator owner) {
            this.animator = ViewCompat.animate(owner.view);
            this.owner = owner;
            // Installed in the constructor so start, end and cancel events reach this executor's
            // callbacks without any further setup.
            this.animator.setListener(new AnimatorListener(AnimatorExecutor.this));
        }

        public AnimatorExecutor alpha(float alpha) {
            animator.alpha(alpha);
            return this;
        }

        // The *WithView methods set the view's value right away, then animate to the second value.
        public AnimatorExecutor alphaWithView(float viewAlpha, float animValue) {
            // owner.alpha is skipped when the view is null, in which case only the animation
            // target is set. For example, alphaWithView(0f, 1f) fades in from fully transparent.
            owner.alpha(viewAlpha);
            return alpha(animValue);
        }

        // Starts animating another view with the same start delay as this one.
        public AnimatorExecutor with(View view) {
            // The returned executor belongs to the other view, so later chained calls configure
            // that view. Only the start delay is carried over, not the duration or interpolator.
            ViewAnimator anim = new ViewAnimator(view);
            anim.animate().setStartDelay(animator.getStartDelay());
            return anim.animate();
        }

        public AnimatorExecutor setCancelCallback(Callbacks.CancelCallback cancelCallback) {
            this.cancelCallback = cancelCallback;
            return this;
        }

        public AnimatorExecutor setDuration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        public AnimatorExecutor setEndCallback(Callbacks.EndCallback endCallback) {
            this.endCallback = endCallback;
            return this;
        }

        public AnimatorExecutor setInterpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
            return this;
        }

        public ViewAnimator getViewAnimator() {
            return owner;
        }

        public AnimatorExecutor rotation(float value) {
            animator.rotation(value);
            return this;
        }

        public AnimatorExecutor rotationBy(float value) {
            animator.rotationBy(value);
            return this;
        }

        /**
         * Sets both axes to the same target; use scaleX or scaleY to change only one.
         */
        public AnimatorExecutor scale(float value) {
            animator.scaleX(value);
            animator.scaleY(value);
            return this;
        }

        public AnimatorExecutor scaleWithView(float viewValue, float animValue) {
            owner.scale(viewValue);
            return scale(animValue);
        }

        public AnimatorExecutor scaleX(float value) {
            animator.scaleX(value);
            return this;
        }

        public AnimatorExecutor scaleXWithView(float viewValue, float animValue) {
            owner.scaleX(viewValue);
            return scaleX(animValue);
        }

        public AnimatorExecutor scaleY(float value) {
            animator.scaleY(value);
            return this;
        }

        public AnimatorExecutor scaleYWithView(float viewValue, float animValue) {
            owner.scaleY(viewValue);
            return scaleY(animValue);
        }

        public AnimatorExecutor setStartCallback(Callbacks.StartCallback startCallback) {
            this.startCallback = startCallback;
            return this;
        }

        public AnimatorExecutor setStartDelay(long startDelay) {
            animator.setStartDelay(startDelay);
            return this;
        }

        // Starts animating another view once this animation has finished.
        public AnimatorExecutor then(View view) {
            ViewAnimator animator = ViewAnimator.of(view);
            AnimatorExecutor executor = animator.animate();
            // Uses the start delay and duration set so far, so set them before calling then. A
            // delay of 100 ms and a duration of 300 ms make the next view start at 400 ms.
            executor.setStartDelay(this.animator.getStartDelay() + this.animator.getDuration());
            return executor;
        }

        public AnimatorExecutor translation(float x, float y) {
            animator.translationX(x);
            animator.translationY(y);
            return this;
        }

        public AnimatorExecutor translationX(float value) {
            animator.translationX(value);
            return this;
        }

        public AnimatorExecutor translationXWithView(float viewValue, float animValue) {
            owner.translationX(viewValue);
            return translationX(animValue);
        }

        public AnimatorExecutor translationY(float value) {
            animator.translationY(value);
            return this;
        }

        public AnimatorExecutor translationYWithView(float viewValue, float animValue) {
            owner.translationY(viewValue);
            return translationY(animValue);
        }

        public AnimatorExecutor setUpdateCallback(Callbacks.UpdateCallback updateCallback) {
            this.updateCallback = updateCallback;
            // The update listener is attached only here, so update events are not forwarded until
            // an update callback is set.
            animator.setUpdateListener(new AnimatorUpdate(AnimatorExecutor.this));
            return this;
        }
    }

    /**
     * Single-method listener interfaces; any of them may be left unset and is then skipped.
     */
    public static class Callbacks {

        public interface CancelCallback {
            void onCancel();
        }

        public interface EndCallback {
            void onEnd();
        }

        public interface PreDrawCallback {
            void onPreDraw3(ViewAnimator animator);
        }

        public interface StartCallback {
            void onStart();
        }

        public interface UpdateCallback {
            void update();
        }
    }

    /**
     * May be null: the property setters check for it, but getX, getGlobalTop and onPreDraw2
     * dereference it directly and throw NullPointerException.
     */
    public View view;

    public ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator of(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator alpha(float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
        return this;
    }

    public ViewAnimator setView(View view) {
        this.view = view;
        return this;
    }

    public AnimatorExecutor animate() {
        return new AnimatorExecutor(ViewAnimator.this);
    }

    public float getX() {
        return view.getX();
    }

    /**
     * Returns the top edge of the view's visible part in global coordinates.
     */
    public float getGlobalTop() {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.top;
    }

    public ViewAnimator gone() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public ViewAnimator invisible() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    /**
     * percent is a fraction of the current width: 0.5 on a 200 px wide view puts the pivot at 100
     * px. Before layout the width is 0, so the pivot ends up at 0.
     */
    public ViewAnimator pivotX(float percent) {
        if (view != null) {
            view.setPivotX(view.getWidth() * percent);
        }
        return this;
    }

    /**
     * Same as pivotX but uses the height: 0.25 on a 400 px tall view puts the pivot at 100 px.
     */
    public ViewAnimator pivotY(float percent) {
        if (view != null) {
            view.setPivotY(view.getHeight() * percent);
        }
        return this;
    }

    public ViewAnimator scale(float value) {
        if (view != null) {
            view.setScaleX(value);
            view.setScaleY(value);
        }
        return this;
    }

    public ViewAnimator scaleX(float value) {
        if (view != null) {
            view.setScaleX(value);
        }
        return this;
    }

    public ViewAnimator scaleY(float value) {
        if (view != null) {
            view.setScaleY(value);
        }
        return this;
    }

    public ViewAnimator translation(float x, float y) {
        if (view != null) {
            view.setTranslationX(x);
            view.setTranslationY(y);
        }
        return this;
    }

    public ViewAnimator translationX(float value) {
        if (view != null) {
            view.setTranslationX(value);
        }
        return this;
    }

    public ViewAnimator translationY(float value) {
        if (view != null) {
            view.setTranslationY(value);
        }
        return this;
    }

    public ViewAnimator visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    // Calls back once before the next draw, then skips that draw.
    public void onPreDraw2(final Callbacks.PreDrawCallback callback) {
        // Captures the view at call time, so a later setView does not change which view the
        // listener uses.
        final View target = view;
        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (target != null) {
                    // Removes itself before calling back, so the callback runs only once.
                    target.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (callback != null) {
                        callback.onPreDraw3(ViewAnimator.this);
                    }
                    // Returning false cancels this draw pass. Changes made in the callback then
                    // show up on the next frame, with no frame drawn in the old state.
                    return false;
                }
                return false;
            }
        });
    }
}
