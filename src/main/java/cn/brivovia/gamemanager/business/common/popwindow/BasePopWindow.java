/*
 * A PopupWindow that wraps its PopContent view and takes its settings from a builder: touch
 * behaviour, an auto-dismiss delay, show and dismiss animation styles, and fragment names whose
 * background or foreground events close the window. The constructor applies the builder, posts the
 * auto-dismiss timer and, when either fragment name is set, registers with
 * FragmentLifecycleDispatcher. The show methods start the show animation after the window is
 * placed. Closing goes through dismissWithAnimation or dismissSafely, and dismissSafely also
 * unregisters the listener.
 */
package cn.brivovia.gamemanager.business.common.popwindow;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import popcontent.PopContent;

import app.lifecycle.FragmentLifecycleDispatcher;

import app.threads2.TaskExecutors;

public class BasePopWindow extends PopupWindow implements FragmentLifecycleDispatcher.FragmentListener {

    /**
     * Handed on to the content provider; nothing in this class calls these methods.
     */
    public interface PopWindowClickListener {
        void onPopWindowClick();
        void onPopWindowCloseClick();
    }

    /**
     * The getters are static and take the builder as an argument, so subclasses in other files can
     * read the private fields through them.
     */
    public static class PopBuilder {
        private boolean focusable;
        private boolean touchable;
        private boolean outsideTouchable;
        /**
         * Defaults to five seconds; zero or a negative value disables the timer.
         */
        private long autoDismissMillis = 5000;
        private String backgroundDismissFragment;   // 退到后台销毁
        private String foregroundDismissFragment;   // 回到前台销毁
        /**
         * Null by default, which means no show animation.
         */
        private PopAnimatorHelper.AnimStyle showAnimStyle;
        /**
         * The dismiss animation fades out by default; setting null makes dismissWithAnimation
         * close at once.
         */
        private PopAnimatorHelper.AnimStyle dismissAnimStyle = PopAnimatorHelper.AnimStyle.ALPHA_OUT;


        public static boolean isFocusable(PopBuilder builder) {
            return builder.focusable;
        }

        public static boolean isOutsideTouchable(PopBuilder builder) {
            return builder.outsideTouchable;
        }

        public static boolean isTouchable(PopBuilder builder) {
            return builder.touchable;
        }

        public static long getAutoDismissMillis(PopBuilder builder) {
            return builder.autoDismissMillis;
        }

        public static String getBackgroundDismissFragment(PopBuilder builder) {
            return builder.backgroundDismissFragment;
        }

        public static String getForegroundDismissFragment(PopBuilder builder) {
            return builder.foregroundDismissFragment;
        }

        public static PopAnimatorHelper.AnimStyle getShowAnimStyle(PopBuilder builder) {
            return builder.showAnimStyle;
        }

        public static PopAnimatorHelper.AnimStyle getDismissAnimStyle(PopBuilder builder) {
            return builder.dismissAnimStyle;
        }

        public BasePopWindow build(PopContent contentProvider) {
            return new BasePopWindow(this, contentProvider);
        }

        public PopBuilder setAutoDismissMillis(long autoDismissMillis) {
            this.autoDismissMillis = autoDismissMillis;
            return this;
        }

        /**
         * The one setter for touch flags: it sets touchable and forces focusable and
         * outsideTouchable to false, which is also their starting value.
         */
        public PopBuilder setTouchableOnly(boolean touchable) {
            this.touchable = touchable;
            this.outsideTouchable = false;
            this.focusable = false;
            return this;
        }

        public PopBuilder setForegroundDismissFragment(String fragmentName) {
            this.foregroundDismissFragment = fragmentName;
            return this;
        }

        public PopBuilder setShowAnimStyle(PopAnimatorHelper.AnimStyle style) {
            this.showAnimStyle = style;
            return this;
        }

        public PopBuilder setDismissAnimStyle(PopAnimatorHelper.AnimStyle style) {
            this.dismissAnimStyle = style;
            return this;
        }

        public PopBuilder setBackgroundDismissFragment(String fragmentName) {
            this.backgroundDismissFragment = fragmentName;
            return this;
        }
    }

