/*
 * Gathers string constants for the personal-center page: a prefetch key, message and notification
 * names, a saved-preference key for the welfare tip, and parameter keys for prize code, benefit
 * type, level and star.
 */
package app.mine

object MineKeys {
    const val PREFETCH_KEY = "prefetch_mine_config"

    /**
     * 消息通知
     */
    const val MSG_GET_MINE_CONFIGS = "get_mine_configs" // 获取配置

    const val NOTIFY_MINE_REFRESH = "mine_on_refresh_data" // 刷新个人中心数据

    //当前正在玩游戏模块刷新
    const val NOTIFY_MINE_REFRESH_GAME = "refresh_mine_game"

    const val PRIZE_CODE = "prize_code"

    const val NOTIFY_OBTAIN_WELFARE = "obtain_welfare"

    // 领取成功
    const val NOTIFY_WELFARE_OBTAIN_SUCCESS = "welfare_obtain_success"

    const val NOTIFY_SCROLL_WEBVIEW_TO_TOP = "scroll_webview_to_top"

    // 是否关闭福利提示
    const val SP_IS_CLOSE_WELFARE_TIP = "is_close_welfare_tip"

    const val BENEFIT_TYPE = "benefit_type"

    /**
     * These short keys differ from the membership_level and star_level names that MineTracker
     * sends.
     */
    const val LEVEL = "level"
    const val STAR = "star"
}
