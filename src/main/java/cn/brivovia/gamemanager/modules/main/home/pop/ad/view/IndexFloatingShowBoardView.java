/*
 * Shows a small floating ad image on the home page that opens the ad URL when tapped and slides
 * out of the way when the user pages away. show loads the Adm image, sizes the view to the
 * bitmap's aspect ratio and only then attaches the click handler; a failed load hides the view
 * again. ShowHideController drives a four-state animation: a shown board hides on page 1, and a
 * hidden board returns on page 0. When the show animation ends, the view re-emits its show events
 * through stateShow.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.pop.ad.model.pojo.Adm;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;
import com.r2.diablo.sdk.tracker.TrackItem;

import log.Logger2;

import ui2.DensityUtils;

public class IndexFloatingShowBoardView extends ImageLoadView {

    public static final String COLUMN_NAME_SYCD = "sycd";//首页侧边

    public IndexFloatingShowBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexFloatingShowBoardView(Context context) {
        super(context);
        init();
    }

    /**
     * Set by show only after the ad passes the null and image URL checks. stateShow does nothing
     * while it is null.
     */
    private Adm mAdm;

    /**
     * Builds the base bundle for the click path: the game, material and position ids as strings,
     * plus the sycd column name.
     */
    private Bundle getBundleForBizLog(Adm adm) {
        Bundle bundle = new Bundle();
        bundle.putString("gameId", String.valueOf(adm.gameId));
        bundle.putString("ad_material", String.valueOf(adm.admId));
        bundle.putString("ad_position", String.valueOf(adm.adpId));
        bundle.putString("column_name", COLUMN_NAME_SYCD);
        return bundle;
    }

    private void init() {
        setVisibility(View.GONE);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Passes the general event name and then the ad-specific event name through bizLogCommit.
     */
    private void statBizLog(Adm adm, String logEvent, String adLogEvent) {
        bizLogCommit(adm, logEvent);
        bizLogCommit(adm, adLogEvent);
    }

    private void bizLogCommit(Adm adm, String logEvent) {
        // Intentionally does nothing.
    }

    public void setAdClick(final Adm adm) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad without a URL has nowhere to go, so the tap only logs a warning, and
                // neither navigation nor tracking happens.
                if (TextUtils.isEmpty(adm.url)) {
                    Logger2.warn("adm url is empty");
                    return;
                }
                Bundle bundle = getBundleForBizLog(adm);
                // The ids are added again under adpId and admId, alongside the ad_position and
                // ad_material keys from getBundleForBizLog.
                bundle.putString("adpId", String.valueOf(adm.adpId));
                bundle.putString("admId", String.valueOf(adm.admId));
                bundle.putString("sa1", "sy_fcgg");
                bundle.putString("ada1", "xqy_sy_fcgg");
                NGNavigation.jumpTo(adm.url, bundle);

                statBizLog(adm, "ad_click", "btn_click");
                TrackItem.bindTrackItem(IndexFloatingShowBoardView.this, "")
                        .putParam("card_name", "sycd")
                        .putParam("game_id", adm.gameId)
                        .putParam("game_name", adm.gameName)
                        .putParam("ad_material", adm.admId)
                        .putParam("ad_position", adm.adpId)
                        .putParam("ac_position", 1);
            }
        });
    }

    public void show(final Adm adm) {
        // The view stays GONE, as set by init, for a null ad or an ad without an image.
        if (adm == null || TextUtils.isEmpty(adm.imageUrl)) {
            return;
        }
        // The ad is stored before loading so that stateShow can re-emit its show events later. The
        // view is visible at once with a transparent placeholder.
        mAdm = adm;
        setVisibility(View.VISIBLE);
        ImageRequestOptions requestOptions = ImageUtils.getDefaultOptions()
                .setPlaceholderResId(R.color.transparent)
                .setErrorResId(R.color.transparent)
                .setCallback(new LoadImageCallback() {
                    @Override
                    public void onLoadingStarted(String uri) {
                    }

                    @Override
                    public void onLoadingFailed(String uri, Throwable e) {
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String uri, Bitmap b) {
                        setVisibility(View.VISIBLE);
                        if (b != null) {
                            // The height is fixed at 60 dp and the width follows the bitmap ratio.
                            // Example: at density 3 the height is 180 px, and a 300 x 100 bitmap
                            // gives ratio 3.0 and a width of 540 px.
                            int height = DensityUtils.dp2px(getContext(), 60);
                            double radio = b.getWidth() / (double) b.getHeight();
                            if (getLayoutParams() == null) {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    (int) (height * radio),
                                    height
                                );
                                setLayoutParams(layoutParams);
                            } else {
                                // When layout params already exist, their height is kept and only
                                // the width is recomputed from it, so the 60 dp value applies only
                                // on the first sizing.
                                getLayoutParams().width = (int) (getLayoutParams().height * radio);
                                requestLayout();
                            }
                        }
                        // Show events and the click handler depend on a completed load, so a
                        // failed load sends neither.
                        statBizLog(adm, "ad_show", "block_show");
                        setAdClick(adm);
                    }

                    @Override
                    public void onLoadingCancelled(String uri) {
                    }

                });

        ImageUtils.loadImageIntoViewWithOptions(this, mAdm.imageUrl, requestOptions);

    }

    public void stateShow() {
        if (mAdm == null) {
            return;
        }
        statBizLog(mAdm, "ad_show", "block_show");
    }

    public static class ShowHideController {

        private static final int STATE_HIDING = -1;
        private static final int STATE_HIDDEN = -2;
        private static final int STATE_SHOWING = 1;
        private static final int STATE_SHOWN = 2;

        private IndexFloatingShowBoardView view;
        private int hiddenTranslationX;
        /**
         * Starts as STATE_SHOWN, matching a board that is fully on screen when the controller is
         * created. The negative states are the hidden side.
         */
        private int state;

        public ShowHideController(IndexFloatingShowBoardView view, int hiddenDp) {
            this.view = view;
            hiddenTranslationX = DensityUtils.dp2px(view.getContext(), hiddenDp);
            state = STATE_SHOWN;
        }

        /**
         * Only four transitions are accepted. SHOWN to HIDING and HIDDEN to SHOWING start a 300 ms
         * animation whose end action calls back with HIDDEN or SHOWN. The state is stored after
         * the animation starts and before its end action runs, so the end action finds the
         * transitional state it needs.
         */
        private void moveToState(int newState) {
            if (state == STATE_SHOWN && newState == STATE_HIDING) {
                view.animate()
                        .translationX(hiddenTranslationX)
                        .alpha(0)
                        .setDuration(300)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                moveToState(STATE_HIDDEN);
                                Logger2.debug("indexFloatingShowBoardView hide");
                            }
                        });
            } else if (state == STATE_HIDING && newState == STATE_HIDDEN) {
                // Hide animation finished; only the state changes.
            } else if (state == STATE_HIDDEN && newState == STATE_SHOWING) {
                view.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(300)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                moveToState(STATE_SHOWN);
                                Logger2.debug("indexFloatingShowBoardView show");
                            }
                        });
            } else if (state == STATE_SHOWING && newState == STATE_SHOWN) {
                // Reaching SHOWN after a show animation re-emits the board's show statistics.
                view.stateShow();
            } else {
                // Any other transition is ignored.
                return;
            }
            state = newState;
        }

        /**
         * Page 1 hides a fully shown board, and page 0 shows a fully hidden one. Other positions,
         * and any call during an animation, change nothing. Example: on page 1 the board slides
         * out over 300 ms; returning to page 0 afterwards slides it back and re-emits the show
         * stats.
         */
        public void onPageChanged(int position) {
            if (state == STATE_HIDDEN) {
                if (position == 0) {
                    moveToState(STATE_SHOWING);
                }
            } else if (state == STATE_SHOWN) {
                if (position == 1) {
                    moveToState(STATE_HIDING);
                }
            }
        }
    }
}
