/*
 * Base fragment for list pages built from one layout holding a toolbar, a pull-to-refresh frame, a
 * state view and a recycler view. onInitView looks these views up by id and runs the setup hooks
 * in a fixed order: toolbar, pull-to-refresh, state view, list. It then calls firstLoadData, which
 * the state view's retry and empty buttons also call. Subclasses supply the model through
 * createModel, and getModel builds it lazily. The show methods switch the state view, the
 * load-more calls forward to mLoadMoreView when it is set, and lifecycle callbacks report page
 * events through EventTaskHelper.
 */
package cn.brivovia.gamemanager.business.common.ui.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.eventtask.EventTaskHelper;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ptr.NGRefreshHead;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.DensityUtil;

import app.event.EventInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import com.r2.diablo.arch.component.hradapter.template.loadmore.ILoadMoreView;

import listmodel.BaseListModel;

import ptr.PtrHandler;

import error.ErrorInfo;

/**
 * ILoadMoreView is implemented by forwarding to mLoadMoreView, and EventInfo lets EventTaskHelper
 * read the page name and extras.
 */
public abstract class TemplateListFragment<Model extends BaseListModel>
        extends BaseBizRootViewFragment implements ILoadMoreView, EventInfo {

    public ToolBar mToolBar;
    public PtrFrameLayout mPtrFrameLayout;
    public RecyclerView mRecyclerView;
    public NGStateView mNGStateView;
    public RecyclerViewAdapter mAdapter;
    /**
     * Not assigned in this class; while it is null, every load-more status call does nothing.
     */
    public LoadMoreView mLoadMoreView;

    public Model mModel;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId is called twice here, so an override should return the same id each time.
        return inflater.inflate(getLayoutId() == 0 ? R.layout.uikit_sublist : getLayoutId(), container, false);
    }

    @CallSuper
    public void setupPtr() {
        FrameLayout refreshHead = new NGRefreshHead(getContext());
        // 刷新头高度为保持偏移量的 3 倍（单位 dp）
        float keepOffsetDp = 58;
        // Width -1 is MATCH_PARENT, and with the 58 dp offset the header is 3 × 58 = 174 dp tall.
        // While refreshing, the content is held 58 dp down instead of snapping back.
        refreshHead.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtil.dip2px(getContext(), 3.0F * keepOffsetDp)));
        mPtrFrameLayout.setHeaderView(refreshHead);
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
        mPtrFrameLayout.setOffsetToKeepHeaderWhileLoading(DensityUtil.dip2px(getContext(), keepOffsetDp));
    }

    public void setupToolBar() {

    }

    public abstract Model createModel();


    /**
     * A vertical linear list by default; removing the item animator makes item changes redraw
     * without animation.
     */
    public void setupList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);
    }

    @CallSuper
    public void setupStateView() {
        // Both the error retry button and the empty-view button reload through firstLoadData, so a
        // subclass's initial request belongs there.
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoadData();
            }
        });
        mNGStateView.setOnEmptyViewBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoadData();
            }
        });
    }

    /**
     * By default pull-to-refresh is set up whenever the layout has a ptr_view; override this to
     * return false to keep the frame but disable pulling.
     */
    public boolean hasPtr() {
        return mPtrFrameLayout != null;
    }

    public boolean hasToolBar() {
        return mToolBar != null;
    }

    public void firstLoadData() {
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onInitView() {
        // tool_bar and ptr_view may be missing, but state_view and recycler_view are used later
        // without null checks, so the layout must contain them.
        mToolBar = (ToolBar) $(R.id.tool_bar);
        mNGStateView = (NGStateView) $(R.id.state_view);
        mPtrFrameLayout = (PtrFrameLayout) $(R.id.ptr_view);
        mRecyclerView = (RecyclerView) $(R.id.recycler_view);

        if (hasToolBar()) {
            setupToolBar();
        } else if (mToolBar != null) {
            mToolBar.setVisibility(View.GONE);
        }

        if (hasPtr()) {
            setupPtr();
        } else if (mPtrFrameLayout != null) {
            // Refresh is disabled by a handler whose checkCanDoRefresh always returns false,
            // rather than by removing the frame.
            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return false;
                }

                @Override
                public void onStateChanged(int newState) {

                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {

                }

                @Override
                public void onRefreshComplete() {

                }
            });
        }
        // The state view listeners and list setup must finish before firstLoadData, so the first
        // load can switch states and fill the list.
        setupStateView();
        setupList();

        firstLoadData();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        EventTaskHelper.addPageScrollListener(mRecyclerView, this);
    }

    /**
     * The model is created on first use and cached; after setModel(null), the next call builds a
     * fresh one.
     */
    public Model getModel() {
        if (mModel == null) {
            mModel = createModel();
        }
        return mModel;
    }

    public void setModel(Model model) {
        this.mModel = model;
    }

    @Override
    public String getEventTaskPageName() {
        return getPageName();
    }

    @Override
    public Bundle getEventExtraBundle() {
        return super.getEventExtraBundle();
    }

    public void showLoading() {
        mNGStateView.setState(NGStateView.ContentState.LOADING);
    }

    public void showContent() {
        mNGStateView.setState(NGStateView.ContentState.CONTENT);
    }

    public void showEmpty() {
        mNGStateView.setState(NGStateView.ContentState.EMPTY);
    }

    public void showEmpty(String title, String subTitle, int iconResId) {
        mNGStateView.setViewState(NGStateView.ContentState.EMPTY, title, subTitle, iconResId);
    }

    public void showError(String title, String subTitle) {
        // This first sets the error state and picks the offline or generic image, then replaces
        // the texts with the given title and subtitle.
        showError();
        mNGStateView.setNGStateViewError(new ErrorInfo(title, subTitle));
    }

    /**
     * 自定义错误信息
     */
    public void showError(String title, String subTitle, int pic) {
        // Unlike the two-argument version, the image is always the given resource, whatever the
        // network state.
        mNGStateView.setViewState(NGStateView.ContentState.ERROR, title, subTitle, pic);
    }

    public void showEmptyAndButton(String emptyTips, String emptyTips2, String btnTips, int drawableRes, View.OnClickListener listener) {
        // Shows the empty state with a labelled button that runs the given listener when clicked.
        mNGStateView.setViewState(NGStateView.ContentState.EMPTY, emptyTips, emptyTips2, drawableRes);
        mNGStateView.setmEmptyViewBtn(btnTips);
        mNGStateView.setOnEmptyBtnClickListener(listener);
    }

    @Deprecated
    public void showError() {
        // The network image is used when NetworkStateManager reports UNAVAILABLE; otherwise the
        // generic error image is used.
        int pic = NetworkState.UNAVAILABLE == NetworkStateManager.getNetworkState() ? R.drawable.ng_network_default_img : R.drawable.ng_error_default_img;
        mNGStateView.setState(NGStateView.ContentState.ERROR);
        mNGStateView.setErrorImage(pic);
    }

    @Override
    public void showLoadingMoreStatus() {
        if (mLoadMoreView != null) {
            mLoadMoreView.showLoadingMoreStatus();
        }
    }

    @Override
    public void showHasMoreStatus() {
        if (mLoadMoreView != null) {
            mLoadMoreView.showHasMoreStatus();
        }
    }

    @Override
    public void showLoadMoreErrorStatus() {
        if (mLoadMoreView != null) {
            mLoadMoreView.showLoadMoreErrorStatus();
        }
    }

    @Override
    public void showNoMoreStatus() {
        if (mLoadMoreView != null) {
            mLoadMoreView.showNoMoreStatus();
        }
    }

    @Override
    public void hideLoadMoreStatus() {
        if (mLoadMoreView != null) {
            mLoadMoreView.hideLoadMoreStatus();
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Each lifecycle transition here reports a page-view event for this page through
        // EventTaskHelper, with a different code for each transition.
        EventTaskHelper.dispatchPageViewEvent(2, this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        EventTaskHelper.dispatchPageViewEvent(3, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventTaskHelper.dispatchPageViewEvent(4, this);
    }

    public void hideButton() {
        mNGStateView.setButtonHide();
    }
}
