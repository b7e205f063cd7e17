/*
 * Wraps a FrameLayout as a list header or footer holder that either hides itself or shows one of
 * three child views (loading, error, no more), and asks a listener for the next page when it comes
 * into view. A factory builds the child views, sets the listener and adds the holder to the
 * adapter. After that, the show methods change flag and refreshStatus swaps the visible child. A
 * load can start on attach to the window, on a tap of the error view, or, with auto load on, from
 * a posted position check that registers a scroll listener until the holder is reached.
 */
package cn.brivovia.gamemanager.business.common.ui.list.loadmore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.library.util.DensityUtil;

import java.util.Objects;

import app.loadmore.LoadMoreView2;
import app.loadmore.OnLoadMoreListener2;

public class LoadMoreView extends ItemViewHolder<Object> implements LoadMoreView2 {

    /**
     * Status values kept in flag; SHOW_HAS_MORE and SHOW_LOADING both show the loading view, and
     * HIDE makes the container GONE.
     */
    public static final int SHOW_HAS_MORE = 0;
    public static final int SHOW_NO_MORE = 1;
    public static final int SHOW_ERROR = 2;
    public static final int SHOW_LOADING = 3;
    public static final int HIDE = -1;

    /**
     * Starts at HIDE, matching the GONE container from newInstance, so the hide() call in each
     * factory returns at once.
     */
    private int flag = HIDE;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow; the position check and scroll
     * registration do nothing while it is false.
     */
    private boolean isAttached = false;

    private View mLoadingView;
    private View mNoMoreView;
    private View mErrorView;

    private boolean mNeedAutoLoadMore = false;
    /**
     * Non-null only while mScrollListener is registered on it, which keeps initScrollListener from
     * adding the listener twice.
     */
    private RecyclerView mRecyclerView;
    /**
     * When true, the position check looks at the first visible position, for a holder placed among
     * the headers.
     */
    private boolean mLoadPre = false;
    /**
     * When true, the position check looks one position above the last visible one, for a list with
     * an extra view after this footer.
     */
    private boolean mHasEmptyEndView = false;
    private OnLoadMoreListener2 mLoadMoreListener;
    private OnAttachToWindowListener mOnAttachToWindowListener;

    public LoadMoreView(View view) {
        super(view);
    }

