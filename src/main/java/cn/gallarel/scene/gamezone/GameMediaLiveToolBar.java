/*
 * Inflates a toolbar layout holding a live-stream banner and fills the banner from a LiveInfo.
 * Every constructor calls init, which inflates, looks up the banner views and then calls initView.
 * Callers drive the banner in three ways: enable (shows it at alpha 0 and switches the toolbar
 * height between 84 and 44 dp plus the status bar), alpha (fades it, toggling clickability,
 * marquee and animation), and plain visibility. mVSpace and initView come from the ToolBar base
 * class.
 */
package cn.gallarel.scene.gamezone;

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
import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;

/**
 * 游戏详情页顶部 直播置顶推荐
 */
public class GameMediaLiveToolBar extends ToolBar {

    public View mLiveView;
    public TextView mTvEntry;

    private ImageLoadView mIvLiveCover;
    private NGMarqueeTextView mTvLiveTitle;
    private LottieAnimationView mLottieLive;
    private View mIvNoticeIcon;
    /**
     * Starts false, so the first setLiveViewEnable(false) returns without resizing.
     */
    private boolean mIsLiveViewEnable = false;

    public GameMediaLiveToolBar(Context context) {
            super(context);
            init();
            }

    public GameMediaLiveToolBar(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
            }

    public GameMediaLiveToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
            }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameMediaLiveToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init();
            }

    /**
     * 设置高度
     *
     * @param dp
     */
    private void setToolBarHeight(float dp) {
        // Height is status bar plus the dp value in pixels; for example, 84 dp at density 3 gives
        // 252 px plus the status bar.
        if (mVSpace != null) {
            ViewGroup.LayoutParams layoutParams = mVSpace.getLayoutParams();
            layoutParams.height = DensityUtil.getStatusBarHeight() + DensityUtil.dip2px(getContext(), dp);
            mVSpace.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void init() {
        // Attaching to this view makes the banner views its children; lookups may still return
        // null, hence the checks below.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_game_detail_tool_bar, this, true);
        mLiveView = findViewById(R.id.live_banner);
        mIvLiveCover = findViewById(R.id.ic_cover);
        mTvLiveTitle = findViewById(R.id.tv_title);
        mLottieLive = findViewById(R.id.lottie_live);
        mIvNoticeIcon = findViewById(R.id.iv_icon);
        mTvEntry = findViewById(R.id.tv_watch_live);
        // Set once at init because standard TextView marquee scrolling runs only while the view is
        // selected or focused.
        if (mTvLiveTitle != null) {
            mTvLiveTitle.setSelected(true);
        }
        initView();
    }

    /**
     * liveInfo must not be null. A notice shows the icon and makes the animation INVISIBLE so it
     * keeps its space; its entry text depends on the reservation, with a null reservation treated
     * like an existing one. Non-notice items show the watch-live text.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        if (mIvNoticeIcon != null) {
            mIvNoticeIcon.setVisibility(liveInfo.isLiveNotice() ? View.VISIBLE : View.GONE);
        }
        if (mLottieLive != null) {
            mLottieLive.setVisibility(liveInfo.isLiveNotice() ? View.INVISIBLE : View.VISIBLE);
        }
        if (mTvEntry != null) {
            if (liveInfo.isLiveNotice()) {
                if (liveInfo.getReserve() == null || liveInfo.getReserve().isReserved()) {
                    mTvEntry.setText("进群查看");
                } else {
                    mTvEntry.setText("开播提醒");
                }
            } else {
                mTvEntry.setText("观看直播");
            }
        }
        if (mTvLiveTitle != null) {
            mTvLiveTitle.setText(liveInfo.getTitle());
        }
        if (mIvLiveCover != null) {
            ImageRequestOptions options = ImageUtils.getDefaultOptions();
            ImageUtils.loadImageIntoViewWithOptions(mIvLiveCover, liveInfo.getCoverImgUrl(), options.setPlaceholderResId(R.color.black).setErrorResId(R.color.black));
        }
    }

    /**
     * Two thresholds apply: clickable from 0.8, marquee and animation from 0.6; at 0.7 the banner
     * animates but ignores clicks. This method assumes the title and animation views were found.
     */
    public void setLiveViewAlpha(float alpha) {
        if (mLiveView != null) {
            mLiveView.setAlpha(alpha);
            mLiveView.setClickable(alpha >= 0.8f);
            if (alpha >= 0.6f) {
                mTvLiveTitle.startMarquee();
                if (!mLottieLive.isAnimating()) {
                    mLottieLive.playAnimation();
                }
            } else {
                mTvLiveTitle.stopMarquee();
                mLottieLive.pauseAnimation();
            }
        }
    }

    /**
     * Enabling makes the banner visible but at alpha 0, so it stays unseen until setLiveViewAlpha
     * raises it.
     */
    public void setLiveViewEnable(boolean enable) {
        if (mIsLiveViewEnable == enable) {
            return;
        }
        mIsLiveViewEnable = enable;
        if (mLiveView != null) {
            if (mIsLiveViewEnable) {
                mLiveView.setVisibility(VISIBLE);
                mLiveView.setAlpha(0);
            } else {
                mLiveView.setVisibility(GONE);
            }
            mLiveView.setVisibility(mIsLiveViewEnable ? View.VISIBLE : View.GONE);
        }
        setToolBarHeight(mIsLiveViewEnable ? 84f : 44f);
        // The parent's minimum height tracks the spacer height, so a collapsing parent stops at
        // the full toolbar height; mVSpace must be present here.
        if (getParent() instanceof CollapsingToolbarLayout && mVSpace.getLayoutParams() != null) {
            ((CollapsingToolbarLayout) getParent()).setMinimumHeight(mVSpace.getLayoutParams().height);
        }
    }

    /**
     * INVISIBLE keeps the banner's layout space, and clickability follows visibility without the
     * alpha thresholds.
     */
    public void setLiveViewVisible(boolean visible) {
        if (mLiveView != null) {
            mLiveView.setVisibility(visible ? VISIBLE : INVISIBLE);
            mLiveView.setClickable(visible);
        }
    }

}
