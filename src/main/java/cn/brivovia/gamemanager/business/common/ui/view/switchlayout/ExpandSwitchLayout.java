package cn.brivovia.gamemanager.business.common.ui.view.switchlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 从列表项"展开"出来的浮层: 内容从列表项的位置展开到页面顶部, 背后有半透明遮罩;
 * 关闭时收回列表项的位置(或向下滑走)
 */
public class ExpandSwitchLayout extends AbsViewOffsetLayout {

    private static final long ANIM_DURATION = 300;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private final View mBackMask;
    private AnimationListener mAnimationListener;
    private AnimatorSet mAnimator;
    private AnimInfo mAnimInfo;
    private boolean mNeedExpandAlphaAnim;
    private boolean mExpanded;

    public ExpandSwitchLayout(Context context) {
        this(context, null);
    }

    public ExpandSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackMask = new View(context);
        mBackMask.setBackgroundColor(Color.parseColor("#80000000"));
        addView(mBackMask, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 加进来的(遮罩以外的)子 View 作为内容
     */
    public void initLayout() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mBackMask) {
                contentView = child;
                break;
            }
        }
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public void setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
    }

    public void setNeedExpandAlphaAnim(boolean needExpandAlphaAnim) {
        mNeedExpandAlphaAnim = needExpandAlphaAnim;
    }

    /**
     * 内容顶部两个角的圆角(px)
     */
    public void setTopCorners(final float radius) {
        if (contentView == null) {
            return;
        }
        contentView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), (int) (view.getHeight() + radius), radius);
            }
        });
        contentView.setClipToOutline(radius > 0);
    }

    public void hideBackMask() {
        mBackMask.setVisibility(GONE);
    }

    public void startAnimation(AnimInfo animInfo) {
        expand(animInfo);
    }

    public void startExpand(AnimInfo animInfo) {
        expand(animInfo);
    }

    /**
     * 从 animInfo 的列表项位置展开到最终位置
     */
    public void expand(final AnimInfo animInfo) {
        if (contentView == null || animInfo == null) {
            return;
        }
        mAnimInfo = animInfo;
        mExpanded = true;
        post(new Runnable() {
            @Override
            public void run() {
                runExpand(animInfo, true, null);
            }
        });
    }

    private void runExpand(AnimInfo info, boolean open, final Runnable endAction) {
        cancelAnim();
        int height = contentView.getHeight() > 0 ? contentView.getHeight() : getHeight();
        float startY = info.itemStartTop - info.itemEndTop;
        float startScale = height > 0 ? Math.max(0.05f, Math.min(1f, (float) (info.itemStartBottom - info.itemStartTop) / height)) : 1f;
        contentView.setPivotY(0);
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, open ? startY : 0, open ? 0 : startY));
        animators.add(ObjectAnimator.ofFloat(contentView, View.SCALE_Y, open ? startScale : 1f, open ? 1f : startScale));
        if (mNeedExpandAlphaAnim) {
            animators.add(ObjectAnimator.ofFloat(contentView, View.ALPHA, open ? 0f : 1f, open ? 1f : 0f));
        }
        animators.add(ObjectAnimator.ofFloat(mBackMask, View.ALPHA, open ? 0f : 1f, open ? 1f : 0f));
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(ANIM_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == set) {
                    mAnimator = null;
                }
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd();
                }
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        mAnimator = set;
        set.start();
    }

    public boolean isAnimRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /**
     * 停下动画, 内容回到最终位置
     */
    public void cancelAnim() {
        AnimatorSet animator = mAnimator;
        mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * 结束展开的样子, 内容停在最终位置并显示
     */
    public void collapse() {
        cancelAnim();
        restoreState();
        mExpanded = false;
        show();
    }

    /**
     * 收回到列表项的位置后关闭; 没有展开信息时向下滑走
     */
    public void collapseAnimated() {
        if (contentView == null) {
            return;
        }
        if (mAnimInfo == null) {
            switchToHide();
            return;
        }
        runExpand(mAnimInfo, false, new Runnable() {
            @Override
            public void run() {
                mExpanded = false;
                hide();
            }
        });
    }

    public void collapseImmediately() {
        cancelAnim();
        mExpanded = false;
        hide();
    }

    public void close() {
        collapseAnimated();
    }

    /**
     * 动画被打断后内容还没回到原样
     */
    public boolean needRestoreState() {
        return contentView != null && !isAnimRunning()
                && (contentView.getTranslationY() != 0 || contentView.getScaleY() != 1f || contentView.getAlpha() != 1f);
    }

    public void restoreState() {
        if (contentView != null) {
            contentView.setTranslationY(0);
            contentView.setScaleY(1f);
            contentView.setAlpha(1f);
        }
        mBackMask.setAlpha(1f);
    }
}
