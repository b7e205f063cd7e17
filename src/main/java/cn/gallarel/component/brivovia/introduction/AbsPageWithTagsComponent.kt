/*
 * Shows an optional title, a row of category tags and a paged list in one component, with
 * subclasses supplying the page loader and the list adapter. onBindData fills the title, tags and
 * list from one response. Picking a different tag first asks the hosting ComponentCallback whether
 * it will load; if not, the component clears the list and loads page one of the new category
 * itself. When the loader's live data delivers a page after the first, the page is appended to the
 * rows already shown, serialized with fastjson and handed back to the host through
 * updateComponentData. getView must run before binding, because the lazy loader and adapter both
 * read mRecyclerView, which initViews sets.
 */
package cn.gallarel.component.brivovia.introduction

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.introduction.model.BaseColumnPageResponse
import cn.gallarel.component.brivovia.introduction.model.ColumnPageTag
import cn.gallarel.component.brivovia.introduction.viewholder.ColumnPageTagViewHolder
import cn.gallarel.component.brivovia.welfare.loader.BaseComponentLoader
import cn.gallarel.component.brivovia.welfare.loader.TelvoTixMoreViewHolder
import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import componentevent.ComponentCallback
import app.introduction.stat.IntroductionStatTracker
import matrix.component.BaseComponent
import model.recommend.RecommendItemInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 分类标题 + 分类标签 + 内容列表，切换标签时刷新列表
 */
