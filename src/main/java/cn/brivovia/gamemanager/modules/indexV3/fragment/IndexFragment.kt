/*
 * Hosts a home page: a pull-to-refresh list of resource components with lazy item loading, video
 * autoplay, a top toolbar that fades in as the search card scrolls under the status bar, and a
 * delayed easter-egg float. `mViewModel.loadData()` is started from several places: view setup,
 * pull-to-refresh, the retry and empty buttons, and account-status notifications. Its results come
 * back through two LiveData observers: one sets the state view and one ends the refresh header.
 * The list adapter is built on `mViewModel.indexCardList`. Video playback is stopped and resumed
 * on background, foreground, refresh completion and floating-player notifications. `onInitView`
 * must build the recycler view before the toolbar animation, which attaches a scroll listener to
 * it.
 */
package cn.brivovia.gamemanager.modules.indexV3.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.StatusBarUtil
import app.bizlog.TraceIdUtil
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ptr.NGRefreshHead
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshable
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.RecyclerLoadMoreView
import cn.brivovia.gamemanager.business.common.ui.toolbar.MainToolbar
import cn.brivovia.gamemanager.business.common.ui.view.FakeStatusBar
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.business.common.videoplayer.view.ListVideoAutoPlayController
import cn.brivovia.gamemanager.business.common.viewmodel.PtrState
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.view.easteregg.IndexEasterEggFloatingView
import cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve.NgHomeSearch
import cn.brivovia.gamemanager.modules.indexV3.viewmodel.IndexViewModel
import cn.brivovia.library.lazyitemloader.LazyLoadDataHelper
import cn.brivovia.library.uikit.ansyncinflate.AsyncInflateManager
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.model.PriviTecModel
import cn.brivovia.library.network.DataCallback
import cn.brivovia.resourceposition.pojo.PositionInfo
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import app.activity.FrameworkManager
import app.activity.Notification2
import `in`.srain.cube.views.ptr.PtrFrameLayout
import log.Logger2
import track.metalog.MetaLogTracker
import app.prefs2.SdkEnvironment
import ptr.PtrHandler as RefreshHandler
import privitec.PriviTecRegistry
import app.threads2.TaskExecutors

/**
 * The three keys listed here are the same keys that `onNotify` switches on.
 */
@Alias(
    "room_float_live_player_close",
    "room_float_live_player_show",
    "base_biz_account_status_change"
)
open class IndexFragment : BaseBizRootViewFragment(), ForegroundRefreshable {
    /**
     * Built directly on first access, which happens in `onCreate` through `setPageMonitor`, so it
     * belongs to this fragment instance.
     */
    val mViewModel: IndexViewModel by lazy { IndexViewModel() }
    private lateinit var mStateView: NGStateView
    private lateinit var mStatusBar: FakeStatusBar
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mPtrFrameLayout: PtrFrameLayout
    /**
     * Index in the adapter's data of the first search card, or -1 until one is found. The adapter
     * observer writes it and the toolbar scroll logic reads it.
     */
    private var mSearchViewHolderPosition = -1
    private lateinit var mLoadDataHelper: LazyLoadDataHelper
    private var listVideoAutoPlayController: ListVideoAutoPlayController? = null
    private lateinit var mToolbar: MainToolbar
    lateinit var mListAdapter: RecyclerViewAdapter<ComponentInfo>

    /**
     * Created once by `getConfigure` and reused afterwards.
     */
    private var mRefreshOptions: ForegroundRefreshManager.ForegroundRefreshConfigure? = null

    override fun getPageName(): String = "sy"


    override fun onInflateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = AsyncInflateManager.getInstance().inflateWithPreload(
        inflater,
        R.layout.fragment_index_3,
        container,
        false
    )

