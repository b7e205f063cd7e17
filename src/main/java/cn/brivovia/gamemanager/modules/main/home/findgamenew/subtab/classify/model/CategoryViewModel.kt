/*
 * Drives a category browsing screen: it loads a paged list of games filtered by categoryOption and
 * maps each result into rows in adapterList, and it separately loads category navigation entries
 * for a menu. refresh requests the first page and replaces the rows, while loadNextPage requests
 * pageInfo.nextPage and appends. Both copy the returned page state into the shared pageInfo, which
 * hasNextPage then reads. Set categoryOption before calling refresh, because each request reads it
 * when it is made. Each request collects a repository flow in viewModelScope and turns success or
 * failure into the base class's load states.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView

import cn.gardero.hradapter.model.AdapterList
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempListViewModel
import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo.GameCategoryDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationVo
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryOption
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameThirdLineInfo
import cn.brivovia.library.network.pojo.NgPageListResult
import cn.brivovia.library.network.protocal.model.PageInfo

import com.r2.diablo.framework.base.result.RemoteDataResult

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import log.Logger2

import app.bizlog.TraceIdUtil

class CategoryViewModel : NGTempListViewModel() {

    private val repository = CategoryRepository()

    private val pageInfo = PageInfo()
    /**
     * The setter also posts the new option to categoryOptionLiveData, and postValue delivers it to
     * observers asynchronously. A changed option only affects requests started after the
     * assignment.
     */
    var categoryOption: CategoryOption = CategoryOption()
        set(value) {
            field = value
            categoryOptionLiveData.postValue(value)
        }
    /**
     * The initializer of categoryOption assigns the backing field without running the custom
     * setter, so nothing is posted at construction.
     */
    val categoryOptionLiveData = MutableLiveData<CategoryOption>()

    /**
     * Holds at most ten navigation entries, filled by requestCategoryInfo.
     */
    val categoryMenuList = AdapterList<CategoryNavigationVo>()

    /**
     * Receives the complete, untrimmed navigation list from the same response that fills
     * categoryMenuList.
     */
    val allCategoryMenuLiveData = MutableLiveData<List<CategoryNavigationDTO>>()

    val adapterList = AdapterList<FindGameItemData>()

    /**
     * Each row gets view type 905, and position is the index within dtoList, not within
     * adapterList, so every appended page numbers its rows from 0 again.
     */
    private fun transferCategoryItemDTO(dtoList: List<GameCategoryDTO>): List<FindGameItemData> {
        return dtoList.mapIndexed { index, dto ->
            val data = FindGameItemData().apply {

                viewType = 905
                button = dto.gameButton
                this.game = dto
                val gameIntroductionDTO = dto.gameIntroduction
                // The third line is added only when an introduction exists and its name is
                // non-empty; otherwise thirdLineInfo keeps its default.
                if (gameIntroductionDTO != null && !gameIntroductionDTO.introductionName.isNullOrEmpty()) {
                    thirdLineInfo = FindGameThirdLineInfo(gameIntroductionDTO)
                }
                sceneFrom = "cate_item"
                recId = dto.recId
                sceneId = dto.scenarioId.toString()
                // When categoryExt is absent, the begin time falls back to 0.
                beginEventTimeMills = dto.categoryExt?.beginEventTimeMills ?: 0L
                position = index


            }
            data
        }
    }

    /**
     * Copies the id, name, scenario id and rec id into each menu item, with 0 passed for the two
     * values between the name and the scenario id.
     */
    private fun transferCategoryNavigationDTO(dtoList: List<CategoryNavigationDTO>): List<CategoryNavigationVo> {
        return dtoList.mapIndexed { _, dto ->
            CategoryNavigationVo(
                dto.cateId,
                dto.cateName,
                0,
                0,
                dto.scenarioId,
                dto.recId,

                )
        }

    }

    /**
     * Copies the server's page state into the shared pageInfo, which is how successive
     * loadNextPage calls advance.
     */
    fun updatePageInfo(pageInfo: PageInfo) {
        this.pageInfo.update(pageInfo)
    }

    override fun hasNextPage(): Boolean {
        return pageInfo.hasNext()
    }

    /**
     * On success the page state is updated before any rows are added. An empty page appends
     * nothing but still reports load-more state true, so hasNextPage decides whether loading
     * continues. Either failure reports false.
     */
    override fun loadNextPage() {
        viewModelScope.launch {
            val flow = repository.listCategoryData(pageInfo.nextPage, categoryOption)
            flow.collectLatest {
                when (it) {
                    is RemoteDataResult.Success<*> -> {
                        // This is an unchecked cast: a success value of another type throws
                        // ClassCastException inside the coroutine.
                        val listResult = it.value as NgPageListResult<GameCategoryDTO>
                        updatePageInfo(listResult.page)
                        if (listResult.list.isNullOrEmpty()) {
                            updateLoadMoreState(true)
                        } else {
                            adapterList.addAll(transferCategoryItemDTO(listResult.list))
                            updateLoadMoreState(true)
                        }
                    }

                    is RemoteDataResult.FailureWithCode -> {
                        val code = it.code.toLong()
                        val message = it.msg
                        updateLoadMoreState(false)
                    }

                    is RemoteDataResult.Failure -> {
                        Logger2.log("RemoteDataResult Failure:")
                        Logger2.log(it.throwable)
                        updateLoadMoreState(false)
                    }
                    else -> {}
                }

            }
        }
    }

    /**
     * Always requests the first page, whatever pageInfo held before. An empty result sets the
     * empty state and leaves the existing rows in place. Both failure kinds clear the rows after
     * setting the error state.
     */
    override fun refresh(isPullToRefresh: Boolean) {
        setStartRefreshState(isPullToRefresh)
        viewModelScope.launch {
            val flow = repository.listCategoryData(pageInfo.firstPageIndex(), categoryOption)
            flow.collectLatest {
                when (it) {
                    is RemoteDataResult.Success<*> -> {
                        val listResult = it.value as NgPageListResult<GameCategoryDTO>
                        updatePageInfo(listResult.page)
                        if (listResult.list.isNullOrEmpty()) {
                            setLoadEmptyState()
                        } else {
                            // Scrolls the view back to the top before the rows are swapped, so the
                            // new first item is shown.
                            dataRecyclerView?.scrollToPosition(0)
                            adapterList.clear()
                            adapterList.setAll(transferCategoryItemDTO(listResult.list))
                            setLoadSuccessState()
                            updateLoadMoreState(true)
                            // A new trace id is created only after a non-empty successful refresh.
                            TraceIdUtil.newAndSetTraceId()
                        }
                    }

                    is RemoteDataResult.FailureWithCode -> {
                        val code = it.code.toLong()
                        val message = it.msg
                        setLoadErrorState(code.toString(), message)
                        adapterList.clear()
                    }

                    is RemoteDataResult.Failure -> {
                        Logger2.log("RemoteDataResult Failure:")
                        Logger2.log(it.throwable)
                        // A thrown failure has no server code, so "0" is reported; "failure" is
                        // the message when the throwable is missing or has none.
                        val code = "0"
                        val message = it.throwable?.message ?: "failure"
                        setLoadErrorState(code, message)
                        adapterList.clear()
                    }
                    else -> {}
                }

            }
        }
    }

    var dataRecyclerView: RecyclerView? = null
    /**
     * Loads the navigation menu. An empty or null entry list leaves both categoryMenuList and
     * allCategoryMenuLiveData unchanged and sets no state.
     */
    fun requestCategoryInfo() {

        viewModelScope.launch {
            val flow = repository.listCategoryInfo()
            flow.collectLatest {
                when (it) {
                    is RemoteDataResult.Success<*> -> {
                        val categoryNavigationData = it.value as CategoryNavigationData

                        if (categoryNavigationData.categoryNavigationDTOList.isNullOrEmpty()) {

                        } else {
                            val list = transferCategoryNavigationDTO(categoryNavigationData.categoryNavigationDTOList)
                            // For example, 14 entries give the first 10 and 6 entries give all 6.
                            val categoryList = if (list.size >= 10) {
                                list.subList(0, 10)
                            } else {
                                list.subList(0, list.size)
                            }

                            categoryMenuList.setAll(categoryList)

                            //存一份所有的tab数据
                            allCategoryMenuLiveData.postValue(categoryNavigationData.categoryNavigationDTOList)

                        }


                    }

                    is RemoteDataResult.FailureWithCode -> {
                        val code = it.code.toLong()
                        val message = it.msg
                        // Failures here set the same error state that the main list uses.
                        setLoadErrorState(code.toString(), message)
                    }

                    is RemoteDataResult.Failure -> {
                        Logger2.log("RemoteDataResult Failure:")
                        Logger2.log(it.throwable)
                        val code = "0"
                        val message = it.throwable?.message ?: "failure"
                        setLoadErrorState(code, message)
                    }
                    else -> {}
                }

            }
        }


    }


    /**
     * 设置主列表的RecyclerView
     */
    fun setMainDataRecyclerView(dataRecyclerView: RecyclerView?) {
        // The stored view is used by refresh to scroll to the top. It may be null, in which case
        // no scrolling happens.
        this.dataRecyclerView = dataRecyclerView
    }
}
