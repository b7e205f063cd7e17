/*
 * Shows a RecyclerView footer that displays one of three child views (loading, error or no-more)
 * inside a FrameLayout, or hides itself, according to an int status. The factory methods build the
 * holder with text prompts, wire the listener and append it to the adapter as a footer. Each
 * status setter changes the flag and calls refreshStatus, which adds the matching child on first
 * use and hides the rest. Loading starts when the footer attaches in the has-more state, when the
 * error view is clicked, or, with auto load on, from a posted check after switching to has-more.
 */
package cn.gallarel.framework.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallarel.framework.R;

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import java.util.Objects;

import loadmore.LoadMoreListener;

/**
 * 加载更多View
 */
public class LoadMoreView extends ItemViewHolder<Object> {

    /**
     * Called to load the next page; while it is null, no attach, retry or auto-load check starts
     * loading.
     */
    private LoadMoreListener mLoadMoreListener;

    /**
     * show_loading Status
     */
    public static final int SHOW_LOADING = 0;

    /**
     * show_has More Status
     */
    public static final int SHOW_HAS_MORE = 1;

    /**
     * show_no_more Status
     */
    public static final int SHOW_NO_MORE = 2;
    /**
     * In this state the error view is shown, and clicking it retries if setLoadMoreListener ran
     * after setErrorView.
     */
    public static final int SHOW_ERROR = 3;

    /**
     * hide 和初始化时的状态
     */
    public static final int HIDE = -1;