    /**
     * Builds a footer whose no-more state shows an empty plain View. The error view must be set
     * before setLoadMoreListener, because the listener only attaches its retry click to an error
     * view that already exists.
     */
    public static LoadMoreView createDefault(RecyclerViewAdapter adapter, OnLoadMoreListener2 listener) {
        LoadMoreView wrapView = LoadMoreView.newInstance(adapter.getContext());

        RecyclerLoadMoreAnimView loadView = new RecyclerLoadMoreAnimView(adapter.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadView.setLayoutParams(layoutParams);

        RecyclerLoadMoreView errorView = new RecyclerLoadMoreView(adapter.getContext());
        errorView.setMoreText("网络加载失败，点击重试");

        View emptyView = new View(adapter.getContext());

        wrapView.setLoadingView(loadView);
        wrapView.setErrorView(errorView);
        wrapView.setNoMoreView(emptyView);
        wrapView.setLoadMoreListener(listener);
        wrapView.hide();

        adapter.addFooter(wrapView);

        return wrapView;
    }

    /**
     * Same as createDefault, except that the no-more state shows a text view.
     */
    public static LoadMoreView createLoadMoreViewWithNoMore(RecyclerViewAdapter adapter, OnLoadMoreListener2 listener) {
        LoadMoreView wrapView = LoadMoreView.newInstance(adapter.getContext());

        RecyclerLoadMoreAnimView loadView = new RecyclerLoadMoreAnimView(adapter.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadView.setLayoutParams(layoutParams);

        RecyclerLoadMoreView errorView = new RecyclerLoadMoreView(adapter.getContext());
        errorView.setMoreText("网络加载失败，点击重试");

        RecyclerLoadMoreView noMoreView = new RecyclerLoadMoreView(adapter.getContext());
        noMoreView.setMoreText("别撩啦，到底啦~");

        wrapView.setLoadingView(loadView);
        wrapView.setErrorView(errorView);
        wrapView.setNoMoreView(noMoreView);
        wrapView.setLoadMoreListener(listener);
        wrapView.hide();

        adapter.addFooter(wrapView);

        return wrapView;
    }

    /**
     * Header variant: setLoadPre makes the position check watch the first visible position instead
     * of the last, and the holder goes to the adapter's headers.
     */
    public static LoadMoreView createLoadPreViewWithNoMore(RecyclerViewAdapter adapter, OnLoadMoreListener2 listener) {
        LoadMoreView wrapView = LoadMoreView.newInstance(adapter.getContext());

        RecyclerLoadMoreAnimView loadView = new RecyclerLoadMoreAnimView(adapter.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadView.setLayoutParams(layoutParams);

        RecyclerLoadMoreView errorView = new RecyclerLoadMoreView(adapter.getContext());
        errorView.setMoreText("网络加载失败，点击重试");

        RecyclerLoadMoreView noMoreView = new RecyclerLoadMoreView(adapter.getContext());
        noMoreView.setMoreText("别撩啦，到底啦~");

        wrapView.setLoadPre(true);

        wrapView.setLoadingView(loadView);
        wrapView.setErrorView(errorView);
        wrapView.setNoMoreView(noMoreView);
        wrapView.setLoadMoreListener(listener);
        wrapView.hide();

        adapter.addHeader(wrapView);

        return wrapView;
    }

    private FrameLayout getContainer() {
        return (FrameLayout) getView();
    }

    /**
     * Registers the scroll listener once the holder is attached inside a RecyclerView; the null
     * check limits it to one registration until releaseScrollListener clears it.
     */
    private void initScrollListener() {
        if (isAttached && getView().getParent() instanceof RecyclerView) {
            if (mRecyclerView == null) {
                mRecyclerView = (RecyclerView) getView().getParent();
                mRecyclerView.addOnScrollListener(mScrollListener);
            }
        }
    }

    public static LoadMoreView newInstance(Context context) {
        FrameLayout wrapView = new FrameLayout(context);
        // Full width and 48dp high, centred in its parent.
        FrameLayout.LayoutParams wlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 48));
        wlp.gravity = Gravity.CENTER;
        wrapView.setMinimumHeight(1);
        wrapView.setLayoutParams(wlp);
        // Matches the initial HIDE flag, so the container starts hidden.
        wrapView.setVisibility(View.GONE);

        return new LoadMoreView(wrapView);
    }

    /**
     * Shows the single child view for flag: GONE for HIDE; otherwise it makes the container
     * visible, hides every child, then adds the chosen view on its first use and shows it, so a
     * view that is never shown is never in the container.
     */
    private void refreshStatus() {
        if (flag == HIDE) {
            getView().setVisibility(View.GONE);
            return;
        }

        FrameLayout container = getContainer();
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(View.GONE);
        }

        switch (flag) {
            case SHOW_HAS_MORE:
                // Throws NullPointerException when no loading view was set.
                mLoadingView = Objects.requireNonNull(mLoadingView, "You should invoking setLoadMoreView() first");
                // A view is added only while it has no parent, so later switches reuse it instead
                // of adding it again.
                if (mLoadingView.getParent() == null) {
                    getContainer().addView(mLoadingView);
                }
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case SHOW_NO_MORE:
                mNoMoreView = Objects.requireNonNull(mNoMoreView, "You should invoking setNoMoreView() first");
                if (mNoMoreView.getParent() == null) {
                    getContainer().addView(mNoMoreView);
                }
                mNoMoreView.setVisibility(View.VISIBLE);
                break;
            case SHOW_ERROR:
                mErrorView = Objects.requireNonNull(mErrorView, "You should invoking setErrorView() first");
                if (mErrorView.getParent() == null) {
                    getContainer().addView(mErrorView);
                }
                mErrorView.setVisibility(View.VISIBLE);
                break;
            case SHOW_LOADING:
                mLoadingView = Objects.requireNonNull(mLoadingView, "You should invoking setLoadMoreView() first");
                if (mLoadingView.getParent() == null) {
                    getContainer().addView(mLoadingView);
                }
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            default:
                getView().setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs on detach so the list keeps no listener for a detached holder; clearing mRecyclerView
     * lets a later attach register again.
     */
    private void releaseScrollListener() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView = null;
        }
    }

