/*
 * Holds game message names in two groups: subscription events, and comment or reply events such as
 * new, deleted, liked and edited. These are plain string constants with no logic.
 */
package app.constant;

public class GameKeys {

    public interface GameSubscribeMessage {
        /** 游戏订阅初始化消息 **/
        String SUBSCRIBE_INIT = "subscribe_init";
        /** 订阅游戏 **/
        String SUBSCRIBE_GAME = "subscribe_game";
        /** 取消订阅 **/
        String UNSUBSCRIBE_GAME = "unsubscribe_game";
        /** 是否订阅游戏 **/
        String IS_SUBSCRIBE_GAME = "is_subscribe_game";
    }

    public interface GameCommentMessage {
        String UNRESERVE_GAME = "unreserve_game";
        /**
         * Same string as GameSubscribeMessage.SUBSCRIBE_GAME, as is UNSUBSCRIBE_GAME below, so
         * either reference names one message.
         */
        String SUBSCRIBE_GAME = "subscribe_game";
        String UNSUBSCRIBE_GAME = "unsubscribe_game";
        // 内测活动做任务成功
        String BETA_TASK_COMPLETE_SUB_TASK = "beta_task_complete_sub_task";

        String GAME_NEW_COMMENT = "game_new_comment";
        String GAME_NEW_REPLY = "game_new_reply";
        String GAME_COMMENT_DELETED = "game_comment_deleted";
        String GAME_REPLY_DELETED = "game_reply_deleted";
        String GAME_LIKE_COMMENT = "game_like_comment";
        String GAME_LIKE_REPLY = "game_like_reply";
        String GAME_EDIT_COMMENT = "game_edit_comment";
    }

}
