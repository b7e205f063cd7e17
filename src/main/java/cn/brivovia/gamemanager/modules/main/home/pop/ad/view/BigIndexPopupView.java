/*
 * Shows a full-screen image ad popup on the home page and reports its lifecycle. The view inflates
 * its layout hidden, sizes the image to a 36:55 frame, and waits for bindAdInfo. bindAdInfo stores
 * the ad data, logs page_start, shows the image (logging page_view) and wires the tap and close
 * handlers. A tap can navigate to the ad action and start an automatic game download. Both the tap
 * and close handlers then remove the popup through dismissView, which detaches it, logs page_exit
 * and tells the optional AdLifeCycleListener that the ad closed.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.ad.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.keys2.BundleUtils2;
import app.albedor.PageKey;
import app.albedor.PagePathManager;
import app.util.BundleBuilder2;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.GameManager;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.resourceposition.component.pojo.AdPopupData;
import cn.brivovia.resourceposition.pojo.ResComponentParseInfo;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;

import adtrack.AdLifeCycleListener;
import adtrack.ComponentTrackBinder;

import stat.exposure.ComponentExposureTracker;

import ui2.DensityUtils;

public class BigIndexPopupView extends RelativeLayout {

    private ImageLoadView adImageView;
    private ImageView closeButton;

    /**
     * Set by bindAdInfo. Until then it is null, getAdapterStatsBundle returns null and
     * onWindowVisibilityChanged does nothing.
     */
    private ResComponentParseInfo<AdPopupData> adInfo;
    private AdLifeCycleListener lifeCycleListener;

    public static final String COLUMN_NAME_KPDTC = "kpdtc";//开屏大图弹层
    public static final String COLUMN_NAME_KPDTC_GB = "kpdtcgb";//开屏大图弹层_关闭
    public static final String PREFS_KEY_BIG_AD_LIST = "prefs_key_big_ad_list";


    private String gameId;
    private ComponentExposureTracker statsHelper = new ComponentExposureTracker();

    public BigIndexPopupView(Context context) {
        super(context);
        initViews();
    }

    public BigIndexPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BigIndexPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public static void dismissView(BigIndexPopupView bigIndexPopupView) {
        bigIndexPopupView.removeSelf();
    }

    /**
     * reportPageExit runs even when the view has no ViewGroup parent, so the exit event and
     * onAdClose fire on every dismiss call, including repeated ones.
     */
    private void removeSelf() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        reportPageExit();
    }

    private void initViews() {
        // Registers this view as a page with the page path tracker as soon as it is constructed,
        // before any ad is bound.
        PagePathManager.getInstance().addPage(new PageKey(this));
        // The view stays hidden until setAdImage runs, so an unbound popup never shows an empty
        // frame.
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.index_big_popup_view, this, true);
        adImageView = (ImageLoadView) findViewById(R.id.iv_bg);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        int deviceWidth = DensityUtil.getScreenWidth();
        // 65 dp of screen height are held back from the area the image may use.
        int deviceHeight = DensityUtil.getScreenHeight() - DensityUtils.dp2px(getContext(), 65);
        int imageHeight;
        int imageWidth;
        // Fit a 36:55 (width:height) image into the available area
        if (deviceWidth / 36F > deviceHeight / 55F) {
            // The screen is relatively wider than 36:55, so height is the limit and the width is
            // derived from it.
            imageHeight = deviceHeight;
            imageWidth = deviceHeight * 36 / 55;
        } else {
            // Example: 1080 x 2400 px at density 3 gives deviceHeight 2400 - 195 = 2205. Because
            // 1080/36 = 30 is not greater than 2205/55 ≈ 40.1, the image gets width 1080 and
            // height 1080 * 55 / 36 = 1650.
            imageWidth = deviceWidth;
            imageHeight = deviceWidth * 55 / 36;
        }
        // The cast requires the image's parent in the inflated layout to be a RelativeLayout. Only
        // the width and height are changed.
        RelativeLayout.LayoutParams lp = (LayoutParams) adImageView.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageHeight;
        adImageView.setLayoutParams(lp);

    }

    private Bundle getAdapterStatsBundle() {
        if (adInfo != null) {
            return adInfo.getAdapterStatsBundle();
        }
        return null;
    }

    /**
     * Each call reports a page_view and onAdShow, so a repeat call from onWindowVisibilityChanged
     * produces another view event.
     */
    private void setAdImage(final ResComponentParseInfo<AdPopupData> adInfo) {
        setVisibility(View.VISIBLE);
        adImageView.setImageUrl(adInfo.getParseData().getMaterialUrl());
        reportPageView();

    }

    private void setClickListener(final ResComponentParseInfo<AdPopupData> adInfo) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new BundleBuilder2()
                        .putString("from_column", "sy_gg")
                        .putString("item_type", "game_btn")
                        .putInt("from_column_position", 1)
                        .putAll(adInfo.getStatsBundle())
                        .create();
                // Navigation happens only when the ad has a non-empty action. The download and the
                // dismissal below run either way.
                if (!TextUtils.isEmpty(adInfo.getParseData().getAction())) {
                    NGNavigation.jumpTo(adInfo.getParseData().getAction(), bundle);
                }

                // Auto download is enabled only by the exact string "1". Any other value,
                // including null, skips it.
                if (TextUtils.equals("1", adInfo.getParseData().getAutoDownload())) {
                    bundle.putString("item_type", "auto_download");
                    bundle.putString("from", "sy_gg");
                    bundle.putString("from_source", "sy_gg");
                    GameManager.getInstance().startDownload(adInfo.getParseData().getGameId(), bundle, new IResultListener() {
                        @Override
                        public void onResult(Bundle bundle) {
                            // The fly-in animation notification is sent only when the download
                            // check succeeded and the result carries a game with base info.
                            boolean downloadCheckSuccess = BundleUtils2.getBoolean(bundle, "bundle_download_task_check_success");
                            if (downloadCheckSuccess) {
                                DownLoadItemDataWrapper downLoadItemData = (DownLoadItemDataWrapper) BundleUtils2.getParcelable(bundle, "bundle_download_item_data_wrapper");
                                if (downLoadItemData != null && downLoadItemData.getGame() != null) {
                                    if (downLoadItemData.getGame().base != null) {
                                        FrameworkManager.getInstance().getEnvironment().sendNotification(
                                                Notification2.make("game_download_anim_fly",
                                                        new BundleBuilder2().putParcelable("gameInfo", downLoadItemData.getGame().base).create())
                                        );
                                    }
                                }
                            }
                        }
                    });
                }

                // The popup removes itself after every tap, whether or not it navigated or started
                // a download.
                dismissView(BigIndexPopupView.this);
            }
        });
    }

    public void reportPageExit() {
        if (lifeCycleListener != null) {
            lifeCycleListener.onAdClose();
        }
        BizLogBuilder.make("page_exit").eventOfPageView().setPage(COLUMN_NAME_KPDTC).setArgs("game_id", gameId).setArgs(getAdapterStatsBundle()).commit();
    }

    public void reportPageView() {
        if (lifeCycleListener != null) {
            lifeCycleListener.onAdShow();
        }
        BizLogBuilder.make("page_view").eventOfPageView().setPage(COLUMN_NAME_KPDTC).setArgs("game_id", gameId).setArgs(getAdapterStatsBundle()).commit();
    }

    /**
     * adInfo and gameId are set before the page_start log so that event carries them. setAdImage
     * then makes the view visible and reports page_view.
     */
    public void bindAdInfo(ResComponentParseInfo<AdPopupData> adInfo) {
        this.adInfo = adInfo;
        gameId = String.valueOf(adInfo.getParseData().getGameId());
        BizLogBuilder.make("page_start").eventOfPageView().setPage(COLUMN_NAME_KPDTC).setArgs("game_id", gameId).setArgs(getAdapterStatsBundle()).commit();
        setAdImage(this.adInfo);
        setClickListener(this.adInfo);

        // Tracking is bound separately for the popup body as "game" and for the close button as
        // "cancel", both under the kpdtc column.
        ComponentTrackBinder.bindTrack(this,COLUMN_NAME_KPDTC, "game",adInfo);
        ComponentTrackBinder.bindTrack(closeButton,COLUMN_NAME_KPDTC, "cancel",adInfo);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView(BigIndexPopupView.this);
            }
        });
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // If the window becomes visible again while no image drawable is set, the image load is
        // retried. This applies only after bindAdInfo has run.
        if (adInfo != null && visibility == View.VISIBLE && adImageView != null && adImageView.getDrawable() == null) {
            setAdImage(adInfo);
        }
    }

    public void setAdLifeCycleListener(AdLifeCycleListener listener) {
        this.lifeCycleListener = listener;
    }
}
