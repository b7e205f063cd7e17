/*
 * Carries one pull-up payload in which type decides which field is meant to be filled: a list of
 * game activities for 1, a list of platform activities for 2, or a recommended game for 3.
 * getGameActivityDetail reduces types 1 and 2 to a single GameActivityDetail taken from the first
 * list element. It returns null for any other type, and for a null or empty list.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.common.AlgorithmParams

@Keep
class DirectTrainInfo {
    /**
     * 直接透传ABTest参数对象
     */
    var abBucket:AlgorithmParams? = null

    /**
     * 拉起类型：0未知，1拉起某个游戏的活动，2拉起游戏平台活动，3拉起主题游戏
     */
    var type: Int = 0

    /**
     * type = 1:某个游戏的活动
     */
    var gameActivityDetails: MutableList<GameActivityDetail>? = null

    /**
     * type=2:游戏平台活动
     */
    var platformActivities: MutableList<PlatformActivity>? = null

    /**
     * type=3:主题游戏
     */
    var pullUpRecommendGame: RecommendGame? = null

    /**
     * 获取游戏活动详情对象
     */

    fun getGameActivityDetail(): GameActivityDetail? {
        if (type == TRAIN_TYPE_GAME_ACTIVITY) {
            if (gameActivityDetails != null && !gameActivityDetails!!.isEmpty()) {
                return gameActivityDetails!![0]
            }
        }
        if (type == TRAIN_TYPE_PLATFORM_ACTIVITY) {
            if (platformActivities != null && !platformActivities!!.isEmpty()) {
                // A new converted object is built on each call, so changes to it do not reach the
                // stored PlatformActivity.
                return platformActivities!![0].toGameActivityDetail()
            }
        }
        return null
    }

    companion object {
        /**
         * 未知类型
         */
        const val TRAIN_TYPE_UN_KNOW = 0

        /**
         * 游戏活动
         */
        const val TRAIN_TYPE_GAME_ACTIVITY = 1

        /**
         * 平台活动
         */
        const val TRAIN_TYPE_PLATFORM_ACTIVITY = 2

        /**
         * 主题游戏
         */
        const val TRAIN_TYPE_RECOMMEND_GAME = 3
    }
}
