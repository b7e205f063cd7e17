package community.api

import app.mtop.params.PublicParams
import cn.brivovia.gamemanager.model.content.post.Vote
import com.r2.diablo.base.data.mtop.BooleanResult
import com.r2.diablo.base.data.mtop.NGDataResult
import mtopapi.MtopApi
import mtopparam.MtopParam
import mtopversion.MtopVersion
import app.api.response.MtopResult2

/**
 * 内容点赞
 */
interface ContentInteractApi {

    /**
     * Returns only a BooleanResult. The vote call below returns the full Vote object instead.
     */
    @MtopApi("mtop.brivovia.cscore.content.like")
    @MtopVersion("1.0")
    suspend fun likeContent(@MtopParam data: PublicParams): MtopResult2<NGDataResult<BooleanResult>>

    /**
     * 投票接口
     */
    @MtopApi("mtop.brivovia.cscore.content.vote")
    @MtopVersion("1.0")
    suspend fun voteContent(@MtopParam data: PublicParams): MtopResult2<NGDataResult<Vote>>
}
