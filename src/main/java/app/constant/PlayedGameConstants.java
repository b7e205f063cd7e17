/*
 * Holds the string keys and notification event names for the played-games list, grouped in nested
 * interfaces.
 */
package app.constant;

/**
 * 玩过的游戏
 */
public interface PlayedGameConstants {

    /**
     * This group and the two below declare no members.
     */
    interface ReservedGroupOne {

    }

    interface ReservedGroupTwo {

    }

    interface ReservedGroupThree {

    }

    interface PlayedGameKeys {
        //游戏id
        String GAME_ID = "game_id";
        //玩过的游戏列表
        String PLAYED_GAME_LIST = "played_game_list";
    }

    interface PlayedGameEvents {
        //通知事件：玩过的游戏列表更新
        String USER_PROFILE_UPDATE_PLAYED_GAME_LIST = "user_profile_update_played_game_list";
        //通知事件：删除玩过的游戏id
        String USER_PROFILE_DELETE_PLAYED_GAME_ID = "user_profile_delete_played_game_id";
    }
}
