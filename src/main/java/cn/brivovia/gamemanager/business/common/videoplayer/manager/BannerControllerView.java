/*
 * Banner controller whose only UI is a Lottie loading indicator over the video. Player state
 * callbacks and buffering start or end post messages to a LoadingHandler, which shows or hides the
 * indicator on its Looper thread. Buffering updates change the views directly, and only for player
 * type 2. The handler holds this view weakly, and the other controller calls keep empty bodies or
 * BaseControllerView defaults.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import cn.brivovia.gamemanager.business.common.R;

import com.airbnb.lottie.LottieAnimationView;

import log.Logger2;

import java.lang.ref.WeakReference;

/**
 * Banner 控制视图
 */
public class BannerControllerView extends BaseControllerView {
    /**
     * Buffering start and end are routed through showLoading and hideLoading, so each passes
     * through the queue twice before the views change.
     */
    private static final int MSG_BUFFER_START = 1;
    private static final int MSG_BUFFER_END = 2;
    private static final int MSG_SHOW_LOADING = 3;
    private static final int MSG_HIDE_LOADING = 4;

    private View rootView;
    private View loadingParent;
    private LottieAnimationView loadingAnimation;
    private LoadingHandler handler;
    private PlayerControl playerControl;

    public BannerControllerView(Context context) {
        // The context field inherited from BaseControllerView must be set before createView, which
        // uses it to get the inflater.
        this.context = context;
        createView();
    }

    @Override
    public void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    @Override
    public void createView() {
        super.createView();
        // The no-argument Handler binds to the Looper of the constructing thread, so messages run
        // there, and that thread must own these views.
        handler = new LoadingHandler(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // With a null parent the root gets no layout params from a container; any failure,
            // including out-of-memory, is logged and leaves rootView null.
            rootView = inflater.inflate(R.layout.play_banner_controller_view, null);
        } catch (Exception e) {
            Logger2.logThrowable(e);
        } catch (OutOfMemoryError e) {
            Logger2.logThrowable(e);
        }

        if (rootView == null) {
            // Without a layout the loading fields stay null, getView returns null, and the
            // switcher attaches nothing.
            return;
        }

        findLoadingViews(rootView);
        loadingParent.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化缓冲动画相关
     */
    private void findLoadingViews(View rootView) {
        loadingParent = rootView.findViewById(R.id.idLoadingParent);
        loadingAnimation = rootView.findViewById(R.id.idLottieViewLoading);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 异步显示loading
     */
    public void showLoading() {
        // Posting instead of touching the views lets callers on other threads ask for the
        // indicator; the handler applies it later.
        handler.sendEmptyMessage(MSG_SHOW_LOADING);
    }

    /**
     * 异步隐藏loading
     */
    public void hideLoading() {
        handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // As in the other controllers, a buffering update shows loading only for player type 2.
        // Other players report it during smooth playback too (up to 100 when fully cached), so
        // for them loading follows buffering start and end only.
        if (playerControl.getPlayerType() != 2) {
            return;
        }
        // Acts only while hidden, so repeated updates do not restart the animation; this path
        // never hides the indicator, leaving that to buffering end or a state change.
        if (loadingParent.getVisibility() != View.VISIBLE) {
            loadingParent.setVisibility(View.VISIBLE);
            if (!loadingAnimation.isAnimating()) {
                loadingAnimation.playAnimation();
            }
        }
    }

    @Override
    public void onMediaInfoBufferingStart() {
        handler.sendEmptyMessage(MSG_BUFFER_START);
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        handler.sendEmptyMessage(MSG_BUFFER_END);
    }

    @Override
    public void prepareState() {
        // Preparing shows the indicator; prepared, error and completion hide it.
        showLoading();
    }

    @Override
    public void preparedStatus() {
        hideLoading();
    }

    @Override
    public void playErrorState() {
        hideLoading();
    }

    @Override
    public void completeState() {
        hideLoading();
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
    }

    @Override
    public void setSubtitle(String subtitle) {
    }

    @Override
    public void hideMaskCoverImg() {
    }

    private static void handleShowLoading(BannerControllerView thiz) {
        thiz.doShowLoading();
    }

    private static void handleHideLoading(BannerControllerView thiz) {
        thiz.doHideLoading();
    }

    private void doShowLoading() {
        showLoading();
    }

    private void doHideLoading() {
        hideLoading();
    }

    public static class LoadingHandler extends Handler {
        private WeakReference<BannerControllerView> ownerRef;

        public LoadingHandler(BannerControllerView owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ownerRef == null) {
                return;
            }
            // The view may be collected while messages are still queued, and those messages are
            // then dropped.
            BannerControllerView owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case MSG_BUFFER_START:
                    // Becomes a fresh post: buffering start, then showLoading, then
                    // MSG_SHOW_LOADING, which makes the indicator visible and animating.
                    handleShowLoading(owner);
                    break;
                case MSG_BUFFER_END:
                    handleHideLoading(owner);
                    break;
                case MSG_SHOW_LOADING:
                    // Null when the layout failed to inflate, so both show and hide skip the view
                    // work in that case.
                    if (getLoadingParent(owner) != null) {
                        getLoadingParent(owner).setVisibility(View.VISIBLE);
                        getLoadingAnimation(owner).playAnimation();
                    }
                    break;
                case MSG_HIDE_LOADING:
                    if (getLoadingParent(owner) != null) {
                        getLoadingParent(owner).setVisibility(View.INVISIBLE);
                        getLoadingAnimation(owner).cancelAnimation();
                    }
                    break;
            }
        }
    }

    private static View getLoadingParent(BannerControllerView owner) {
        return owner.loadingParent;
    }

    private static LottieAnimationView getLoadingAnimation(BannerControllerView owner) {
        return owner.loadingAnimation;
    }

    @Override
    public void onBatteryLevelChanged(int batteryLevel) {

    }

}
