/*
 * Shows a vertical list of resource components loaded from the API named in the fragment
 * arguments, with pull-to-refresh, automatic load-more and autoplay of list videos. onInitView
 * reads the arguments and builds a ComponentViewModel. It then sets up the adapter, refresh
 * header, state view and load-more footer, and starts the first refresh. The adapter is built on
 * the view model's dataList, while the ptrState, stateView and loadMoreState LiveData drive the
 * header, the state view and the footer. Video playback stops on background, destroy and the
 * floating-player "show" notification, and resumes on foreground, after a refresh and on "close".
 */
package cn.brivovia.gamemanager.modules.main.home.componentlist

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.Notification2
import app.bizlog.TraceIdUtil
import app.keys2.BundleUtils2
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
import cn.brivovia.library.lazyitemloader.LazyLoadDataHelper
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import `in`.srain.cube.views.ptr.PtrFrameLayout
import ptr.PtrHandler
import privitec.PriviTecRegistry
import track.metalog.MetaLogTracker

/**
 * These two names are the ones matched in onNotify.
 */
@Alias(
    "room_float_live_player_show",
    "room_float_live_player_close"
)
class ComponentListFragment : BaseBizRootViewFragment(), ForegroundRefreshable {
    /**
     * Built on first use in getConfigure and then reused.
     */
    private var mRefreshOptions: ForegroundRefreshManager.ForegroundRefreshConfigure? = null

    private var mLoadDataHelper: LazyLoadDataHelper? = null
    private lateinit var mLoadMoreView: LoadMoreView

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mStateView: NGStateView
    private var mPtrFrameLayout: PtrFrameLayout? = null
    /**
     * Overwritten from the "has_ptr" argument. It gates both the pull gesture and the refresh on
     * return to the foreground.
     */
    private var mPtrEnable = true

    private var listVideoAutoPlayController: ListVideoAutoPlayController? = null

    /**
     * initParams can overwrite this with null when "page_name" is absent.
     */
    private var mPageName: String? = ""
    private var mApiName: String? = ""
    /**
     * May be null when "params" is absent. It is converted to JSON only when the view model is
     * built.
     */
    private var mApiParams: Bundle? = null

    private lateinit var mViewModel: ComponentViewModel
    /**
     * Public but only assigned in initRecyclerView, so it stays uninitialised when initParams
     * fails.
     */
    lateinit var mListAdapter: RecyclerViewAdapter<ComponentInfo>

    override fun onBackground() {
        super.onBackground()
        listVideoAutoPlayController?.stopAllPlayers()
    }

    override fun onDestroy() {
        super.onDestroy()
        listVideoAutoPlayController?.stopAllPlayers()
    }

    override fun onForeground() {
        super.onForeground()
        // The post defers playback to a later main-thread message. When the view is already gone,
        // nothing runs.
        view?.post {
            listVideoAutoPlayController?.autoPlayVisibleVideo()
        }
    }

