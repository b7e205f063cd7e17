/*
 * Swaps a FrameLayout between one content child and lazily inflated loading, error and empty
 * views, driven by setState. setState removes the previous state's view, records the new
 * ContentState in viewData, gets the matching view (inflating it if needed) and hands it to
 * showWithTransition. Loading appears only after a 600 ms delayed task, content is faded in
 * through ContentFader animations, and error or empty views are added at once over a colored
 * background view placed just above the content. The addView overrides send every child that is
 * not a state or background view to setContent, which allows a single content view. State views
 * are removed and nulled when their state is left, so changes made through the setters last only
 * while that state is shown.
 */
package cn.brivovia.gamemanager.business.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;

import java.util.ArrayDeque;
import java.util.Queue;

import error.ErrorInfo;
import log.Logger2;
import monitor.StateViewMonitor;

/**
 * 这个类提供额外View来实现不同状态下的页面显示（内容、加载中、错误、空白）。
 */
public class NGStateView extends FrameLayout {
    /**
     * 所有的状态
     */
    public enum ContentState {
        CONTENT(0),
        LOADING(1),
        ERROR(2),
        EMPTY(4);

        public final int nativeInt;

        ContentState(int i) {
            nativeInt = i;
        }

        private static final SparseArray<ContentState> sStates = new SparseArray<>();

        static {
            ContentState[] values = ContentState.values();
            for (ContentState state : values) {
                sStates.put(state.nativeInt, state);
            }
        }

        /**
         * Looks up by nativeInt, not ordinal: getState(4) gives EMPTY, while getState(3), which no
         * constant owns, and any negative value give null, and the private setState(int) passes
         * that null on to setState.
         */
        public static ContentState getState(int i) {
            return i >= 0 ? sStates.get(i) : null;
        }
    }


    /**
     * 默认布局属性
     */
    public static class NGStateViewData implements Parcelable {
        /**
         * Current state plus the layout ids used when each state view is inflated; the setters
         * write here, so a changed id only affects the next inflation of that view.
         */
        public ContentState state;
        public int loadingLayoutResId;
        public int errorLayoutResId;
        public int emptyLayoutResId;
        public int backgroundViewColorResId;

