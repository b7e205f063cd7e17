/*
 * Builds the discovery sub-tab, a pull-to-refresh list of resource components driven by
 * DiscoveryViewModel. The fragment starts the first load in onCreate, and its LiveData observers
 * then push view-state, pull-state and load-more state into the views. onInitView must run
 * initStateView, initPtr and initRecyclerView in that order. Several observer and handler
 * callbacks touch mRecyclerView and mLoadMoreView, which are assigned last, so those callbacks
 * must not fire before initRecyclerView finishes. Video autoplay resumes on content display,
 * refresh completion, foreground and floating-player close. It stops on background, destroy and
 * floating-player show.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bizlog.TraceIdUtil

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
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewmodel.DiscoveryViewModel
import cn.brivovia.library.lazyitemloader.LazyLoadDataHelper
import cn.brivovia.library.uikit.ansyncinflate.AsyncInflateManager
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.componnent.gundamx.core.Alias

import `in`.srain.cube.views.ptr.PtrFrameLayout

import app.loadmore.OnLoadMoreListener2 as OnLoadMoreListener

import log.Logger

import track.metalog.MetaLogTracker

import app.activity.Notification2

import ptr.PtrHandler

import privitec.PriviTecRegistry

/**
 * 描述：找游戏tab-发现
 **/
@Alias(value = ["room_float_live_player_close", "room_float_live_player_show", "base_biz_account_status_change"])
class DiscoveryFragment : BaseBizRootViewFragment(), ForegroundRefreshable {

    /**
     * Created lazily on first access, so the onCreate call creates it before any view exists; the
     * list adapter then reads the view model's indexCardList directly.
     */
    val mViewModel: DiscoveryViewModel by lazy { DiscoveryViewModel() }

    private lateinit var mStateView: NGStateView
    private lateinit var mPtrFrameLayout: PtrFrameLayout
    private lateinit var mRecyclerView: RecyclerView
    lateinit var mListAdapter: RecyclerViewAdapter<ComponentInfo>
    private lateinit var mLoadMoreView: LoadMoreView
    private lateinit var mLoadDataHelper: LazyLoadDataHelper

    /**
     * Cached by getConfigure after the first call so the interval is applied once and the same
     * object is returned afterwards.
     */
    private var mRefreshOptions: ForegroundRefreshManager.ForegroundRefreshConfigure? = null

    private var listVideoAutoPlayController: ListVideoAutoPlayController? = null

    override fun getPageName(): String = "zyx_fx"

    override fun onInflateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = AsyncInflateManager.getInstance()
        .inflateWithPreload(inflater, R.layout.find_game_subtab_discovery, container, false)