    /**
     * Starts at HIDE, so the hide() calls in the factories return early and the container keeps
     * its default visibility until another status is set.
     */
    private int flag = HIDE;
    private View mNoMoreView;
    private View mErrorView;
    /**
     * Item已经attach到RecyclerView
     */
    private boolean isAttached = false;
    /**
     * When true, showHasMoreStatus posts attachCompatRunnable.
     */
    private boolean mNeedAutoLoadMore = false;
    /**
     * Handles a footer that is already attached when the status becomes has-more, since
     * onAttachedToWindow will not fire again; it goes on only while attached to a RecyclerView
     * with a vertical LinearLayoutManager.
     */
    private Runnable attachCompatRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAttached || !(itemView.getParent() instanceof RecyclerView)
                    || !(((RecyclerView) itemView.getParent()).getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            RecyclerView recyclerView = (RecyclerView) itemView.getParent();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager.getOrientation() != RecyclerView.VERTICAL) {
                return;
            }
            int position = layoutManager.findLastVisibleItemPosition();
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
            // The footer must be the last visible item; if another item is last, for example
            // because the footer was scrolled off before the post ran, nothing loads.
            if (LoadMoreView.this != viewHolder) {
                return;
            }
            // The flag is checked again because it may have changed between posting and running.
            if (flag == SHOW_HAS_MORE && mLoadMoreListener != null) {
                showLoadingMoreStatus();
                mLoadMoreListener.onLoadMore();
            }
        }
    };

    private View mLoadingView;
    private OnAttachToWindowListener mOnAttachToWindowListener;

    public LoadMoreView(View itemView) {
        super(itemView);
    }

    /**
     * The no-more view is a plain empty View, so the no-more state shows nothing visible; a null
     * loadingView falls back to a text prompt. The error view is set before the listener so the
     * retry click gets wired.
     */
    public static LoadMoreView createDefault(RecyclerViewAdapter adapter, View loadingView, LoadMoreListener listener) {
        LoadMoreView loadMore = newInstance(adapter.getContext());

        TextView errorView = getTextView(adapter.getContext(), "网络加载失败，点击重试");
        View noMoreView = new View(adapter.getContext());
        if (loadingView != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            loadingView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            loadMore.setLoadingView(loadingView);
        } else {
            loadMore.setLoadingView(getTextView(adapter.getContext(), "加载中"));
        }

        loadMore.setErrorView(errorView);
        loadMore.setNoMoreView(noMoreView);
        loadMore.setLoadMoreListener(listener);
        loadMore.hide();
        adapter.addFooter(loadMore);
        return loadMore;
    }

    /**
     * loadingView must not be null, since its layout params are set unconditionally.
     */
    public static LoadMoreView createLoadMoreViewWithNoMore(RecyclerViewAdapter adapter, View loadingView, LoadMoreListener listener) {
        LoadMoreView loadMore = newInstance(adapter.getContext());
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

        TextView errorView = getTextView(adapter.getContext(), "网络加载失败，点击重试");
        TextView noMoreView = getTextView(adapter.getContext(), "没有更多内容");
        loadMore.setLoadingView(loadingView);
        loadMore.setErrorView(errorView);
        loadMore.setNoMoreView(noMoreView);
        loadMore.setLoadMoreListener(listener);
        loadMore.hide();
        adapter.addFooter(loadMore);
        return loadMore;
    }

    /**
     * The cast holds only for holders built by newInstance, whose root is a FrameLayout.
     */
    private FrameLayout getContainer() {
        return (FrameLayout) getView();
    }

    /**
     * 获取提示文案View
     */
    private static TextView getTextView(Context context, String text) {
        // Used for every prompt, not only errors: 13sp text with a color resource and equal top
        // and bottom padding from a dimension resource.
        TextView errorView = new TextView(context);
        errorView.setTextColor(context.getResources().getColor(R.color.color_load_more_text));
        errorView.setTextSize(13);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_load_more_text_top_bottom_padding);
        errorView.setPadding(0, padding, 0, padding);
        errorView.setText(text);
        return errorView;
    }

    /**
     * 新建默认的加载View，View为空，适用于自定义加载View
     */
    public static LoadMoreView newInstance(Context context) {
        // The container fills the width and wraps its height; the status views are added to it
        // later, by refreshStatus.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        FrameLayout container = new FrameLayout(context);
        layoutParams.gravity = Gravity.CENTER;
        // 设置默认最小高度为1
        container.setMinimumHeight(1);
        container.setLayoutParams(layoutParams);
        return new LoadMoreView(container);
    }

    /**
     * Each call hides all children first, so exactly one status view is visible; has-more and
     * loading share the loading view. A status whose view was never set throws
     * NullPointerException with the given message.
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
            case SHOW_LOADING:
                Objects.requireNonNull(mLoadingView, "You should invoking setLoadMoreView() first");
                // Adding only when the view has no parent keeps the view from being added twice
                // across status changes.
                if (mLoadingView.getParent() == null) {
                    getContainer().addView(mLoadingView);
                }
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case SHOW_ERROR:
                Objects.requireNonNull(mErrorView, "You should invoking setErrorView() first");
                if (mErrorView.getParent() == null) {
                    getContainer().addView(mErrorView);
                }
                mErrorView.setVisibility(View.VISIBLE);
                break;
            case SHOW_NO_MORE:
                Objects.requireNonNull(mNoMoreView, "You should invoking setNoMoreView() first");
                if (mNoMoreView.getParent() == null) {
                    getContainer().addView(mNoMoreView);
                }
                mNoMoreView.setVisibility(View.VISIBLE);
                break;
            default:
                getView().setVisibility(View.GONE);
                break;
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

    /**
     * 隐藏
     */
    public void hide() {
        if (flag == HIDE) {
            return;
        }
        flag = HIDE;
        refreshStatus();
    }

    public void hideLoadMoreStatus() {
        hide();
    }

    /**
     * A footer scrolled into view in the has-more state starts loading, so the attach listener
     * then receives SHOW_LOADING rather than SHOW_HAS_MORE.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        if (flag == SHOW_HAS_MORE && mLoadMoreListener != null) {
            showLoadingMoreStatus();
            mLoadMoreListener.onLoadMore();
        }
        if (mOnAttachToWindowListener != null) {
            mOnAttachToWindowListener.onAttachedToWindow(flag);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing this makes any still-pending attachCompatRunnable return without loading.
        isAttached = false;
        if (mOnAttachToWindowListener != null) {
            mOnAttachToWindowListener.onDetachedFromWindow(flag);
        }
    }

    public void setBackground(Drawable background) {
        if (itemView != null) {
            ViewCompat.setBackground(itemView, background);
        }
    }

    public void setBackgroundColor(@ColorInt int col) {
        if (itemView != null) {
            itemView.setBackgroundColor(col);
        }
    }

    public void setErrorView(View errorView) {
        mErrorView = errorView;
    }

    /**
     * The click handler captures the parameter, not the field, and is set only on the error view
     * present at this moment; a later setErrorView gets no retry click.
     */
    public void setLoadMoreListener(final LoadMoreListener listener) {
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

    public void setLoadingView(View loadMoreView) {
        mLoadingView = loadMoreView;
    }

    /**
     * Only TextView instances are padded, so the empty no-more View from createDefault is skipped.
     */
    public void setMoreTextPadding(int left, int top, int right, int bottom) {
        View more = getNoMoreView();
        if (more instanceof TextView) {
            ((TextView) more).setPadding(left, top, right, bottom);
        }
        View error = getErrorView();
        if (error instanceof TextView) {
            ((TextView) error).setPadding(left, top, right, bottom);
        }
    }

    public void setNeedAutoLoadMore(boolean autoLoadMore) {
        mNeedAutoLoadMore = autoLoadMore;
    }

    public void setNoMoreView(View noMoreView) {
        mNoMoreView = noMoreView;
    }

    public void setOnAttachToWindowListener(OnAttachToWindowListener l) {
        mOnAttachToWindowListener = l;
    }

    /**
     * 设置更多的状态
     */
    public void showHasMoreStatus() {
        // Returning early when already has-more also avoids posting a second check.
        if (flag == SHOW_HAS_MORE) {
            return;
        }
        flag = SHOW_HAS_MORE;
        refreshStatus();
        if (mNeedAutoLoadMore) {
            // A zero delay still defers the check to a later main-thread message instead of
            // running it inside this call.
            itemView.postDelayed(attachCompatRunnable, 0);
        }
    }

    public void showLoadMoreErrorStatus() {
        if (flag == SHOW_ERROR) {
            return;
        }
        flag = SHOW_ERROR;
        refreshStatus();
    }

    public void showLoadingMoreStatus() {
        if (flag == SHOW_LOADING) {
            return;
        }
        // Set before onLoadMore is called elsewhere, so a status the listener sets synchronously
        // replaces it.
        flag = SHOW_LOADING;
        refreshStatus();
    }

    /**
     * 设置没有更多的状态
     */
    public void showNoMoreStatus() {
        if (flag == SHOW_NO_MORE) {
            return;
        }
        flag = SHOW_NO_MORE;
        refreshStatus();
    }

    /**
     * Both callbacks receive the status current at that moment.
     */
    public interface OnAttachToWindowListener {
        void onAttachedToWindow(int flag);

        void onDetachedFromWindow(int flag);
    }
}
