package community.api

import app.mtop.params.PublicParams
import com.brivovia.cs.core.open.community.dto.ListBoardInfoDTO
import com.brivovia.cs.core.open.community.dto.ListHotBoardDTO
import com.brivovia.cs.core.open.community.home.dto.CommunityNavigationListDTO
import com.brivovia.cs.core.open.community.home.dto.ListBoardByGameCateDTO
import com.brivovia.cs.core.open.community.home.dto.ListCustomBoardDTO
import com.brivovia.cs.core.open.community.home.dto.ListFollowBoardDTO
import com.r2.diablo.base.data.mtop.BooleanResult
import com.r2.diablo.base.data.mtop.NGDataResult
import mtopapi.MtopApi
import mtopparam.MtopParam
import mtopversion.MtopVersion
import app.api.response.MtopResult2

/**
 * 圈子列表接口
 */
interface CommunityBoardApi {

    /**
     * The wrapper and its data are both declared nullable, so callers must handle null at both
     * levels.
     */
    @MtopApi("mtop.brivovia.cscore.community.home.listCustomBoard")
    @MtopVersion("1.0")
    suspend fun listCustomBoards(@MtopParam data: PublicParams): MtopResult2<NGDataResult<ListCustomBoardDTO?>?>

    // 关注/取关圈子
    @MtopApi("mtop.brivovia.cscore.board.follow")
    @MtopVersion("1.0")
    suspend fun followBoard(@MtopParam data: PublicParams): MtopResult2<NGDataResult<BooleanResult>>

    /**
     * 查询我关注的圈子列表
     */
    @MtopApi("mtop.brivovia.cscore.community.home.listFollowBoard")
    @MtopVersion("1.0")
    suspend fun listFollowBoards(@MtopParam data: PublicParams): MtopResult2<NGDataResult<ListFollowBoardDTO?>?>

    /**
     * This call declares non-null data, unlike the list calls marked nullable. The declared type
     * must match what the server may send.
     */
    @MtopApi("mtop.brivovia.cscore.community.home.getNavigations")
    @MtopVersion("1.0")
    suspend fun getNavigations(@MtopParam data: PublicParams): MtopResult2<NGDataResult<CommunityNavigationListDTO>>

    // 通过游戏分类获得圈子列表
    @MtopApi("mtop.brivovia.cscore.community.home.listBoardByGameCate")
    @MtopVersion("1.0")
    suspend fun listBoardByGameCate(@MtopParam data: PublicParams): MtopResult2<NGDataResult<ListBoardByGameCateDTO>>

    /**
     * mtop.brivovia.cscore.community.listBoardInfo
     */
    @MtopApi("mtop.brivovia.cscore.community.listBoardInfo")
    @MtopVersion("2.0")
    suspend fun listBoardInfo(@MtopParam data: PublicParams): MtopResult2<NGDataResult<ListBoardInfoDTO>>

    /**
     * Nullable at both levels, like listCustomBoards and listFollowBoards.
     */
    @MtopApi("mtop.brivovia.cscore.community.home.listHotBoard")
    @MtopVersion("1.0")
    suspend fun listHotBoards(@MtopParam data: PublicParams): MtopResult2<NGDataResult<ListHotBoardDTO?>?>
}
