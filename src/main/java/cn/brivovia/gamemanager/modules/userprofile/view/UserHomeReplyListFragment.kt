/*
 * Shows a user's home-page replies as a paged list, with load-more at the end of the list and no
 * pull-to-refresh. Data comes from UserHomeReplyViewModel, whose listData backs the adapter
 * directly. Its data and failure LiveData are observed and handed back to the same model to update
 * the list or state view. A foreground refresh reloads the first page and scrolls to the top. An
 * "index_tab_click" notification only scrolls to the top, and only while the fragment is resumed.
 */
package cn.brivovia.gamemanager.modules.userprofile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshable
import cn.brivovia.gamemanager.business.common.ui.list.TemplateViewModelFragment
import cn.brivovia.gamemanager.modules.userprofile.R
import cn.brivovia.gamemanager.modules.userprofile.view.viewholder.ReplyFlowShortItemViewHolder
import cn.brivovia.gamemanager.modules.userprofile.viewmodel.UserHomeReplyViewModel
import com.brivovia.cs.core.open.user.dto.UserHomeContentCommentListDTO
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import com.r2.diablo.framework.base.utils.viewModels
import app.activity.Notification2 as Notification
/**
 * 用户主页的回复列表
 */
@Alias("index_tab_click")
class UserHomeReplyListFragment :
    TemplateViewModelFragment<UserHomeReplyViewModel>(), ForegroundRefreshable {

    /**
     * createModel returns this same instance, so the base class's model and this property are one
     * view model.
     */
    private val viewModel by viewModels<UserHomeReplyViewModel>()

    private var refreshOptions: ForegroundRefreshManager.ForegroundRefreshConfigure? = null

    /**
     * The default configure is fetched on the first call and reused by every later call.
     */
    override fun getConfigure(): ForegroundRefreshManager.ForegroundRefreshConfigure {
        if (refreshOptions == null) {
            refreshOptions = ForegroundRefreshManager.getDefaultConfigure()
        }
        return refreshOptions!!
    }

    override fun onForegroundRefresh() {
        // The first page is reloaded before jumping to the top, so the user sees the new items
        // from the start.
        firstLoadData()
        mRecyclerView.scrollToPosition(0)
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_home_reply_list, container, false)
    }

    override fun hasLoadMore(): Boolean {
        // Paging is on, while pull-to-refresh is off; fresh data comes through foreground refresh
        // instead.
        return true;
    }

    override fun hasPtr(): Boolean {
        return false;
    }

    override fun setupListAndAdapter() {
        super.setupListAndAdapter()
        mRecyclerView.setHasFixedSize(true)
        val factory =
            MultiTypeViewHolderFactory<UserHomeContentCommentListDTO.UserHomeCommentDTO>()
        // Only view type 0 is registered, so every item is bound by ReplyFlowShortItemViewHolder.
        factory.addTypeWithLifeCycle(
            0,
            ReplyFlowShortItemViewHolder.getLayoutId(),
            ReplyFlowShortItemViewHolder::class.java,
            null
        )

        // The adapter shares the model's listData, so rows the model adds or changes show up
        // through this adapter.
        mAdapter = RecyclerViewAdapter(
            requireContext(),
            model.listData,
            factory
        )
        mRecyclerView.setAdapter(mAdapter)
    }

    override fun onInitView() {
        super.onInitView()
        // Both observers follow the fragment's lifecycle and pass each result back into the model.
        model.data.observe(this) { model.showSuccessData(it) }
        model.failure.observe(this) { model.handleFailure(it) }
    }

    override fun onNotify(notification: Notification?) {
        super.onNotify(notification)
        if (notification == null) return
        when (notification.action) {
            "index_tab_click" -> {
                // Fragments that are not resumed ignore the tab click, so their scroll position
                // stays as it is.
                if (isResumed) {
                    mRecyclerView?.scrollToPosition(0)
                }
            }
        }
    }

    override fun setupStateView() {
        // The custom error and empty layouts are set before the base setup runs.
        mNGStateView.setErrorLayoutResourceId(R.layout.uikit_state_error_top)
        mNGStateView.setEmptyLayoutResourceId(R.layout.uikit_state_empty_top)
        mNGStateView.setNestedScrollingEnabled(true)
        super.setupStateView()
    }

    override fun createModel(): UserHomeReplyViewModel {
        return viewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
