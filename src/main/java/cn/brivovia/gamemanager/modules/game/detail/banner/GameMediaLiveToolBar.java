/*
 * Toolbar that inflates a layout holding a live-stream banner, fills it from a LiveInfo, fades and
 * enables it as the page scrolls, and resizes itself for it. Each constructor runs init after the
 * superclass constructor, so every child view is looked up before any setter can be called.
 * setLiveViewEnable switches the bar between 84 dp and 44 dp plus the status bar height and copies
 * the new height to a parent CollapsingToolbarLayout. setLiveViewAlpha then drives the banner's
 * opacity, clickability, marquee and Lottie animation.
 */
package cn.brivovia.gamemanager.modules.game.detail.banner;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.content.live.LiveInfo;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.uikit.generic.NGMarqueeTextView;
import cn.brivovia.library.util.DensityUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class GameMediaLiveToolBar extends ToolBar {

    public View mLiveView;
    private ImageLoadView mIvLiveCover;
    private NGMarqueeTextView mTvLiveTitle;
    private LottieAnimationView mLottieLive;
    public TextView mTvEntry;
    private View mIvNoticeIcon;

    /**
     * Starts false, so a first setLiveViewEnable(false) returns early and leaves the height as it
     * is; only true changes the layout.
     */
    private boolean mIsLiveViewEnable;

    public GameMediaLiveToolBar(Context context) {
        super(context);
        mIsLiveViewEnable = false;
        init();
    }

    public GameMediaLiveToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mIsLiveViewEnable = false;
        init();
    }

    public GameMediaLiveToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsLiveViewEnable = false;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameMediaLiveToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mIsLiveViewEnable = false;
        init();
    }

    @Override
    public void init() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        inflate.inflate(R.layout.layout_game_detail_tool_bar, this,true);
        mLiveView = findViewById(R.id.live_banner);
        mIvLiveCover = findViewById(R.id.ic_cover);
        mTvLiveTitle = findViewById(R.id.tv_title);
        mLottieLive = findViewById(R.id.lottie_live);
        mIvNoticeIcon = findViewById(R.id.iv_icon);
        mTvEntry = findViewById(R.id.tv_watch_live);
        if (mTvLiveTitle != null) {
            // Selected state is what lets a marquee-style TextView scroll its text.
            mTvLiveTitle.setSelected(true);
        }
        initView();
    }

    /**
     * liveInfo must be non-null. The notice state shows the notice icon and hides the Lottie view
     * with INVISIBLE, which keeps its space. The live state does the reverse.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        if (mIvNoticeIcon != null) {
            mIvNoticeIcon.setVisibility(liveInfo.isLiveNotice() ? VISIBLE : GONE);
        }
        if (mLottieLive != null) {
            mLottieLive.setVisibility(liveInfo.isLiveNotice() ? INVISIBLE : VISIBLE);
        }
        if (mTvEntry != null) {
            // Three labels are possible: a notice with no reservation object or an
            // already-reserved one, a notice not yet reserved, and a live stream in progress.
            if (liveInfo.isLiveNotice()) {
                // 直播提醒
                // 判断是否已经提醒
                if (liveInfo.getReserve() == null || liveInfo.getReserve().isReserved()) {
                    mTvEntry.setText("进群查看");
                } else {
                    mTvEntry.setText("开播提醒");
                }
            } else {
                // 观看直播
                mTvEntry.setText("观看直播");
            }
        }
        if (mTvLiveTitle != null) {
            mTvLiveTitle.setText(liveInfo.getTitle());
        }
        if (mIvLiveCover != null) {
            String coverImgUrl = liveInfo.getCoverImgUrl();
            // The cover shows black both while it loads and if the load fails.
            ImageUtils.loadImageIntoViewWithOptions(mIvLiveCover, coverImgUrl,
                    ImageUtils.getDefaultOptions()
                            .setPlaceholderResId(R.color.black)
                            .setErrorResId(R.color.black));
        }
    }

    /**
     * 设置 live view 的 alpha
     */
    public void setLiveViewAlpha(float alpha) {
        if(mLiveView != null) {
            mLiveView.setAlpha(alpha);
            // Opacity and interaction use two thresholds. For example, alpha 0.7 runs the marquee
            // and animation but leaves the banner unclickable; 0.9 does both; 0.5 stops the
            // marquee and pauses the animation.
            mLiveView.setClickable(alpha >= 0.8f);
            if(alpha >= 0.6f) {
                mTvLiveTitle.startMarquee();
                // Only starts playback when it is stopped, so repeated scroll callbacks do not
                // restart the animation.
                if (!mLottieLive.isAnimating()) {
                    mLottieLive.playAnimation();
                }
            } else {
                mTvLiveTitle.stopMarquee();
                mLottieLive.pauseAnimation();
            }
        }
    }

    public void setLiveViewEnable(boolean enable) {

        // Repeated calls with the same value are ignored, so the height and the collapsing minimum
        // are not recomputed on every scroll.
        if(mIsLiveViewEnable == enable) {
            return;
        }
        mIsLiveViewEnable = enable;

        if (mLiveView != null) {
            if (mIsLiveViewEnable) {
                mLiveView.setVisibility(VISIBLE);
                // Shown fully transparent, so it stays hidden until setLiveViewAlpha raises its
                // opacity.
                mLiveView.setAlpha(0f);
            } else {
                mLiveView.setVisibility(GONE);
            }

            mLiveView.setVisibility(mIsLiveViewEnable ? VISIBLE : GONE);
        }

        // Heights are in dp and include room for the banner row when it is enabled.
        setToolBarHeight(mIsLiveViewEnable ? 84 : 44);

        // collapsing 由于规定了 minHeight 因此需要重新设置
        if (getParent() instanceof CollapsingToolbarLayout) {
            // mVSpace is the base class's spacer. The parent's minimum height follows its new
            // height, so the collapsed bar is neither clipped nor oversized.
            if (mVSpace.getLayoutParams() != null) {
                ((CollapsingToolbarLayout) getParent()).setMinimumHeight(mVSpace.getLayoutParams().height);
            }
        }
    }

    private void setToolBarHeight(float height) {
        if(mVSpace != null) {
            ViewGroup.LayoutParams layoutParams = mVSpace.getLayoutParams();
            // Adds the status bar height to the dp height. For example, a 72 px status bar and 84
            // dp at density 3 (252 px) give 324 px.
            layoutParams.height = DensityUtil.getStatusBarHeight() + DensityUtil.dpToPxInt(getContext(), height);
            mVSpace.setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the banner keeps its space and the toolbar height is
     * unchanged.
     */
    public void setLiveViewVisible(boolean shouldShow) {
        if (mLiveView != null) {
            mLiveView.setVisibility(shouldShow ? VISIBLE : INVISIBLE);
            mLiveView.setClickable(shouldShow);
        }
    }

}
