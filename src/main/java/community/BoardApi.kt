/*
 * Declares community board requests, each returning a Flow of RemoteDataResult that wraps the
 * response DTO. They range from lookup by an id string, through paged category and hot lists, to
 * following boards and listing custom boards.
 */
package community

import com.brivovia.cs.core.open.community.dto.ListBoardInfoDTO
import com.brivovia.cs.core.open.community.dto.ListHotBoardDTO
import com.brivovia.cs.core.open.community.home.dto.CommunityNavigationListDTO
import com.brivovia.cs.core.open.community.home.dto.ListBoardByGameCateDTO
import com.brivovia.cs.core.open.community.home.dto.ListCustomBoardDTO
import com.brivovia.cs.core.open.community.home.dto.ListFollowBoardDTO
import com.r2.diablo.base.data.mtop.BooleanResult
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.flow.Flow

interface BoardApi {
    /**
     * 获取贴吧列表 by BoardIds
     */
    fun listBoardInfo(requests: String): Flow<RemoteDataResult<ListBoardInfoDTO>>

    /**
     * 获取社区首页分类和贴吧列表
     */
    fun listBoardByGameCate(
        statFlag: String,
        sortType: Int,
        page: Int,
        sie: Int
    ): Flow<RemoteDataResult<ListBoardByGameCateDTO>>

    /**
     * Takes a board id and a cancel flag, and reports the outcome as a BooleanResult.
     */
    fun followBoard(boardId: Int, cancel: Boolean): Flow<RemoteDataResult<BooleanResult>>

    /**
     * 社区首页热门默认推荐
     */
    fun listHotBoard(page: Int, sie: Int): Flow<RemoteDataResult<ListHotBoardDTO>>

    /**
     * 社区首页默凑结构数据
     */
    fun getNavigation(): Flow<RemoteDataResult<CommunityNavigationListDTO>>

    /**
     * Takes no arguments, so which boards come back is decided by the implementation rather than
     * the caller.
     */
    fun listFollowBoard() : Flow<RemoteDataResult<ListFollowBoardDTO>>

    /**
     * 根据自定义版块Id，获取版块列表
     *
     * @param customId 自定义区域Id
     * @return [ListCustomBoardDTO]
     */
    fun listCustomBoard(customId: Int) : Flow<RemoteDataResult<ListCustomBoardDTO>>

}
