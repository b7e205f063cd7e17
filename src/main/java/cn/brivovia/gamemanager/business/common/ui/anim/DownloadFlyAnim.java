package cn.brivovia.gamemanager.business.common.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.game.Base;

/**
 * 开始下载时, 游戏图标从页面中间飞进下载入口; 飞完发 base_biz_download_fly_animation_end
 */
public class DownloadFlyAnim implements INotify {

    private static final String NOTIFY_FLY = "game_download_anim_fly";
    private static final String NOTIFY_FLY_END = "base_biz_download_fly_animation_end";
    private static final long DURATION = 600;

    private final View mRootView;
    private final View mTargetView;
    private ImageView mFlyView;
    private AnimatorSet mAnimator;

    public DownloadFlyAnim(View rootView, View targetView) {
        mRootView = rootView;
        mTargetView = targetView;
        FrameworkManager.getInstance().getEnvironment().registerNotification(NOTIFY_FLY, this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        if (notification == null || !NOTIFY_FLY.equals(notification.name)) {
            return;
        }
        Base base = notification.bundle != null ? (Base) notification.bundle.getParcelable("gameInfo") : null;
        play(base != null ? base.iconUrl : null);
    }

    private void play(String iconUrl) {
        if (!(mRootView instanceof ViewGroup) || mTargetView == null || !mTargetView.isShown()) {
            return;
        }
        stopPlayAnim();
        ViewGroup root = (ViewGroup) mRootView;
        int size = mTargetView.getWidth() > 0 ? mTargetView.getWidth() * 2 : 120;
        mFlyView = new ImageView(root.getContext());
        ImageUtils.loadImageIntoViewWithDefaults(mFlyView, iconUrl);
        root.addView(mFlyView, new FrameLayout.LayoutParams(size, size));

        int[] rootLocation = new int[2];
        int[] targetLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        mTargetView.getLocationInWindow(targetLocation);
        float startX = (root.getWidth() - size) / 2f;
        float startY = (root.getHeight() - size) / 2f;
        float endX = targetLocation[0] - rootLocation[0] + (mTargetView.getWidth() - size) / 2f;
        float endY = targetLocation[1] - rootLocation[1] + (mTargetView.getHeight() - size) / 2f;

        mAnimator = new AnimatorSet();
        mAnimator.playTogether(
                ObjectAnimator.ofFloat(mFlyView, View.TRANSLATION_X, startX, endX),
                ObjectAnimator.ofFloat(mFlyView, View.TRANSLATION_Y, startY, endY),
                ObjectAnimator.ofFloat(mFlyView, View.SCALE_X, 1f, 0.3f),
                ObjectAnimator.ofFloat(mFlyView, View.SCALE_Y, 1f, 0.3f),
                ObjectAnimator.ofFloat(mFlyView, View.ALPHA, 1f, 0.6f));
        mAnimator.setDuration(DURATION);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeFlyView();
                if (!mCanceled) {
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(NOTIFY_FLY_END));
                }
            }
        });
        mAnimator.start();
    }

    private void removeFlyView() {
        if (mFlyView != null) {
            ViewParent parent = mFlyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mFlyView);
            }
            mFlyView = null;
        }
    }

    /**
     * 停下正在飞的图标
     */
    public void stopPlayAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        removeFlyView();
    }

    public void destory() {
        stopPlayAnim();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(NOTIFY_FLY, this);
    }
}
