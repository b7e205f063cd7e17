/*
 * Collects message names for the home screen, the floating live player, programme panels, unread
 * counts and message-time records. Values mix lower-case and upper-case spellings, and receivers
 * compare the exact string, so keep a value's spelling as it is when renaming its constant.
 */
package app.constant;

public interface MessageKeys {

    interface IndexMessage{

        String LIVE_ROOM_RESUME = "live_room_resume";

        String ROOM_FLOAT_LIVE_PLAYER_SHOW = "room_float_live_player_show";

        /**
         * Hide is upper case while show and close next to it are lower case; send the exact value.
         */
        String ROOM_FLOAT_LIVE_PLAYER_HIDE = "ROOM_FLOAT_LIVE_PLAYER_HIDE";

        String ROOM_FLOAT_LIVE_PLAYER_CLOSE = "room_float_live_player_close";

        /**
         * HIDE_THEN_SHOW is its own message name, separate from sending HIDE and then SHOW.
         */
        String ROOM_FLOAT_LIVE_PLAYER_HIDE_THEN_SHOW = "ROOM_FLOAT_LIVE_PLAYER_HIDE_THEN_SHOW";

        String ROOM_FLOAT_LIVE_PLAYER_RESUME_PLAY = "ROOM_FLOAT_LIVE_PLAYER_RESUME_PLAY";

        /**
         * The programme and RTC dialog values equal their constant names.
         */
        String LAND_PROGRAMME_SHOW = "LAND_PROGRAMME_SHOW";
        String LAND_PROGRAMME_RELEASE = "LAND_PROGRAMME_RELEASE";
        String PROGRAMME_UPDATE_BAR = "PROGRAMME_UPDATE_BAR";
        String PROGRAMME_CURRENT_UPDATE = "PROGRAMME_CURRENT_UPDATE";
        String PROGRAMME_CLOSE = "PROGRAMME_CLOSE" ;
        String LAND_RTC_ROOM_DLG_SHOW = "LAND_RTC_ROOM_DLG_SHOW";
        /**
         * The value drops the MSG_ prefix of its name; match on click_enter_live_room.
         */
        String MSG_CLICK_ENTER_LIVE_ROOM = "click_enter_live_room";

        String MSG_MAIN_ACTIVITY_RESUMED = "msg_main_activity_resumed";

        String MSG_MAIN_ACTIVITY_PAUSED = "msg_main_activity_paused";

        String MSG_FLOAT_PLAYER_NEED_PAUSE = "MSG_FLOAT_PLAYER_NEED_PAUSE";

        String MSG_FLOAT_PLAYER_NEED_PLAY = "MSG_FLOAT_PLAYER_NEED_PLAY";

        /**
         * The release and stop variants of hiding are distinct strings; a receiver handling one
         * does not see the other.
         */
        String MSG_FLOAT_PLAYER_HIDE_AND_RELEASE = "MSG_FLOAT_PLAYER_HIDE_AND_RELEASE";

        String MSG_FLOAT_PLAYER_HIDE_AND_STOP = "MSG_FLOAT_PLAYER_HIDE_AND_STOP";

        String MSG_LIVE_END = "msg_live_end";

        String INDEX_DEF_BG = "index_def_bg";

        String INDEX_LIVE_CARD_START = "index_live_card_start";

        String INDEX_LIVE_CARD_STOP = "index_live_card_stop";

        String INDEX_LIVE_CARD_DESTROY = "index_live_card_destroy";
    }


    /***********未读消息*************/
    interface UnreadMessage {
        /**
         * Name for requesting unread count data; NOTIFY_UNREAD_COUNT_CHANGE in GameMessage is a
         * separate name.
         */
        String GET_UNREAD_COUNT_DATA = "get_unread_count_data";
    }

    /***********消息时间记录*************/
    interface GameTimeKeys {
        //系统消息界面：上次查看时最后一条系统消息的头置时间
        String LAST_SYSTEM_MSG_TOP_TIME = "last_system_msg_top_time";

        //系统消息界面：删除最后一条系统消息的时间
        String LAST_SYSTEM_MSG_DELETE_TIME = "last_system_msg_delete_time";

        //游戏消息界面：上次查看时最后一条游戏消息的头置时间
        String LAST_GAME_MSG_TOP_TIME = "last_game_msg_top_time";

        //游戏消息界面：删除最后一条游戏消息的时间
        String LAST_GAME_MSG_DELETE_TIME = "last_game_msg_delete_time";
    }

    /*
     * 游戏消息类型
     */
    interface GameMessage {
        /*
         * 强制更新用户游戏未读数
         */
        String REFRESH_OLD_READ_COUNT_INFO = "refresh_old_read_count_info";

        /*收到新消息,刷新未读数*/
        String NOTIFY_UNREAD_COUNT_CHANGE = "notify_unread_count_change";

        /*关闭游戏启动气泡*/
        String CLOSE_GAME_START_BUBBLE = "close_game_start_bubble";
    }

}
