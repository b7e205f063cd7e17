/*
 * A reusable top bar view that inflates its own layout and binds a back button, a center area
 * (title, custom view or search box) and a right area that shows one of an icon row, a text button
 * or plain text. Every click goes through onClick to one ToolBarListener; the adapter classes and
 * the main and sub modes supply the navigation targets. Scrolling screens call setTransparent with
 * 0..1 to fade the background, tint the icons and switch the status bar icon style of the current
 * activity. Icon badges come from red point listeners that are registered on attach and
 * unregistered on detach. After registerNotification or onForeground, the animated download button
 * plays on the "game_download_anim_btn" notification and then pops its count badge.
 */
package cn.brivovia.gamemanager.business.common.ui.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.RedPointView;
import cn.brivovia.library.util.ColorUtils;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DrawableUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.configs.RemoteConfig;
import app.keys2.BundleUtils2;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;
import java.util.List;

public class ToolBar extends LinearLayout implements View.OnClickListener, INotify {
    /**
     * Modes passed to setRightContainerType, which makes exactly one of the three right-side
     * widgets visible and hides the other two.
     */
    private static final int RIGHT_TYPE_ICON = 1;
    private static final int RIGHT_TYPE_BUTTON = 2;
    private static final int RIGHT_TYPE_TEXT = 3;
    private ToolBarListener mListener;
    /**
     * Background strip whose alpha is the toolbar's transparency and whose height is the toolbar
     * height; getTransparent and getToolbarHeight read it back.
     */
    public View mVSpace;
    private View mRightContainer;
    private ImageView mIvBack, mIvCenter;
    private FrameLayout mCenterContainer;
    private TextView mTvTitle, mBtnRight, mTvRight;
    private View mVRightIconContainer;
    private ImageView mIvIcon1, mIvIcon2, mIvIcon3;
    private RedPointView mTvRed1, mTvRed2, mTvRed3;
    private RTLottieAnimationView mDownloadLottieView;
    private RedPointView mTvDownloadRed;
    private Drawable mBackDrawable;

    private DownloadRedPoint mDownloadRedPointListener; // 监听下载数量变化
    private RedPointListener mMessageBoxRedPointListener; // 监听消息变化
    /**
     * Extra badge listeners added through registerRedPointListener; they follow the same attach
     * and detach registration as the two built-in listeners.
     */
    private List<RedPointListener> mExtRedPointListener = new ArrayList<>();
    /**
     * Latest download count reported by a DownloadRedPoint CountListener. It is compared with
     * mDownloadRedNumOld in updateDownloadRedNum to decide whether to query the count again.
     */
    private int mDownloadRedNum;
    private int mDownloadRedNumOld;

    /**
     * Only created by setMainMode. While it is non-null, setTransparent passes the alpha to the
     * search view instead of fading the center container.
     */
    private SearchView mSearchView;

    /**
     * No-op implementation of every callback, so callers override only the clicks they handle.
     * setListener fills toolBar with the owning ToolBar when an instance of this class is
     * installed.
     */
    public static class ToolBarListenerAdapter implements ToolBarListener {

        public ToolBar toolBar;

        public void setToolBar(ToolBar toolBar) {
            this.toolBar = toolBar;
        }

        @Override
        public void onBackClick() {

        }

        @Override
        public void onRightButtonClick() {

        }

        @Override
        public void onRightTextClick() {

        }

        @Override
        public void onRightIcon1Click() {

        }

        @Override
        public void onRightIcon2Click() {

        }

        @Override
        public void onRightIcon3Click() {

        }

        @Override
        public void onDownloadBtnClick() {

        }
    }

    /**
     * Goes back on the back click. Icon 1 opens the message center, and icon 2 or the download
     * button opens the download manager, each passing fromTag as "from".
     */
    public static class BackTagNavListener extends ToolBarListenerAdapter {

        private String fromTag;

        public BackTagNavListener(String fromTag) {
            this.fromTag = fromTag;
        }

        @Override
        public void onBackClick() {
            NGNavigation.goBack();
        }

        @Override
        public void onRightIcon1Click() {
            NGNavigation.jumpTo(PageRouterMapping.MESSAGE_CENTER, new BundleBuilder2().putString("from", fromTag).create());
        }

        @Override
        public void onRightIcon2Click() {
            NGNavigation.jumpTo(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder2().putString("from", fromTag).create());
        }

        @Override
        public void onDownloadBtnClick() {
            NGNavigation.jumpTo(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder2().putString("from", fromTag).create());
        }
    }

