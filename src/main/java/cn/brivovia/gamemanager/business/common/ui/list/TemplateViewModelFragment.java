/*
 * Provides an abstract list page that connects a view model of type T to a toolbar, a state view,
 * optional pull-to-refresh and optional load-more paging. onCreate creates the model lazily
 * through getModel and starts the first load with refresh(false). onInitView then looks up the
 * views and subscribes observers, so the model's load, PTR and load-more LiveData states drive the
 * UI. User actions go back to the same model: pull gestures, retry clicks and the load-more
 * callback call refresh, firstLoadData or loadNextPage. Subclasses supply createModel, hasPtr and
 * hasLoadMore, and must assign mAdapter themselves.
 */
package cn.brivovia.gamemanager.business.common.ui.list;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.EventInfo;
import app.keys2.BundleUtils2;
import app.loadmore.OnLoadMoreListener2;
import log.Logger2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.eventtask.EventTaskHelper;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ptr.NGRefreshHead;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.business.common.viewmodel.LoadMoreState;
import cn.brivovia.gamemanager.business.common.viewmodel.NGPreloadListViewModel;
import cn.brivovia.gamemanager.business.common.viewmodel.NGStatViewModel;
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempListViewModel;
import cn.brivovia.gamemanager.business.common.viewmodel.PtrState;
import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.DensityUtil;

import ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * <p>
 * TemplateViewModelFragment 是一个基于ViewModel封装的列表基本页面实现。
 * 该列表页面支持：
 * <ol>
 * <li>ToolBar 模块</li>
 * <li>StateView 模块</li>
 * <li>PTR 模块</li>
 * <li>RecyclerView 模块</li>
 * <li>LoadMore 模块</li>
 * </ol>
 * </p>
 */
