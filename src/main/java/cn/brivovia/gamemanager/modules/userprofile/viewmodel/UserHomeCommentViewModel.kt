/*
 * Loads one user's game comments, ten per page, from the user profile repository. Results are
 * exposed as live data, and request errors go to a separate failure live data. refresh restarts at
 * page 1, and loadNextPage asks for the next page named by the last PageInfo the server returned,
 * so paging depends on each success storing dto.page. showSuccessData copies a list into the
 * adapter-backed listData and sets the empty or success state. handleFailure sets the error state
 * and shows a toast.
 */
package cn.brivovia.gamemanager.modules.userprofile.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempListViewModel
import cn.brivovia.gamemanager.modules.userprofile.model.UserProfileRepositoryImpl
import cn.brivovia.library.network.impl.ErrorResponse
import cn.brivovia.library.network.protocal.model.PageInfo
import cn.brivovia.library.util.ToastUtils
import com.brivovia.cs.core.open.user.dto.UserHomeGameCommentListDTO
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import log.Logger2
import community.UserApi as UserProfileRepository

class UserHomeCommentViewModel : NGTempListViewModel() {
    private val userProfileRepository: UserProfileRepository by lazy { UserProfileRepositoryImpl() }
    private val _data = MutableLiveData<List<UserHomeGameCommentListDTO.GameCommentDTO>>()
    val data = _data

    private val _failure = MutableLiveData<ErrorResponse>()
    val failure = _failure

    /**
     * Must be assigned before refresh or loadNextPage runs, because Delegates.notNull throws
     * IllegalStateException when it is read while unset.
     */
    var ucId by Delegates.notNull<Long>()

    /**
     * Starts empty and is replaced on each successful response, so hasNextPage and loadNextPage
     * follow the most recent page received.
     */
    private var pageInfo = PageInfo()

    private fun loadListData(page: Int) {
        viewModelScope.launch {
            // Requests ten items for ucId; collectLatest cancels handling of an older emission
            // when a newer one arrives.
            userProfileRepository.listUserGameComments(ucId, page, 10).collectLatest { result ->
                if (result is RemoteDataResult.Failure) {
                    Logger2.error("RemoteDataResult Failure:")
                    Logger2.error(result.throwable)
                    failure.value = ErrorResponse(0, result.throwable?.message ?: "failure")
                }
                if (result is RemoteDataResult.FailureWithCode) {
                    failure.value = ErrorResponse(result.code.toInt(), result.msg)
                }
                if (result is RemoteDataResult.Success<*>) {
                    val dto = (result.value as UserHomeGameCommentListDTO)
                    // A success without a list is reported as a failure with code 0, and pageInfo
                    // keeps its previous value.
                    dto.list ?: kotlin.run {
                        failure.value = ErrorResponse(0, "数据为空")
                        return@collectLatest
                    }
                    pageInfo = dto.page
                    // Page 1, or any page when nothing has been posted yet, replaces the data.
                    // toMutableList gives a mutable copy so the append branch can cast it and
                    // extend it.
                    if (page == 1 || _data.value == null) {
                        _data.postValue(dto.list.toMutableList())
                    } else {
                        // later pages extend the list already held by the live data
                        (_data.value as MutableList<UserHomeGameCommentListDTO.GameCommentDTO>?)?.addAll(dto.list)
                        // Re-posting the same list instance is what notifies observers of the
                        // appended items.
                        _data.postValue(_data.value)
                    }
                }
            }
        }
    }


    /**
     * Sets the error state with the response code as a string, turns off load more, and toasts the
     * message.
     */
    fun handleFailure(errorResponse: ErrorResponse) {
        setLoadErrorState(errorResponse.code.toString(), errorResponse.msg)
        updateLoadMoreState(false)
        ToastUtils.showAppShortMessage(errorResponse.msg)
    }

    override fun hasNextPage(): Boolean {
        return pageInfo?.hasNext() == true
    }

    override fun loadNextPage() {
        loadListData(pageInfo.nextPage)
    }

    override fun refresh(isPullToRefresh: Boolean) {
        setStartRefreshState(isPullToRefresh)
        loadListData(1)
    }

    val listData = AdapterList<UserHomeGameCommentListDTO.GameCommentDTO>()
    /**
     * Replaces listData with the whole list passed in, so after pages of 10 and 10 items it holds
     * 20. An empty list sets the empty state, and load more is re-enabled in both cases.
     */
    fun showSuccessData(loadData: List<UserHomeGameCommentListDTO.GameCommentDTO>) {
        listData.setAll(loadData)
        if (listData.isEmpty()) {
            setLoadEmptyState()
        } else {
            setLoadSuccessState()
        }
        updateLoadMoreState(true)
    }

    /**
     * An empty update sets the empty state without posting, so the live data keeps its previous
     * list.
     */
    fun updateCommentListData(updateList: List<UserHomeGameCommentListDTO.GameCommentDTO>) {
        if (updateList.isEmpty()) {
            setLoadEmptyState()
            return
        }
        _data.postValue(updateList)
    }
}