    /**
     * Same right-side routing as BackTagNavListener, but the back click keeps the adapter's no-op.
     */
    public static class TagNavListener extends ToolBarListenerAdapter {

        private String fromTag;

        public TagNavListener(String fromTag) {
            this.fromTag = fromTag;
        }

        @Override
        public void onRightIcon1Click() {
            NGNavigation.jumpTo(PageRouterMapping.MESSAGE_CENTER, new BundleBuilder2().putString("from", fromTag).create());
        }

        @Override
        public void onRightIcon2Click() {
            NGNavigation.jumpTo(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder2().putString("from", fromTag).create());
        }

        @Override
        public void onDownloadBtnClick() {
            NGNavigation.jumpTo(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder2().putString("from", fromTag).create());
        }

    }

    /**
     * Receives every toolbar click through onClick; each method matches one view id in the
     * inflated layout.
     */
    public interface ToolBarListener {

        void onBackClick();

        void onRightButtonClick();

        void onRightTextClick();

        void onRightIcon1Click();

        void onRightIcon2Click();

        void onRightIcon3Click();

        void onDownloadBtnClick();
    }

    /**
     * Every constructor calls init, so the layout is inflated and all view fields are bound before
     * any setter runs.
     */
    public ToolBar(Context context) {
        super(context);
        init();
    }

