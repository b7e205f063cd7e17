package community

import cn.brivovia.gamemanager.model.content.post.Vote
import com.r2.diablo.base.data.mtop.BooleanResult
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.flow.Flow

/**
 * 内容互动
 */
interface ContentInteractionApi {
    /**
     * 点赞帖子回复
     *
     * @param contentId 内容ID
     */
    fun likeContent(contentId: String): Flow<RemoteDataResult<BooleanResult>>

    /**
     * 给投票选项投票
     */
    fun voteContent(contentId: String, optionIds: List<String>?): Flow<RemoteDataResult<Vote>>
}
