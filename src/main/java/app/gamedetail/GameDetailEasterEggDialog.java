/*
 * Shows a promotional banner popup whose image and link come from the bound activity info. Tapping
 * the banner records a click stat, navigates to the activity URL and closes the dialog at once.
 * Closing any other way through dismiss() shrinks the banner and slides it toward a target screen
 * point before the dialog really goes away. The stored dismiss listener is fired only from
 * dismissAndNotify, so callers are notified after the animation ends, not when it starts. Call
 * bindData before show so the exposure stat is sent, and call setTargetPoint before closing if the
 * exit animation is wanted.
 */
package app.gamedetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

import cn.brivovia.bizlog.GameStats;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameActivityInfo;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;

import dialog2.BaseDialog;

import app.util.BundleBuilder2;

public class GameDetailEasterEggDialog extends BaseDialog {

    /**
     * Length in milliseconds of the shrink-and-move exit animation built in getDismissAnimator.
     */
    public static final long DISMISS_DURATION = 700;
    private ImageLoadView bannerImage;
    private ImageView closeButton;
    private DialogInterface.OnClickListener clickListener;
    private ObjectAnimator scaleAnimator;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * True by default. The banner click clears it so navigation is not delayed by the exit
     * animation.
     */
    private boolean animateDismiss = true;
    /**
     * Screen coordinates the banner flies to when closing. While null, dismiss closes immediately
     * with no animation.
     */
    private Point targetPoint;
    private boolean canCloseBanner = true;
    private GameActivityInfo activityInfo;
    private GameDTO game;

    public GameDetailEasterEggDialog(Context context) {
        super(context);

        // ARGB mask color. It is switched to transparent just before the exit animation runs.
        setMaskBackgroundColor(Color.parseColor("#99000000"));
        setContentView(R.layout.dialog_gama_detail_easter_egg);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        bannerImage = (ImageLoadView) $(R.id.iv_bg);
        closeButton = (ImageView) $(R.id.iv_close);
        // Marks the close as allowed and goes through dismiss(), so the animated path is used
        // unless a banner click already disabled it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canCloseBanner = true;
                dismiss();
            }
        });
    }

    private void playDismissAnimation() {
        // Without a target point there is nowhere to animate to, so the dialog closes right away.
        if (targetPoint == null) {
            dismissAndNotify();
            return;
        }

        // Clears the dimmed mask and hides the close button so only the banner is seen moving.
        hideMaskAndCloseButton();
        ObjectAnimator animator = getDismissAnimator();
        // A second dismiss while the animator is running returns here. Adding another end listener
        // would otherwise close the dialog and notify the listener twice.
        if (animator.isRunning()) {
            return;
        }

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The animator is cached, so its listener removes itself. A later start would
                // otherwise fire this stale listener too.
                animation.removeListener(this);
                dismissAndNotify();
            }
        });
        animator.start();
    }

    private void dismissAndNotify() {
        // Calls the base dismiss directly to skip the animated override. The listener is held in
        // this class rather than passed to the base, so this is its only call site.
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * Adds half the banner's size to its on-screen top-left corner. For example, a 400x300 banner
     * at (100, 200) gives a center of (300, 350).
     */
    private Point getBannerCenter() {
        int[] location = new int[2];
        bannerImage.getLocationOnScreen(location);
        int centerX = location[0] + bannerImage.getWidth() / 2;
        int centerY = location[1] + bannerImage.getHeight() / 2;
        return new Point(centerX, centerY);
    }

    private void hideMaskAndCloseButton() {
        // 底层容器视图设置背景色为透明色
        setMaskBackgroundColor(Color.TRANSPARENT);
        closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Built once, on the first animated dismiss, from the banner's position at that moment. Later
     * target changes don't affect it. Example: center (300, 350) and target (600, 1500) give a
     * translation of (300, 1150), while scale runs from 1 to 0 over the same time.
     */
    private ObjectAnimator getDismissAnimator() {
        if (scaleAnimator == null) {
            Point from = getBannerCenter();
            Point to = targetPoint;
            int x = to.x - from.x;
            int y = to.y - from.y;
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
            PropertyValuesHolder xTranHolder = PropertyValuesHolder.ofFloat("translationX", x);
            PropertyValuesHolder yTranHolder = PropertyValuesHolder.ofFloat("translationY", y);
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(bannerImage, scaleXHolder, scaleYHolder, xTranHolder, yTranHolder);
            scaleAnimator.setDuration(DISMISS_DURATION);
        }
        return scaleAnimator;
    }

    /**
     * The stored dismiss listener runs once the dialog is actually dismissed, after an animated
     * close finishes.
     */
    @Override
    public void dismiss() {
        if (animateDismiss) {
            playDismissAnimation();
        } else {
            dismissAndNotify();
        }
    }

    public void setTargetPoint(Point targetPoint) {
        this.targetPoint = targetPoint;
    }

    public void bindData(final GameActivityInfo activityInfo, final GameDTO game) {
        // With no activity info there is no image or link to show, so nothing is bound and show
        // will send no exposure stat.
        if (activityInfo == null || bannerImage == null) {
            return;
        }

        this.activityInfo = activityInfo;
        this.game = game;

        // Loads the popup image with quality option 0 on top of the default image options.
        ImageUtils.loadImageIntoViewWithOptions(bannerImage, activityInfo.popupImg, ImageUtils.getDefaultOptions().setQuality(0));
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stat reads the activityInfo field, while navigation below uses the captured
                // parameter. Both refer to the same object unless bindData is called again.
                if (GameDetailEasterEggDialog.this.activityInfo != null) {
                    GameStats.clickGameTcCard(game, GameDetailEasterEggDialog.this.activityInfo.statFlag);
                }
                // Both flags are set before dismiss() so that this close skips the animation.
                animateDismiss = false;
                canCloseBanner = false;
                NGNavigation.jumpTo(activityInfo.activityUrl, new BundleBuilder2().putString("from", "hbdlg").create());
                dismiss();
            }
        });
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the listener in a field instead of passing it to the base dialog. That way it fires
     * only after an animated close finishes.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void show() {
        super.show();

        // The exposure stat is sent only when bindData has stored activity info.
        if(activityInfo != null) {
            GameStats.showGameTcExposure(game, activityInfo.statFlag);
        }
    }
}
