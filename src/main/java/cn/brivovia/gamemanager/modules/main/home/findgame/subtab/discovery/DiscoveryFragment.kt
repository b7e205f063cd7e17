/*
 * Shows a vertical list of resource components loaded by DiscoveryViewModel, with pull-to-refresh,
 * a load-more footer, a loading, empty and error state view, and video autoplay. onCreate starts
 * the first refresh before any view exists, and onInitView then builds the views and observes
 * three LiveData streams from the view model: the content state, the pull-to-refresh result and
 * the load-more status. The list adapter is built over the view model's indexCardList. The
 * autoplay controller is told to play when content appears, after a refresh, on foreground and
 * when a floating live player closes. It is stopped on background, when that player shows and on
 * destroy.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.Notification2
import app.bizlog.TraceIdUtil
import app.loadmore.OnLoadMoreListener2
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ptr.NGRefreshHead
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshable
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.RecyclerLoadMoreView
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.videoplayer.view.ListVideoAutoPlayController
import cn.brivovia.gamemanager.business.common.viewmodel.PtrState
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewmodel.DiscoveryViewModel
import cn.brivovia.library.lazyitemloader.LazyLoadDataHelper
import cn.brivovia.library.uikit.ansyncinflate.AsyncInflateManager
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import `in`.srain.cube.views.ptr.PtrFrameLayout
import log.Logger2
import track.metalog.MetaLogTracker
import ptr.PtrHandler as PullRefreshHandler
import privitec.PriviTecRegistry

/**
 * The names listed here are the notifications that onNotify reacts to.
 */
@Alias(
    value = [
        "room_float_live_player_close",
        "room_float_live_player_show",
        "base_biz_account_status_change",
    ]
)
/**
 * Implements ForegroundRefreshable so that a foreground refresh can start a pull-to-refresh after
 * the interval set in getConfigure.
 */
class DiscoveryFragment: BaseBizRootViewFragment(), ForegroundRefreshable {

    override fun getPageName(): String = "zyx_fx"

    private lateinit var mStateView: NGStateView

    private lateinit var mPtrFrameLayout: PtrFrameLayout

    private lateinit var mRecyclerView: RecyclerView

    lateinit var mListAdapter: RecyclerViewAdapter<ComponentInfo>

    private lateinit var mLoadMoreView: LoadMoreView

    private lateinit var mLoadDataHelper: LazyLoadDataHelper

    /**
     * Stays null until initRecyclerView runs, so the safe calls made before that do nothing.
     */
    private var listVideoAutoPlayController: ListVideoAutoPlayController? = null

    /**
     * Built on the first getConfigure call and then cached.
     */
    private var mRefreshOptions: ForegroundRefreshManager.ForegroundRefreshConfigure? = null

    /**
     * Created on first access, which is in onCreate, and held by this fragment instance.
     */
    val mViewModel: DiscoveryViewModel by lazy { DiscoveryViewModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page monitor is set before refresh so that the first load already has it.
        mViewModel.setPageMonitor(mPageMonitor)
        // The load starts before the views exist; its results reach the UI through the LiveData
        // observed in onInitView.
        mViewModel.refresh()
    }

