/*
 * Declares suspend calls for the game discovery category endpoints; each sends the shared public
 * parameters as the request body and returns the mtop result wrapper around the response data: a
 * paged category list or navigation data.
 */
package findgame.category

import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo.GameCategoryDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationData
import cn.brivovia.library.network.pojo.NgPageListResult
import com.r2.diablo.base.data.mtop.NGDataResult
import app.api.response.MtopResult2
import app.mtop.params.PublicParams
import app.marker.Named
import mtop.annotation.MtopApi
import mtop.param.Body

/**
 * The two methods differ only in endpoint name and response type; both are version 1.0.
 */
interface CategoryApi {

    /**
     * 查询类目列表
     */
    @MtopApi("mtop.selberix.ng.game.discover.category.list")
    @Named("1.0")
    suspend fun fetchCategoryList(
        @Body entity: PublicParams,
    ): MtopResult2<NGDataResult<NgPageListResult<GameCategoryDTO>>>

    /**
     * 查询导航分类
     */
    @MtopApi("mtop.selberix.ng.game.discover.category.getCategoryList")
    @Named("1.0")
    suspend fun fetchCategoryNavigation(
        @Body entity: PublicParams,
    ): MtopResult2<NGDataResult<CategoryNavigationData>>

}
