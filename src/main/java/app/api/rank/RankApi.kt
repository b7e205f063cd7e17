/*
 * Declares the remote calls for the game discovery rank list and its category navigator. Each call
 * is a suspend function that sends a header map and public parameters as the body. The nested
 * result wrappers carry a paged list or the navigation data.
 */
package app.api.rank

import app.marker.Named
import app.mtop.params.PublicParams
import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo.GameRankDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationData
import cn.brivovia.library.network.pojo.NgPageListResult
import com.r2.diablo.base.data.mtop.NGDataResult
import app.api.response.MtopResult2
import mtop.param.HeaderMap
import mtop.param.Body
import mtop.annotation.MtopApi
interface RankApi {
    /**
     * Returns one page of rank entries wrapped in page-list, data-result and Mtop result layers.
     */
    @MtopApi("mtop.selberix.ng.game.discover.rank.list")
    @Named("1.0")
    suspend fun getRankList(
        @HeaderMap headers: Map<String, String>,
        @Body data: PublicParams,
    ): MtopResult2<NGDataResult<NgPageListResult<GameRankDTO>>>

    /**
     * Returns the category navigation data used for the rank screens.
     */
    @MtopApi("mtop.selberix.ng.game.discover.rank.navigator.category.get")
    @Named("1.0")
    suspend fun getNavigatorCategories(
        @HeaderMap headers: Map<String, String>,
        @Body data: PublicParams,
    ): MtopResult2<NGDataResult<CategoryNavigationData>>
}
