/*
 * A pull-to-refresh header that shows a Lottie loading animation and a result text, driven by the
 * PtrUIHandler callbacks. onPrepare and onReset return it to idle at full image opacity with the
 * text hidden, onRefreshBegin starts the animation, and onRefreshComplete fades the animation out
 * while fading the result text in, then calls B on the frame once that fade ends or is cancelled.
 * onPull and startRefresh let callers run the same begin and complete steps directly.
 */
package cn.brivovia.gamemanager.business.common.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import ptr.PtrIndicator;
import ptr.PtrUIHandler;

public class NGRefreshHead extends FrameLayout implements PtrUIHandler {

    private RTLottieAnimationView lottieView;
    private TextView refreshText;
    private String successTip;
    private String failTip;

    public NGRefreshHead(@NonNull Context context) {
        super(context);
        initView();
    }

    public NGRefreshHead(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGRefreshHead(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Loads the animation but pauses it at progress 0, so the header shows its first frame until a
     * refresh begins; the text starts fully transparent.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ptr_head, this, true);
        lottieView = findViewById(R.id.anim_head_view);
        lottieView.setAnimation("lottie/ng_page_loading.json");
        lottieView.setProgress(0f);
        lottieView.pauseAnimation();
        refreshText = findViewById(R.id.tv_refresh_head);
        refreshText.setAlpha(0);
    }

    /**
     * Left empty, so dragging does not move the animation or the text.
     */
    @Override
    public void onPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

    @Override
    public void onReset(PtrFrameLayout frame) {
        lottieView.setProgress(0f);
        lottieView.setImageAlpha(0xff);
        refreshText.setAlpha(0f);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame, PtrIndicator mPtrIndicator) {
        // Stops any running playback before starting it again.
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        lottieView.playAnimation();
    }

    /**
     * Stops the animation and hides the text but leaves progress and image opacity as they are;
     * onReset or onPrepare restores them.
     */
    @Override
    public void onRefreshStop(PtrFrameLayout frame) {
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        refreshText.setAlpha(0f);
    }

    @Override
    public void onRefreshComplete(PtrFrameLayout frame, boolean isSuccess) {
        // Animates over 0 to 1 only for its fraction: the image alpha goes from 255 to 0 over 250
        // ms, e.g. fraction 0.5 gives 255 - 127 = 128.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = 255 - (int) (animation.getAnimatedFraction()* 255);
                getLottieView(NGRefreshHead.this).setImageAlpha(val);
            }
        });
        // Both end and cancel force the final state, image hidden and text fully shown, so a fade
        // cut short does not leave it half visible; the frame call is skipped when no frame was
        // passed.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                getLottieView(NGRefreshHead.this).setImageAlpha(0x00);
                getRefreshText(NGRefreshHead.this).setAlpha(1f);
                if (frame != null) {
                    frame.B();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getLottieView(NGRefreshHead.this).setImageAlpha(0x00);
                getRefreshText(NGRefreshHead.this).setAlpha(1f);
                if (frame != null) {
                    frame.B();
                }
            }
        });
        animator.setDuration(250);
        animator.start();
        // The text is set just after the fade starts and fades in over the same 250 ms; a null tip
        // falls back to the default texts for refresh complete and refresh failed.
        refreshText.setText(isSuccess ? (successTip != null ? successTip : "刷新完成")
                : (failTip != null ? failTip : "刷新失败"));
        refreshText.animate().alpha(1f).setDuration(250).start();
    }

    /**
     * Used without a PtrFrameLayout: restarts the loading animation from its idle state.
     */
    public void onPull(PtrFrameLayout frame) {
        onPrepare(frame);
        onRefreshBegin(frame, null);
    }

    /**
     * Shows the finished state, with the result text, as at the end of a pull-to-refresh.
     */
    public void startRefresh(PtrFrameLayout frame, boolean isSuccess) {
        onRefreshComplete(frame, isSuccess);
    }

    /**
     * Texts shown when a refresh ends; null keeps the default text.
     */
    public void setCompleteTip(String successTip, String failTip) {
        this.successTip = successTip;
        this.failTip = failTip;
    }

    @Override
    public void onPrepare(PtrFrameLayout frame) {
        lottieView.setProgress(0f);
        lottieView.setImageAlpha(0xff);
        refreshText.setAlpha(0f);
    }

    /**
     * Static accessors through which the anonymous animator listeners reach this header's views.
     */
    public static RTLottieAnimationView getLottieView(NGRefreshHead head) {
        return head.lottieView;
    }

    public static TextView getRefreshText(NGRefreshHead head) {
        return head.refreshText;
    }
}
