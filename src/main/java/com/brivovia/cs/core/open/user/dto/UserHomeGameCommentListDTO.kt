/*
 * Holds one page of game comments: a list of GameCommentDTO entries plus its PageInfo. Each
 * comment can nest a SimpleGameDTO and a GamePlayInfoDTO.
 */
package com.brivovia.cs.core.open.user.dto

import androidx.annotation.Keep

import cn.brivovia.library.network.protocal.model.PageInfo

import com.brivovia.cs.core.open.user.dto.resp.UserDTO

import base.BaseDTO

/**
 * Pairs the comment list with its PageInfo; neither field is nullable.
 */
@Keep
data class UserHomeGameCommentListDTO(
    val list: List<GameCommentDTO>,
    val page : PageInfo,
) : BaseDTO() {


    /**
     * user, auditStatus and scoreDesc are var, so they can change after construction; playInfo and
     * simpleGameDTO may be null.
     */
    @Keep
    data class GameCommentDTO(
        val attitudeStatus: Int,
        val commentId: Long,
        val downs: Int,
        val score: Float,
        val isRecommend: Int,
        val likeCount: Int,
        val liked: Boolean,
        val replyCount: Int,
        val content: String,
        val publishTime: Long,
        var user: UserDTO,

        /**
         * 游戏游玩信息
         */
        val playInfo: GamePlayInfoDTO?,
        /**
         * 游戏相关信息
         */
        val simpleGameDTO: SimpleGameDTO?,
        var auditStatus: Int,
        var scoreDesc: String,
    )

    @Keep
    data class SimpleGameDTO(
        val gameId: Int,//游戏id
        val gameName: String, //游戏名
        val logoUrl: String,//游戏头像
    )

    /**
     * isBought is a plain Boolean, while playedTimeDesc holds ready-made display text.
     */
    @Keep
    data class GamePlayInfoDTO(
        val isBought: Boolean,//是否购买
        val playedTimeDesc: String//游戏时长
    )
}