    /**
     * The order matters: `initToolbarAnimation` reads `mRecyclerView`, which `initRecyclerView`
     * assigns, and `loadData` runs last, once every observer and view is in place.
     */
    override fun onInitView() {
        mStatusBar = findViewById(R.id.status_bar)
        initStateView()
        initPtr()
        initToolbar()
        initRecyclerView()
        initToolbarAnimation()
        initEasterEggFloatingView()
        mViewModel.loadData()
        Logger2.log("IndexFragment, onInitView.")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * When the fake status bar is gone, the toolbar is hidden too, so the status bar style for
     * that hidden state is applied again. Autoplay is posted so it runs after the pending layout
     * pass.
     */
    override fun onForeground() {
        super.onForeground()
        mToolbar.onForeground()
        if (mStatusBar.visibility == View.GONE) {
            StatusBarUtil.setLightStatusBar(activity, false)
        }
        FrameworkManager.getInstance().environment.sendNotification(Notification2.create("index_live_card_start"))

        view?.post {
            listVideoAutoPlayController?.autoPlayVisibleVideo()
        }
    }

    /**
     * Mirrors `onForeground`: it sends the stop notification and halts every list player while the
     * page is hidden.
     */
    override fun onBackground() {
        super.onBackground()
        mToolbar.onBackground()
        FrameworkManager.getInstance().environment.sendNotification(Notification2.create("index_live_card_stop"))

        listVideoAutoPlayController?.stopAllPlayers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.setPageMonitor(mPageMonitor)
    }

    /**
     * Null notifications are ignored. An account change reloads the whole list, and the floating
     * live player pauses list videos while it shows and lets them resume when it closes.
     */
    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        if (notification == null) {
            return
        }
        when (notification.key) {
            "base_biz_account_status_change" -> {
                mViewModel.loadData()
            }
            "room_float_live_player_close" -> {
                listVideoAutoPlayController?.autoPlayVisibleVideo()
            }
            "room_float_live_player_show" -> {
                listVideoAutoPlayController?.stopAllPlayers()
            }
        }
    }

    /**
     * Runs two seconds after view setup. The float is skipped when the stored close timestamp is
     * within the last 86,400,000 ms (24 × 3600 × 1000). The default of 0 means a user who never
     * closed it always passes. Example: a close 10 hours ago returns early.
     */
    private fun initEasterEggFloatingView() {
        TaskExecutors.scheduleDelayed(2000L, {
            val keyValueStorage = SdkEnvironment.getInstance().keyValueStorage
            val lastClickTime =
                keyValueStorage["KEY_LAST_CLOSE_TS", 0L]
            if (System.currentTimeMillis() - lastClickTime <= 24 * 3600 * 1000L) {
                return@scheduleDelayed
            }
            val easterEggFloatingView =
                findViewById<IndexEasterEggFloatingView>(R.id.view_easter_egg_floating)
            // A failed request shows nothing; the easter egg is tried again on the next start.
            PriviTecModel.loadPositionInfo(
                "NG_HOME_EASTER_EGG",
                null,
                object : DataCallback<PositionInfo?> {
                    override fun onSuccess(data: PositionInfo?) {
                        data?.let { easterEggFloatingView.show(it) }
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                    }
                })
        })
    }

    /**
     * Pull-to-refresh reloads through the view model. `initPtrStateViewModel` later ends the
     * refresh when the result arrives.
     */
    private fun initPtr() {
        mPtrFrameLayout = findViewById(R.id.ptr_view)
        mPtrFrameLayout.setPtrHandler(object : RefreshHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mViewModel.loadData()
            }

            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // Refresh is allowed only when the list cannot scroll further up, that is, when
                // its top is showing.
                val scrollUp = mRecyclerView.canScrollVertically(-1)
                return !scrollUp
            }

            // The 200 ms delay lets the list settle before visible videos start.
            override fun onRefreshComplete() {
                mRecyclerView.postDelayed({
                    listVideoAutoPlayController?.autoPlayVisibleVideo()
                }, 200)
            }