    public ToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Attaches the layout directly to this LinearLayout, so its views become children of the
        // toolbar and findViewById in initView can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tool_bar, this, true);
        initView();
    }

    public void initView() {
        mVSpace = findViewById(R.id.uikit_space_view);
        // From Lollipop on, the strip height is the status bar height plus a 44dp bar, because
        // setWindowUiVisibility lays content out under the status bar. For example, a 72px status
        // bar at density 3 gives 72 + 132 = 204px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.LayoutParams layoutParams = mVSpace.getLayoutParams();
            layoutParams.height = DensityUtil.getStatusBarHeight() + DensityUtil.dp2px(getContext(), 44.0F);
            mVSpace.setLayoutParams(layoutParams);
        }
        mRightContainer = findViewById(R.id.uikit_right_container);
        mIvBack = findViewById(R.id.uikit_back_btn);
        mIvBack.setOnClickListener(this);
        mCenterContainer = findViewById(R.id.uikit_center_container);
        mIvCenter = findViewById(R.id.uikit_center_icon);
        mTvTitle = findViewById(R.id.uikit_center_text);
        mVRightIconContainer = findViewById(R.id.uikit_right_icon_container);
        mIvIcon1 = findViewById(R.id.uikit_right_icon1);
        mIvIcon1.setOnClickListener(this);
        mIvIcon2 = findViewById(R.id.uikit_right_icon2);
        mIvIcon2.setOnClickListener(this);
        mIvIcon3 = findViewById(R.id.uikit_right_icon3);
        mIvIcon3.setOnClickListener(this);
        mBtnRight = findViewById(R.id.uikit_right_btn);
        mBtnRight.setOnClickListener(this);
        mTvRight = findViewById(R.id.uikit_right_text);
        mTvRight.setOnClickListener(this);
        mTvRed3 = findViewById(R.id.uikit_right_tv_3);
        mTvRed2 = findViewById(R.id.uikit_right_tv_2);
        mTvRed1 = findViewById(R.id.uikit_right_tv_1);

        mDownloadLottieView = findViewById(R.id.uikit_right_download_icon);
        mDownloadLottieView.setOnClickListener(this);
        mTvDownloadRed = findViewById(R.id.uikit_right_download_tv);

        // The back drawable must be loaded before setTransparent, because setTransparent tints
        // mBackDrawable. Starting at alpha 1 gives an opaque bar.
        setBackIcon(R.drawable.ic_ng_navbar_back_icon);
        setTransparent(1f);
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public TextView getRightTextView() {
        return mTvRight;
    }

    /**
     * Generic lookup limited to the center container, so it only finds views supplied through
     * setCenterView or setCustomToolBarLayout, not the back or right-side views.
     */
    public <T extends View> T $(@IdRes int id) {
        return mCenterContainer.findViewById(id);
    }

    public ToolBar setCustomToolBarLayout(View childView) {
        // Replaces any earlier center content, including the title, and stretches the new child to
        // fill the container.
        mCenterContainer.removeAllViews();
        mCenterContainer.addView(childView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public ToolBar setCenterIcon(String imageUrl) {
        return this;
    }

    public ToolBar setCenterIcon(Drawable drawable) {
        return this;
    }

    public ToolBar setCenterView(@LayoutRes int layoutRes) {
        mCenterContainer.removeAllViews();
        // The layout is inflated with attachToRoot false so that the match-parent params below are
        // the ones applied when it is added.
        View layout = LayoutInflater.from(getContext()).inflate(layoutRes, mCenterContainer, false);
        mCenterContainer.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public ToolBar setTransparent(@FloatRange(from = 0, to = 1) float alpha) {
        // Always recolors the icons; use the two-argument form to change only alpha and the status
        // bar.
        return setTransparent(alpha, true);
    }

    public ToolBar setChangeColor(@FloatRange(from = 0, to = 1) float alpha) {
        return setChangeColor(Color.BLACK, Color.WHITE, alpha);
    }

    public ToolBar setChangeColor(@ColorInt int start, @ColorInt int end, @FloatRange(from = 0, to = 1) float alpha) {
        // Unlike setTransparent, this recolors the icons and the status bar but leaves the
        // background strip's alpha untouched.
        final int color = ColorUtils.blend(start, end, alpha);
        setDrawableColor(mBackDrawable, color);
        setImageViewColor(mIvIcon1, color);
        setImageViewColor(mIvIcon2, color);
        setImageViewColor(mIvIcon3, color);

        // The light status bar flag exists only from API 23, so older devices skip the status bar
        // update. The window call has to run on the main thread, so from other threads it is
        // posted there with the captured alpha and window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
            if (activity != null) {
                final Window win = activity.getWindow();
                if (isMainThread()) {
                    setWindowUiVisibility(alpha, true, win);
                } else {
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            setWindowUiVisibility(alpha, true, win);
                        }
                    });
                }
            }
        }

        // The animated download icon changes asset only at exactly 0 or exactly 1. Any value in
        // between keeps whichever asset was set last.
        if (mDownloadLottieView.getVisibility() == View.VISIBLE) {
            if (alpha == 0f) {
                mDownloadLottieView.setAnimation("lottie/ng_navbar_download_icon_white.json");
            } else if (alpha == 1f) {
                mDownloadLottieView.setAnimation("lottie/ng_navbar_download_icon.json");
            }
        }
        return this;
    }

    public ToolBar setTransparent(@FloatRange(from = 0, to = 1) float alpha, boolean changeColor) {
        // The strip's alpha is the toolbar's transparency value.
        mVSpace.setAlpha(alpha);
        if (changeColor) {
            final int color = ColorUtils.blend(Color.BLACK, Color.WHITE, alpha);
            setDrawableColor(mBackDrawable, color);
            setImageViewColor(mIvIcon1, color);
            setImageViewColor(mIvIcon2, color);
            setImageViewColor(mIvIcon3, color);
        }
        // A search view handles its own fading. Otherwise the whole center container, including
        // the title, fades with the bar.
        if (mSearchView != null) {
            mSearchView.setTransparent(alpha);
        } else if (null != mCenterContainer) {
            mCenterContainer.setAlpha(alpha);
        }

        // Same API 23 and main-thread handling as setChangeColor, except changeColor is passed
        // through so the status bar can stay light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
            if (activity != null) {
                final Window win = activity.getWindow();
                if (isMainThread()) {
                    setWindowUiVisibility(alpha, changeColor, win);
                } else {
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            setWindowUiVisibility(alpha, changeColor, win);
                        }
                    });
                }
            }
        }

        if (mDownloadLottieView.getVisibility() == View.VISIBLE) {
            if (alpha == 0f) {
                mDownloadLottieView.setAnimation("lottie/ng_navbar_download_icon_white.json");
            } else if (alpha == 1f) {
                mDownloadLottieView.setAnimation("lottie/ng_navbar_download_icon.json");
            }
        }
        return this;
    }

    /**
     * Picks dark status bar icons (light status bar flag) when the bar is more than half opaque or
     * when colors are not being changed. Otherwise it keeps only fullscreen layout. For example,
     * alpha 0.3 with changeColor true drops the light flag, while alpha 0.6 keeps it. Both
     * branches keep content drawn under the status bar.
     */
    public void setWindowUiVisibility(@FloatRange(from = 0, to = 1) float alpha, boolean changeColor, Window win) {
        if (alpha > 0.5 || !changeColor) {
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Restores dark status bar icons with fullscreen layout whatever the current alpha is, for
     * example when leaving a screen that faded the bar.
     */
    public void resetStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
            if (activity != null) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    public boolean isMainThread() {
        // The current thread is the main thread only when its looper is the main looper; a thread
        // without a looper returns null and so counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public View getRightContainer() {
        return mRightContainer;
    }

    public ImageView getIvBack() {
        return mIvBack;
    }

    public ImageView getIvCenter() {
        return mIvCenter;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public View getVRightIconContainer() {
        return mVRightIconContainer;
    }

    public View getRightIcon1() {
        return mIvIcon1;
    }

    public ImageView getRightIcon2() {
        return mIvIcon2;
    }

    public ImageView getRightIcon3() {
        return mIvIcon3;
    }

    public RedPointView getTvRed1() {
        return mTvRed1;
    }

    public RedPointView getTvRed2() {
        return mTvRed2;
    }

    public RedPointView getTvRed3() {
        return mTvRed3;
    }

    public View getRightDownloadBtn() {
        return mDownloadLottieView;
    }

    public TextView getBtnRight() {
        return mBtnRight;
    }

    public FrameLayout getCenterContainer() {
        return mCenterContainer;
    }

    public View getBackBtn() {
        return mIvBack;
    }

    //=================setter=============================//

    public ToolBar setBackColor(@ColorInt int color) {
        // Colors only the background strip, whose alpha setTransparent changes separately.
        mVSpace.setBackgroundColor(color);
        return this;
    }

    /**
     * Tints the loaded drawable black before showing it. Because mBackDrawable is replaced, later
     * setTransparent or setChangeColor calls tint this new drawable.
     */
    public ToolBar setBackIcon(@DrawableRes int res) {
        mBackDrawable = getDrawableById(res);
        if (null != mBackDrawable) {
            setDrawableColor(mBackDrawable, Color.BLACK);
            mIvBack.setImageDrawable(mBackDrawable);
        }
        return this;
    }

    public void setBackIconWhite() {
        // Both the shared back drawable and the image view are null-checked, so the call does
        // nothing if no back icon was loaded.
        if (mIvBack != null && mBackDrawable != null) {
            setDrawableColor(mBackDrawable, Color.WHITE);
            mIvBack.setImageDrawable(mBackDrawable);
        }
    }

    public void reSetBackIconColor() {
        if (mIvBack != null && mBackDrawable != null) {
            setDrawableColor(mBackDrawable, Color.BLACK);
            mIvBack.setImageDrawable(mBackDrawable);
        }
    }

    /**
     * Keeps the drawable's own colors for now, but it still becomes mBackDrawable, so a later
     * setTransparent that changes colors will tint it.
     */
    public ToolBar setBackIconWithoutColor(@DrawableRes int res) {
        mBackDrawable = getDrawableById(res);
        if (null != mBackDrawable) {
            mIvBack.setImageDrawable(mBackDrawable);
        }
        return this;
    }

    public ToolBar setBackIconVisible(boolean visible) {
        mIvBack.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ToolBar setRightButton(String text) {
        mBtnRight.setText(text);
        setRightContainerType(RIGHT_TYPE_BUTTON);
        return this;
    }

    public ToolBar setRightButtonEnable(boolean enabled) {
        mBtnRight.setEnabled(enabled);
        return this;
    }

    public ToolBar setRightText(String text) {
        mTvRight.setText(text);
        setRightContainerType(RIGHT_TYPE_TEXT);
        return this;
    }

    public ToolBar setRightTextEnable(boolean enabled) {
        mTvRight.setEnabled(enabled);
        return this;
    }

    public ToolBar setRightButtonVisbility(int visbility) {
        mBtnRight.setVisibility(visbility);
        return this;
    }

    /**
     * 修改右侧按钮的margin
     */
    public ToolBar updateRightButtonMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Margins are applied only when the button sits in a FrameLayout. With any other parent
        // type the call silently changes nothing.
        ViewGroup.LayoutParams lp = mBtnRight.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lp;
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            layoutParams.rightMargin = rightMargin;
            layoutParams.bottomMargin = bottomMargin;
            mBtnRight.requestLayout();
        }
        return this;
    }

    /**
     * Switches the right area to the icon row. checkNeedRedPoint runs last because it may hide the
     * icon it has just made visible.
     */
    public ToolBar setRightIcon1(@DrawableRes int resId) {
        mIvIcon1.setImageResource(resId);
        mIvIcon1.setVisibility(View.VISIBLE);
        setRightContainerType(RIGHT_TYPE_ICON);
        checkNeedRedPoint(mIvIcon1, resId, mTvRed1);
        return this;
    }


    public ToolBar setRightIcon1Visible(boolean visible) {
        mIvIcon1.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ToolBar setRightIcon2(@DrawableRes int resId) {
        mIvIcon2.setImageResource(resId);
        mIvIcon2.setVisibility(View.VISIBLE);
        setRightContainerType(RIGHT_TYPE_ICON);
        checkNeedRedPoint(mIvIcon2, resId, mTvRed2);
        return this;
    }

    public ToolBar setRightIcon2Visible(boolean visible) {
        mIvIcon2.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ToolBar setRightIcon3(@DrawableRes int resId) {
        mIvIcon3.setImageResource(resId);
        mIvIcon3.setVisibility(View.VISIBLE);
        setRightContainerType(RIGHT_TYPE_ICON);
        checkNeedRedPoint(mIvIcon3, resId, mTvRed3);
        return this;
    }

    public ToolBar setRightIcon3Visible(boolean visible) {
        mIvIcon3.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    private void checkNeedRedPoint(View view, int resId, RedPointView redPointView) {
        // The two download icon resources bind the download badge to this slot's red point view.
        // Any earlier download listener is unregistered first, so only one receives count updates.
        if (R.drawable.icon_mygame == resId) {
            unregisterDownloadRedPoint();
            mDownloadRedPointListener = new DownloadRedPoint(redPointView);
            mDownloadRedPointListener.registerNotify();
        }
        if (R.drawable.ic_ng_navbar_download_icon_dark == resId) {
            unregisterDownloadRedPoint();
            mDownloadRedPointListener = new DownloadRedPoint(redPointView);
            mDownloadRedPointListener.registerNotify();
        }
        // Message box icons are shown only when the remote "message_enter_open" switch is true,
        // with false as the default. When it is on, the previous message listener is replaced and
        // registered under the "tool_bar" tag; when it is off, the icon is hidden.
        if (R.drawable.ic_ng_navbar_messagebox_icon == resId
                || R.drawable.ic_ng_navbar_messagebox_icon_white == resId) {
            // check config switch
            Boolean remoteConfig = RemoteConfig.getInstance().getValueOrDefault("message_enter_open", false);
            if (null != remoteConfig && remoteConfig) {
                if (null != mMessageBoxRedPointListener) {
                    mMessageBoxRedPointListener.unregisterNotify();
                }
                mMessageBoxRedPointListener = new MessageBoxRedPoint(redPointView);
                mMessageBoxRedPointListener.registerNotify();
                mMessageBoxRedPointListener.setTag("tool_bar");
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void setRightContainerType(int type) {
        // Everything is hidden first, so the switch turns on at most one widget. An unknown type
        // leaves all three hidden.
        mVRightIconContainer.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
        switch (type) {
            case RIGHT_TYPE_ICON:
                mVRightIconContainer.setVisibility(View.VISIBLE);
                break;
            case RIGHT_TYPE_BUTTON:
                mBtnRight.setVisibility(View.VISIBLE);
                break;
            case RIGHT_TYPE_TEXT:
                mTvRight.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }


    public ToolBar setTitle(@StringRes int resId) {
        mTvTitle.setText(resId);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ToolBar setTitle(String text) {
        mTvTitle.setText(text);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ToolBar setTitleSize(int textSize) {
        mTvTitle.setTextSize(textSize);
        return this;
    }

    public ToolBar setTitleTextColor(int color) {
        mTvTitle.setTextColor(color);
        return this;
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, including those installed
     * by the mode presets.
     */
    public ToolBar setListener(ToolBarListener listener) {
        this.mListener = listener;
        if (listener instanceof ToolBarListenerAdapter) {
            ((ToolBarListenerAdapter) listener).setToolBar(this);
        }
        return this;
    }

    public float getTransparent() {
        return mVSpace.getAlpha();
    }

    /**
     * Returns the height set in initView, or the layout's own value before Lollipop.
     */
    public int getToolbarHeight() {
        ViewGroup.LayoutParams layoutParams = mVSpace.getLayoutParams();
        return layoutParams.height;
    }


    @Override
    public void onClick(View v) {
        // With no listener installed, every click is ignored, including the badge and statistics
        // side effects below.
        if (null == mListener) {
            return;
        }
        int id = v.getId();
        if (id == R.id.uikit_back_btn) {
            mListener.onBackClick();
        } else if (id == R.id.uikit_right_btn) {
            mListener.onRightButtonClick();
        } else if (id == R.id.uikit_right_text) {
            mListener.onRightTextClick();
        } else if (id == R.id.uikit_right_icon1) {
            mListener.onRightIcon1Click();
            // After the listener runs, the message badge is told about the click.
            if (null != mMessageBoxRedPointListener) {
                mMessageBoxRedPointListener.notifyClickEvent();
            }
        } else if (id == R.id.uikit_right_icon2) {
            // The statistics are recorded before navigation, so the count logged is the badge
            // value at the moment of the click.
            statDownRedClick();
            mListener.onRightIcon2Click();
        } else if (id == R.id.uikit_right_icon3) {
            mListener.onRightIcon3Click();
        } else if (id == R.id.uikit_right_download_icon) {
            mListener.onDownloadBtnClick();
        }
    }


    private void setDrawableColor(Drawable drawable, int color) {
        DrawableUtils.tintDrawable(drawable, color);
    }

    private Drawable getDrawableById(@DrawableRes int resId) {
        return DrawableUtils.getDrawable(getContext(), resId);
    }

    private void setImageViewColor(ImageView iv, int color) {
        // Tints whatever drawable the icon currently shows; icons with no image are skipped.
        if (null != iv && null != iv.getDrawable()) {
            setDrawableColor(iv.getDrawable(), color);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inside a collapsing layout, the minimum height is set to the strip height so that
        // collapsing stops with the toolbar still fully visible.
        if (getParent() instanceof CollapsingToolbarLayout && mVSpace.getLayoutParams() != null) { // 在collapsingToolbarLayout中
            ((CollapsingToolbarLayout) getParent()).setMinimumHeight(mVSpace.getLayoutParams().height);
        }
        // Re-registers the listeners that onDetachedFromWindow unregistered, so badges keep
        // updating when the view is attached again.
        if (null != mDownloadRedPointListener) {
            mDownloadRedPointListener.registerNotify();
        }
        if (null != mMessageBoxRedPointListener) {
            mMessageBoxRedPointListener.registerNotify();
        }
        for (RedPointListener listener : mExtRedPointListener) {
            listener.registerNotify();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mDownloadRedPointListener) {
            mDownloadRedPointListener.unregisterNotify();
        }

        if (null != mMessageBoxRedPointListener) {
            mMessageBoxRedPointListener.unregisterNotify();
        }

        for (RedPointListener listener : mExtRedPointListener) {
            listener.unregisterNotify();
        }
    }

    /**
     * Non-null while a badge pop animation runs. The animation listener checks it to avoid
     * starting a second pop, and it is cleared on end or cancel.
     */
    private AnimatorSet mAnimateSet;
    /**
     * Created once and added to the download icon once, so repeated notifications replay the icon
     * without stacking callbacks.
     */
    private AnimatorListenerAdapter mDownloadAnimListener;

    private void unregisterDownloadRedPoint() {
        if (null != mDownloadRedPointListener) {
            mDownloadRedPointListener.unregisterNotify();
        }
    }

    /**
     * Shows the animated download icon and binds its own badge. With downNumTrack true, each count
     * change is also stored in mDownloadRedNum, which updateDownloadRedNum then uses instead of
     * querying.
     */
    public ToolBar showDownloadAnimBtn(boolean downNumTrack) {
        mDownloadLottieView.setVisibility(View.VISIBLE);
        setRightContainerType(RIGHT_TYPE_ICON);
        // 绑定red point
        unregisterDownloadRedPoint();
        if (!downNumTrack) {
            mDownloadRedPointListener = new DownloadRedPoint(mTvDownloadRed);
        } else {
            mDownloadRedPointListener = new DownloadRedPoint(mTvDownloadRed, new DownloadRedPoint.CountListener() {
                @Override
                public void onNumChanged(int num) {
                    mDownloadRedNum = num;
                }
            });
        }

        mDownloadRedPointListener.registerNotify();
        return this;
    }

    public ToolBar setMainMode(String tag) {
        return setMainMode(tag, false);
    }

    public ToolBar setMainMode(String tag, boolean statDownloadCount) {
        initSearchView();
        // initSearchView must run first, because setCustomToolBarLayout adds mSearchView, and a
        // non-null search view changes how setTransparent fades the center. Back is hidden, the
        // strip is transparent, and the download button opens the download manager with tag as
        // "from".
        setBackIconVisible(false).setBackColor(Color.TRANSPARENT).setCustomToolBarLayout(mSearchView).showDownloadAnimBtn(statDownloadCount)
                .setListener(new ToolBarListenerAdapter() {


                    @Override
                    public void onRightIcon1Click() {
                        NGNavigation.jumpTo(PageRouterMapping.MESSAGE_CENTER, new BundleBuilder2().putString("from", tag).create());
                    }

                    @Override
                    public void onDownloadBtnClick() {
                        NGNavigation.jumpTo(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder2().putString("from", tag).create());
                    }

                    @Override
                    public void onRightIcon2Click() {
                        PageRouterMapping.DOWNLOAD_MANAGER.jumpTo();
                    }
                });
        return this;
    }

    private void initSearchView() {
        // Each call creates a new search view; setMainMode then puts it in place of the previous
        // center content.
        mSearchView = new SearchView(getContext());
    }

    public void changeSearchHintText() {
        if (mSearchView != null) {
            mSearchView.refreshHint();
        }
    }

    public ToolBar setSubMode(String title) {
        // Keeps the current right area and installs a listener that only goes back.
        setBackColor(getResources().getColor(R.color.color_bg));
        setTitle(title)
                .setListener(new ToolBarListenerAdapter() {

                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }
                });
        return this;
    }


    public ToolBar setSubMode(String title, String tag) {
        // Shows the download icon in slot 2, which through checkNeedRedPoint also binds the
        // download badge to the second red point.
        setTitle(title).setRightIcon2(R.drawable.ic_ng_navbar_download_icon_dark)
                .setListener(new ToolBarListenerAdapter() {

                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }

                    @Override
                    public void onRightIcon1Click() {
                        NGNavigation.jumpTo(PageRouterMapping.MESSAGE_CENTER, new BundleBuilder2().putString("from", tag).create());
                    }

                    @Override
                    public void onRightIcon2Click() {
                        NGNavigation.jumpTo("download_manager", null);
                    }

                    @Override
                    public void onDownloadBtnClick() {
                        NGNavigation.jumpTo(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder2().putString("from", tag).create());
                    }
                });
        return this;
    }

    public void onForeground() {
        // Starts listening for the download animation notification, then refreshes the badge
        // number so it matches what happened while in the background.
        registerNotification();

        updateDownloadRedNum();
    }

    public void onBackground() {
        unregisterNotification();
    }

    @Override
    public void onNotify(Notification2 notification2) {
        // Reacts only while the download icon is visible; a hidden icon ignores the notification.
        if ("game_download_anim_btn".equals(notification2.messageName)) {
            if (null != mDownloadLottieView && mDownloadLottieView.getVisibility() == View.VISIBLE) {
                if (mDownloadAnimListener == null) {
                    mDownloadAnimListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // A pop is already running, so this animation end does not start another.
                        if (mAnimateSet != null) {
                            return;
                        }
                        mAnimateSet = new AnimatorSet();
                        final int mDuration = 240;
                        ObjectAnimator o1 = null, o2 = null;
                        AnimatorSet closeAnimate = null;
                        // A badge that is already visible first shrinks to zero in 240ms, then
                        // grows back to 1 in 400ms. A hidden badge skips the shrink and grows with
                        // an overshoot from 0 to 1.15 and then 1, also in 400ms.
                        if (mTvDownloadRed.getVisibility() == View.VISIBLE) {
                            o1 = ObjectAnimator.ofFloat(mTvDownloadRed, "scaleX", new float[]{1.0f, 0.0f});
                            o2 = ObjectAnimator.ofFloat(mTvDownloadRed, "scaleY", new float[]{1.0f, 0f});
                            closeAnimate = new AnimatorSet();
                            closeAnimate.playTogether(o1, o2);
                            closeAnimate.setDuration(mDuration);
                        }

                        // run normal act
                        o1 = closeAnimate == null ? ObjectAnimator.ofFloat(mTvDownloadRed, "scaleX", new float[]{0f, 1.15f, 1f})
                                : ObjectAnimator.ofFloat(mTvDownloadRed, "scaleX", new float[]{0.0f, 1.0f});
                        o2 = closeAnimate == null ? ObjectAnimator.ofFloat(mTvDownloadRed, "scaleY", new float[]{0f, 1.15f, 1f})
                                : ObjectAnimator.ofFloat(mTvDownloadRed, "scaleY", new float[]{0f, 1.0f});
                        AnimatorSet actions = new AnimatorSet();
                        actions.playTogether(o1, o2);
                        actions.setDuration(400);

                        // The number is updated when the grow step starts, so the new value
                        // appears while the badge is scaled down rather than at full size.
                        actions.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                updateDownloadRedNum();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                mAnimateSet = null;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mAnimateSet = null;
                            }
                        });

                        // The shrink and grow steps are played in sequence; with no shrink step,
                        // only the grow step plays.
                        if (null != closeAnimate) {
                            mAnimateSet.playSequentially(closeAnimate, actions);
                        } else {
                            mAnimateSet.play(actions);
                        }

                        mAnimateSet.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                    }

                    };
                    mDownloadLottieView.addAnimatorListener(mDownloadAnimListener);
                }
                // The badge pop starts from this playback's end callback, not from here.
                mDownloadLottieView.playAnimation();
            }
        }
    }

    public void setSearchHintText(String searchHintText) {
        if (mSearchView != null) {
            mSearchView.setSearchHintText(searchHintText);
        }
    }

    public void setSearchResultDefaultPosition(int position) {
        if (mSearchView != null) {
            mSearchView.setSearchResultDefaultPosition(position);
        }
    }

    public void setUserRecommendWord(boolean userRecommendWord) {
        if (mSearchView != null) {
            mSearchView.setUserRecommendWord(userRecommendWord);
        }
    }

    public void registerNotification() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_download_anim_btn", this);
    }

    public void unregisterNotification() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_download_anim_btn", this);
    }

    /**
     * The count is refreshed only for a visible badge. When it has not changed since it was last
     * shown, or is zero or negative, it is read again with a synchronous broker call. For example,
     * old 3 and new 3 triggers a query; new 5 is shown directly; new 0 triggers a query.
     */
    private void updateDownloadRedNum() {
        if (null != mTvDownloadRed && mTvDownloadRed.getVisibility() == VISIBLE) {
            if (mDownloadRedNumOld == mDownloadRedNum || mDownloadRedNum <= 0) {
                mDownloadRedNum = BundleUtils2.getInt(MsgBrokerFacade.INSTANCE.sendMessageSync("base_biz_read_download_count"), "count");
            }
            // The value shown becomes the baseline for the next comparison.
            mTvDownloadRed.setNum(mDownloadRedNum, true);
            mDownloadRedNumOld = mDownloadRedNum;
        }
    }

    /**
     * 列表下载数量红点
     * @param downloadRedPoint view
     */
    public void enableDownloadRedPoint(RedPointView downloadRedPoint) {
        // A null view is ignored. Otherwise the download listener is replaced and registered right
        // away.
        if (null != downloadRedPoint) {
            unregisterDownloadRedPoint();
            mDownloadRedPointListener = new DownloadRedPoint(downloadRedPoint);
            mDownloadRedPointListener.registerNotify();
        }
    }

    /**
     * 列表消息中心红点
     * @param tvRed view
     */
    public void enableMessageBoxRedPoint(RedPointView tvRed) {
        // Replaces and registers the message listener on the given view under the "tool_bar" tag.
        // Unlike checkNeedRedPoint, this does not check the remote switch.
        if (null != tvRed) {
            if (null != mMessageBoxRedPointListener) {
                mMessageBoxRedPointListener.unregisterNotify();
            }
            mMessageBoxRedPointListener = new MessageBoxRedPoint(tvRed);
            mMessageBoxRedPointListener.registerNotify();
            mMessageBoxRedPointListener.setTag("tool_bar");
        }
    }

    /**
     *
     * @param listener redPointListener
     */
    public void registerRedPointListener(RedPointListener listener) {
        // Duplicates are detected with contains (equals), so adding the same listener twice
        // registers it only once. New listeners are registered immediately.
        if (!mExtRedPointListener.contains(listener)) {
            mExtRedPointListener.add(listener);
            listener.registerNotify();
        }
    }

    /**
     * statistics for downRedNum view click
     */
    private void statDownRedClick() {
        // Logs only when a download listener exists; "status" is "no" for a zero count and "yes"
        // otherwise, sent together with the count itself.
        if (null != mDownloadRedPointListener) {
            BizLogBuilder
                    .make("click")
                    .eventOfItemClick()
                    .setArgs("card_name", "down_management")
                    .setArgs("status", (mDownloadRedPointListener.getNum() == 0 ? "no" : "yes"))
                    .setArgs("num", mDownloadRedPointListener.getNum())
                    .commit();
        }
    }
}
