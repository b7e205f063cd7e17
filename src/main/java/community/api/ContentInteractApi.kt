/*
 * Declares the like and vote endpoints as suspend mtop calls at version 1.0, each sending a
 * PublicParams body. A like returns a BooleanResult and a vote returns a Vote.
 */
package community.api

import app.mtop.params.PublicParams
import cn.brivovia.gamemanager.model.content.post.Vote
import com.r2.diablo.base.data.mtop.BooleanResult
import com.r2.diablo.base.data.mtop.NGDataResult
import app.marker.Named
import mtop.annotation.MtopApi
import mtop.param.Body
import app.api.response.MtopResult2

/**
 * 内容点赞
 */
interface ContentInteractApi {

    /**
     * The outcome comes back as the BooleanResult inside the NGDataResult.
     */
    @MtopApi("mtop.brivovia.cscore.content.like")
    @Named("1.0")
    suspend fun likeContent(@Body data: PublicParams): MtopResult2<NGDataResult<BooleanResult>>

    /**
     * 投票接口
     */
    @MtopApi("mtop.brivovia.cscore.content.vote")
    @Named("1.0")
    suspend fun voteContent(@Body data: PublicParams): MtopResult2<NGDataResult<Vote>>
}
