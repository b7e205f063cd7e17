/*
 * Shows a game's introduction tab: the game id, name and an optional target component come from
 * the fragment arguments, onInitView asks IntroductionViewModel to refresh, and each observed
 * scene builds a ComponentContainer from its first container and adds that container's list view.
 * Components report new data through updateComponentData, which stores it on the matching
 * component and in a per-category cache that onComponentTagChanaged reuses when a tag is switched.
 * When the arguments name a component, the first adapter change after the list is built triggers a
 * one-time scroll to it through ScrollToComponentTask.
 */
package cn.gallarel.scene.gamezone.introduction

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import keep.KeepAnnotation
import bundle.BundleBuilder
import cn.gallarel.framework.ComponentContainer
import cn.gallarel.framework.model.ContainerDTO
import cn.gallarel.framework.model.SceneDTO
import cn.gallarel.scene.gamezone.R
import cn.gallarel.scene.gamezone.introduction.viewmodel.IntroductionViewModel
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import matrix.component.BaseListener
import componentevent.ComponentCallback
import app.activity.FrameworkManager
import app.activity.Notification2 as Notification
import kotlin.jvm.internal.Ref
import app.service.LoadMoreSceneHandler
import app.keys2.BundleUtils2

/**
 * 游戏详情页简介 tab
 * 游戏详情简介
 */
@KeepAnnotation
class GameIntroductionScene : BaseBizRootViewFragment(), ComponentCallback {


    /**
     * 数据转发器，负责加载数据
     */
    var dataLoader: LoadMoreSceneHandler? = null

    /**
     * 当前 container 数据
     */
    var currentContainer: ContainerDTO? = null

    /**
     * 状态视图
     */
    private var mStateView: NGStateView? = null

    /**
     * container 视图
     */
    private var mContainerView: ViewGroup? = null

    /**
     * 0 means no game id was given, and onInitView then skips the refresh.
     */
    private var mGameId = 0
    private var mGameName = ""

    /**
     * 外部页面可能需要滚动到该组件位置
     */
    private var mOutsidePullUpSelectComponent: String? = null

    private var mComponentContainer: ComponentContainer? = null

    /**
     * ViewModel，用于加载数据
     */
    private val mViewModel: IntroductionViewModel by lazy {
        createFragmentViewModel(IntroductionViewModel::class.java)
    }

    /**
     * 按 “组件 uniqueId_分类 id” 缓存的组件数据
     */
    private var mCacheContentMap: MutableMap<String, Any> = HashMap()

    /**
     * 组件事件监听器
     */
    private val componentListeners: Map<String, BaseListener>
        get() {
            // 如果需要处理组件事件，可以定义自己的组件事件处理逻辑
            return mutableMapOf()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before the view is initialised, so onInitView can read the game id and
        // target component.
        parseArguments(bundleArguments)
    }

