/*
 * Groups the room feature's string constants into nested interfaces: event keys, a vote key,
 * preference keys and relative server API paths.
 */
package app.room.api;

public interface RoomConstants {

    /**
     * Event keys
     */
    interface EventKeys {
        /**
         * Most event values are lowercase snake case; the marketing click key below instead uses
         * its upper-case field name as its value.
         */
        String ROOM_EXPAND = "room_expand";
        String SHOW_VIDEO_ZONE = "room_show_video_zone";
        String HIDE_VIDEO_ZONE = "room_hide_video_zone";
        String REFRESH_SELF = "room_refresh_self";
        String EXIT_DIALOG_SELF = "dialog_exit_self";
        String EXIT_SELF = "room_exit_self";
        String FLOAT_WINDOW_ROOM_SHOW = "float_window_room_show";
        String SHOW_LUCKY_DRAW = "room_show_luck_draw";
        String GROUP_ACTIVITY_LUCK_DRAW_VIEW_UPDATE = "activity_luck_draw_view_update";
        String SEND_JOIN_LOTTERY_MSG = "send_join_lottery_msg";
        String ROOM_FULL_MARKETING_CLICK = "ROOM_FULL_MARKETING_CLICK";

        String ROOM_HANG = "room_hang_up";
    }

    /**
     * Vote KEY
     */
    interface VoteKeys {
        /**
         * Camel-case key for a vote identifier, unlike the snake_case keys elsewhere in this
         * interface.
         */
        String VOTE_ID = "voteId";
    }

    /**
     * sp key
     */
    interface SpKeys {
        /**
         * Preference keys for the room's video mute state, microphone-open state and a start-game
         * tip flag.
         */
        String SP_ROOM_VIDEO_MUTE = "sp_room_video_mute";
        String SP_ROOM_MIC_OPEN = "sp_room_mic_open";
        String SP_HASH_SHOW_START_GAME_TIP = "sp_hash_show_start_game_tip";
    }

    /**
     * api
     */
    interface ApiPaths {

        // 房间
        String ROOM_CREATE = "/client/1/room.create";

        /**
         * Every path has the form /client/1/<module>.<action>; most use the room module, while the
         * game lists use game.room or game.user.
         */
        String ROOM_MODIFY = "/client/1/room.modify";

        String USER_SET_OWNER = "/client/1/room.setOwner";//设置掌门人

        /**
         * Paired with USER_SET_MAC_STATUS below: this path syncs the mic status and that one
         * changes it.
         */
        String USER_MAC_STATUS = "/client/1/room.syncMikeStatus";

        String USER_SET_MAC_STATUS = "/client/1/room.setMikeStatus";//更改

        String ROOM_USER_LIST = "/client/1/room.listUser";

        String USER_STATUS = "/client/1/room.userInfo";

        String USER_ADMIN = "/client/1/room.setOrCancelAdmin";//设置取消管理员

        String GAME_TYPE_LIST = "/client/1/game.room.typeList";

        String GAME_CHOOSE_TAB_LIST = "/client/1/game.room.tabList";

        String USER_RECENT_GAME_LIST = "/client/1/game.user.recentGameList";

        String ROOM_OPEN_LIST = "/client/1/room.listOpenRoom";

        String USER_SPEAK_STATUS = "/client/1/room.setSpeakStatus";

        String USER_LOGIN = "/client/1/room.guestLogin";

        String ROOM_ENTER = "/client/1/room.join";

        String ROOM_EXIT = "/client/1/room.userLogout";

        /**
         * Game-position actions come in a set here and below: add, log out, apply to switch, kick
         * out, apply, reject and list the apply queue.
         */
        String POSITION_ENTER = "/client/1/room.addGamePosition";

        String POSITION_EXIT = "/client/1/room.logoutGamePosition";

        String POSITION_SWITCH = "/client/1/room.modifyGamePositionApply";

        String POSITION_KICK = "/client/1/room.kickOutGamePosition";

        // 分享房间上报
        String ROOM_SHARE = "/client/1/room.userShareRoom";

        String ROOM_QUICK_ENTER = "/client/1/room.quickJoin";

        String POSITION_APPLY = "/client/1/room.applyGamePosition";

        String POSITION_REFUSE = "/client/1/room.rejectGamePositionApply";

        String POSITION_QUEUE_LIST = "/client/1/room.listGamePositionApplyQueue";

        String ROOM_CONFIG_HISTORY = "/client/1/room.getHistory";

        String ROOM_SHARE_LIST = "/client/1/room.listShareRoom";//邀请好友展示房间列表

        /**
         * Same showShareRoom action as the _1 variant below, but under the room module rather than
         * socialGroup.
         */
        String ROOM_SHOW_SHARE_LIST = "/client/1/room.showShareRoom";

        String ROOM_SHOW_SHARE_LIST_1 = "/client/1/socialGroup.showShareRoom";//公会

        /**
         * Returns only the size of the position apply queue, whereas POSITION_QUEUE_LIST returns
         * its entries.
         */
        String ROOM_GET_QUEUE_SIZE = "/client/1/room.countGamePositionApplyQueue";//获取room面板 下面抢位置队列的数量

        String ROOM_SET_AUTO_GAME_POS = "/client/1/room.setAutoGamePosition";//设置管理员自动上下位
    }
}
