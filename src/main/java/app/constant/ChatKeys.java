/*
 * Groups chat string constants: the class name of a fragment used as a navigation target, and a
 * message name sent after user info edits.
 */
package app.constant;

public interface ChatKeys {

    interface EmptyChatKeys {

    }

    /**
     * 聊天模块相关落地页类名
     */
    interface ChatFragmentClassNames {
        /**
         * 群活动规则详情页
         */
        String GROUP_ACTIVITY_RULE_DETAIL = "cn.brivovia.gamemanager.modules.chat.kit.conversation.ConversationShowTextFragment";
    }

    /**
     * 聊天模块相关消息通知
     */
    interface ImMessage {

        String IM_USER_INFO_EDIT = "im_user_info_edit";
    }
}