        public NGStateViewData(ContentState state) {
            this.state = state;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: three layout ids, then the
         * state's enum name, which valueOf turns back into the constant.
         */
        private NGStateViewData(Parcel in) {
            loadingLayoutResId = in.readInt();
            errorLayoutResId = in.readInt();
            emptyLayoutResId = in.readInt();
            state = ContentState.valueOf(in.readString());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NGStateViewData> CREATOR = new Creator<NGStateViewData>() {
            @Override
            public NGStateViewData createFromParcel(Parcel in) {
                return new NGStateViewData(in);
            }

            @Override
            public NGStateViewData[] newArray(int size) {
                return new NGStateViewData[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(loadingLayoutResId);
            dest.writeInt(errorLayoutResId);
            dest.writeInt(emptyLayoutResId);
            dest.writeString(state.name());
        }
    }

    /**
     * 保存的视图状态
     */
    public static class SavedState extends BaseSavedState {
        public NGStateViewData state;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the superclass state first and then the nested data, matching writeToParcel below;
         * the NGStateViewData class loader is passed so readParcelable can find its CREATOR.
         */
        private SavedState(Parcel in) {
            super(in);
            state = in.readParcelable(NGStateViewData.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(state, flags);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public NGStateView(Context context) {
        this(context, null);
    }

    public NGStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NGStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pendingViews = new ArrayDeque<>();
        // Inflated from XML, the attributes supply the layout ids and background color, with
        // fallbacks; created in code, setDefaultAttrs applies the same fallbacks.
        if (null != attrs) {
            readAttributes(context, attrs);
        } else {
            setDefaultAttrs(context);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    // 各种各样状态view的获取（懒加载的策略）
    private View getErrorView() {
        // Inflated once and cached until removeStateView drops it; the icon and the button both
        // get the stored retry listener, so a listener set before the first inflation still takes
        // effect.
        if (errorView == null) {
            errorView = inflateStateView(ContentState.ERROR, viewData.errorLayoutResId);
            errorIcon = errorView.findViewById(R.id.uikit_error_icon);
            if (errorIcon != null) {
                errorIcon.setOnClickListener(errorClickListener);
            }
            View button = errorView.findViewById(R.id.uikit_error_button);
            if (button != null) {
                button.setOnClickListener(errorClickListener);
            }
        }
        // Runs on every call, not only after inflation: image and message are reset from the
        // current network state, so entering ERROR overwrites earlier custom text, which is why
        // setViewState applies its text after setState.
        boolean isNetworkUnavailable = NetworkState.UNAVAILABLE == NetworkStateManager.getNetworkState();
        setErrorImage(isNetworkUnavailable ? R.drawable.ng_network_default_img : R.drawable.ng_error_default_img);
        setErrorTxt(getContext().getString(isNetworkUnavailable ? R.string.ng_state_tip_network_unable : R.string.ng_state_tip_network_error));
        return errorView;
    }

    private View getEmptyView() {
        if (emptyView == null) {
            emptyView = inflateStateView(ContentState.EMPTY, viewData.emptyLayoutResId);
            emptyIcon = emptyView.findViewById(R.id.uikit_empty_icon);
            if (emptyIcon != null) {
                emptyIcon.setOnClickListener(emptyClickListener);
            }
            View button = emptyView.findViewById(R.id.uikit_empty_button);
            if (button != null) {
                button.setOnClickListener(emptyClickListener);
            }
        }
        return emptyView;
    }

    private View getLoadingView() {
        if (loadingView == null) {
            // A positive skeleton drawable id takes priority over viewData.loadingLayoutResId; the
            // skeleton layout is inflated and its image is set to that drawable.
            if (loadingSkeletonResId > 0) {
                View lv = inflateStateView(ContentState.LOADING, R.layout.layout_skeleton_loading_view);
                // When inflateStateView wrapped the layout in a NestedScrollView the image is its
                // first child; otherwise the layout root itself is cast, so the skeleton layout's
                // root must be an AppCompatImageView.
                AppCompatImageView iv = lv instanceof NestedScrollView
                        ? (AppCompatImageView) ((NestedScrollView) lv).getChildAt(0) : (AppCompatImageView) lv;
                iv.setImageResource(loadingSkeletonResId);
                loadingView = lv;
            } else {
                loadingView = inflateStateView(ContentState.LOADING, viewData.loadingLayoutResId);
            }
        }
        return loadingView;
    }

    /**
     * Returns the cached loading view without inflating, unlike getLoadingView, so the delayed
     * task fades in whatever loading view exists without creating a new one.
     */
    private View peekLoadingView() {
        return loadingView;
    }


    /**
     * 获得各个状态下内容的区域
     *
     * @param state 各个状态
     * @return 这个区域的view
     */
    @Nullable
    public View getStateView(ContentState state) {
        // Goes through the lazy getters, so asking for ERROR, LOADING or EMPTY inflates and caches
        // the view if it does not exist yet; a null state returns null.
        if (state != null) {
            switch (state) {
                case ERROR:
                    return getErrorView();
                case LOADING:
                    return getLoadingView();
                case EMPTY:
                    return getEmptyView();
                case CONTENT:
                    return getContentView();
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * 用于获得main content区域中的内容View
     *
     * @return main content区域中的内容View
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 获取NGStateView的错误信息
     *
     * @return NGStateView的错误信息
     */
    public ErrorInfo getNGStateViewError() {
        return errorHandler;
    }


    // 当前状态
    public ContentState getState() {
        // A null state, reachable through setState(null) or an unmapped int, is reported as
        // CONTENT.
        return viewData.state == null ? ContentState.CONTENT : viewData.state;
    }


    public void removeStateView(ContentState state) {
        // Obtained through getStateView so it can be compared by identity with the cached fields
        // below.
        View stateView = getStateView(state);
        if (stateView == null) {
            return;
        }
        // Loading, error and empty views are hidden, have their image cleared, are removed from
        // the layout and nulled, so the next getter call inflates a fresh view from the current
        // layout ids and skeleton setting.
        if (stateView == loadingView) {

            loadingView.setVisibility(GONE);
            // True for the skeleton layout when it is not wrapped in a NestedScrollView, whose
            // root is then the image itself.
            if (loadingView instanceof ImageView) {
                ((ImageView) loadingView).setImageDrawable(null);
            }
            removeView(loadingView);
            loadingView = null;

        } else if (stateView == errorView) {

            errorView.setVisibility(GONE);
            if (errorIcon != null) {
                errorIcon.setImageDrawable(null);
            }
            removeView(errorView);
            errorIcon = null;
            errorView = null;

        } else if (stateView == emptyView) {

            emptyView.setVisibility(GONE);
            if (emptyIcon != null) {
                emptyIcon.setImageDrawable(null);

            }
            removeView(emptyView);
            emptyIcon = null;
            emptyView = null;

        } else {
            // Reached for CONTENT: the content view stays a child and is made visible, so when
            // another state takes over, the content remains underneath the background and state
            // views.
            stateView.setVisibility(stateView == contentView ? VISIBLE : GONE);
        }
    }


    // 隐藏板露背景
    public void hideBackground() {
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
    }


    /**
     * Inflates with a null root, so the layout root's own layout params are dropped and
     * FrameLayout's defaults apply when it is added. With wrapInScrollView set, the layout sits
     * inside a NestedScrollView with fillViewport, so a short layout still stretches to full
     * height while a tall one can scroll.
     */
    public View inflateStateView(ContentState state, @LayoutRes int resId) {
        if (wrapInScrollView) {
            View view = View.inflate(getContext(), resId, null);
            NestedScrollView nestedScrollView = new NestedScrollView(getContext());
            nestedScrollView.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            nestedScrollView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            nestedScrollView.setFillViewport(true);
            return nestedScrollView;
        }
        return View.inflate(getContext(), resId, null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // clearPending empties the fade queue and cancels the running fade; the content alpha is
        // also reset to 1 so a view detached mid-fade does not come back partly transparent.
        super.onDetachedFromWindow();
        clearPending();
        if (contentView != null) {
            contentView.setAlpha(1f);
        }
    }


    /**
     * Posted by showWithTransition for LOADING and run after loadingDelayMs; it acts only if the
     * state is still LOADING, so switching to ERROR or EMPTY before the delay makes the run do
     * nothing, and switching to CONTENT removes it first.
     */
    public class LoadingDelayTask implements Runnable {

        private final View view;

        public LoadingDelayTask(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (viewData.state == ContentState.LOADING && view != null) {
                // isStateView recognises the cached loading view, so this addView does not go
                // through setContent and cannot trip the single-content check.
                if (view.getParent() == null) {
                    addView(view);
                } else {
                    Logger2.log("NGStateView %s", "LoadingViewDelayTask#run() view.getParent() != null : " + view);
                }
                // Queuing the view through a ContentFader takes it from alpha 0 to 1 over 300 ms
                // instead of showing it abruptly.
                enqueueView(peekLoadingView());
            }
        }
    }

    /**
     * Holds the pending delayed task so a newer LOADING entry or a switch to CONTENT can remove it
     * with removeCallbacks.
     */
    private LoadingDelayTask loadingTask;

    public void showWithTransition(View view) {
        // Example: setState(LOADING), then setState(CONTENT) 400 ms later: the CONTENT branch
        // removes the task before its 600 ms delay runs out, so the loading view is never added
        // and only the content fade runs.
        if (viewData.state == ContentState.LOADING) {
            showBackground();
            // Any earlier task is removed first so only one delayed show is pending at a time.
            if (loadingTask != null) {
                removeCallbacks(loadingTask);
                loadingTask = null;
            }
            loadingTask = new LoadingDelayTask(view);
            postDelayed(loadingTask, loadingDelayMs);
        } else if (viewData.state == ContentState.CONTENT) {
            hideBackground();
            // removeCallbacks accepts a null task, which is the case when no loading delay was
            // pending.
            removeCallbacks(loadingTask);
            loadingTask = null;
            enqueueView(view);
        } else {
            // ERROR and EMPTY appear immediately, without delay or fade, on top of the background
            // view.
            showBackground();
            addView(view);
            view.setVisibility(VISIBLE);
        }
    }

    public void showBackground() {
        // Created only when a content view exists, and only once; later calls just make it visible
        // again.
        if (contentView != null && backgroundView == null) {
            backgroundView = new View(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            backgroundView.setLayoutParams(lp);
            backgroundView.setBackgroundColor(getResources().getColor(viewData.backgroundViewColorResId));
            // Inserted right after the content view's index, so it covers the content while state
            // views added later with addView land above it; the field is assigned before addView
            // so isStateView lets it through instead of treating it as a second content view.
            addView(backgroundView, indexOfChild(contentView) + 1);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each view is optional, but a present layout must contain its button id, as the findViewById
     * result is used directly.
     */
    public void setButtonHide() {
        if (emptyView != null) {
            emptyView.findViewById(R.id.uikit_empty_button).setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.findViewById(R.id.uikit_error_button).setVisibility(GONE);
        }
    }


    /**
     * Records the view and passes the current state to setState, which returns at once when the
     * state is unchanged; setContent calls this from every addView path for non-state children.
     */
    public void setContentView(View view) {
        contentView = view;
        setState(viewData.state);
    }

    /**
     * Acts only while the empty view is inflated, which after setState(EMPTY) lasts until the
     * state changes, so the text must be set again after each re-entry.
     */
    public void setEmptyButton(CharSequence text) {
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.uikit_empty_button)).setText(text);
            emptyView.findViewById(R.id.uikit_empty_button).setVisibility(VISIBLE);
        }
    }

    /**
     * Looks the icon up again so emptyIcon tracks the current empty view; does nothing before the
     * empty view is inflated.
     */
    public void setEmptyImage(@DrawableRes int emptyImageResId) {
        if (emptyView != null) {
            emptyIcon = emptyView.findViewById(R.id.uikit_empty_icon);
            if (emptyIcon != null) {
                emptyIcon.setImageResource(emptyImageResId);
            }
        }
    }

    /**
     * Read only at the next inflation of the empty view, so a view already shown keeps its layout
     * until EMPTY is left and entered again.
     */
    public void setEmptyLayoutResourceId(int emptyLayoutResId) {
        viewData.emptyLayoutResId = emptyLayoutResId;
    }

    public void setEmptyTxt(CharSequence text) {
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.uikit_sub_empty_txt)).setText(text);
        }
    }

    /**
     * When disabled, setState still switches views but no longer calls stateNotifier.
     */
    public void setEnablePageMonitor(boolean enable) {
        this.pageMonitorEnabled = enable;
    }

    public void setErrorButton(CharSequence text) {
        if (errorView != null) {
            ((TextView) errorView.findViewById(R.id.uikit_error_button)).setText(text);
            errorView.findViewById(R.id.uikit_error_button).setVisibility(VISIBLE);
        }
    }

    public void setErrorButtonVisibility(int visibility) {
        if (errorView != null) {
            errorView.findViewById(R.id.uikit_error_button).setVisibility(visibility);
        }
    }

    public void setErrorImage(@DrawableRes int errorImageResId) {
        if (errorView != null) {
            errorIcon = errorView.findViewById(R.id.uikit_error_icon);
            if (errorIcon != null) {
                errorIcon.setImageResource(errorImageResId);
            }
        }
    }

    public void setErrorLayoutResourceId(int errorLayoutResId) {
        viewData.errorLayoutResId = errorLayoutResId;
    }

    public void setErrorTxt(CharSequence text) {
        if (errorView != null) {
            ((TextView) errorView.findViewById(R.id.uikit_sub_error_txt)).setText(text);
        }
    }

    public void setLoadingLayoutResourceId(int loadingLayoutResId) {
        viewData.loadingLayoutResId = loadingLayoutResId;
    }

    /**
     * A positive id makes getLoadingView use the skeleton layout instead of
     * viewData.loadingLayoutResId; zero or less brings back the plain loading layout at the next
     * inflation.
     */
    public void setLoadingSkeletonResId(@DrawableRes int imgResId) {
        this.loadingSkeletonResId = imgResId;
    }

    /**
     * Order matters: the old state view is removed before viewData.state changes, because
     * removeStateView looks it up by state; then the new view is fetched, inflating it if needed,
     * and shown. Passing the current state returns at once, so nothing is reshown and the monitor
     * is not notified.
     */
    public void setState(@Nullable ContentState state) {
        if (state == viewData.state) return;
        removeStateView(viewData.state);
        viewData.state = state;
        // Null for a null state, in which case nothing is shown and getState reports CONTENT.
        View stateView = getStateView(state);
        if (stateView != null) {
            showWithTransition(stateView);
        }

        if (pageMonitorEnabled) {
            // The monitor receives whatever ErrorInfo was last set with setNGStateViewError, so
            // set it before switching to ERROR for it to be reported with that change.
            stateNotifier.onStateChanged(state, errorHandler);
        }
    }

    /**
     * 设置NGStateView的错误信息
     *
     * @param error 用何设置NGStateView的错误信息
     */
    public void setNGStateViewError(ErrorInfo error) {
        this.errorHandler = error;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The flag is kept here and not passed to FrameLayout; it only decides whether state views
        // inflated afterwards are wrapped in a NestedScrollView, so cached views keep their form
        // until removed.
        wrapInScrollView = enabled;
    }

    /**
     * 空闲时按钮的点击
     */
    public void setOnEmptyBtnClickListener(View.OnClickListener listener) {
        // Unlike setOnEmptyViewBtnClickListener, the listener is not stored: it only reaches the
        // button of the currently inflated empty view and is lost when that view is removed and
        // inflated again.
        if (emptyView != null) {
            emptyView.findViewById(R.id.uikit_empty_button).setOnClickListener(listener);
        }
    }

    /**
     * 空白时刷新全部点击监听
     */
    public void setOnEmptyViewBtnClickListener(View.OnClickListener listener) {
        // Stored so getEmptyView wires it into later inflations, and applied now to the icon and
        // button of an existing empty view.
        emptyClickListener = listener;
        if (emptyView != null) {
            View icon = emptyView.findViewById(R.id.uikit_empty_icon);
            View button = emptyView.findViewById(R.id.uikit_empty_button);
            if (null != icon)
                icon.setOnClickListener(emptyClickListener);
            if (null != button)
                button.setOnClickListener(emptyClickListener);
        }
    }

    /**
     * 错误页面重新加载的监听
     */
    public void setOnErrorToRetryClickListener(View.OnClickListener listener) {
        // Stored so getErrorView wires it into later inflations, and applied now to both the icon
        // and the button of an existing error view.
        errorClickListener = listener;
        if (errorView != null) {
            View icon = errorView.findViewById(R.id.uikit_error_icon);
            View button = errorView.findViewById(R.id.uikit_error_button);
            if (null != icon)
                icon.setOnClickListener(errorClickListener);
            if (null != button)
                button.setOnClickListener(errorClickListener);
        }
    }

    /**
     * 设置不同界面对产品文案的支持
     */
    public void setViewState(ContentState state, String content) {
        // Passes 0 as the image, which the four-argument overload turns into the state's default
        // image.
        setViewState(state, content, 0);
    }

    /**
     * 设置不同界面对产品文案的支持
     */
    public void setViewState(ContentState state, String content, @DrawableRes int imgResId) {
        setViewState(state, null, content, imgResId);
    }


    /**
     * 设置不同界面对产品文案的支持
     */
    @Deprecated
    public void setViewState(ContentState state, String title, String content, @DrawableRes int imgResId) {
        // setState runs first because it inflates the view and getErrorView resets message and
        // image, so text and image applied after that stick; when the state is unchanged setState
        // returns early and only they change. title is null from the shorter overloads, so content
        // becomes the shown text.
        setState(state);
        setStateText(state, title, content);
        // Example: (EMPTY, text, 0) shows ng_empty_default_img; for ERROR the default depends on
        // the network state, and for LOADING or CONTENT the image call does nothing.
        setStateImage(state, imgResId == 0 ? getDefaultImageRes(state) : imgResId);
    }

    /**
     * 设置不同界面对产品文案的支持
     */
    public void setViewState(ContentState state, String content, Drawable drawable) {
        setViewState(state, null, content, drawable);
    }

    /**
     * 设置不同界面对产品文案的支持
     */
    @Deprecated
    public void setViewState(ContentState state, String title, String content, Drawable drawable) {
        setState(state);
        setStateText(state, title, content);
        // A null drawable falls back to the state's default resource; for LOADING and CONTENT that
        // id is 0, so drawable stays null and setStateDrawable ignores those states anyway.
        if (drawable == null) {
            @DrawableRes
            int imgResId = getDefaultImageRes(state);
            if (imgResId != 0) {
                drawable = ContextCompat.getDrawable(getContext(), imgResId);
            }
        }
        setStateDrawable(state, drawable);
    }

    /**
     * Shows the empty button and sets its text, only while the empty view exists, like
     * setEmptyButton.
     */
    public void setmEmptyViewBtn(String content) {
        if (emptyView != null) {
            emptyView.findViewById(R.id.uikit_empty_button).setVisibility(VISIBLE);
            ((TextView) emptyView.findViewById(R.id.uikit_empty_button)).setText(content);
        }
    }


    // 以下为内部实现代码

    // 触发器：触发下一个View显示
    static void triggerNextPending(NGStateView self) {
        // Called from each ContentFader when its animation ends, to start the next queued fade.
        self.showNextPending();
    }

    //innerView
    public View contentView;

    /**
     * Last value from setNGStateViewError, passed to stateNotifier on each state change.
     */
    private ErrorInfo errorHandler;

    /**
     * The fader most recently taken from pendingViews; clearPending cancels it.
     */
    private ContentFader currentFader;
    /**
     * Delay before the loading view appears, so a state change within 600 ms of entering LOADING
     * keeps the loading view from showing.
     */
    private final int loadingDelayMs = 600;

    private final Queue<ContentFader> pendingViews;
    /**
     * Starts in CONTENT; its layout ids and background color are filled by readAttributes or
     * setDefaultAttrs during construction, before any state view is inflated.
     */
    public NGStateViewData viewData = new NGStateViewData(ContentState.CONTENT);
    private View.OnClickListener errorClickListener;
    private View.OnClickListener emptyClickListener;

    private ImageView errorIcon;
    private ImageView emptyIcon;
    /**
     * Drawable id for the skeleton loading image; only a positive value selects the skeleton
     * layout.
     */
    private int loadingSkeletonResId;

    private View errorView;
    private View emptyView;
    private View loadingView;
    private View backgroundView;

    private StateViewMonitor stateNotifier = new StateViewMonitor(this);

    /**
     * Read by inflateStateView and set through setNestedScrollingEnabled.
     */
    private boolean wrapInScrollView = false;
    private boolean pageMonitorEnabled = true;

    /**
     * The queue is emptied before the running fade is cancelled: cancelling ends the animator,
     * whose end listener calls triggerNextPending, and with an empty queue that finds nothing to
     * start.
     */
    private void clearPending() {
        if (!pendingViews.isEmpty()) {
            pendingViews.clear();
        }
        if (currentFader != null) {
            currentFader.cancelFade();
        }
    }

    /**
     * ERROR picks the network image when NetworkStateManager reports UNAVAILABLE and the general
     * error image otherwise, EMPTY has its own image, and every other state gets 0, meaning no
     * image.
     */
    private
    @DrawableRes
    int getDefaultImageRes(ContentState state) {
        int defImgResId;
        switch (state) {
            case ERROR:
                defImgResId = NetworkState.UNAVAILABLE == NetworkStateManager.getNetworkState() ? R.drawable.ng_network_default_img : R.drawable.ng_error_default_img;
                break;
            case EMPTY:
                defImgResId = R.drawable.ng_empty_default_img;
                break;
            default:
                defImgResId = 0;
                break;
        }
        return defImgResId;
    }

    /**
     * Each enqueue polls the queue straight away, so a view enqueued while another fade is running
     * starts fading at once instead of waiting for that fade to end.
     */
    private void enqueueView(View view) {
        ContentFader fader = new ContentFader(view);
        pendingViews.add(fader);
        showNextPending();
    }

    /**
     * The background and the three state views bypass the single-content rule in the addView
     * overrides; any other child is treated as content.
     */
    private boolean isStateView(View view) {
        return view == backgroundView || view == errorView || view == loadingView || view == emptyView;
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        // Each missing attribute falls back to the stock layout or color; the TypedArray is
        // recycled in finally even if a lookup throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NGStateView, 0, 0);
        try {
            setLoadingLayoutResourceId(a.getResourceId(R.styleable.NGStateView_svLoadingLayout, R.layout.uikit_state_loading));
            setErrorLayoutResourceId(a.getResourceId(R.styleable.NGStateView_svErrorLayout, R.layout.uikit_state_error));
            setEmptyLayoutResourceId(a.getResourceId(R.styleable.NGStateView_svEmptyLayout, R.layout.uikit_state_empty));
            viewData.backgroundViewColorResId = a.getResourceId(R.styleable.NGStateView_svBgColor, R.color.color_bg);
            setState(ContentState.CONTENT.nativeInt);
        } finally {
            a.recycle();
        }
    }


    /**
     * An empty or null title is replaced by content; LOADING and CONTENT have no text slot and are
     * ignored.
     */
    private void setStateText(ContentState state, String title, String content) {
        if (TextUtils.isEmpty(title)) {
            title = content;
        }
        switch (state) {
            case ERROR:
                setErrorTxt(title);
                break;
            case EMPTY:
                setEmptyTxt(title);
                break;
            default:
                break;
        }
    }

    private void setStateImage(ContentState state, @DrawableRes int imgResId) {
        switch (state) {
            case ERROR:
                setErrorImage(imgResId);
                break;
            case EMPTY:
                setEmptyImage(imgResId);
                break;
            default:
                break;
        }
    }

    private void setStateDrawable(ContentState state, Drawable drawable) {
        switch (state) {
            case ERROR:
                setErrorImage(drawable);
                break;
            case EMPTY:
                setEmptyImage(drawable);
                break;
            default:
                break;
        }
    }

    private void setErrorImage(Drawable drawable) {
        if (errorView != null) {
            errorIcon = errorView.findViewById(R.id.uikit_error_icon);
            if (errorIcon != null) {
                errorIcon.setImageDrawable(drawable);
            }
        }
    }

    public void setEmptyImage(Drawable drawable) {
        if (emptyView != null) {
            emptyIcon = emptyView.findViewById(R.id.uikit_empty_icon);
            if (emptyIcon != null) {
                emptyIcon.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Same fallbacks that readAttributes uses for missing attributes, for views built without XML.
     */
    private void setDefaultAttrs(Context context) {
        setLoadingLayoutResourceId(R.layout.uikit_state_loading);
        setErrorLayoutResourceId(R.layout.uikit_state_error);
        setEmptyLayoutResourceId(R.layout.uikit_state_empty);
        viewData.backgroundViewColorResId = R.color.color_bg;
        setState(ContentState.CONTENT.nativeInt);
    }

    private void setState(int stateNativeInt) {
        setState(ContentState.getState(stateNativeInt));
    }


    /**
     * Takes the head of the queue and starts its fade; with an empty queue currentFader keeps the
     * last fader.
     */
    private void showNextPending() {
        if (!pendingViews.isEmpty()) {
            currentFader = pendingViews.poll();
            if (currentFader != null) {
                currentFader.fadeIn();
            }
        }
    }


    /**
     * Every addView overload applies the same rule: a non-state child goes through setContent
     * first, which throws if another content view is already set, so the child is only added when
     * that check passes.
     */
    @Override
    public void addView(View child) {
        if (!isStateView(child)) {
            setContent(child);
        }
        super.addView(child);
    }


    @Override
    public void addView(View child, int index) {
        if (!isStateView(child)) {
            setContent(child);
        }
        super.addView(child, index);
    }


    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!isStateView(child)) {
            setContent(child);
        }
        super.addView(child, index, params);
    }


    @Override
    public void addView(View child, int width, int height) {
        if (!isStateView(child)) {
            setContent(child);
        }
        super.addView(child, width, height);
    }


    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (!isStateView(child)) {
            setContent(child);
        }
        super.addView(child, params);
    }


    /**
     * Adding the same view again passes because it equals contentView; a different view throws
     * IllegalStateException before FrameLayout sees it.
     */
    public void setContent(View view) {
        if (contentView != null && contentView != view) {
            throw new IllegalStateException("Can't add more than one view to NGStateView");
        }
        setContentView(view);
    }

    /**
     * Fades one view from alpha 0 to 1 over 300 ms, then triggers the next queued fade.
     */
    public class ContentFader {
        private final View view;
        private ObjectAnimator animator;

        public ContentFader(View view) {
            this.view = view;
        }

        /**
         * Resets alpha to 1 after cancelling so a view stopped mid-fade is left fully visible.
         */
        public void cancelFade() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            if (view != null) {
                view.setAlpha(1f);
            }
        }

        public void fadeIn() {
            // The animator is built on first use and nulled when it ends, so a later fadeIn builds
            // a new one, while a call during a running fade restarts the same animator.
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                animator.setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(VISIBLE);
                        view.setAlpha(0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Also reached through cancelFade, since cancelling ends the animator; the
                        // trigger then starts whatever is still queued.
                        if (animator != null) {
                            animator = null;
                        }
                        triggerNextPending(NGStateView.this);
                    }
                });
            }
            animator.start();
        }
    }

}
