/*
 * Describes one page of a user's home-page comment feed. A top-level holder pairs a list of
 * entries with PageInfo. Each entry bundles an Int type with a comment, a content item and a
 * reply. The nested classes only hold values, and the content item further composes a post, games,
 * a corner mark and a board.
 */
package com.brivovia.cs.core.open.user.dto

import androidx.annotation.Keep

import cn.brivovia.library.network.protocal.model.PageInfo

import com.brivovia.cs.core.open.common.dto.ImageDTO
import com.brivovia.cs.core.open.community.dto.BoardDTO
import com.brivovia.cs.core.open.content.dto.resp.PostUnitDTO
import com.brivovia.cs.core.open.content.dto.resp.VideoDTO
import com.brivovia.cs.core.open.topic.dto.SimpleTopicDTO
import com.brivovia.cs.core.open.user.dto.resp.ContentTagDTO
import com.brivovia.cs.core.open.user.dto.resp.PostVideoDTO
import com.brivovia.cs.core.open.user.dto.resp.UserBasicDTO
import com.brivovia.cs.core.open.user.dto.resp.VoteDTO

import base.BaseDTO

@Keep
data class UserHomeContentCommentListDTO(
    val list: List<UserHomeCommentDTO>,
    val page: PageInfo
) : BaseDTO() {

    @Keep
    data class SimpleContentCommentDTO(
        val commentId: String,
        val user: UserBasicDTO,
        val liked: Boolean,
        val likeCount: Int,
        val replyCount: Int,
        val message: List<PostUnitDTO>, // 评论内容
        val publishTime: Long,
        val nowTime: Long
    )

    @Keep
    data class SimpleGameDTO(
        val gameId: Int,
        val gameName: String,
        val logoUrl: String
    )

    @Keep
    data class CornerMarkerDTO(
        val cornerUrl: String,
        val desc: String,
        val timeDesc: String
    )

    /**
     * style is an Int code whose meanings nothing here defines; vote, image list and video are all
     * declared non-null on every post.
     */
    @Keep
    data class PostDTO(
        val coverImgUrl: String,
        val summary: String,
        val style: Int,
        val vote: VoteDTO,
        val imageList: List<ImageDTO>,
        val video: PostVideoDTO
    )

    /**
     * As a data class, equality, hashCode and copy use all sixteen properties, nested post and
     * video included.
     */
    @Keep
    data class SimpleContentDTO(
        val contentId: String,
        val title: String,
        val type: Int,
        val user: UserBasicDTO, // 用户信息
        val publishTime: Long,
        val nowTime: Long,
        val video: VideoDTO,
        val post: PostDTO,
        val tagList: List<ContentTagDTO>, // 内容标签
        val topicList: List<SimpleTopicDTO>, // 内容包含的话题
        val simpleGameList: List<SimpleGameDTO>, // 游戏信息
        val cornerMarker: CornerMarkerDTO, // 角标
        val board: BoardDTO, // 所属板块
        val likeCount: Int,
        val liked: Boolean,
        val recId: String
    )

    /**
     * replyTo is a separate user from user, and commentId ties the reply to a comment id.
     */
    @Keep
    data class SimpleContentReplyDTO(
        val replyId: String,
        val commentId: String,
        val user: UserBasicDTO,
        val replyTo: UserBasicDTO,
        val content: String,
        val likeCount: Int,
        val replyCount: Int,
        val liked: Boolean, // 我对这个回复是否点过赞
        val publishTime: Long,
        val nowTime: Long
    )

    /**
     * All three payloads are non-null properties, so only the Int type tells entries apart, and
     * nothing in this file maps its values.
     */
    @Keep
    data class UserHomeCommentDTO(
        val type: Int,
        val contentCommentDTO: SimpleContentCommentDTO,
        val contentDTO: SimpleContentDTO,
        val contentReplyDTO: SimpleContentReplyDTO
    )
}
