/*
 * Loads the category navigation and paged game lists for a category from a remote interface. Each
 * method returns a cold Flow that emits a single RemoteDataResult when collected. Both methods
 * build parameters with PublicParams and convert the raw response through ResponseUtils. An
 * Exception thrown while building or sending the request is emitted as a Failure instead of
 * reaching the collector. flowOn moves that work onto Dispatchers.IO.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model

import findgame.category.CategoryApi
import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo.GameCategoryDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryOption
import cn.brivovia.library.network.pojo.NgPageListResult
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.mtop.params.PublicParams
import app.ui.helper.ResponseUtils

class CategoryRepository {
    /**
     * Created on first use by either method, so constructing the repository creates no service
     * instance.
     */
    private val apiService: CategoryApi by lazy { DiablobaseData.getInstance().createMTopInterface(CategoryApi::class.java) }

    /**
     * 根据一级分类目录，拉取搜索游戏列表
     */
    fun listCategoryData(
        page: Int,
        categoryOption: CategoryOption
    ): Flow<RemoteDataResult<NgPageListResult<GameCategoryDTO>>> = flow {
        try {
            // The second-level id is sent under the key tagInfos, and page is the only numeric
            // parameter.
            val requestParams = PublicParams.newBuilder()
                .putString("categoryId", categoryOption.cateId)
                .putString("tagInfos", categoryOption.secondCateId)
                .putString("orderBy", categoryOption.orderBy)
                .putString("isNewGame", categoryOption.isNewGame)
                .putString("isHighScore", categoryOption.isHighScore)
                .putInt("page", page)
                .build()
            val response = ResponseUtils.toRemoteDataResult(apiService.fetchCategoryList(requestParams))
            emit(response)
        } catch (ex: Exception) {
            emit(RemoteDataResult.Failure(ex))
        }
    }.flowOn(Dispatchers.IO)

    fun listCategoryInfo(): Flow<RemoteDataResult<CategoryNavigationData>> = flow {
        try {
            // Carries only the public parameters, with no category filter, so the whole navigation
            // comes back.
            val requestParams = PublicParams.newBuilder().build()
            val response = ResponseUtils.toRemoteDataResult(apiService.fetchCategoryNavigation(requestParams))
            emit(response)
        } catch (ex: Exception) {
            emit(RemoteDataResult.Failure(ex))
        }
    }.flowOn(Dispatchers.IO)
}
