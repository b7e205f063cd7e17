/*
 * Frame layout that shows one looping loading animation centred inside it. Every constructor calls
 * initView, which builds the animation view from a bundled asset and adds it as a centred
 * wrap-content child. initView then hands the start of playback to a task posted through
 * TaskExecutors.
 */
package cn.brivovia.gamemanager.business.common.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;

import app.threads2.TaskExecutors;

public class DefaultLoadingLottieView extends FrameLayout {
    private RTLottieAnimationView lottieView;

    public DefaultLoadingLottieView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DefaultLoadingLottieView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultLoadingLottieView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        lottieView = new RTLottieAnimationView(getContext());
        lottieView.setAnimation("lottie/ng_page_loading.json");
        // ValueAnimator.INFINITE keeps the animation repeating; nothing in this class stops it.
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        addView(lottieView, layoutParams);
        // Playback is passed to TaskExecutors.postToMain rather than started directly inside the
        // constructor. The lottieView field is already assigned when the Runnable reads it.
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                lottieView.playAnimation();
            }
        });

    }
}