    override fun onInflateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return AsyncInflateManager.getInstance().inflateWithPreload(inflater, R.layout.find_game_subtab_discovery, container, false)
    }

    /**
     * Order matters: initPtr registers the observers for the refresh and load-more states. Those
     * observers use mLoadMoreView and mRecyclerView, which initRecyclerView assigns afterwards, so
     * values must not be delivered before this method returns.
     */
    override fun onInitView() {
        initStateView()
        initPtr()
        initRecyclerView()
        Logger2.log("DiscoveryFragment, onInitView.")
    }

    private fun initStateView() {
        mStateView = findViewById(R.id.state_view) as NGStateView
        mViewModel.stateViewLiveData.observe(this, object : Observer<Pair<NGStateView.ContentState, String>> {
            override fun onChanged(pair: Pair<NGStateView.ContentState, String>) {
                mStateView.setState(pair.first)
                // Autoplay is delayed by 200 ms after the content state appears, so the list can
                // lay out before the controller looks for visible videos.
                if (pair.first === NGStateView.ContentState.CONTENT) {
                    mRecyclerView.postDelayed(object : Runnable {
                        override fun run() {
                            listVideoAutoPlayController?.autoPlayVisibleVideo()
                        }
                    }, 200L)
                } else if (pair.first === NGStateView.ContentState.EMPTY) {
                    // The listener is set again each time the empty state arrives; clicking the
                    // empty button reloads from the first page via refresh.
                    mStateView.setOnEmptyBtnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            mViewModel.refresh()
                        }
                    })
                    mStateView.setEmptyButton("刷新")
                }
            }
        })
        // An error state offers retry, which runs the same refresh as pull-to-refresh.
        mStateView.setOnErrorToRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mViewModel.refresh()
            }
        })
    }

    private fun initPtr() {
        this.mPtrFrameLayout = findViewById(R.id.ptr_view) as PtrFrameLayout
        mPtrFrameLayout.setPtrHandler(object : PullRefreshHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mViewModel.refresh()
            }

            override fun onPositionChange(pos: Int) {

            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // A pull starts a refresh only when the list is already at its top, that is, when
                // it cannot scroll up any further.
                return !mRecyclerView.canScrollVertically(-1)
            }

            // After the refresh animation ends, the list gets the same 200 ms delayed autoplay as
            // when content appears.
            override fun onRefreshComplete() {
                mRecyclerView.postDelayed(object : Runnable {
                    override fun run() {
                        listVideoAutoPlayController?.autoPlayVisibleVideo()
                    }
                }, 200L)
            }
        })
        val refreshHead = NGRefreshHead(requireContext()) as FrameLayout
        // If dpIntToPx returns 174, the header is 522 tall and the offset kept while loading is
        // 174 plus the status bar height.
        val pxHeight = 58.dpIntToPx()
        refreshHead.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pxHeight * 3)
        mPtrFrameLayout.setHeaderView(refreshHead)
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true)
        // 设置加载时刷新头保留的位置
        mPtrFrameLayout.setOffsetToKeepHeaderWhileLoading(pxHeight + DensityUtil.getStatusBarHeight())


        initPtrStateViewModel()
        initLoadMoreStateViewModel()
    }

    private fun initPtrStateViewModel() {
        // Only success and failure end the pull-to-refresh; any other state, including null, is
        // ignored.
        mViewModel.ptrViewState.observe(this, object : Observer<PtrState?> {
            override fun onChanged(state: PtrState?) {
                when (state) {
                    PtrState.REFRESH_SUCCESS -> {
                        mPtrFrameLayout.C(false, true)
                        // A successful refresh starts a new trace id, so later logs are grouped
                        // under the fresh data.
                        TraceIdUtil.newAndSetTraceId()
                    }
                    PtrState.REFRESH_FAILED -> {
                        mPtrFrameLayout.C(false, false)
                    }
                    else -> {}
                }
            }
        })
    }

    private fun initLoadMoreStateViewModel() {
        // The status codes are: -1 hides the footer, 0 means more pages, 1 means no more pages,
        // and 2 means a load error. Null and any other value leave the footer unchanged.
        mViewModel.loadMoreLiveData.observe(this, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                if (integer == null) {
                    return
                }
                if (integer == -1) {
                    mLoadMoreView.hide()
                } else if (integer == 0) {
                    mLoadMoreView.showHasMoreStatus()
                } else if (integer == 1) {
                    mLoadMoreView.showNoMoreStatus()
                    // The task id is the first card's hash code; with an empty list it falls back
                    // to the view model's hash code, so the "end" tracker always gets a value.
                    var  taskId: String
                    if (mViewModel.indexCardList.size > 0) {
                        taskId = mViewModel.indexCardList.get(0).hashCode().toString()
                    } else {
                        taskId = mViewModel.hashCode().toString()
                    }

                    MetaLogTracker.getInstance().createCustomTracker(mLoadMoreView.getView(), "end")
                        .putParam("task_id", taskId)
                } else if (integer == 2) {
                    mLoadMoreView.showLoadMoreErrorStatus()
                }
            }
        })
    }

    private fun initRecyclerView() {
        this.mRecyclerView = findViewById(R.id.recycler_view) as RecyclerView
        val resComponentAdapter = ResComponentAdapter<ComponentInfo>()
        // The adapter is given the view model's indexCardList as its data and resComponentAdapter
        // for its item views.
        mListAdapter = RecyclerViewAdapter<ComponentInfo>(requireContext(), mViewModel.indexCardList, resComponentAdapter)
        // The !! throws if no load-more view is created. Reaching the footer calls loadNextPage,
        // whose result returns through loadMoreLiveData.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mListAdapter, object : OnLoadMoreListener2 {
            override fun onLoadMore() {
                mViewModel.loadNextPage()
            }

        })!!
        // Auto load more is on, so scrolling near the end requests the next page without a tap.
        mLoadMoreView.setNeedAutoLoadMore(true)
        (mLoadMoreView.getNoMoreView() as RecyclerLoadMoreView).setMoreText("别撩啦，到底啦~")
        val layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        mRecyclerView.setLayoutManager(layoutManager)
        mRecyclerView.setAdapter(mListAdapter)
        val loadDataHelper = LazyLoadDataHelper()
        // Each registered item view type that has a loader class is registered with the helper;
        // entries without a loader are skipped.
        PriviTecRegistry.ITEM_VIEW_HOLDER_COMPONENT_REGISTERS.forEach {
            val registeredClazzLoader = it.registeredClazzLoader
            if (registeredClazzLoader != null) {
                loadDataHelper.registerLoaderClass(it.registeredViewType, registeredClazzLoader )
            }
        }
        // The helper is bound to the adapter only after all loader classes are registered.
        loadDataHelper.bindListAdapter(mListAdapter)
        mLoadDataHelper = loadDataHelper
        // The controller watches this RecyclerView, and no-wifi play is enabled so videos also
        // autoplay off wifi.
        listVideoAutoPlayController = ListVideoAutoPlayController(mRecyclerView, this)
        listVideoAutoPlayController?.setNoWifiPlayEnabled(true)
        HomeFragmentV2.resizePadding(mRecyclerView)
    }

    override fun onForeground() {
        super.onForeground()
        // Posting the call lets pending layout finish first; if the fragment has no view, nothing
        // is posted.
        view?.post(object: Runnable {
            override fun run() {
                listVideoAutoPlayController?.autoPlayVisibleVideo()
            }
        })
    }

    override fun onBackground() {
        super.onBackground()
        listVideoAutoPlayController?.stopAllPlayers()
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        if (notification == null) {
            return
        }
        var type = notification.name
        if (type != null) {
            // The switch matches on the name's hash code, and each branch then checks the exact
            // name with equals, so another name with the same hash does nothing.
            when (type.hashCode()) {
                -1912356879 -> {
                    if (type.equals("base_biz_account_status_change")) {
                        Log.e("dev_user", "base_biz_account_status_change")
                        // A change in account status reloads the list from the first page.
                        mViewModel.refresh()
                    }
                }
                -140769745 -> {
                    if (type.equals("room_float_live_player_show")) {
                        // Players in the list stop while the floating live player shows, and
                        // resume in the close branch below.
                        listVideoAutoPlayController?.stopAllPlayers()
                    }
                }
                -83551994 -> {
                    if (type.equals("room_float_live_player_close")) {
                        listVideoAutoPlayController?.autoPlayVisibleVideo()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // All players are stopped so none keep playing after the fragment is destroyed.
        listVideoAutoPlayController?.stopAllPlayers()
    }

    override fun getConfigure(): ForegroundRefreshManager.ForegroundRefreshConfigure {
        if (null == mRefreshOptions) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure()
            // The interval is 10 × 60 × 1000 = 600,000 ms, which is ten minutes; later calls
            // return the same cached object.
            mRefreshOptions!!.refreshInterval = 10 * 60 * 1000L
        }
        return mRefreshOptions!!
    }

    override fun onForegroundRefresh() {
        mPtrFrameLayout.f(true)
    }

    /**
     * Gives the shared list view to the base class's page view task registration.
     */
    override fun getRegisterPageViewTaskRecyclerView(): RecyclerView {
        return mRecyclerView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