abstract class AbsPageWithTagsComponent<G : BaseColumnPageResponse<T>, T>
    : BaseComponent<G>() {

    private lateinit var mItemView: View
    private var mTitleView: TextView? = null
    private var mTabContainer: View? = null
    private var mTagViewHolder: ColumnPageTagViewHolder? = null

    private lateinit var mRecyclerView: RecyclerView
    private var mGameId = 0
    lateinit var mCmpStatHelp: RecommendItemInfo
    var mDataHasBinded = false

    /**
     * Lazy, and it reads mRecyclerView, so touching it before initViews assigns the RecyclerView
     * throws for the uninitialized lateinit.
     */
    private val mComponentLoader: BaseComponentLoader<G> by lazy {
        createComponentLoader(mRecyclerView.context)
    }

    /**
     * The selected category, sent as categoryId in every page request; an empty string means no
     * category is selected.
     */
    private var mCategoryId: String = ""

    /**
     * 自定义的埋点
     */
    var mCmpStatArgs: MutableMap<String, String> = HashMap()

    /**
     * Created on first access in initViews with an empty list, and filled later by setContentList
     * or the loader.
     */
    val adapter: RecyclerViewAdapter<T> by lazy {
        createAdapterForRecyclerView(mRecyclerView, ArrayList())
    }

    abstract fun createComponentLoader(context: Context): BaseComponentLoader<G>

    abstract fun createAdapterForRecyclerView(
            recyclerView: RecyclerView,
            data: List<T>): RecyclerViewAdapter<T>

    /**
     * 分类点击监听
     */
    var mTagItemListener: ColumnPageTagViewHolder.ColumnPageTagListener =
        object : ColumnPageTagViewHolder.ColumnPageTagListener {
            override fun onTagSelected(tag: ColumnPageTag, index: Int) {
                refreshDataByTagId(tag)
            }

            override fun onTagTapped(tag: ColumnPageTag, index: Int) {
            }

            // Works on a copy so the "ddynamic" flag stays out of mCmpStatArgs, which load-more
            // tracking also uses.
            override fun onTagViewClick(view: View?, tag: ColumnPageTag, index: Int) {
                val hashMap = HashMap<String, String>()
                hashMap.putAll(mCmpStatArgs)
                hashMap["ddynamic"] = true.toString()
                IntroductionStatTracker.trackViewClick(
                    view, tag.categoryTitle ?: "", index, mCmpStatHelp, hashMap
                )
            }
        }

    /**
     * Unchecked cast of the tag holder's data; null before initViews or when no tags are bound.
     */
    protected fun getCurrentTags(): List<ColumnPageTag>? {
        return mTagViewHolder?.data as List<ColumnPageTag>?
    }


    private fun getSceneId(): String {
        // Requires extParams to hold a String under "scene_id"; otherwise the non-null cast fails.
        return extParams?.get("scene_id") as String
    }

    /**
     * Read again on each request, so a tag switch or a new gameId from setContentList changes
     * every later page request.
     */
    private fun getRequestParams(): Map<String, String> {
        return HashMap<String, String>(2).apply {
            this["gameId"] = mGameId.toString()
            this["categoryId"] = mCategoryId
            this["uniqueId"] = uniqueId
        }
    }

    private fun initViews(itemView: View) {
        mTitleView = itemView.findViewById(R.id.tv_title)
        mTabContainer = itemView.findViewById(R.id.tab_container)
        mTagViewHolder = ColumnPageTagViewHolder(itemView)

        mRecyclerView = itemView.findViewById(R.id.rvContainer)

        mRecyclerView.adapter = adapter
        // Tracking info without an AB bucket, so clicks work before onBindData replaces it with
        // the response's bucket.
        mCmpStatHelp = RecommendItemInfo(extParams, position, prototypeUniqueId, null)
        initLoadMore(adapter)
    }

    private fun isAutoLoadNextPage(): Boolean {
        return extParams?.get("auto_load_next_page") == true
    }

    private fun initLoadMore(adapter: RecyclerViewAdapter<T>) {

        // Retry after an error and a tap on "load more" make the same request: the next page for
        // the current game and category.
        mComponentLoader.bindAdapter(adapter).bindComponent(this)
            .setLoadMoreListener(object : TelvoTixMoreViewHolder.LoadMoreListener {
                override fun clickLoadError() {
                    mComponentLoader.loadNextPage(getSceneId(), getRequestParams())
                }

                override fun clickLoadMore() {
                    mComponentLoader.loadNextPage(getSceneId(), getRequestParams())
                }

                override fun onStatus(status: Int) {
                }

                override fun onViewStatus(view: View, status: Int?) {
                    IntroductionStatTracker.trackViewClick(
                        view,
                        IntroductionStatTracker.moreButtonName,
                        1,
                        mCmpStatHelp,
                        mCmpStatArgs
                    )
                }
            })
            // 更新加载更多组件的状态
            .updateLoadMoreStatus().mDataLiveData.observe(lifecycleOwner!!) {
                // Each emission carries the loaded response in first; null or empty contents are
                // skipped, so an empty page never replaces the shown rows.
                val containerData = it.first
                if (containerData != null && !containerData.contents.isNullOrEmpty()) {
                    updateContainerListData(containerData)
                }
            }
    }

    /**
     * Rebuilds the component data from the newly loaded page and passes it to the host, which
     * rebinds the component with it.
     */
    private fun updateContainerListData(newData: G) {
        // The shown rows and tags are copied here on the main thread, before the IO work starts.
        val shownList: List<T> = adapter.dataList.toList()
        val shownTags: List<ColumnPageTag>? = getCurrentTags()?.toList()
        lifecycleOwner?.lifecycleScope?.launch(Dispatchers.IO) {
            // Without a ComponentCallback host, the loaded page is dropped.
            if (lifecycleOwner is ComponentCallback) {
                // A first page is sent as it is; a later page is sent with the shown rows in
                // front, e.g. 20 shown plus 10 new gives 30 contents, and it keeps the shown tags.
                if (!newData.pagination.isFirstPage()) {
                    val current: MutableList<T> = shownList.toMutableList()
                    newData.contents?.let { next ->
                        current.addAll(next)
                    }
                    newData.contents = current
                    newData.categoryItems = shownTags
                }
                // Serialized off the main thread; only the host callback is switched back to Main.
                val json = JSON.toJSON(newData)
                launch(Dispatchers.Main) {
                    (lifecycleOwner as ComponentCallback).updateComponentData(uniqueId, json,
                        HashMap<String, String>(1).apply {
                            this[KEY_TAG_ID] = newData.currentCategoryId ?: ""
                        })
                }
            }
        }

    }

    override fun getView(parent: ViewGroup): View {
        mItemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_comp_column_tags_page, parent, false)
        initViews(mItemView)
        return mItemView
    }

    /**
     * Switches the list to the tapped category, unless the tag's categoryId equals the current
     * one.
     */
    fun refreshDataByTagId(tag: ColumnPageTag) {
        // 与当前分类相同时不刷新
        if (tag.categoryId == mCategoryId) {
            return
        }
        // A true return from the host means the host reloads the data itself, so the component
        // only records the new id. With no ComponentCallback host, mCategoryId is not changed.
        if (lifecycleOwner is ComponentCallback) {
            val loading = (lifecycleOwner as ComponentCallback).onComponentTagChanaged(
                uniqueId, mCategoryId, tag.categoryId ?: ""
            )
            // Set before loadNextPage so getRequestParams sends the new category.
            mCategoryId = tag.categoryId ?: ""
            if (!loading) {
                adapter.clear()
                adapter.notifyDataSetChanged()
                // The page counter is reset first, so the request below fetches the new category's
                // first page.
                mComponentLoader.resetPage()
                mComponentLoader.updateLoadMoreStatus()
                mComponentLoader.loadNextPage(getSceneId(), getRequestParams())
            }
        }
    }

    /**
     * Seeds the loader's paging state from the response's pagination, so the next loadNextPage
     * continues after this page.
     */
    fun setContentList(response: G) {
        mGameId = response.gameId
        val contents = response.contents
        if (contents.isNullOrEmpty()) {
            adapter.clear()
        } else {
            adapter.setAll(contents)
        }
        mComponentLoader.firstLoadPageInfo(response.pagination)
        mComponentLoader.updateLoadMoreStatus()
    }

    fun setTagsInfo(response: G) {
        mCategoryId = response.currentCategoryId ?: ""
        val catItems = response.categoryItems
        // The tag row shows only with two or more tags; with none or one it is hidden.
        if (catItems != null && catItems.size > 1) {
            mTabContainer?.visibility = View.VISIBLE
            mTagViewHolder?.setListener(mTagItemListener)

            val checkedId: String? = response.currentCategoryId
            // Marks every tag whose id matches the current one; TextUtils.equals also matches two
            // null ids. Flags already set on other tags are left as they are.
            catItems.forEach { tag ->
                if (TextUtils.equals(tag.categoryId, checkedId)) {
                    tag.isChecked = true
                }
            }
            mTagViewHolder?.bindItem(catItems)
        } else {
            mTabContainer?.visibility = View.GONE
        }
    }

    fun setTitleInfo(response: G) {
        // A null hasTitle hides the title, the same as false.
        if (response.hasTitle == true) {
            mTitleView?.visibility = View.VISIBLE
        } else {
            mTitleView?.visibility = View.GONE
        }
        mTitleView?.text = response.title
    }

    /**
     * Tracking data is set first, so the tag and load-more callbacks wired here report this
     * response's statisticsId, uniqueId and title. setTagsInfo also resets mCategoryId from the
     * response.
     */
    override fun onBindData(data: G) {
        mCmpStatHelp = RecommendItemInfo(extParams, position, prototypeUniqueId, data.abBucket)
        mCmpStatArgs["k4"] = data.statisticsId ?: ""
        mCmpStatArgs["k5"] = uniqueId
        mCmpStatArgs["k6"] = data.title ?: ""
        setTitleInfo(data)
        setTagsInfo(data)
        setContentList(data)
    }

    companion object {
        /**
         * Key under which updateComponentData receives the current category id.
         */
        const val KEY_TAG_ID = "currentCategoryId"
    }
}
