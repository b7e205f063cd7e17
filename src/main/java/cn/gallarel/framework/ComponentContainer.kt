/*
 * Builds a vertical RecyclerView that shows the component list of a ComponentViewModel and keeps
 * it in sync through LiveData observers tied to the given lifecycle owner. A full list from
 * model.components replaces the adapter data, pages from model.loadMore are appended, and
 * model.itemUpdates replaces one entry by index. Both full lists and pages are first filtered down
 * to prototypes registered in ComponentRegistry. A LoadMoreView attached to the adapter triggers
 * paging and shows the current model.loadMoreState. The host places the list through getView and
 * passes page background, foreground and teardown through dispatchBackground, dispatchForeground
 * and clearViews.
 */
package cn.gallarel.framework

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallarel.framework.model.ComponentDTO
import cn.gallarel.framework.ui.BasicDividerItemDecoration
import cn.gallarel.framework.ui.LoadMoreState
import cn.gallarel.framework.ui.LoadMoreView

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

import matrix.component.BaseListener
import matrix.component.ComponentListener
import matrix.component.ComponentRegistry
import matrix.component.ComponentViewModel

import app.service.ContainerConfig

import app.device.DensityUtils

import loadmore.LoadMoreListener

/**
 * describe：内部封装了Component列表的显示逻辑
 */
class ComponentContainer(
    val context: Context,
    val id: String,
    val model: ComponentViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val extParams: Map<String, Any>?,
    private val componentListeners: Map<String, BaseListener>? = null,
    private val config: ContainerConfig? = null
) {
    /**
     * This is the same view that getView returns.
     */
    val recyclerView: RecyclerView
    private val loadMoreView: LoadMoreView
    private val adapter: RecyclerViewAdapter<ComponentDTO>
    private val viewHolderFactory: ItemViewHolderFactory<ComponentDTO>
    init {
        // The factory is built first because the adapter constructor needs it.
        viewHolderFactory = ViewHolderFactoryBuilder.getFactory(lifecycleOwner, extParams, componentListeners)
        // The adapter starts empty and is filled by the model.components observer.
        adapter = RecyclerViewAdapter(context, emptyList(), viewHolderFactory)
        recyclerView = RecyclerView(context).apply {
            this.adapter = this@ComponentContainer.adapter
            // The layout is always vertical, so InnerComponentItemViewHolder measures visibility
            // along the height of this list.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            //取消默认的动画效果
            itemAnimator = null
            // config.divider is read as dp and defaults to 12dp, then converted to pixels for the
            // decoration.
            val dividerSize = config?.divider?.toFloat() ?: 12f
            addItemDecoration(BasicDividerItemDecoration(DensityUtils.dpToPx(context, dividerSize)))
        }
        loadMoreView = LoadMoreView.createDefault(
            adapter,
            null,
            LoadMoreListener {
                // The LoadMoreView triggers this. onSuccess appends only the registered
                // components, and onFail leaves the list unchanged, so any error status has to
                // come through the loadMoreState observer.
                model.loadMore(object : ComponentListener {
                    override fun onSuccess(components: List<ComponentDTO>) {
                        appendComponents(filterComponents(components))
                    }

                    override fun onFail() {
                    }
                })
            }
        ).apply {
            config?.loadingView?.let {
                // A loading view from the config replaces the default one.
                setLoadingView(it)
            }
        }
        // All observers are registered during construction, so they are active from the start, and
        // LiveData stops them together with the lifecycle owner.
        observeLoadMoreState(model.loadMoreState)
        // 获取到更新后组件列表数据后刷新UI
        model.components.observe(lifecycleOwner, Observer<List<ComponentDTO>> { components ->
            components?.let { adapter.setAll(filterComponents(components)) }
        })
        // 更新单个组件的数据后，需要更新数据列表UI
        model.itemUpdates.observe(lifecycleOwner, Observer { updatedComponentInfo ->
            updatedComponentInfo?.let { adapter.dataList[updatedComponentInfo.first] = updatedComponentInfo.second }
        })
    }

    /**
     * The possibly null result of filterComponents is passed straight to addAll.
     */
    private fun appendComponents(componentList: List<ComponentDTO>?) {
        adapter.addAll(componentList)
    }

    /**
     * Keeps only the components whose prototypeUniqueId is a key in the registry, in their
     * original order. A null list comes back as null and an empty list as itself. For example, [A
     * (registered), B (not registered), C (registered)] becomes [A, C].
     */
    private fun filterComponents(componentList: List<ComponentDTO>?): List<ComponentDTO>? {
        // This is true when the list is null or empty, because null?.isEmpty() yields null, which
        // is not false.
        if (componentList?.isEmpty() != false) {
            return componentList
        }
        val retList = mutableListOf<ComponentDTO>()
        val supportedComponents = ComponentRegistry.getInstance().getComponents()
        for (part in componentList) {
            if (supportedComponents.containsKey(part.prototypeUniqueId)) {
                retList.add(part)
            }
        }
        return retList
    }



    /**
     * Maps each LoadMoreState to the matching LoadMoreView call and ignores null states.
     */
    private fun observeLoadMoreState(loadState: LiveData<LoadMoreState>) {
        loadState.observe(lifecycleOwner, Observer<LoadMoreState?> { state ->
            state?.let {
                when (it) {
                    LoadMoreState.HIDE -> loadMoreView.hideLoadMoreStatus()
                    LoadMoreState.HAS_MORE -> loadMoreView.showHasMoreStatus()
                    LoadMoreState.SHOW_LOADING -> loadMoreView.showLoadingMoreStatus()
                    LoadMoreState.ERROR -> loadMoreView.showLoadMoreErrorStatus()
                    LoadMoreState.NO_MORE -> loadMoreView.showNoMoreStatus()
                    else -> {}
                }
            }
        })
    }

    /**
     * Calls onViewRecycled on every laid-out child holder, which for InnerComponentItemViewHolder
     * destroys its component, and then removes the views. Holders held in the RecyclerView's
     * caches are not children, so they are not visited.
     */
    fun clearViews() {
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as ItemViewHolder<*>).onViewRecycled()
        }
        recyclerView.removeAllViews()
    }

    /**
     * Matches on prototypeUniqueId rather than uniqueId, so when two entries share a prototype the
     * first index is returned. Returns -1 when nothing matches or when dataList is null.
     */
    fun indexOfComponent(compId: String): Int {
        return adapter.dataList?.indexOfFirst { it.prototypeUniqueId == compId } ?: -1
    }

    fun getView(): View {
        return recyclerView
    }

    /**
     * Only holders that are current children are told about the change. A holder created after
     * this call starts with its own foreground default.
     */
    fun dispatchBackground() {
        val childCount = recyclerView.childCount
        for (pos in 0 until childCount) {
            val vh = recyclerView.getChildViewHolder(recyclerView.getChildAt(pos))
            if (vh is InnerComponentItemViewHolder) {
                vh.onBackground()
            }
        }
    }

    /**
     * This mirrors dispatchBackground and reaches only the current children.
     */
    fun dispatchForeground() {
        val childCount = recyclerView.childCount
        for (pos in 0 until childCount) {
            val vh = recyclerView.getChildViewHolder(recyclerView.getChildAt(pos))
            if (vh is InnerComponentItemViewHolder) {
                vh.onForeground()
            }
        }
    }
}
