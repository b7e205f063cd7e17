/*
 * Shows a list footer in one of four load-more states, or hides it, using a FrameLayout item view
 * that holds caller-supplied loading, error and no-more child views. The factory methods build the
 * container, give it its state views, wire the listener, hide it and add it to the adapter as a
 * footer. Each show or hide method stores a state flag and calls refreshStatus, which makes the
 * matching child the only visible one. In the has-more state, attaching to the window, or a posted
 * last-visible-row check when auto load is on, switches to loading and calls onLoadMore.
 */
package com.r2.diablo.arch.component.hradapter.template.loadmore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.arch.component.hradapter.R;
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import java.util.Objects;

/**
 * 做为ItemViewHolder的列表的加载更多控件
 *
 */
public class LoadMoreView extends ItemViewHolder<Object> implements ILoadMoreView {
    /**
     * 隐藏
     */
    public static final int HIDE = 0;
    /**
     * 显示加载更多Loading
     */
    public static final int SHOW_LOADING = 1;
    /**
     * 显示还有更多
     */
    public static final int SHOW_HAS_MORE = 2;
    /**
     * 显示没有更多数据
     */
    public static final int SHOW_NO_MORE = 3;
    /**
     * 显示加载更多失败
     */
    public static final int SHOW_ERROR = 4;


    /**
     * Starts as HIDE; the first hide() call still sets the view GONE.
     */
    private int flag = HIDE;
    /**
     * Asked for the next page by the attach handler, the posted check and error-view taps; while
     * null, none of them requests a load.
     */
    private ILoadMoreListener mLoadMoreListener;


    /**
     * Each state view is added to the container by refreshStatus only the first time its state is
     * shown; the loading view also serves SHOW_HAS_MORE.
     */
    private View mLoadingView;
    private View mErrorView;
    private View mNoMoreView;

    /**
     * Set and cleared by the window callbacks so the posted check in attachCompatRunnable does
     * nothing once the footer has been detached.
     */
    private boolean isAttached = false;

    /**
     * 是否需要自动加载更多
     */
    private boolean mNeedAutoLoadMore = false;

