/*
 * Shows a promotional image for a game in a dialog. Tapping the image records a click statistic,
 * navigates to the activity URL and closes at once. Closing with the button or by cancelling
 * instead shrinks the image while moving it toward the target point, then dismisses. The dismiss
 * listener is kept locally and called only after the real dismissal. show records an exposure
 * statistic once a popup has been bound.
 */
package easteregg;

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

import cn.gallarel.scene.gamezone.model.GameZoneActivityDTO;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;

import dialog2.BaseDialog;
import cn.brivovia.bizlog.GameStats;
import app.util.BundleBuilder2;

public class EasterEggDialog extends BaseDialog {
    public static final long DISMISS_DURATION = 700L;

    /**
     * Screen coordinates the image flies toward. When null, dismissal happens without animation.
     */
    private Point targetPoint;
    private ObjectAnimator scaleAnimator;

    private ImageLoadView bgImage;
    private ImageView closeButton;

    /**
     * The image tap clears this, so navigation closes the dialog without waiting 700 ms.
     */
    private boolean animateDismiss = true;

    private DialogInterface.OnClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener;
    private GameZoneActivityDTO popupInfo;
    private boolean popupEnabled = true;
    private GameDTO gameDTO;

    public EasterEggDialog(Context context) {
        super(context);

        setMaskBackgroundColor(Color.parseColor("#99000000"));
        setContentView(R.layout.dialog_gama_detail_easter_egg);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        bgImage = (ImageLoadView) $(R.id.iv_bg);
        closeButton = (ImageView) $(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupEnabled = true;
                dismiss();
            }
        });

    }

    private void startDismissAnimation() {
        if (targetPoint == null) {
            dismissAndNotify();
            return;
        }
        prepareForAnimation();
        ObjectAnimator scaleAnimator = getScaleAnimator();
        // A second dismiss while the animation runs is ignored, so no extra listener is added and
        // dismissal is not repeated.
        if (scaleAnimator.isRunning()) {
            return;
        }
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener removes itself because the animator is cached. A later start would
                // otherwise fire it again.
                animation.removeListener(this);
                dismissAndNotify();
            }
        });
        scaleAnimator.start();
    }

    private void dismissAndNotify() {
        // Calling super skips the animated override; the stored listener is then notified by hand.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    private Point getCenterOnScreen() {
        int[] loc = new int[2];
        bgImage.getLocationOnScreen(loc);
        // The center is the screen position plus half the width and height. Example: left 40 and
        // width 1000 give x 540.
        int centerX = loc[0] + bgImage.getWidth() / 2;
        int centerY = loc[1] + bgImage.getHeight() / 2;
        return new Point(centerX, centerY);
    }

    private void prepareForAnimation() {
        setMaskBackgroundColor(Color.TRANSPARENT);
        closeButton.setVisibility(View.INVISIBLE);
    }

    private ObjectAnimator getScaleAnimator() {
        // Built once, so dx and dy come from the image position at the first animated dismissal.
        // Example: target (500,1200) and center (540,960) give dx -40 and dy 240.
        if (scaleAnimator == null) {
            Point cur = getCenterOnScreen();
            int dx = targetPoint.x - cur.x;
            int dy = targetPoint.y - cur.y;

            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
            // Given a single value, the translation starts from the view's current value and ends
            // at dx or dy.
            PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat("translationX", dx);
            PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translationY", dy);
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(bgImage, scaleXHolder, scaleYHolder, translateXHolder, translateYHolder);
            scaleAnimator.setDuration(DISMISS_DURATION);
        }
        return scaleAnimator;
    }

    @Override
    public void dismiss() {
        if (animateDismiss) {
            startDismissAnimation();
        } else {
            dismissAndNotify();
        }
    }

    public void setTargetPoint(Point targetPoint) {
        this.targetPoint = targetPoint;
    }

    public void bindPopup(GameZoneActivityDTO popup, GameDTO game) {
        // Nothing is bound if popup is null. The stored popup and game are used later for the
        // exposure and click statistics.
        if (popup == null || bgImage == null) {
            return;
        }
        popupInfo = popup;
        gameDTO = game;
        ImageUtils.loadImageIntoViewWithOptions(bgImage, popup.getPopupImg(),
                ImageUtils.getDefaultOptions().setPlaceholderResId(0));
        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupInfo != null) {
                    GameStats.clickGameTcCard(game, popupInfo.getStatFlag());
                }
                // Animation is turned off before dismiss so the dialog closes immediately as
                // navigation starts.
                animateDismiss = false;
                popupEnabled = false;

                NGNavigation.jumpTo(popup.getActivityUrl(), new BundleBuilder2().putString("from", "hbdlg").create());
                dismiss();
            }
        });
    }

    public void setPopupClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show() {
        super.show();
        // The exposure statistic is recorded only when bindPopup ran before show.
        if (popupInfo != null) {
            GameStats.showGameTcExposure(gameDTO, popupInfo.getStatFlag());
        }
    }
}
