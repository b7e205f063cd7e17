/*
 * Keep-annotated holder that pairs a comment total with one of the sort-type codes from the
 * companion.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo

import androidx.annotation.Keep

@Keep
class GameCommentSort {
    /**
     * 评论总数
     */
    var commentCount = 0

    /**
     * 排序类型
     */
    var sortType = 0

    constructor() {}
    constructor(commentCount: Int, sortType: Int) {
        this.commentCount = commentCount
        this.sortType = sortType
    }

    /**
     * sortType takes one of these codes, and the no-argument constructor leaves it at 0, which is
     * SORT_TYPE_NEWEST.
     */
    companion object {
        const val SORT_TYPE_NEWEST = 0//最新
        const val SORT_TYPE_HOT = 1//热闻
        const val SORT_TYPE_DURATION = 2//游戏时长
    }
}
