/*
 * Shows one user's game comments as a list that loads more pages but has no pull-to-refresh, for
 * the user given by the "ucid" argument. The fragment observes the view model's data and failure
 * streams and hands each value back to the model's display and error methods. The adapter reads
 * model.listData. A tab-click notification scrolls to the top while the page is resumed. A
 * comment-deleted notification rebuilds the list without that comment. A foreground refresh
 * reloads from the first page and scrolls to the top.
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
import cn.brivovia.gamemanager.modules.userprofile.view.viewholder.CommentFlowShortItemViewHolder
import cn.brivovia.gamemanager.modules.userprofile.viewmodel.UserHomeCommentViewModel
import com.brivovia.cs.core.open.user.dto.UserHomeGameCommentListDTO
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import com.r2.diablo.framework.base.utils.viewModels
import keep.KeepAnnotation
import app.activity.Notification2 as Notification
@KeepAnnotation
@Alias("index_tab_click", "game_comment_deleted")
class UserHomeCommentListFragment : TemplateViewModelFragment<UserHomeCommentViewModel>(), ForegroundRefreshable {
    override fun hasPtr(): Boolean {
        return false
    }

    override fun hasLoadMore(): Boolean {
        return true
    }

    /**
     * Creates the default configure on the first call and returns that same instance on every
     * later call.
     */
    override fun getConfigure(): ForegroundRefreshManager.ForegroundRefreshConfigure {
            if (refreshOptions == null) {
                refreshOptions = ForegroundRefreshManager.getDefaultConfigure()
            }
            return refreshOptions!!
        }
    private var refreshOptions: ForegroundRefreshManager.ForegroundRefreshConfigure? = null

    private val viewModel: UserHomeCommentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the id is in place before the base class's creation steps
        // run; a missing argument gives -1.
        viewModel.ucId = bundleArguments.getLong("ucid", -1)
        super.onCreate(savedInstanceState)
    }

    override fun onForegroundRefresh() {
        // Restarts loading from the first page, and the list then jumps back to its top.
        firstLoadData()
        mRecyclerView.scrollToPosition(0)
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_home_comment_list, container, false)
    }

    override fun onInitView() {
        super.onInitView()
        // Both observers are tied to this fragment's lifecycle, so updates stop when it is
        // destroyed.
        model.data.observe(this) {
            model.showSuccessData(it)
        }
        model.failure.observe(this) {
            model.handleFailure(it)
        }
    }

    override fun onNotify(notification: Notification?) {
        super.onNotify(notification)
        if (notification == null) {
            return
        }
        when (notification.type) {
            "index_tab_click" -> {
                // Only scroll back to the top while this page is in front
                if (isResumed()) {
                    mRecyclerView?.scrollToPosition(0)
                }
            }
            "game_comment_deleted" -> {
                val commentId: String? = notification.bundle.getString("comment_id")
                // Edits a copy so the list held by the LiveData is not changed in place; a null
                // value means nothing has loaded, and the notification is then ignored.
                val list = model.data.value?.toMutableList()
                if (list != null) {
                    for (g in list) {
                        // Ids are compared as strings because the notification carries a String,
                        // so commentId 42 matches "42"; a null comment_id never matches. The loop
                        // breaks right after the remove, which removes only the first match and
                        // avoids iterating a list that was just modified.
                        if (g.commentId.toString() == commentId) {
                            list.remove(g)
                            break
                        }
                    }
                    // Runs even when no comment matched, pushing an unchanged copy.
                    model.updateCommentListData(list)
                }
            }
            else -> {
            }
        }
    }

    override fun setupListAndAdapter() {
        super.setupListAndAdapter()
        mRecyclerView.setHasFixedSize(true)
        // Every row uses view type 0, bound to CommentFlowShortItemViewHolder.
        val factory = MultiTypeViewHolderFactory<UserHomeGameCommentListDTO.GameCommentDTO>()
        factory.addTypeWithLifeCycle(
            0,
            CommentFlowShortItemViewHolder.getLayoutId(),
            CommentFlowShortItemViewHolder::class.java,
            null
        )
        mAdapter = RecyclerViewAdapter(requireContext(), model.listData, factory)
        mRecyclerView.adapter = mAdapter
    }

    override fun setupStateView() {
        // The top-aligned error and empty layouts are set before the base setup runs.
        mNGStateView.setErrorLayoutResourceId(R.layout.uikit_state_error_top)
        mNGStateView.setEmptyLayoutResourceId(R.layout.uikit_state_empty_top)
        mNGStateView.isNestedScrollingEnabled = true
        super.setupStateView()
    }

    /**
     * Gives the base class the instance from the viewModels() delegate, which is the same object
     * whose ucId onCreate sets.
     */
    override fun createModel(): UserHomeCommentViewModel {
        return viewModel
    }
}