    override fun onDestroy() {
        super.onDestroy()
        mComponentContainer?.clearViews()
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.scene_welfare, container, false)
    }

    override fun onInitView() {

        // 状态视图
        mStateView = findViewById(R.id.stateView) as NGStateView?
        mContainerView = findViewById(R.id.container) as ViewGroup?

        mViewModel.statViewLiveData.observe(this) {
            mStateView?.setState(it)
        }
        mViewModel.sceneLiveData.observe(this) {
            onLoadDataSuccess(it)
        }

        // Without a positive game id nothing is loaded, and the state view and list are left as
        // they are.
        if (mGameId > 0) {
            mViewModel.refresh(mGameId)
        }
    }

    override fun onNotify(notification: Notification) {
        super.onNotify(notification)
    }

    /**
     * 加载数据回调
     */
    private fun onLoadDataSuccess(data: SceneDTO) {
        // 默认获取第一个容器
        if (!data.containers.isNullOrEmpty()) {
            // Only the first container is used; when containers is null or empty the method does
            // nothing.
            currentContainer = data.containers!![0]

            // Each successful load builds a new loader seeded with the first container's
            // components, which must be non-null here.
            dataLoader = LoadMoreSceneHandler("scene_introduction", "").also {
                it.postComponents(currentContainer?.components!!, false)
            }

            // String parameters handed to ComponentContainer; missing tab arguments fall back to
            // an empty string and "0".
            val option = hashMapOf(
                "spm_c" to "Introduction",
                "sceneVersionUniqueId" to (data.sceneVersionUniqueId),
                "scene_id" to data.uniqueId,
                "containerUniqueId" to currentContainer!!.uniqueId,
                "selected_tab" to (bundleArguments?.getString("selected_tab", "") ?: ""),
                "tab_position" to (bundleArguments?.getInt("tab_position") ?: 0).toString(),
                "game_id" to mGameId.toString(),
                "game_name" to mGameName
            )

            val adapterv2 = ComponentContainer(
                requireContext(), currentContainer!!.uniqueId,
                dataLoader!!, this, option, componentListeners
            )
            // Kept so that scrolling and onDestroy can reach this container.
            mComponentContainer = adapterv2

            mContainerView?.addView(
                adapterv2.recyclerView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )

            // Called only after the container exists, because the observer is attached to its
            // recycler view's adapter.
            registerRecyclerViewListener()
        }
    }


    private fun parseArguments(argsBundle: Bundle?) {
        mGameId = argsBundle?.getInt("gameId", 0) ?: 0
        mGameName = argsBundle?.getString("gameName", "") ?: ""

        mOutsidePullUpSelectComponent = BundleUtils2.getString(argsBundle, "component_id")
    }

    private fun registerRecyclerViewListener() {
        // There is nothing to scroll to unless the arguments named a component.
        if (TextUtils.isEmpty(mOutsidePullUpSelectComponent)) {
            return
        }
        val adapterv2 = mComponentContainer ?: return
        // 滚动到对应的组件位置
        val recyclerView = adapterv2.recyclerView
        // The listener is attached only when the container's view really is a RecyclerView.
        if (recyclerView !is RecyclerView) {
            return
        }

        // 如果从当前页面配置了组件Id 组件渲染完成后 直接滚动到选中的组件区域
        recyclerView.adapter?.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (!TextUtils.isEmpty(mOutsidePullUpSelectComponent)) {
                    mOutsidePullUpSelectComponent?.let {
                        scrollToComponent(it)
                    }
                }
                // Cleared after the first change, so later data changes never scroll again, even
                // if the component was not found that time.
                mOutsidePullUpSelectComponent = null
            }
        })
    }

    /**
     * 1、发送收起 AppBarLayout 的通知
     * 2、滚动目标component到顶部
     */
    private fun scrollToComponent(componentCode: String) {
        val position = Ref.IntRef()
        // 滚动recyclerView到目标组件
        mComponentContainer?.apply {
            // A negative index means the component is absent, and then nothing is sent or posted.
            position.element = indexOfComponent(componentCode)
            if (position.element >= 0 && isForeground()) {
                // Asks listeners to collapse the app bar for this game id before the list scrolls.
                FrameworkManager.getInstance().environment.sendNotification(
                    Notification.make(
                        "notification_collapsing_app_bar_layout",
                        BundleBuilder().put("gameId", mGameId).build()
                    )
                )
                val target: RecyclerView = recyclerView as RecyclerView
                // Posted so the scroll runs after the current pass on the UI thread; the task
                // reads the index from the Ref when it runs.
                target.post(ScrollToComponentTask(target, this@GameIntroductionScene, position, componentCode))
            }
        }
    }

    override fun updateComponentData(
        uniqueId: String,
        dataOfComponentDTO: Any,
        extraParams: Map<String, String>
    ) {
        val container = currentContainer ?: return
        container.components?.forEachIndexed { index, componentDTO ->
            if (TextUtils.equals(componentDTO.uniqueId, uniqueId)) {

                // Stores the new data on the matching component so that the posted item update
                // rebinds it.
                componentDTO.data?.data = dataOfComponentDTO

                // Example key: uniqueId "c1" with currentCategoryId "5" gives "c1_5"; without that
                // entry the key ends in "_null". Every component with a matching uniqueId is
                // updated.
                mCacheContentMap["${uniqueId}_${extraParams["currentCategoryId"]}"] =
                    componentDTO.data?.data!!

                // 刷新界面
                dataLoader?.postItemUpdate(index, componentDTO)
            }
        }
    }

    override fun onComponentTagChanaged(
        uniqueId: String,
        oldTagId: String,
        newTagId: String
    ): Boolean {
        // The new tag id serves as the category part, so data saved under currentCategoryId "5" is
        // found for tag "5".
        val cacheKey = "${uniqueId}_$newTagId"
        if (mCacheContentMap.containsKey(cacheKey)) {
            currentContainer?.components?.forEachIndexed { index, componentDTO ->
                if (TextUtils.equals(componentDTO.uniqueId, uniqueId)) {
                    componentDTO.data?.data = mCacheContentMap[cacheKey]

                    // 刷新界面
                    dataLoader?.postItemUpdate(index, componentDTO)
                    // true reports a cache hit after the first matching component is refreshed;
                    // false means nothing was cached for that tag or no component matched.
                    return true
                }
            }
        }
        return false
    }

    override fun getEventTaskPageName(): String? {
        return "yxzq_gl"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