    override fun getConfigure(): ForegroundRefreshManager.ForegroundRefreshConfigure {
        if (mRefreshOptions == null) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure().apply {
                // 600 × 1000 = 600000 ms, which is ten minutes.
                refreshInterval = (600 * 1000L) // 离开超过10分钟后回到前台触发刷新
            }
        }
        // Cannot be null here, because the branch above assigns it on the first call.
        return mRefreshOptions!!
    }

    override fun onForegroundRefresh() {
        // Skipped when "has_ptr" was false, and a no-op when the layout has no fl_ptr.
        if (mPtrEnable) {
            mPtrFrameLayout?.f(true)
        }
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_component_list, container, false)
    }

    override fun onInitView() {
        mRecyclerView = findViewById(R.id.recycler_view) as RecyclerView
        mStateView = findViewById(R.id.state_view) as NGStateView
        mPtrFrameLayout = findViewById(R.id.fl_ptr) as PtrFrameLayout?

        if (!initParams()) {
            mStateView.setState(NGStateView.ContentState.ERROR)
            mPageMonitor.reportError(0.toString(), "ComponentListFragment入参接口为空")
            return
        }

        // Order matters: every later init reads mViewModel, and initLoadMoreView needs
        // mListAdapter from initRecyclerView.
        initViewModel()
        initRecyclerView()
        initPtr()
        initStateView()
        initLoadMoreView()

        // First load; its results reach the UI through the observers registered above.
        mViewModel.refresh()
    }

    private fun initRecyclerView() {
        // The adapter is given the view model's own dataList.
        val listAdapter = RecyclerViewAdapter(requireContext(), mViewModel.dataList, ResComponentAdapter())
        mListAdapter = listAdapter

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = listAdapter

        // Registers one loader per component view type that has a loader class; entries with a
        // null loader are skipped.
        mLoadDataHelper = LazyLoadDataHelper().also { helper ->
            PriviTecRegistry.ITEM_VIEW_HOLDER_COMPONENT_REGISTERS.forEach {
                val loaderClass = it.registeredClazzLoader
                if (loaderClass != null) {
                    helper.registerLoaderClass(it.registeredViewType, loaderClass)
                }
            }
            helper.bindListAdapter(listAdapter)
        }
        listVideoAutoPlayController = ListVideoAutoPlayController(mRecyclerView, this).apply {
            setNoWifiPlayEnabled(true)
        }

        // 按参数随 AppBar 调整列表
        val resizeByTopBar = BundleUtils2.getBoolean(bundleArguments, "resize_by_appbar", false)
        // Defaults to false when the argument is missing.
        if (resizeByTopBar) {
            HomeFragmentV2.resizePadding(mRecyclerView)
        }
    }

    private fun initViewModel() {
        // mApiName!! holds, because initParams returns true only for a non-empty api name.
        mViewModel = ComponentViewModel(
            this.pageName,
            this.mApiName!!,
            JsonUtil.toJSONObject(this.mApiParams)
        )
        mViewModel.setPageMonitor(this.mPageMonitor)
    }

    private fun initParams(): Boolean {
        this.mApiName = BundleUtils2.getString(bundleArguments, "api")
        // TextUtils.isEmpty is true for both null and "", so either one fails setup.
        if (TextUtils.isEmpty(this.mApiName)) {
            return false
        }
        this.mApiParams = BundleUtils2.getBundle(bundleArguments, "params")
        this.mPageName = BundleUtils2.getString(bundleArguments, "page_name")
        // Pull-to-refresh is on unless the caller passes false.
        this.mPtrEnable = BundleUtils2.getBoolean(bundleArguments, "has_ptr", true)

        return true
    }

    override fun getPageName(): String? = this.mPageName

    private fun initLoadMoreView() {
        // The callback asks the view model for the next page whenever the footer triggers a load.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mListAdapter) {
            mViewModel.loadNext()
        }.apply {
            setNeedAutoLoadMore(true)
            (noMoreView as RecyclerLoadMoreView).setMoreText("别撩啦，到底啦~")
        }

        initLoadMoreStateViewModel()
    }

    private fun initLoadMoreStateViewModel() {
        // Codes: 0 means more pages, 1 means end of list, 2 means load error and -1 hides the
        // footer. Null and any other value change nothing.
        mViewModel.loadMoreState.observe(this) { state ->
            state ?: return@observe

            when (state) {
                0 -> {
                    mLoadMoreView.showHasMoreStatus()
                }
                1 -> {
                    mLoadMoreView.showNoMoreStatus()
                    // Uses the first item's hash as the id, or the view model's hash when the list
                    // is empty.
                    val taskId = if (mViewModel.dataList.size > 0) mViewModel.dataList[0].hashCode().toString() else mViewModel.hashCode().toString()
                    MetaLogTracker.getInstance().createCustomTracker(mLoadMoreView.getView(), "end").putParam(
                        "task_id",
                        taskId
                    )
                }
                2 -> {
                    mLoadMoreView.showLoadMoreErrorStatus()
                }
                -1 -> {
                    mLoadMoreView.hide()
                }
            }
        }
    }

    private fun initPtr() {
        // Same view as in onInitView. If the layout lacks it, no handler or header is set and
        // ptrState is never observed.
        val ptr = findViewById(R.id.fl_ptr) as PtrFrameLayout?
        mPtrFrameLayout = ptr
        if (ptr == null) {
            return
        }
        ptr.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mViewModel.refresh()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                if (!mPtrEnable) {
                    return false
                }
                // canScrollVertically(-1) is false only when the list is already at its top, so a
                // pull starts a refresh only from there.
                if (!mRecyclerView.canScrollVertically(-1)) {
                    return true
                }
                return false
            }

            override fun onRefreshComplete() {
                // 延迟后再自动播放可见视频
                mRecyclerView.postDelayed({
                    listVideoAutoPlayController?.autoPlayVisibleVideo()
                }, 200)
            }

            override fun onPositionChange(pos: Int) {}
        })

        // header
        val ptrHeader = NGRefreshHead(requireContext())
        // Example: at density 3, 58 dp is 174 px. The header is then 522 px tall, and the offset
        // kept while loading is 174 px plus the status bar height.
        val headerHeight = 58.dpIntToPx()
        ptrHeader.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight * 3)
        mPtrFrameLayout?.setHeaderView(ptrHeader)
        mPtrFrameLayout?.setKeepHeaderWhenRefresh(true)
        mPtrFrameLayout?.setOffsetToKeepHeaderWhileLoading(headerHeight + DensityUtil.getStatusBarHeight())
        initPtrStateObserver()
    }

    private fun initPtrStateObserver() {
        mViewModel.ptrState.observe(this) { state ->
            state ?: return@observe

            when (state) {
                PtrState.REFRESH_SUCCESS -> {
                    mPtrFrameLayout?.C(false, true)
                    // A new trace id is set only after a successful refresh, not after a failed
                    // one.
                    TraceIdUtil.newAndSetTraceId()
                }
                PtrState.REFRESH_FAILED -> mPtrFrameLayout?.C(false, false)
                else -> {}
            }
        }
    }

    private fun initStateView() {
        mViewModel.stateView.observe(this) {
            // Only the first element of the pair is used here.
            mStateView.setState(it.first)

            if (it.first == NGStateView.ContentState.CONTENT) {
                mRecyclerView.postDelayed({
                }, 200)
            } else if (it.first == NGStateView.ContentState.EMPTY) {
                // Set on each EMPTY state, so the empty page's button triggers a fresh refresh.
                mStateView.setOnEmptyBtnClickListener {
                    mViewModel.refresh()
                }
                mStateView.setEmptyButton("刷新")
            }
        }

        // Registered once, independent of the observed state.
        mStateView.setOnErrorToRetryClickListener {
            mViewModel.refresh()
        }
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        // A null notification is ignored after the superclass has seen it.
        if (notification == null) {
            return
        }
        // 悬浮直播窗显示时停止播放，关闭时恢复自动播放
        when (notification.name) {
            "room_float_live_player_show" -> {
                listVideoAutoPlayController?.stopAllPlayers()
            }
            "room_float_live_player_close" -> {
                listVideoAutoPlayController?.autoPlayVisibleVideo()
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
