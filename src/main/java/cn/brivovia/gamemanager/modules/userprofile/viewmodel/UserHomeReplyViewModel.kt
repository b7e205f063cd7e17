/*
 * Loads the signed-in account's comments on content, ten per page, and feeds them into an adapter
 * list. The user id is read from the account manager at each load. Each success stores the
 * returned PageInfo for hasNextPage and loadNextPage, records whether it was page 1, and posts
 * only that page's items. showSuccessData then reads that flag to decide whether to clear listData
 * before adding the items. Failures go to the failure live data, and handleFailure turns them into
 * an error state and a toast.
 */
package cn.brivovia.gamemanager.modules.userprofile.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempListViewModel
import cn.brivovia.gamemanager.modules.userprofile.model.UserProfileRepositoryImpl
import cn.brivovia.library.network.impl.ErrorResponse
import cn.brivovia.library.network.protocal.model.PageInfo
import cn.brivovia.library.util.ToastUtils
import com.brivovia.cs.core.open.user.dto.UserHomeContentCommentListDTO
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import log.Logger2
import community.UserApi as UserProfileRepository

class UserHomeReplyViewModel : NGTempListViewModel() {
    private val userProfileRepository: UserProfileRepository by lazy { UserProfileRepositoryImpl() }
    private val _data = MutableLiveData<List<UserHomeContentCommentListDTO.UserHomeCommentDTO>>()
    val data = _data

    private val _failure = MutableLiveData<ErrorResponse>()
    val failure = _failure

    private var pageInfo = PageInfo()

    /**
     * Written by each successful load and read by showSuccessData; true means the next posted page
     * restarts the list.
     */
    private var replaceListData = false

    private fun loadListData(page: Int) {
        viewModelScope.launch {
            // Read inside the coroutine on every load, so a change of account applies to the next
            // request.
            val uid = AccountHelper.getAccountManager().ucid
            // Ten items per page; collectLatest cancels handling of an older emission when a newer
            // one arrives.
            userProfileRepository.listUserContentComments(uid, page, 10).collectLatest { result ->
                if (result is RemoteDataResult.Failure) {
                    Logger2.error("RemoteDataResult Failure:")
                    Logger2.error(result.throwable)
                    failure.value = ErrorResponse(0, result.throwable?.message ?: "failure")
                }
                if (result is RemoteDataResult.FailureWithCode) {
                    failure.value = ErrorResponse(result.code.toInt(), result.msg)
                }
                if (result is RemoteDataResult.Success<*>) {
                    val dto = (result.value as UserHomeContentCommentListDTO)
                    // A null list becomes a failure with code 0, and pageInfo and replaceListData
                    // keep their previous values.
                    dto.list ?: kotlin.run {
                        failure.value = ErrorResponse(0, "数据为空")
                        return@collectLatest
                    }
                    pageInfo = dto.page
                    // Only the page just fetched is posted; showSuccessData replaces listData with
                    // page 1 and appends later pages.
                    replaceListData = page == 1
                    _data.postValue(dto.list)
                }
            }
        }
    }

    /**
     * Sets the error state with the code as a string, turns off load more, and toasts the message.
     */
    fun handleFailure(errorResponse: ErrorResponse) {
        setLoadErrorState(errorResponse.code.toString(), errorResponse.msg)
        updateLoadMoreState(false)
        ToastUtils.showAppShortMessage(errorResponse.msg)
    }

    override fun hasNextPage(): Boolean {
        // Stays false until a success supplies a PageInfo whose hasNext() is true.
        return pageInfo?.hasNext() == true
    }

    override fun loadNextPage() {
        loadListData(pageInfo.nextPage)
    }

    /**
     * Both pull-to-refresh and an ordinary refresh restart from page 1, which sets replaceListData
     * when the load succeeds.
     */
    override fun refresh(isPullToRefresh: Boolean) {
        setStartRefreshState(isPullToRefresh)
        loadListData(1)
    }

    val listData = AdapterList<UserHomeContentCommentListDTO.UserHomeCommentDTO>()
    fun showSuccessData(loadData: List<UserHomeContentCommentListDTO.UserHomeCommentDTO>) {
        // Pages accumulate here from page 1, so the empty state shows only when nothing has been
        // added yet.
        if (replaceListData) listData.clear()
        // Example: page 1 with 10 items clears the list and leaves 10, and page 2 with 10 items
        // brings it to 20. An empty page 2 leaves 20 and still shows success.
        listData.addAll(loadData)
        if (listData.isEmpty()) {
            setLoadEmptyState()
        } else {
            setLoadSuccessState()
        }
        updateLoadMoreState(true)
    }
}
