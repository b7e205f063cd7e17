package com.r2.diablo.atlog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BizLogEvent {

    /**
     * Source-only retention: nothing checks the value at runtime, and eventOf accepts any int
     * above zero.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EventIdDef {

    }

    /**
     * These values are written as the event_id string, so changing one changes what is reported.
     */
    int EV_USR_LOGIN = 1006;
    /* user registe */
    int EV_USR_REGIST = 1007;

    /* App hook,应用钩子 */
    int EV_APP_FOREBACKGROUND = 1010;    /* app foreground / background */
    int EV_APP_STARTUP = 1012;    /* begin showing the main ui */

    /* user page view */
    int EV_USR_PAGE_VIEW = 2001;

    /* user unit expose */
    int EV_USR_ITEM_EXPRO = 2201;

    /* user unit click */
    int EV_USR_ITEM_CLICK = 2101;

    /* Uncategorized event transmission */
    int EV_USR_SHARE = 5004;                /*!< 用户分享行为事件，内容提供方分享的内容被用户查阅后，内容提供方所产生的后续事件 */

    /* 用户相关行为事件 */
    int EV_USER_BEHAVIOR_STATE = 11001;            /*!< 用户交互行为事件，用户在app上触发的各种动作所产生的事件 */

    /* 视频相关事件 */
    int EV_VID_PLAY_START = 12002;    /*!< 视频开始播放事件 */
    int EV_VID_PLAY_STOP = 12003;    /*!< 视频停止播放事件 */


    /* 游戏相关事件 */

    int EV_GAME_STATE = 13001;            /*!< 游戏状态事件*/

    /* 应用自定义事件 */
    int EV_CUSTOM = 19999;

    /* 库功能信息上报事件 */
    int EV_SYSTEM = 39999;

}
