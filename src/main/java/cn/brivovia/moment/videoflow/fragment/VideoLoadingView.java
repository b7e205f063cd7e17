/*
 * Hosts a looping Lottie animation that fills this frame and is shown while video loads.
 * startLoading makes the view visible and starts the animation once per loading cycle, guarded by
 * the loading flag. stopLoading clears the flag, cancels the animation and hides the view.
 * Detaching from the window calls stopLoading, so the animation stops when the view is removed.
 */
package cn.brivovia.moment.videoflow.fragment;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;

public class VideoLoadingView extends FrameLayout {

    private RTLottieAnimationView lottieView;
    /**
     * Set by startLoading and cleared by stopLoading, so repeated start calls during one cycle are
     * ignored.
     */
    private boolean loading = false;

    /**
     * Removes itself from lottieView when the animation ends; stopLoading also removes it, so it
     * does not stay registered between cycles.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(lottieView != null){
                lottieView.removeAnimatorListener(this);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public VideoLoadingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so lottieView is set before startLoading or stopLoading can
     * run.
     */
    private void initView(Context context){
        lottieView = new RTLottieAnimationView(context);
        lottieView.setUseHardwareLayer(false);
        lottieView.setAnimation("lottie/ng_shortvideo_playloading.json");
        lottieView.loop(true);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(lottieView, p);

    }

    public void startLoading(){
        if(loading){
            return;
        }

        setVisibility(View.VISIBLE);
        loading = true;
        // Clears any earlier run before the listener is added and playback starts again.
        lottieView.cancelAnimation();
        lottieView.addAnimatorListener(animatorListener);
        lottieView.playAnimation();
    }

    public void stopLoading(){
        // Hides the view and resets the flag only when the animation child exists.
        if(lottieView != null) {
            loading = false;
            lottieView.removeAnimatorListener(animatorListener);
            lottieView.cancelAnimation();
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

}
