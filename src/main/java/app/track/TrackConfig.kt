/*
 * Process-wide tracking settings read by logCard. The mutable enabled and showId values sit in the
 * companion, so any change applies to every later log.
 */
package app.track

/**
 * 用于管理打点相关的配置
 */
class TrackConfig {
    companion object {

        const val KEY_AB_TEST_ID = "abtest_id"

        const val KEY_EXPERIMENT_ID = "experiment_id"

        /**
         * 实验开关，上报为 k4
         */
        var enabled: Boolean = false

        /**
         * 上报的 show id
         */
        var showId: String? = null

        /**
         * 首页卡片推荐的场景 id
         */
        const val ALGORITHM_SCENE_ID = "9app_7x_home_card_rec"
    }
}
