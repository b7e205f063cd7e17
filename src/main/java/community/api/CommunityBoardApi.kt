/*
 * Declares the board list endpoints as suspend functions. @MtopApi binds each one to an mtop API
 * name, and @Named gives its version: 1.0 for all of them except listBoardInfo, which uses 2.0.
 * Each call sends one PublicParams as the request body. Each returns an MtopResult2 that wraps an
 * NGDataResult of the endpoint's DTO, so callers unwrap two layers. The methods are independent
 * and need no call order.
 */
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
import app.marker.Named
import mtop.annotation.MtopApi
import mtop.param.Body
import app.api.response.MtopResult2

/**
 * 圈子列表接口
 */
interface CommunityBoardApi {

    /**
     * Custom board list; no typed arguments are declared, so every filter the server needs must
     * already be inside the PublicParams body.
     */
    @MtopApi("mtop.brivovia.cscore.community.home.listCustomBoard")
    @Named("1.0")
    suspend fun listCustomBoards(@Body data: PublicParams): MtopResult2<NGDataResult<ListCustomBoardDTO>>

    // 关注/取关圈子
    @MtopApi("mtop.brivovia.cscore.board.follow")
    @Named("1.0")
    suspend fun followBoard(@Body data: PublicParams): MtopResult2<NGDataResult<BooleanResult>>

    /**
     * 查询我关注的圈子列表
     */
    @MtopApi("mtop.brivovia.cscore.community.home.listFollowBoard")
    @Named("1.0")
    suspend fun listFollowBoards(@Body data: PublicParams): MtopResult2<NGDataResult<ListFollowBoardDTO>>

    /**
     * Returns the navigation entries of the community home as a CommunityNavigationListDTO.
     */
    @MtopApi("mtop.brivovia.cscore.community.home.getNavigations")
    @Named("1.0")
    suspend fun getNavigations(@Body data: PublicParams): MtopResult2<NGDataResult<CommunityNavigationListDTO>>

    // 通过游戏分类获得圈子列表
    @MtopApi("mtop.brivovia.cscore.community.home.listBoardByGameCate")
    @Named("1.0")
    suspend fun listBoardByGameCate(@Body data: PublicParams): MtopResult2<NGDataResult<ListBoardByGameCateDTO>>

    /**
     * mtop.brivovia.cscore.community.listBoardInfo
     */
    @MtopApi("mtop.brivovia.cscore.community.listBoardInfo")
    @Named("2.0")
    suspend fun listBoardInfo(@Body data: PublicParams): MtopResult2<NGDataResult<ListBoardInfoDTO>>

    /**
     * Hot board list, read into ListHotBoardDTO.
     */
    @MtopApi("mtop.brivovia.cscore.community.home.listHotBoard")
    @Named("1.0")
    suspend fun listHotBoards(@Body data: PublicParams): MtopResult2<NGDataResult<ListHotBoardDTO>>
}