public abstract class TemplateViewModelFragment<T extends NGTempListViewModel> extends BaseBizRootViewFragment
        implements EventInfo {

    /**
     * 标题栏
     */
    public ToolBar mToolBar;
    /**
     * 状态管理器：支持加载中、空数据、错误信息、正常内容等几种情况的UI状态
     */
    public NGStateView mNGStateView;
    /**
     * 列表数据绑定ViewModel
     */
    public T mPageViewModel;

    /**
     * 下拉刷新布局,如果ptr的功能不需要的话，可以为空。
     */
    public PtrFrameLayout mPtrFrameLayout;
    /**
     * 列表数据展示RecyclerView
     */
    public RecyclerView mRecyclerView;
    /**
     * 列表数据绑定适配器
     */
    public RecyclerViewAdapter mAdapter;

    /**
     * Created in setupListAndAdapter; a subclass that overrides that method without calling super
     * leaves this null.
     */
    public LinearLayoutManager mLinearLayoutManager;

    /**
     * 翻页加载的View,
     * 如果不需要加载更多的话，可以为空。
     */
    public LoadMoreView mLoadMoreView;

    /**
     * Read from the "event_task_page_name" argument in onViewCreated, and stays null when the
     * argument is absent.
     */
    private String mTaskPageName = null;

    /**
     * 初始化Model 具体子类实现。
     *
     * @return 具体的页面Model数据
     */
    public abstract T createModel();


    /**
     * 是否需要ToolBar
     */
    public boolean hasToolBar() {
        // Returns false until onInitView assigns mToolBar, so the answer reflects whether the
        // layout lookup found a toolbar. Subclasses can override this to return false, and
        // onInitView then hides an existing toolbar with GONE.
        return mToolBar != null;
    }

    /**
     * 是否需要PTR功能，ptr即为下拉刷新。
     */
    public abstract boolean hasPtr();

    /**
     * 是否需要加载更多功能。
     */
    public abstract boolean hasLoadMore();

    public boolean checkCanDoPtrRefresh() {
        return true;
    }

    /**
     * 列表未滚动到顶部时不能下拉刷新。
     */
    public boolean checkPtrCanDoRefresh() {
        // canScrollVertically(-1) is true while the list can still scroll up, so a pull only
        // starts a refresh when the list is at its top. The PTR handler in initPtrView calls this,
        // so mRecyclerView must already be assigned.
        return !mRecyclerView.canScrollVertically(-1);
    }

    /**
     * @return 对应的ToolBar 顶部 ToolBar
     */
    public ToolBar getToolBar() {
        return (ToolBar) $(R.id.tool_bar);
    }

    /**
     * @return 布局的状态IView
     */
    public NGStateView getNGStateView() {
        return (NGStateView) $(R.id.state_view);
    }

    /**
     * @return PTR 下拉刷新的ViewGroup
     */
    public PtrFrameLayout getPtrFrameLayout() {
        return (PtrFrameLayout) $(R.id.ptr_view);
    }

    /**
     * @return PTR 下拉刷新的Header
     */
    public View getPtrHeadView() {
        NGRefreshHead ngRefreshHead = new NGRefreshHead(getContext());
        // The header is 58 * 3.0 = 174 dp tall, three times the 58 dp offset that initPtrView
        // keeps visible while loading.
        ngRefreshHead.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 58 * 3.0F)));
        return ngRefreshHead;
    }

    /**
     * @return 列表的RecyclerView.
     */
    public RecyclerView getRecyclerView() {
        return (RecyclerView) $(R.id.recycler_view);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Reports a page-view event to EventTaskHelper with this fragment as the EventInfo source;
        // onForeground and onDestroy make the same call with other codes.
        EventTaskHelper.dispatchPageViewEvent(2,this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getModel creates the model here, before super.onCreate, so createModel must not depend
        // on anything the base onCreate sets up. Preload models get a timestamp from the monotonic
        // uptime clock; all other models get the page monitor instead.
        final NGTempListViewModel model = getModel();
        if(model instanceof NGPreloadListViewModel){
            ((NGPreloadListViewModel)model).setFragmentCreateTime(SystemClock.uptimeMillis());
        }else{
            model.setPageMonitor(mPageMonitor);
        }
        super.onCreate(savedInstanceState);
        // Arguments are read before firstLoadData, so an overriding initDataFromArguments can set
        // values that the first refresh uses.
        initDataFromArguments();
        // 获取数据
        firstLoadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventTaskHelper.dispatchPageViewEvent(4,this);
        // mAdapter is never assigned in this class, so a subclass must set it before the fragment
        // is destroyed.
        mAdapter.destroy();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        EventTaskHelper.dispatchPageViewEvent(3,this);
    }

    @Override
    public View onInflateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        int layoutId =  getLayoutId();
        // A zero id means no custom layout. For example, with getLayoutId() returning 0 and
        // hasPtr() true, uikit_sublist is inflated; with hasPtr() false, uikit_list_noptr is
        // inflated.
        if (layoutId == 0){
            if (hasPtr()) {
                layoutId = R.layout.uikit_sublist;
            }else{
                layoutId = R.layout.uikit_list_noptr;
            }
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onInitView() {
        // Views are looked up before any setup because hasToolBar and the later setup methods read
        // these fields; mPtrFrameLayout can be null in a layout without PTR.
        mToolBar = getToolBar();
        mNGStateView = getNGStateView();
        mPtrFrameLayout = getPtrFrameLayout();
        mRecyclerView = getRecyclerView();
        if (hasToolBar()) {
            setupToolBar();
        }else {
            if (mToolBar != null) {
                mToolBar.setVisibility(View.GONE);
            }
        }
        // The layout manager is installed before setupView, so subclass setup can rely on it.
        // mAdapter must be assigned by the end of setupView, because initLoadMoreView below passes
        // it to LoadMoreView.
        setupListAndAdapter();
        setupView();
        //初始化StateView Model
        initNgStatViewModel();
        //设置StateView 重试点击
        setupStateView();

        // PTR and load-more wiring is skipped when disabled, which leaves mLoadMoreView null; the
        // load-more status helpers check for that.
        if (hasPtr()) {
            initPtrView();
            //初始化Ptr Model
            initPtrStateViewModel();
        }

        if (hasLoadMore()) {
            initLoadMoreView();
            initLoadMoreState();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTaskPageName = BundleUtils2.getString(getBundleArguments(), "event_task_page_name");
        // The scroll listener goes on the RecyclerView that onInitView found, with this fragment
        // as the EventInfo reported to EventTaskHelper.
        EventTaskHelper.addPageScrollListener(mRecyclerView,this);
    }

    /**
     * 设置StateView 错误和空数据时的重试点击。
     */
    @CallSuper
    public void setupStateView() {
        // Both the error retry and the empty-view button call retry, which reruns firstLoadData as
        // a non-pull refresh. Subclasses overriding this must call super to keep these listeners.
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });

        mNGStateView.setOnEmptyViewBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
    }

    /**
     * 初始化View，在 onInitView 里面调用，由子类实现。
     */
    public void setupView() {

    }

    /**
     * init toolbar
     */
    public void setupToolBar() {

    }

    /**
     * init RecyclerView, 初始化RecyclerView以及对应的Adapter的一些参数配置。
     */
    public void setupListAndAdapter() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Passing null disables item animations, so adapter updates apply without change
        // animations.
        mRecyclerView.setItemAnimator(null);
    }

    public void initNgStatViewModel() {
        // Observed with this fragment as lifecycle owner. A null state is ignored, and each of the
        // four handled load states maps to one NGStateView content state.
        getModel().mState.observe(this, new Observer<NGStatViewModel.LoadState>() {
            @Override
            public void onChanged(@Nullable NGStatViewModel.LoadState loadState) {
                if (loadState == null) {
                    return;
                }
                switch (loadState) {
                    case START_LOADING:
                        showLoading();
                        break;
                    case LOAD_FAILED_ERROR:
                        showError();
                        break;
                    case LOAD_SUCCESS:
                        showContent();
                        break;
                    case LOAD_EMPTY:
                        showEmpty();
                        break;
                }
            }
        });
    }

    public void initPtrStateViewModel() {
        // Only REFRESH_SUCCESS and REFRESH_FAILED act; each passes its own flags to the layout and
        // then resets the state to INIT. Because LiveData redelivers its stored value when an
        // observer becomes active again, the reset makes that redelivery fall through the switch
        // instead of acting on the same result twice.
        mPageViewModel.getPtrViewState().observe(this, new Observer<PtrState>() {
            @Override
            public void onChanged(@Nullable PtrState ptrState) {
                if (ptrState == null) {
                    return;
                }
                switch (ptrState) {
                    case REFRESH_SUCCESS:
                        mPtrFrameLayout.C(false, true);
                        mPageViewModel.setPtrState(PtrState.INIT);
                        break;
                    case REFRESH_FAILED:
                        mPtrFrameLayout.C(false, false);
                        mPageViewModel.setPtrState(PtrState.INIT);
                        break;
                }
            }
        });
    }

    /**
     * 初始化下拉刷新
     */
    public void initPtrView() {
        // A layout with hasPtr() true but no ptr_view reaches here with a null field; the error is
        // logged and no header or handler is attached.
        if (mPtrFrameLayout == null) {
            Logger2.error("has ptr but the PtrFrameLayout is null");
            return;
        }
        mPtrFrameLayout.setHeaderView(getPtrHeadView());
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
        // While refreshing, the header is held at 58 dp, a third of its 174 dp height from
        // getPtrHeadView.
        mPtrFrameLayout.setOffsetToKeepHeaderWhileLoading(DensityUtil.dpToPx(getContext(), 58));
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Marks the model as loading, then issues a pull refresh. The layout is only told
                // the result when the observer in initPtrStateViewModel receives REFRESH_SUCCESS
                // or REFRESH_FAILED.
                mPageViewModel.setPtrState(PtrState.LOADING);
                refresh(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return checkPtrCanDoRefresh();
            }

            @Override
            public void onRefreshComplete() {

            }

            @Override
            public void onPositionChanged(int position) {

            }


        });
        mPtrFrameLayout.i(true);
    }


    public void initLoadMoreView() {
        // The listener forwards to loadNextPage, so paging requests go through mPageViewModel.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    public void initLoadMoreState() {
        // A null value is ignored; each handled state goes to a private helper that does nothing
        // while mLoadMoreView is null.
        getModel().getLoadMoreState().observe(this, new Observer<LoadMoreState>() {
            @Override
            public void onChanged(@Nullable LoadMoreState loadMoreState) {
                if (loadMoreState == null) {
                    return;
                }
                switch (loadMoreState) {
                    case LOAD_NEXT_PAGE_ERROE:
                        showLoadMoreErrorStatus();
                        break;
                    case SHOW_LOADING_MORE:
                        showLoadingMoreStatus();
                        break;
                    case HAS_NEXT_PAGE:
                        showHasMoreStatus();
                        break;
                    case NO_MORE_PAGE:
                        showNoMoreStatus();
                        break;
                    case HIDE:
                        hideLoadMoreStatus();
                        break;
                }
            }
        });
    }

    public void showContent() {
        mNGStateView.setState(NGStateView.ContentState.CONTENT);
    }

    public void showLoading() {
        mNGStateView.setState(NGStateView.ContentState.LOADING);
    }

    public void showEmpty() {
        mNGStateView.setState(NGStateView.ContentState.EMPTY);
    }

    public void showError() {
        // When NetworkStateManager reports UNAVAILABLE, the network image is shown; any other
        // network state gets the generic error image.
        int errorImage = NetworkState.UNAVAILABLE == NetworkStateManager.getNetworkState() ? R.drawable.ng_network_default_img : R.drawable.ng_error_default_img;
        mNGStateView.setState(NGStateView.ContentState.ERROR);
        mNGStateView.setErrorImage(errorImage);

    }

    private void showLoadingMoreStatus() {
        if (mLoadMoreView != null) mLoadMoreView.showLoadingMoreStatus();
    }

    private void showNoMoreStatus() {
        if (mLoadMoreView != null) mLoadMoreView.showNoMoreStatus();
    }

    private void showLoadMoreErrorStatus() {
        if (mLoadMoreView != null) {
            mLoadMoreView.showLoadMoreErrorStatus();
        }
    }

    private void showHasMoreStatus() {
        if (mLoadMoreView != null) {
            mLoadMoreView.showHasMoreStatus();
        }
    }

    private void hideLoadMoreStatus() {
        if (mLoadMoreView != null) {
            mLoadMoreView.hideLoadMoreStatus();
        }
    }

    /**
     * 可以复写该方法，在加载数据之前获取参数。
     */
    public void initDataFromArguments() {

    }

    public void firstLoadData() {
        // Passing false marks this as a non-pull load, unlike the PTR handler, which passes true.
        refresh(false);
    }

    /**
     * @param isPullToRefresh 是否为下拉刷新
     */
    public void refresh(final boolean isPullToRefresh) {
        // Reads the field directly, so it relies on getModel having already run, which onCreate
        // does before calling firstLoadData.
        mPageViewModel.refresh(isPullToRefresh);
    }

    public void loadNextPage() {
        mPageViewModel.loadNextPage();
    }

    public void retry() {
        firstLoadData();
    }


    /**
     * 子类如果覆盖该方法，可返回一个布局id: R.layout.xxx。
     *
     * @return 默认返回 0，此时 onInflateView() 根据 hasPtr() 加载 R.layout.uikit_sublist 或 R.layout.uikit_list_noptr。
     */
    public int getLayoutId() {
        return 0;
    }

    public T getModel() {
        // Creates the model on the first call and returns the same instance afterwards, so
        // createModel runs once while the field stays set.
        if (mPageViewModel == null) {
            mPageViewModel = createModel();
        }
        return mPageViewModel;
    }

    @Override
    public String getEventTaskPageName() {
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty argument both fall
        // back to getPageName.
        if(TextUtils.isEmpty(mTaskPageName)){
            return getPageName();
        }
        return mTaskPageName;
    }
}