            override fun onPositionChanged(pos: Int) {

            }

        })
        mPtrFrameLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> }
        //set header
        NGRefreshHead(requireContext())
            .apply {
                // The header is three times 58dp tall but stays at 58dp plus the status bar height
                // while loading. Example: at density 3, 58dp is 174px, so the header is 522px and,
                // with a 72px status bar, the held offset is 246px.
                val minHeight = 58.dpIntToPx()
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHeight * 3)
                mPtrFrameLayout.headerView = this
                mPtrFrameLayout.setKeepHeaderWhenRefresh(true)
                mPtrFrameLayout.setOffsetToKeepHeaderWhileLoading(minHeight + DensityUtil.getStatusBarHeight())
            }

        initPtrStateViewModel()
    }

    private fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        var loadMoreView: LoadMoreView? = null
        val context: Context = requireContext()
        mListAdapter = RecyclerViewAdapter(context, mViewModel.indexCardList, ResComponentAdapter())
        // Only full data changes (`notifyDataSetChanged`) reach this override. The scan keeps the
        // first card of either search type, and the footer then switches to its no-more state
        // because the list has no further pages.
        mListAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                for ((index, componentInfo) in mListAdapter.dataList.withIndex()) {
                    if (componentInfo.component ==
                        PriviTecConstant.ComponentType.ITEM_SEARCH_CARD.value
                        || componentInfo.component ==
                        PriviTecConstant.ComponentType.ITEM_NG_HOME_SEARCH.value
                    ) {
                        mSearchViewHolderPosition = index
                        break
                    }
                }
                // `loadMoreView` is assigned just below, after this observer is registered, and
                // only read when a change fires.
                loadMoreView!!.showNoMoreStatus()
            }
        })
        loadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(
            mListAdapter,
            { }
        )
        loadMoreView.setNeedAutoLoadMore(true)
        val noMoreView: RecyclerLoadMoreView =
            loadMoreView.noMoreView as RecyclerLoadMoreView
        // Footer text shown once the end of the list is reached.
        noMoreView.setMoreText("别撩啦，到底啦~")
        // The footer starts hidden until the adapter observer changes its status.
        loadMoreView.hide()
        mRecyclerView.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        mRecyclerView.adapter = mListAdapter
        // 懒加载
        val lazyLoad = LazyLoadDataHelper()
        // Each registered component that has a loader class is mapped by its view type. Entries
        // whose loader is null are skipped and get no lazy loading.
        PriviTecRegistry.ITEM_VIEW_HOLDER_COMPONENT_REGISTERS.forEach {
            val clazzLoader = it.registeredClazzLoader
            if (clazzLoader != null) {
                lazyLoad.registerLoaderClass(it.registeredViewType, clazzLoader)
            }
        }
        lazyLoad.bindListAdapter(mListAdapter)
        // Kept so `onDestroy` can release every loader.
        mLoadDataHelper = lazyLoad
        listVideoAutoPlayController =
            ListVideoAutoPlayController(mRecyclerView, this).apply { setNoWifiPlayEnabled(true) }
    }

    private fun initStateView() {
        mStateView = findViewById(R.id.state_view)
        mStateView.setLoadingSkeletonResId(R.drawable.loading_page_home)
        // Each emission pairs a content state with a string, and only the state is used. When
        // content arrives, visible videos start after 200 ms. When the list is empty, a refresh
        // button is set up that reloads.
        mViewModel.stateViewLiveData.observe(this, Observer<Pair<NGStateView.ContentState, String?>> {
            mStateView.state = it.first
            if (it.first == NGStateView.ContentState.CONTENT) {
                mRecyclerView.postDelayed({
                    listVideoAutoPlayController?.autoPlayVisibleVideo()
                }, 200)
            } else if (it.first == NGStateView.ContentState.EMPTY) {
                mStateView.setOnEmptyBtnClickListener {
                    mViewModel.loadData()
                }
                mStateView.setEmptyButton("刷新")
            }
        })

        // Set once, outside the observer, because the error retry action never changes.
        mStateView.setOnErrorToRetryClickListener {
            mViewModel.loadData()
        }
    }

    private fun initToolbar() {
        mToolbar = findViewById(R.id.tool_bar)
        mToolbar.invisibleMessage()
        mToolbar.setClickListener(MainToolbar.ToolbarListener("sy"))
        MetaLogTracker.getInstance()
            .createClickTracker(mToolbar.downloadView, "ss")
            .putParam("spmd", "xz")
    }

    private fun initToolbarAnimation() {
        // Maps the search card's position to a toolbar progress between 0 and 1. Example: status
        // bar 72px, card height 192px, card top 24px gives (72−24)/192 = 0.25. A card top of −48px
        // gives (48+72)/192 = 0.625.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager: LinearLayoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val findFirstCompletelyVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val topViewHolder: RecyclerView.ViewHolder? =
                    recyclerView.findViewHolderForLayoutPosition(
                        findFirstCompletelyVisibleItemPosition
                    )
                val statusBarHeight: Int = DensityUtil.getStatusBarHeight()
                val firstViewHolder: RecyclerView.ViewHolder? =
                    recyclerView.findViewHolderForLayoutPosition(findFirstVisibleItemPosition)
                // The first fully visible item is the search card. Progress starts once its top
                // reaches the status bar, and above that the toolbar is hidden.
                if (topViewHolder is NgHomeSearch) {
                    val rootHeight = topViewHolder.itemView.top
                    if (rootHeight <= statusBarHeight) {
                        val process: Float =
                            (statusBarHeight - rootHeight).toFloat() / topViewHolder.itemView.height.toFloat()
                        setToolbarProcess(process)
                    } else {
                        setToolbarGone()
                    }
                } else if (firstViewHolder is NgHomeSearch) {
                    val height: Int = firstViewHolder.itemView.height
                    val top: Int = firstViewHolder.itemView.top
                    if (top >= 0 && statusBarHeight >= top) {
                        var process = (statusBarHeight - top).toFloat() / height.toFloat()
                        setToolbarProcess(process)
                    }
                    if (top < 0 && Math.abs(top) + statusBarHeight < height) {
                        var process =
                            (Math.abs(top) + statusBarHeight).toFloat() / height.toFloat()
                        setToolbarProcess(process)
                    }
                } else if (mSearchViewHolderPosition > -1 && findFirstVisibleItemPosition > 0 && findFirstVisibleItemPosition > mSearchViewHolderPosition) {
                    setToolbarProcess(1.0f)
                } else {
                    setToolbarGone()
                }
            }
        })
    }

    private fun setStatusBarInvisible() {
        DensityUtil.updateStatusBar(activity, false)
        mStatusBar.setGone()
    }

    private fun setStatusBarVisible() {
        DensityUtil.updateStatusBar(activity, true)
        mStatusBar.setVisible()
    }

    /**
     * The toolbar and the fake status bar are hidden together. `onForeground` relies on this when
     * it checks the status bar's visibility.
     */
    private fun setToolbarGone() {
        mToolbar.visibility = View.GONE
        setStatusBarInvisible()
    }

    /**
     * Shows the toolbar and status bar together at the given progress.
     */
    private fun setToolbarProcess(process: Float) {
        mToolbar.setProcess(process)
        mToolbar.visibility = View.VISIBLE
        setStatusBarVisible()
    }

    /**
     * Builds the default configure on the first call and sets its interval to 5 × 60 × 1000 =
     * 300,000 ms, that is, five minutes. Later calls return the same object.
     */
    override fun getConfigure(): ForegroundRefreshManager.ForegroundRefreshConfigure {
        if (mRefreshOptions == null) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure()
            mRefreshOptions!!.intervalMillis = 5 * 60 * 1000L
        }
        return mRefreshOptions!!
    }

    override fun onForegroundRefresh() {
        // Sets the refresh trigger offset equal to the offset the header is held at while loading,
        // then starts the layout's refresh.
        mPtrFrameLayout.setOffsetToRefresh(mPtrFrameLayout.offsetToKeepHeaderWhileLoading)
        mPtrFrameLayout.f(true)
    }

    override fun getRegisterPageViewTaskRecyclerView(): RecyclerView {
        return mRecyclerView
    }

    /**
     * Open so subclasses can handle refresh results differently. Null is skipped. A success also
     * starts a new trace id. States other than success and failure leave the header untouched.
     */
    open fun initPtrStateViewModel() {
        mViewModel.ptrViewState.observe(this, Observer {
            when (it) {
                null -> return@Observer
                PtrState.REFRESH_SUCCESS -> {
                    mPtrFrameLayout.C(false, true)
                    TraceIdUtil.newAndSetTraceId()
                }
                PtrState.REFRESH_FAILED -> mPtrFrameLayout.C(false, false)
                else -> {
                    // ignore...
                }
            }
        })
    }

    /**
     * Releases the lazy loaders and stops the players before the fragment itself is torn down.
     */
    override fun onDestroy() {
        mLoadDataHelper.releaseAll()
        listVideoAutoPlayController?.stopAllPlayers()
        super.onDestroy()
    }
}