    public View getErrorView() {
        return mErrorView;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public View getNoMoreView() {
        return mNoMoreView;
    }

    public int getStatus() {
        return flag;
    }

    public void hide() {
        if (flag == HIDE) {
            return;
        }
        flag = HIDE;
        refreshStatus();
    }

    @Override
    public void hideLoadMoreStatus() {
        hide();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;

        // Reaching the window while more data exists starts a load; flag moves to SHOW_LOADING
        // first, so a second attach before the load ends does not call onLoadMore again.
        if (flag == SHOW_HAS_MORE && mLoadMoreListener != null) {
            showLoadingMoreStatus();
            mLoadMoreListener.onLoadMore();
        }

        // The listener gets the status as it stands after any load started above.
        if (mOnAttachToWindowListener != null) {
            mOnAttachToWindowListener.onAttachedToWindow(flag);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        isAttached = false;

        if (mOnAttachToWindowListener != null) {
            mOnAttachToWindowListener.onDetachedFromWindow(flag);
        }

        releaseScrollListener();
    }

    public void setBackground(Drawable background) {
        if (itemView != null) {
            ViewCompat.setBackground(itemView, background);
        }
    }

    public void setBackgroundColor(int color) {
        if (itemView != null) {
            itemView.setBackgroundColor(color);
        }
    }

    public void setErrorView(View errorView) {
        mErrorView = errorView;
    }

    public void setHasEmptyEndView(boolean hasEmptyEndView) {
        mHasEmptyEndView = hasEmptyEndView;
    }

    /**
     * Replaces the listener used on attach and by the position check. The retry click is only set
     * on the error view present now, and that click keeps this listener argument rather than
     * reading mLoadMoreListener.
     */
    public void setLoadMoreListener(final OnLoadMoreListener2 listener) {
        mLoadMoreListener = listener;
        if (mErrorView != null) {
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the click is still installed but does nothing.
                    if (listener != null) {
                        showLoadingMoreStatus();
                        listener.onLoadMore();
                    }
                }
            });
        }
    }

    public void setLoadPre(boolean loadPre) {
        this.mLoadPre = loadPre;
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    /**
     * Only views that are RecyclerLoadMoreView get the padding, so the plain no-more View from
     * createDefault is skipped.
     */
    public void setMoreTextPadding(int left, int top, int right, int bottom) {
        View noMoreView = getNoMoreView();
        if (noMoreView instanceof RecyclerLoadMoreView) {
            ((RecyclerLoadMoreView) noMoreView).setMoreTextPadding(left, top, right, bottom);
        }

        View errorView = getErrorView();
        if (errorView instanceof RecyclerLoadMoreView) {
            ((RecyclerLoadMoreView) errorView).setMoreTextPadding(left, top, right, bottom);
        }
    }

    public void setNeedAutoLoadMore(boolean mNeedAutoLoadMore) {
        this.mNeedAutoLoadMore = mNeedAutoLoadMore;
    }

    public void setNoMoreView(View noMoreView) {
        mNoMoreView = noMoreView;
    }

    public void setOnAttachToWindowListener(OnAttachToWindowListener listener) {
        mOnAttachToWindowListener = listener;
    }

    @Override
    public void showHasMoreStatus() {
        // The early return means repeated has-more calls neither refresh nor post the position
        // check again.
        if (flag == SHOW_HAS_MORE) {
            return;
        }
        flag = SHOW_HAS_MORE;
        refreshStatus();
        if (mNeedAutoLoadMore) {
            // A zero delay still defers the position check to a later turn of the main thread's
            // message loop, after this call returns.
            itemView.postDelayed(attachCompatRunnable, 0);
        }
    }

    @Override
    public void showLoadMoreErrorStatus() {
        if (flag == SHOW_ERROR) {
            return;
        }
        flag = SHOW_ERROR;
        refreshStatus();
    }

    @Override
    public void showLoadingMoreStatus() {
        if (flag == SHOW_LOADING) {
            return;
        }
        flag = SHOW_LOADING;
        refreshStatus();
    }

    @Override
    public void showNoMoreStatus() {
        if (flag == SHOW_NO_MORE) {
            return;
        }
        flag = SHOW_NO_MORE;
        refreshStatus();
    }

    /**
     * While auto load is on and more data exists, each time scrolling comes to rest the position
     * check is posted again, so the load starts once this holder reaches the watched position.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && flag == SHOW_HAS_MORE && mNeedAutoLoadMore) {
                itemView.postDelayed(attachCompatRunnable, 0);
            }
        }
    };

    /**
     * Starts a load only when this holder sits at the watched edge of a vertical
     * LinearLayoutManager list; otherwise it registers the scroll listener to retry later. Other
     * layout managers and horizontal lists get neither.
     */
    private final Runnable attachCompatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAttached && getView().getParent() instanceof RecyclerView) {
                RecyclerView parent = (RecyclerView) getView().getParent();

                if (parent.getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
                    int currentPosition = -1;

                    if (mLoadPre) {
                        currentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    } else {
                        currentPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // Example: a last visible position of 20 with an empty end view checks
                        // position 19; at position 0 no step back happens.
                        if (mHasEmptyEndView && (currentPosition - 1) >= 0) {
                            currentPosition--;
                        }
                    }

                    RecyclerView.ViewHolder currentLastViewHolder = parent.findViewHolderForLayoutPosition(currentPosition);
                    // Identity check: the holder found at that layout position must be this very
                    // instance.
                    if (LoadMoreView.this == currentLastViewHolder) {
                        if (flag == SHOW_HAS_MORE && mLoadMoreListener != null) {
                            showLoadingMoreStatus();
                            mLoadMoreListener.onLoadMore();
                        }
                    } else {
                        initScrollListener();
                    }
                }
            }
        }
    };

    /**
     * Receives flag, one of the status constants, on attach and on detach.
     */
    public interface OnAttachToWindowListener {
        void onAttachedToWindow(int status);

        void onDetachedFromWindow(int status);
    }

}