    /**
     * Loads only if the footer is still attached, sits directly in a RecyclerView with a vertical
     * LinearLayoutManager, is the holder at the last visible position and is still in has-more.
     * For example, with the footer at position 20, a last visible position of 20 fires the load,
     * while 18 does nothing and leaves the load to onAttachedToWindow.
     */
    private Runnable attachCompatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAttached &&
                    itemView.getParent() instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) itemView.getParent();
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager &&
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {

                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    // Comparing holder identity instead of a fixed index keeps the check right
                    // wherever the adapter places the footer.
                    if (LoadMoreView.this == recyclerView.findViewHolderForLayoutPosition(position) &&
                            flag == SHOW_HAS_MORE && mLoadMoreListener != null) {
                        // Leaving has-more before calling the listener stops a later attach or
                        // another posted run from sending a second request until showHasMoreStatus
                        // is called again.
                        showLoadingMoreStatus();
                        mLoadMoreListener.onLoadMore();
                    }
                }
            }
        }
    };
    /**
     * Optional observer told of attach and detach together with the current state constant.
     */
    private OnAttachToWindowListener mOnAttachToWindowListener;

    public LoadMoreView(View itemView) {
        super(itemView);
    }

    /**
     * The no-more state here shows an empty plain View with no text, while loading and error use
     * RecyclerLoadMoreView text views.
     */
    public static LoadMoreView createDefault(RecyclerViewAdapter adapter, ILoadMoreListener listener) {
        // 创建加载更多View
        LoadMoreView loadMoreView = LoadMoreView.newInstance(adapter.getContext());

        RecyclerLoadMoreView progressView = new RecyclerLoadMoreView(adapter.getContext());
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerLoadMoreView errorView = new RecyclerLoadMoreView(adapter.getContext());
        errorView.setMessage(adapter.getContext().getString(R.string.hradapter_text_load_more_error_view));


        View noMoreView = new View(adapter.getContext());

        loadMoreView.setLoadingView(progressView);
        loadMoreView.setErrorView(errorView);
        loadMoreView.setNoMoreView(noMoreView);
        // The listener has to be set after setErrorView, because setLoadMoreListener attaches the
        // retry click only to an error view that is already set.
        loadMoreView.setLoadMoreListener(listener);
        // The container is set GONE here, before the footer is added to the adapter.
        loadMoreView.hide();
        adapter.addFooter(loadMoreView);
        return loadMoreView;

    }


    /**
     * Same wiring as createDefault, except the no-more state shows a text view with the no-more
     * message and the error view gets full-width, wrap-content layout params.
     */
    public static LoadMoreView createLoadMoreViewWithNoMore(RecyclerViewAdapter adapter, ILoadMoreListener listener) {

        // 创建加载更多View
        final LoadMoreView loadMoreView = LoadMoreView.newInstance(adapter.getContext());

        RecyclerLoadMoreView progressView = new RecyclerLoadMoreView(adapter.getContext());
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerLoadMoreView errorView = new RecyclerLoadMoreView(adapter.getContext());
        errorView.setMessage(adapter.getContext().getString(R.string.hradapter_text_load_more_error_view));
        errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerLoadMoreView noMoreView = new RecyclerLoadMoreView(adapter.getContext());
        noMoreView.setMessage(adapter.getContext().getString(R.string.hradapter_text_load_more_no_more_view));
        noMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadMoreView.setLoadingView(progressView);
        loadMoreView.setErrorView(errorView);
        loadMoreView.setNoMoreView(noMoreView);
        loadMoreView.setLoadMoreListener(listener);
        loadMoreView.hide();

        adapter.addFooter(loadMoreView);

        return loadMoreView;
    }

    /**
     * The constructor accepts any View, but refreshStatus needs the item view to be a FrameLayout,
     * which newInstance provides.
     */
    private FrameLayout getContainer() {
        return (FrameLayout) getView();
    }

    /**
     * Creates the empty full-width, wrap-content, centred container and wraps it in a holder; the
     * state views are added later by refreshStatus.
     */
    public static LoadMoreView newInstance(Context context) {
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);

        return new LoadMoreView(layout);
    }

    /**
     * HIDE sets the whole item GONE; any other state makes the container visible, hides every
     * child, then adds on first use and shows the one view for that state. Hiding all children
     * first leaves exactly one visible, e.g. going from error to no-more hides the error view
     * added earlier.
     */
    private void refreshStatus() {
        if (flag == HIDE) {
            getView().setVisibility(View.GONE);
            return;
        }
        // 当前是显示状态
        FrameLayout container = getContainer();
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }

        // 将container的所有直接孩子view设置为GONE
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(View.GONE);
        }

        switch (flag) {
            case SHOW_LOADING:
            case SHOW_HAS_MORE:
                // Throws NullPointerException when no loading view was supplied before a loading
                // or has-more state is shown.
                Objects.requireNonNull(mLoadingView, "You should invoking setLoadMoreView() first");
                // A child that already has a parent is not added again, so switching states back
                // and forth reuses the same views.
                if (mLoadingView.getParent() == null) {
                    getContainer().addView(mLoadingView);
                }
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case SHOW_NO_MORE:
                Objects.requireNonNull(mNoMoreView, "You should invoking setNoMoreView() first");
                if (mNoMoreView.getParent() == null) {
                    getContainer().addView(mNoMoreView);
                }
                mNoMoreView.setVisibility(View.VISIBLE);
                break;
            case SHOW_ERROR:
                Objects.requireNonNull(mErrorView, "You should invoking setErrorView() first");
                if (mErrorView.getParent() == null) {
                    getContainer().addView(mErrorView);
                }
                mErrorView.setVisibility(View.VISIBLE);
                break;
            default:
                getView().setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getErrorView() {
        return (T) mErrorView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getLoadingView() {
        return (T) mLoadingView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getNoMoreView() {
        return (T) mNoMoreView;
    }

    public int getStatus() {
        return flag;
    }

    public void hide() {
        // Checking the real visibility as well as the flag means the view is still forced GONE
        // when the flag is HIDE but the view is showing.
        if (flag == HIDE && getView().getVisibility() == View.GONE) return;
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
        // Attaching in has-more requests the next page at once after switching to loading;
        // loading, no-more, error and hidden states do not trigger a load.
        if (flag == SHOW_HAS_MORE && mLoadMoreListener != null) {
            // 自动加载更多
            showLoadingMoreStatus();
            mLoadMoreListener.onLoadMore();
        }

        if (mOnAttachToWindowListener != null) {
            // Runs after any switch above, so an attach that started a load reports SHOW_LOADING.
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
    }

    public void setBackground(Drawable drawable) {
        if (itemView != null) {
            ViewCompat.setBackground(itemView, drawable);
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

    /**
     * Only an error view already set gets the retry click handler, which switches to loading and
     * calls this listener; with a null listener a tap does nothing.
     */
    public void setLoadMoreListener(ILoadMoreListener listener) {
        this.mLoadMoreListener = listener;
        if (mErrorView != null) {
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        showLoadingMoreStatus();
                        listener.onLoadMore();
                    }
                }
            });
        }
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    /**
     * 设置是否需要自动滚动加载更多
     *
     * @param needAutoLoadMore
     */
    public void setNeedAutoLoadMore(boolean needAutoLoadMore) {
        // Read only by showHasMoreStatus, to decide whether to post the last-visible-row check.
        this.mNeedAutoLoadMore = needAutoLoadMore;
    }

    public void setNoMoreView(View noMoreView) {
        mNoMoreView = noMoreView;
    }

    public void setOnAttachToWindowListener(OnAttachToWindowListener listener) {
        mOnAttachToWindowListener = listener;
    }

    @Override
    public void showHasMoreStatus() {
        // Returning early in the same state means the auto-load check is posted only when the
        // footer changes into has-more.
        if (flag == SHOW_HAS_MORE) return;
        flag = SHOW_HAS_MORE;
        refreshStatus();
        if (mNeedAutoLoadMore) {
            // Posting defers the check to a later turn of the main thread's message queue instead
            // of running it inside this call.
            itemView.postDelayed(attachCompatRunnable, 0);
        }
    }

    @Override
    public void showLoadMoreErrorStatus() {
        if (flag == SHOW_ERROR) return;
        flag = SHOW_ERROR;
        refreshStatus();
    }

    @Override
    public void showLoadingMoreStatus() {
        if (flag == SHOW_LOADING) return;
        flag = SHOW_LOADING;
        refreshStatus();
    }

    @Override
    public void showNoMoreStatus() {
        if (flag == SHOW_NO_MORE) return;
        flag = SHOW_NO_MORE;
        refreshStatus();
    }


    /**
     * Lets callers follow footer attach and detach along with the current state constant, HIDE
     * through SHOW_ERROR.
     */
    public interface OnAttachToWindowListener {
        void onAttachedToWindow(int flag);

        void onDetachedFromWindow(int flag);
    }
}
