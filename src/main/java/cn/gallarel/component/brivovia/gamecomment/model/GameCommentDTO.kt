/*
 * Holds the data for a game comment list: the comments, score info, game name and id, comment
 * tags, algorithm parameters and a more-available flag, all starting as null, empty, zero or
 * false.
 */
package cn.gallarel.component.brivovia.gamecomment.model

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.common.AlgorithmParams
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentTag
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameScoreInfo

/**
 * Keep stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
class GameCommentDTO {

    var abBucket: AlgorithmParams? = null
    var list: List<GameCommentNew>? = null
    var gameScore: GameScoreInfo? = null
    var gameName: String = ""
    var gameId: Int = 0
    var hasMore = false
    var commentTags: List<GameCommentTag>? = null
}