    /**
     * Public so subclasses can test for their own builder type and read its position setting.
     */
    public PopBuilder builder;

    public PopContent contentProvider;

    /**
     * contentProvider must not be null; its view becomes the content right away. The auto-dismiss
     * timer starts here, not when the window is shown.
     */
    public BasePopWindow(PopBuilder builder, PopContent contentProvider) {
        this.builder = builder;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(PopBuilder.isFocusable(builder));
        setOutsideTouchable(PopBuilder.isOutsideTouchable(builder));
        setTouchable(PopBuilder.isTouchable(builder));

        this.contentProvider = contentProvider;
        setContentView(contentProvider.getView());

        // If the window was never shown or is already closed when this fires, the fade still runs
        // on the content view, and then dismissSafely finds isShowing() false and returns.
        if (PopBuilder.getAutoDismissMillis(builder) > 0) {
            TaskExecutors.postToMainDelayed(PopBuilder.getAutoDismissMillis(builder), new Runnable() {
                @Override
                public void run() {
                    dismissWithAnimation();
                }
            });
        }

        // Listening is only needed when a fragment name is set; the two callbacks below check each
        // name on its own.
        if (!TextUtils.isEmpty(PopBuilder.getBackgroundDismissFragment(builder))
                || !TextUtils.isEmpty(PopBuilder.getForegroundDismissFragment(builder))) {
            FragmentLifecycleDispatcher.getInstance().addListener(this);
        }
    }

    /**
     * The isShowing() check stops a second dismissal, for example when the timer fires after a
     * lifecycle dismissal.
     */
    public void dismissSafely() {
        if (isShowing()) {
            super.dismiss();
            FragmentLifecycleDispatcher.getInstance().removeListener(this);
        }
    }

    public void dismissWithAnimation() {
        // The dismiss animator runs on the content while it is still visible; the window closes
        // only when the animation ends or is cancelled.
        Animator a = PopAnimatorHelper.createAnimator(PopBuilder.getDismissAnimStyle(builder), contentProvider);

        if (a != null) {
            a.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dismissSafely();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    dismissSafely();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            a.start();
        } else {
            dismissSafely();
        }

    }

    /**
     * Returns only the background-dismiss name; the foreground name is not reported here.
     */
    public String getTargetFragmentName() {
        return PopBuilder.getBackgroundDismissFragment(builder);
    }

    public void setClickListener(PopWindowClickListener listener) {
        if (contentProvider != null) {
            contentProvider.setPopWindowClickListener(listener);
        }
    }

    @Override
    public void onFragmentCreate(BaseFragment baseFragment) {

    }

    @Override
    public void onFragmentBackground(BaseFragment baseFragment) {
        if (!TextUtils.isEmpty(PopBuilder.getBackgroundDismissFragment(builder))) {
            // Compares BaseFragment.getName() with the configured string and posts the dismissal
            // to the main thread instead of dismissing inside the callback.
            if (baseFragment != null && baseFragment.getName().equals(PopBuilder.getBackgroundDismissFragment(builder))) {
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissSafely();
                    }
                });
            }
        }
    }

    @Override
    public void onFragmentForeground(BaseFragment baseFragment) {
        if (!TextUtils.isEmpty(PopBuilder.getForegroundDismissFragment(builder))) {
            if (baseFragment != null && baseFragment.getName().equals(PopBuilder.getForegroundDismissFragment(builder))) {
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissSafely();
                    }
                });
            }
        }
    }

    @Override
    public void onFragmentDestroy(BaseFragment baseFragment) {

    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);

        // The animator is made after super has attached the window, so the view is already in
        // place; a null style gives no animator and the content just appears.
        Animator a = PopAnimatorHelper.createAnimator(PopBuilder.getShowAnimStyle(builder), contentProvider);
        if (a != null) {
            a.start();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        Animator a = PopAnimatorHelper.createAnimator(PopBuilder.getShowAnimStyle(builder), contentProvider);
        if (a != null) {
            a.start();
        }
    }


}
