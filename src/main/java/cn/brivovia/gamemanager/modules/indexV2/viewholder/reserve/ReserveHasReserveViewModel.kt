/*
 * Holds the reserved-games list and the paging state for the reserve card, and fetches further
 * pages over the network. bindUserReserve replaces the list and sets the page and state from fresh
 * data. loadMore fetches the next page only when the state is HAS_NEXT_PAGE, then appends the
 * results. A version counter bumped on each bind lets responses to requests from before a rebind
 * be dropped.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve

import androidx.lifecycle.MutableLiveData

import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.gamemanager.business.common.viewmodel.LoadMoreState
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.ReserveInfoDTO
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.UserReserveDTO
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.UserReserveItemDTO
import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.impl.NGRequest

import privitec.PriviTecLog

class ReserveHasReserveViewModel {
    /**
     * This state gates loadMore. It is written with value, which LiveData requires to be set from
     * the main thread.
     */
    val loadState: MutableLiveData<LoadMoreState> = MutableLiveData()
    val games: AdapterList<UserReserveItemDTO> = AdapterList()

    /**
     * 预约数据请求翻页标识
     */
    var page: Int = 0

    private var bindVersion: Int = 0

    /**
     * 设置已经预约的最新数据
     */
    fun bindUserReserve(data: UserReserveDTO) {
        // For example, a bind sets the version to 3 and loadMore captures 3; a rebind raises it to
        // 4, so the late response carrying 3 is ignored.
        bindVersion++
        games.clear()
        data.list?.let { games.addAll(it) }
        page = data.page
        // A page above 0 means more pages exist; 0 means none.
        if (page > 0) {
            loadState.value = LoadMoreState.HAS_NEXT_PAGE
        } else {
            loadState.value = LoadMoreState.NO_MORE_PAGE
        }
    }

    /**
     * 加载更多预约内容
     */
    fun loadMore() {
        // This also blocks calls while a request is running and after an error, so a failed page
        // is not retried until the next bind.
        if (loadState.value != LoadMoreState.HAS_NEXT_PAGE) {
            return
        }
        PriviTecLog.logInfo("api >> loadMoreUserReserveGame $page")
        // The state is set before the request, so duplicate calls return early.
        loadState.value = LoadMoreState.SHOW_LOADING_MORE
        val version = bindVersion
        NGNetwork.getInstance().asyncCall(
            NGRequest.createMtop("mtop.brivovia.cscore.home.userreservelist")
                .put("page", page)
                .put("size", "0"),
            object : DataCallback<ReserveInfoDTO> {
                override fun onSuccess(data: ReserveInfoDTO?) {
                    if (version != bindVersion) return
                    val model: UserReserveDTO? = data?.userReserve
                    // A null response is treated as the end of the list.
                    if (data == null || model == null) {
                        loadState.value = LoadMoreState.NO_MORE_PAGE
                        return
                    }
                    if (model.page > 0) {
                        loadState.value = LoadMoreState.HAS_NEXT_PAGE
                    } else {
                        loadState.value = LoadMoreState.NO_MORE_PAGE
                    }
                    page = model.page
                    games.addAll(model.list)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    if (version != bindVersion) return
                    // Sets the error state, which keeps loadMore from running again until the next
                    // bind.
                    loadState.value = LoadMoreState.LOAD_NEXT_PAGE_ERROE
                }
            }
        )
    }
}