    /**
     * The three init calls must keep this order, because observers registered in initStateView and
     * initPtr dereference views assigned in initRecyclerView.
     */
    override fun onInitView() {
        initStateView()
        initPtr()
        initRecyclerView()

        Logger.info("DiscoveryFragment, onInitView.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The monitor is handed over before refresh so the first load can report to it.
        mViewModel.setPageMonitor(mPageMonitor)
        mViewModel.refresh()
    }

    override fun getRegisterPageViewTaskRecyclerView(): RecyclerView {
        return mRecyclerView
    }

    private fun initStateView() {
        mStateView = findViewById(R.id.state_view)
        mStateView.setLoadingSkeletonResId(R.drawable.loading_page_findgame_discovery)
        // Each emission carries the state in pair.first, and only that element is used here.
        mViewModel.getStateViewLiveData().observe(this) { pair ->
            mStateView.setState(pair.first)
            if (pair.first == NGStateView.ContentState.CONTENT) {
                // Autoplay runs 200 ms later through the RecyclerView's message queue rather than
                // inside this callback.
                mRecyclerView.postDelayed({
                    listVideoAutoPlayController?.autoPlayVisibleVideo()
                }, 200)
            } else if (pair.first == NGStateView.ContentState.EMPTY) {
                // The empty-state listener and button label are set again on every EMPTY emission;
                // each assignment replaces the previous one.
                mStateView.setOnEmptyBtnClickListener {
                    mViewModel.refresh()
                }
                mStateView.setEmptyButton("刷新")
            }
        }

        // Registered once, because the retry action does not depend on which emission caused the
        // error.
        mStateView.setOnErrorToRetryClickListener { mViewModel.refresh() }
    }

    private fun initPtr() {
        val ptrFrameLayout = findViewById<PtrFrameLayout>(R.id.ptr_view)
        mPtrFrameLayout = ptrFrameLayout
        ptrFrameLayout.setPtrHandler(object : PtrHandler {
            override fun onPositionChange(pos: Int) {}

            override fun onRefreshComplete() {
                mRecyclerView.postDelayed({
                    listVideoAutoPlayController?.autoPlayVisibleVideo()
                }, 200)
            }

            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // Returns true only when the list cannot scroll further up (direction -1), that
                // is, when it is already at the top, so a pull in mid-list scrolls instead of
                // refreshing.
                return !mRecyclerView.canScrollVertically(-1)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mViewModel.refresh()
            }
        })

        val header = NGRefreshHead(requireContext())
        // For example, if 58 dp is 174 px, the header view is 522 px tall, and during loading it
        // is held at 174 px plus the status-bar height.
        val height = dpIntToPx(58)
        header.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 3)
        ptrFrameLayout.setHeaderView(header)
        ptrFrameLayout.setKeepHeaderWhenRefresh(true)
        ptrFrameLayout.setOffsetToKeepHeaderWhileLoading(height + DensityUtil.getStatusBarHeight())
        initPtrStateViewModel()
        initLoadMoreStateViewModel()
    }

    private fun initPtrStateViewModel() {
        mViewModel.getPtrViewState().observe(this) { state: PtrState? ->
            if (state == null) return@observe
            when (state) {
                PtrState.REFRESH_SUCCESS -> {
                    mPtrFrameLayout.C(false, true)
                    // A fresh trace id is set only after a successful refresh; failures keep the
                    // current one.
                    TraceIdUtil.newAndSetTraceId()
                }
                PtrState.REFRESH_FAILED -> {
                    mPtrFrameLayout.C(false, false)
                }
                else -> {}
            }
        }
    }

    private fun initLoadMoreStateViewModel() {
        // The state codes map as follows: 0 means more pages exist, 1 means the end was reached, 2
        // means the load failed, -1 hides the footer, and any other value is ignored.
        mViewModel.getLoadMoreLiveData().observe(this) { state: Int? ->
            if (state == null) return@observe
            when (state) {
                0 -> {
                    mLoadMoreView.showHasMoreStatus()
                }
                1 -> {
                    mLoadMoreView.showNoMoreStatus()
                    // The tracker id is the first card's hash when the list has items; for an
                    // empty list, the view model's hash is used so the id is never blank.
                    val taskId =
                        if (mViewModel.indexCardList.size > 0) mViewModel.indexCardList[0].hashCode()
                            .toString() else mViewModel.hashCode().toString()
                    MetaLogTracker.getInstance()
                        .createCustomTracker(mLoadMoreView.getView(), "end")
                        .putParam("task_id", taskId)
                }
                2 -> {
                    mLoadMoreView.showLoadMoreErrorStatus()
                }
                -1 -> {
                    mLoadMoreView.hide()
                }
                else -> {}
            }
        }
    }

    private fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        val itemViewCreator = ResComponentAdapter<ComponentInfo>()
        // The adapter receives the view model's list itself, so the items the adapter shows come
        // from that list.
        mListAdapter = RecyclerViewAdapter(
            requireContext(),
            mViewModel.indexCardList,
            itemViewCreator
        )
        // Scrolling near the footer calls onLoadMore, which asks the view model for the next page;
        // the result returns through the load-more LiveData observed in
        // initLoadMoreStateViewModel.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mListAdapter,
            object : OnLoadMoreListener {
                override fun onLoadMore() {
                    mViewModel.loadNextPage()
                }
            })
        mLoadMoreView.setNeedAutoLoadMore(true)
        // The cast assumes the no-more footer built by createLoadMoreViewWithNoMore is a
        // RecyclerLoadMoreView and throws ClassCastException otherwise.
        val moreView = mLoadMoreView.getNoMoreView() as RecyclerLoadMoreView
        moreView.setMoreText("别撩啦，到底啦~")
        val layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mListAdapter

        // Register the lazy loader class of every component view holder that has one
        val helper = LazyLoadDataHelper()
        for (register in PriviTecRegistry.ITEM_VIEW_HOLDER_COMPONENT_REGISTERS) {
            val clazz = register.registeredClazzLoader
            if (clazz != null) {
                helper.registerLoaderClass(register.registeredViewType, clazz)
            }
        }
        // Binding happens after every loader class is registered, so the helper knows all view
        // types when it attaches to the adapter.
        helper.bindListAdapter(mListAdapter)
        mLoadDataHelper = helper

        // The controller receives this fragment along with the list, and no-wifi playback is
        // switched on at creation.
        listVideoAutoPlayController = ListVideoAutoPlayController(mRecyclerView, this).apply {
            setNoWifiPlayEnabled(true)
        }
    }

    override fun onForeground() {
        super.onForeground()
        listVideoAutoPlayController?.autoPlayVisibleVideo()
    }

    override fun onBackground() {
        super.onBackground()
        listVideoAutoPlayController?.stopAllPlayers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Players are stopped here as well as in onBackground, in case destruction happens without
        // a background callback first.
        listVideoAutoPlayController?.stopAllPlayers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only the three names listed in the class's Alias annotation are handled, and a null
     * notification is ignored after the superclass sees it.
     */
    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        if (notification == null) {
            return
        }
        when (notification.name) {
            "room_float_live_player_show" -> {
                listVideoAutoPlayController?.stopAllPlayers()
            }
            "room_float_live_player_close" -> {
                listVideoAutoPlayController?.autoPlayVisibleVideo()
            }
            "base_biz_account_status_change" -> {
                Log.e("lihua", "base_biz_account_status_change")
                // A change in account status reloads the whole list from the first page.
                mViewModel.refresh()
            }
            else -> {

            }
        }
    }

    override fun onForegroundRefresh() {
        // Invoked when ForegroundRefreshManager decides a refresh is due, using the interval from
        // getConfigure.
        mPtrFrameLayout.f(true)
    }

    /**
     * The first call takes the default configure, sets its interval to 10 × 60 × 1000 = 600000 ms
     * (ten minutes), and stores it in mRefreshOptions; later calls return that stored object.
     */
    override fun getConfigure() = mRefreshOptions ?: ForegroundRefreshManager.getDefaultConfigure()
        .apply {
            intervalMillis = 10 * 60 * 1000L
            mRefreshOptions = this
        }
}
