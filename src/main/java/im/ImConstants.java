/*
 * Defines the constant strings and ints that the IM code uses as preference keys, parameter keys,
 * action and event names, fragment class names, notification action strings and numeric codes,
 * grouped into static nested holders. Nothing runs at run time. The only derived values are string
 * concatenations in FragmentPaths and NotificationActions, which Java folds at compile time
 * because every operand is a constant. No state is held and no call order applies. Callers reach
 * each value through its holder, for example ImConstants.GroupType.GROUP_TYPE_GUILD.
 */
package im;

/**
 * im modules constans
 */
@Deprecated
public final class ImConstants {

    /**
     * Private, so the outer holder can't be instantiated and its members are used only as static
     * fields.
     */
    private ImConstants() {}

    /**
     * Each value here is a lookup key string. Renaming a constant is harmless, but changing its
     * string stops lookups from finding entries already written under the old string.
     */
    public static final class PrefKeys {
        private PrefKeys() {}

        public static final String IS_FIRST_TIME_USE_IM = "is_first_time_use_im";
        public static final String IS_FIRST_TIME_CHAT_ZONE_SYNC = "is_first_time_chat_zone_sync";
        public static final String IS_FIRST_TIME_CHAT_SYNC_TIPS = "is_first_time_chat_sync_tips";
        public static final String IS_FIRST_TIME_LOGIN_IM = "is_first_time_login_im";
        /**
         * Both prefixes end in an underscore so that appended text stays separated, for example
         * VIRTUAL_CONVERSATION_BYPASS_PREFIX + "42" gives "virtual_conv_bypass_42". Keep the two
         * prefixes distinct from each other and from the plain keys, or prefixed entries could
         * coincide with them.
         */
        public static final String VIRTUAL_CONVERSATION_FLAG_PREFIX = "virtual_conv_flag_prefix_";
        public static final String VIRTUAL_CONVERSATION_BYPASS_PREFIX = "virtual_conv_bypass_";
        public static final String FORCE_LOGOUT_ERROR_CODE = "force_logout_error_code";
        public static final String FORCE_LOGOUT_ERROR_MESSAGE = "force_logout_error_message";
        /**
         * The string for HAD_KICKOUT is "is_force_logout", not a form of the constant's name, so
         * search for that string when tracing where it is read or written.
         */
        public static final String HAD_KICKOUT = "is_force_logout";
        public static final String NEED_FORCE_LOGOUT_DIALOG = "need_force_logout_dialog";
    }

    /**
     * Keys for values passed in parameter maps. Some constants here share one string, so they
     * address the same entry, not separate ones.
     */
    public static final class ParamKeys {
        private ParamKeys() {}

        public static final String EXTRA = "extra";
        public static final String BYPASS = "bypass";
        public static final String TARGET = "target";
        public static final String USERS = "users";
        public static final String IS_FRIEND = "is_friend";
        /**
         * REQ_TASK_CODE and REQUEST_CODE both equal "code", and REQ_TASK_MSG and REQUEST_MSG both
         * equal "msg". Putting a value under one and then under the other in the same map
         * overwrites the first value.
         */
        public static final String REQ_TASK_CODE = "code";
        public static final String REQ_TASK_MSG = "msg";
        public static final String LIMIT = "limit";
        public static final String TITLE = "title";
        public static final String RESULT_CODE = "result_code";
        public static final String RESULT_MSG = "result_msg";
        public static final String COUNT = "count";
        public static final String GROUP_ID = "group_id";
        public static final String GAME_ID = "game_id";
        public static final String GAME_NAME = "game_name";
        public static final String GUILD_ID = "guild_id";
        public static final String GROUP_INFO = "group_info";
        public static final String GROUP_NAME = "group_name";
        public static final String GROUP_MEMBER_INFO = "group_member_info";
        public static final String RESULT = "result";
        public static final String NOTIFICATION = "notification";
        public static final String SUMMARY = "summary";
        public static final String CHAT_TYPE = "chat_type";
        public static final String BACK_TO_HOME = "back_to_home";
        public static final String REDIRECT_CHAT = "redirect_chat";
        public static final String SCENE_TYPE = "scene_type";
        public static final String REFER = "refer";
        public static final String FORCE_REQ = "force_req";
        public static final String MSG_INDEX = "message_index";
        public static final String ATTACH_TEXT = "attach_text";
        public static final String UNREAD_MESSAGE_TYPE = "unread_msg_type";
        /**
         * TYPE and COMPLAIN_TYPE share the string "type", so in any single map they name the same
         * entry.
         */
        public static final String TYPE = "type";
        public static final String SUBJECT_ID = "subject_id";

        public static final String IS_SELECTED_MODE = "is_selected_mode";
        public static final String URL = "url";

        public static final String CONTENT = "content";
        public static final String ANNOUNCEMENT = "announcement";

        public static final String MINE = "mine";

        public static final String OPERATOR_ID = "operator_id";
        public static final String OPERATOR_NAME = "operator_name";

        public static final String IS_MANUAL = "manual";

        public static final String STATE = "state";

        public static final String UCID = "ucid";

        /**
         * OBJECT_ID is camel case while most keys around it are snake case. Only the exact string
         * matches, so "objectId" and "object_id" would be different keys.
         */
        public static final String OBJECT_ID = "objectId";

        public static final String TARGET_ID = "target_id";

        public static final String ERROR_CODE = "err_code";
        public static final String ERROR_MESSAGE = "err_msg";

        /**
         * Lookups must use this exact short spelling, "paId". A snake-case variant would not find
         * the value.
         */
        public static final String PUBLIC_ACCOUNT_ID = "paId";

        public static final String AGOO_MESSAGE = "agoo_msg";

        /**
         * Coordinates are passed under "lat" and "lng". InvalidCoords, near the end of this class,
         * supplies 99999 as the value for an unusable position.
         */
        public static final String LATITUDE = "lat";
        public static final String LONGITUDE = "lng";

        public static final String USER_CENTER_UCID = "usercenter_ucid";

        public static final String NAME = "name";
        public static final String LOGO_URL = "logo_url";
        public static final String OPTIONS = "options";

        /**
         * These three keys use short strings ("fc", "pullup", "imrunning") that don't follow their
         * constant names, so trace them by the string.
         */
        public static final String IS_FROM_CLIENT = "fc";
        public static final String IS_PULLUP = "pullup";
        public static final String IS_RUNNING = "imrunning";


        public static final String MESSAGE_INFO = "message_info";

        public static final String MESSAGE_FROM_ID = "message_from_id";

        public static final String MESSAGE_FILE_PATH = "message_file_path";

        public static final String MESSAGE_AUDIO_DURATION = "message_audio_duration";

        public static final String MESSAGE_PICTURE_THUMB = "message_picture_thumb";

        public static final String MESSAGE_TYPES = "message_types";

        /**
         * The *_CAMEL keys repeat earlier snake-case keys in camel case. For example, GROUP_ID is
         * "group_id" and GROUP_ID_CAMEL is "groupId". A value written under one form is not found
         * under the other, so writer and reader must use the same form.
         */
        public static final String GROUP_TYPE = "group_type";
        public static final String BIZ_TYPE = "biz_type";
        public static final String BIZ_TYPE_CAMEL = "bizType";
        public static final String TARGET_ID_CAMEL = "targetId";
        public static final String GAME_ID_CAMEL = "gameId";
        public static final String GAME_NAME_CAMEL = "gameName";
        public static final String GROUP_ID_CAMEL = "groupId";
        public static final String GUILD_ID_CAMEL = "guildId";

        public static final String CONTENT_TYPE = "content_type";

        public static final String REQUEST_PAGE = "page";

        public static final String THUMB_URL = "thumb_url";

        public static final String REQUEST_CODE = "code";
        public static final String REQUEST_MSG = "msg";

        public static final String ID = "id";

        public static final String REPORT_TYPE = "report_type";
        public static final String COMPLAIN_TYPE = "type";

        public static final String DURATION = "duration";

        public static final String GROUP_IS_DISPLAY_ROLE_INFO = "group_is_display_role_info";

        public static final String REMOVED_UCID = "removed_ucid";

        public static final String EDIT_IN_RICH_MODE = "edit_in_rich_mode";

        public static final String MSG_CUSTOM_FLAG = "message_custom_flag";
    }


    /**
     * Action names, matched by exact string. Every action except the six UNREAD_COUNT_* ones
     * starts with "im_", so a filter on that prefix would skip those six.
     */
    public static final class ImActions {

        private ImActions() {}

        public static final String UNREAD_COUNT_UPDATE = "unread_count_update";

        /**
         * 获取消息摘要
         */
        public static final String CHAT_GET_MESSAGE_SUMMARY = "im_chat_get_message_summary";

        /**
         * 获取未读消息数
         */
        public static final String CHAT_IS_GET_UNREAD_MESSAGE_COUNT = "im_chat_get_unread_message_count";

        /**
         * 获取未读数
         */
        public static final String UNREAD_COUNT_GET = "unread_count_get";
        /**
         * 增加未读数
         */
        public static final String UNREAD_COUNT_ADD = "unread_count_add";
        /**
         * 减少未读数
         */
        public static final String UNREAD_COUNT_REDUCE = "unread_count_reduce";
        /**
         * 设为已读
         */
        public static final String UNREAD_COUNT_SET_READ = "unread_count_set_read";
        /**
         * 重新加载未读消息数
         */
        public static final String UNREAD_COUNT_RELOAD = "unread_count_reload";

        public static final String INVOKE_ON_LOGIN = "im_invoke_on_login";

        public static final String CHAT_START_IM = "im_chat_start";

        public static final String CHAT_RESUME = "im_chat_resume";

        public static final String CHAT_PAUSE = "im_chat_pause";

        public static final String CHAT_STOP_IM = "im_chat_stop";

        public static final String CHAT_REG_MSG_LISTENER = "im_chat_reg_listener";

        public static final String CHAT_UPDATE_MESSAGE_CUSTOM_FLAG = "im_chat_update_message_custom_flag";

        public static final String CHAT_UN_REG_MSG_LISTENER = "im_chat_un_reg_listener";

        public static final String CHAT_AGOO_PUSH_MESSAGE = "im_chat_agoo_push_message";

        public static final String CHAT_COMMIT_USER_ACTION = "im_chat_commit_user_action";

        public static final String CHAT_GET_IM_START_TIME = "im_chat_get_get_im_start_time";

        public static final String CHAT_LOAD_BASE_TARGET_INFO = "im_chat_load_base_target_info";

        public static final String CHAT_SEND_FILE_MESSAGE = "im_chat_send_chat_message";

        public static final String CHAT_DECODE_AUDIO_MESSAGE = "im_chat_decode_audio_message";

        public static final String CHAT_SET_CURRENT_CONVERSATION = "im_chat_set_current_conversation";

        public static final String CHAT_IS_IN_DISTURB_BLOCK_LIST = "im_chat_is_in_disturb_block_list";

        /**
         * The five CHAT_INSTANCE_FLOAT_* strings share the text "im_chat_instance_float_" and
         * differ only after it, so a prefix match on that text selects all five.
         */
        public static final String CHAT_INSTANCE_FLOAT_ASSEMBLED_CONVS_LIST_PRESENTER = "im_chat_instance_float_assembled_conversation_list_presenter";
        public static final String CHAT_INSTANCE_FLOAT_CHAT_VIEWS_HANDLER = "im_chat_instance_float_chat_views_handler";
        public static final String CHAT_INSTANCE_FLOAT_CONVS_LIST_PRESENTER = "im_chat_instance_float_conversation_list_presenter";
        public static final String CHAT_INSTANCE_FLOAT_FRIEND_LIST_PRESENTER = "im_chat_instance_float_friend_list_presenter";
        public static final String CHAT_INSTANCE_FLOAT_GROUP_LIST_PRESENTER = "im_chat_instance_float_group_list_presenter";

        /**
         * These two strings, "im_chat_init" and "im_chat_destroy", are distinct from
         * CHAT_START_IM's "im_chat_start" and CHAT_STOP_IM's "im_chat_stop". A handler for one
         * pair does not receive the other.
         */
        public static final String LIFECYCLE_INIT = "im_chat_init";
        public static final String LIFECYCLE_DESTROY = "im_chat_destroy";
        public static final String CHAT_FOREGROUND_REQUEST = "im_foreground_request";


        public static final String ENTER_CHAT = "im_chat_enter_chat";
        public static final String ENTER_CREATE_GROUP = "im_chat_enter_create_group";
        public static final String ENTER_HOME = "im_chat_enter_home";
        public static final String ENTER_GROUP_NOTIF_LIST = "im_chat_enter_group_notif_list";
        public static final String CHAT_LOGIN_ACT_SYNC = "im_chat_login_act_sync";

        public static final String GROUP_INIT = "im_group_init";
        /**
         * GROUP_CREATE and GROUP_QUIT also exist in FragmentPaths with different values. If both
         * holders' members are statically imported, the unqualified names are ambiguous and fail
         * to compile, so qualify them with the holder name.
         */
        public static final String GROUP_CREATE = "im_group_create";
        /**
         * This string starts with "im_check" and not "im_group", so a match on the "im_group_"
         * prefix misses it even though its constant name begins with GROUP_.
         */
        public static final String GROUP_CHECK_IS_HAVE_RECOMMEND_GAME_GROUP = "im_check_is_have_recommend_game_group";
        public static final String GROUP_GET_MEMBER_LEVEL_NAMES = "im_group_get_member_level_names";
        public static final String GROUP_LOAD_NO_VERIFY_GROUP_LIST = "im_group_load_no_verify_group_list";
        public static final String GROUP_QUIT = "im_group_quit";
        public static final String GROUP_MEMBER_REMOVE = "im_group_member_remove";
        public static final String GROUP_GET_MEMBER_INFO = "im_group_get_member_info";
        public static final String GROUP_SEARCH_WITH_ZONE = "im_group_search_with_zone";
        public static final String GROUP_REQUEST_LOAD_GROUP_LIST = "im_group_request_load_group_list";
        public static final String GROUP_GAME_LOAD_UNACTIVATED_MEMBER_LIST = "im_group_game_load_unactivated_member_list";
        public static final String GROUP_NOTIFICATION_REMOVE_ENTRANCE = "im_group_notif_remove_entrance";
        public static final String GROUP_NOTIFICATION_CLEAR = "im_group_notif_clear";
        public static final String GROUP_CHECK_QUALIFICATION = "im_group_check_qualification";
        public static final String GROUP_SET_NOTIFICATION_BYPASS = "im_group_set_notification_bypass";
        public static final String GROUP_ANNOUNCEMENT_SAVE_AND_NOTIFY = "im_group_announcement_save_and_notify";
    }

    /**
     * Event names, matched by exact string. Not all start with "im_": QUIT_MY_GUILD is
     * "guild_state_quit" and USER_REMARK_CHANGED is "base_biz_user_remark_changed".
     */
    public static final class ImEvents {

        public static final String IM_USER_INFO_CHANGE = "im_user_info_change";
        public static final String IM_FRIEND_INFO_CHANGE = "im_friend_info_change";
        public static final String IM_FRIEND_LIST_CHANGE = "im_friend_list_change";

        public static final String IM_GROUP_INFO_CHANGE = "im_group_info_change";
        public static final String IM_GROUP_LIST_CHANGE = "im_group_list_change";
        public static final String IM_GROUP_MEMBER_INFO_CHANGE = "im_group_member_info_change";

        public static final String IM_STATE_CHANGED = "im_state_changed";

        /**
         * 退出行会了
         */
        public static final String QUIT_MY_GUILD = "guild_state_quit";

        public static final String CHAT_START_LOGIN = "im_chat_start_login";

        public static final String CHAT_LOGOUT = "im_chat_logout";
        public static final String IM_USER_INFO_EDIT = "im_user_info_edit";

        public static final String IM_KICK_OFF = "im_kick_off";

        public static final String USER_REMARK_CHANGED = "base_biz_user_remark_changed";

        /**
         * These two events differ only in their "_by_ids" and "_by_info" suffixes, and both differ
         * from IM_GROUP_MEMBER_INFO_CHANGE ("im_group_member_info_change"). A listener for one
         * exact string receives none of the other two.
         */
        public static final String IM_GROUP_MEMBER_INFO_CHANGED_BY_IDS = "im_group_member_info_changed_by_ids";
        public static final String IM_GROUP_MEMBER_INFO_CHANGED_BY_INFO = "im_group_member_info_changed_by_info";
    }

    /**
     * Class names are held as strings, so the compiler cannot check that the named class exists. A
     * typo or stale package surfaces only where the string is used.
     */
    public static final class FragmentPaths {
        private FragmentPaths() {}

        /**
         * Every path below is this prefix plus a relative class name. For example,
         * "cn.brivovia.im." + "biz.chat.ChatFragment" gives
         * "cn.brivovia.im.biz.chat.ChatFragment". The trailing dot is required for that join.
         * Moving or renaming a fragment class means updating its path here. These are compile-time
         * constants that Java inlines into callers, so code compiled against an older value keeps
         * that value until it is rebuilt.
         */
        public static final String PACKAGE_PREFIX = "cn.brivovia.im.";


        /**
         * 分组列表(群分类)
         */
        public static final String GROUP_LIST = PACKAGE_PREFIX + "biz.group.fragment.GroupListFragment";

        /**
         * IM首页
         */
        public static final String IM_HOME = PACKAGE_PREFIX + "biz.home.IMHomeFragment";

        /**
         * 会话列表
         */
        public static final String ASSEMBLED_CONVERSATION_LIST = PACKAGE_PREFIX + "biz.conversation.fragment.AssembledConversationListFragment";

        /**
         * 群组列表
         */
        public static final String GAME_PLAYER_GROUP_LIST = PACKAGE_PREFIX + "biz.group.fragment.GamePlayerGroupListFragment";

        /**
         * 聊天界面
         */
        public static final String CHAT = PACKAGE_PREFIX + "biz.chat.ChatFragment";

        /**
         *群聊管理
         */
        public static final String GROUP_MANAGE_COMMON = PACKAGE_PREFIX + "biz.group.fragment.GroupManageFragment";

        /**
         * 军团群聊管理
         */
        public static final String GROUP_MANAGE_ARMY = PACKAGE_PREFIX + "biz.group.fragment.ArmyGroupManageFragment";


        /**
         * 普通群组
         */
        public static final String GROUP_INFO_COMMON = PACKAGE_PREFIX + "biz.group.fragment.GroupInfoFragment";

        /**
         * 游戏群组
         */
        public static final String GROUP_INFO_GAME = PACKAGE_PREFIX + "biz.group.fragment.GameGroupInfoFragment";
        /**
         * 行会群组
         */
        public static final String GROUP_INFO_GUILD = PACKAGE_PREFIX + "biz.group.fragment.GuildGroupInfoFragment";

        /**
         * 军团群组
         */
        public static final String GROUP_INFO_ARMY = PACKAGE_PREFIX + "biz.group.fragment.ArmyGroupInfoFragment";

        public static final String GROUP_INFO_SIMPLE = PACKAGE_PREFIX + "biz.group.fragment.GroupInfoSimpleFragment";


        /**
         * 那些不认识的群组
         */
        public static final String GROUP_INFO_UNSUPPORTED = PACKAGE_PREFIX + "biz.group.fragment.UnsupportedGroupInfoFragment";


        /**
         * 不通过任何验证群列表
         */
        public static final String GROUP_RECOMMEND_NO_VERIFY = PACKAGE_PREFIX + "biz.group.fragment.NoVerifyGroupListFragment";


        /**
         * IM举报
         */
        public static final String COMPLAIN = PACKAGE_PREFIX + "biz.complain.ComplainFragment";

        /**
         * 群通知列表
         */
        public static final String GROUP_NOTIFICATION_LIST = PACKAGE_PREFIX + "biz.group.fragment.GroupNotificationFragment";
        /**
         * 群通知详情
         */
        public static final String GROUP_NOTIFICATION_DETAIL = PACKAGE_PREFIX + "biz.group.fragment.GroupNotificationDetailFragment";


        /**
         * 群里面验证信息
         */
        public static final String GROUP_JOIN_VERIFY = PACKAGE_PREFIX + "biz.group.fragment.GroupJoinVerificationFragment";
        /**
         * An alias holding the same string as GROUP_JOIN_VERIFY, so either constant selects the
         * same class and the two compare equal.
         */
        public static final String GROUP_JOIN_VERIFICATION = GROUP_JOIN_VERIFY;

        /**
         * 关注列表
         */
        public static final String FOLLOW_LIST = PACKAGE_PREFIX + "biz.relationship.FollowListFragment";

        /**
         * 粉丝列表
         */
        public static final String FANS_LIST = PACKAGE_PREFIX + "biz.relationship.FansListFragment";

        /**
         * 重定向聊天
         */
        public static final String CHAT_REDIRECT = PACKAGE_PREFIX + "biz.redirect.ChatRedirectFragment";

        /**
         * 选择好友
         */
        public static final String CHOOSE_FRIEND = PACKAGE_PREFIX + "biz.friend.fragment.ChooseFriendFragment";

        /**
         * 创建群
         */
        public static final String GROUP_CREATE = PACKAGE_PREFIX + "biz.group.fragment.CreateGroupFragment";

        /**
         * 创建群成功
         */
        public static final String GROUP_CREATE_SUCCESS = PACKAGE_PREFIX + "biz.group.fragment.CreateGroupSuccessFragment";

        /**
         * 搜索群组结果
         */
        public static final String SEARCH_GROUP = PACKAGE_PREFIX + "biz.group.fragment.SearchGroupResultFragment";

        /**
         * 搜索群组入口
         */
        public static final String SEARCH_GROUP_ENTRANCE = PACKAGE_PREFIX + "biz.group.fragment.SearchGroupFragment";

        public static final String GROUP_QUIT = PACKAGE_PREFIX + "biz.group.fragment.QuitGroupFragment";

        public static final String GROUP_MEMBER_LIST = PACKAGE_PREFIX + "biz.group.fragment.GroupMemberListFragment";

        public static final String GROUP_MEMBER_INFO = PACKAGE_PREFIX + "biz.group.fragment.GroupMemberInfoFragment";

        public static final String GAME_GROUP_MEMBER_LIST = PACKAGE_PREFIX + "biz.group.fragment.GameGroupMemberListFragment";

        public static final String GAME_GROUP_MEMBER_INFO = PACKAGE_PREFIX + "biz.group.fragment.GameGroupMemberInfoFragment";

        /**
         * The constant name says ARMY, but the string names ArmyGuildGroupMemberListFragment. The
         * string, not the constant name, decides which class is meant.
         */
        public static final String ARMY_GROUP_MEMBER_LIST = PACKAGE_PREFIX + "biz.group.fragment.ArmyGuildGroupMemberListFragment";

        /**
         * Unlike most paths here, this one sits under biz.find, not biz.group, so moving biz.group
         * classes does not affect it.
         */
        public static final String SUBJECT_GROUP_LIST = PACKAGE_PREFIX + "biz.find.fragment.SubjectGroupListFragment";

        public static final String GROUP_LEVEL_NAMES_SETTING = PACKAGE_PREFIX + "biz.group.fragment.GroupSetMemberLevelNamesFragment";

    }

    /**
     * STARTED is 0, which is also Java's default for an int field. An int that was never assigned
     * therefore reads as started, not as stopped (1) or paused (2).
     */
    public static final class ImState {
        private ImState() {}

        public static final int IM_STATE_STARTED = 0;
        public static final int IM_STATE_STOPED = 1;
        public static final int IM_STATE_PAUSED = 2;
    }

    /**
     * Each action is NOTIFICATION_PREFIX plus a suffix. For example, NOTIFICATION_CANCEL_ALL is
     * the prefix followed by "CANCEL_ALL_NOTIFICATION". The prefix is written out in full rather
     * than built from FragmentPaths.PACKAGE_PREFIX, so changing one leaves the other as it is.
     */
    public static final class NotificationActions {
        private NotificationActions() {}

        /**
         * The trailing dot separates the prefix from each suffix. Without it, a suffix such as
         * "RECEIVED_MSG" would run into the last segment of the prefix.
         */
        public static final String NOTIFICATION_PREFIX = "cn.brivovia.gamemanager.im.biz.notification.receiver.IMNotificationBroadcastReceiver.";
        public static final String NOTIFICATION_ADD_GROUP = NOTIFICATION_PREFIX + "RECEIVED_IM_CORE_ADD_GROUP";
        public static final String NOTIFICATION_ADD_FRIEND = NOTIFICATION_PREFIX + "RECEIVED_IM_CORE_ADD_FRIEND";
        public static final String NOTIFICATION_RECEIVER = NOTIFICATION_PREFIX + "RECEIVED_MSG";
        public static final String NOTIFICATION_CONFIG_UPDATE = NOTIFICATION_PREFIX + "CONFIG_UPDATE";
        public static final String NOTIFICATION_INVITE_JOIN_GROUP = NOTIFICATION_PREFIX + "RECEIVE_IM_INVITE";
        public static final String NOTIFICATION_NOTIF_JOIN_GROUP = NOTIFICATION_PREFIX + "RECEIVE_IM_GROUP_JOIN";
        public static final String NOTIFICATION_SEND_MSG_FAIL = NOTIFICATION_PREFIX + "SEND_MSG_FAIL_NOTIFICATION";
        public static final String NOTIFICATION_REMOVE = NOTIFICATION_PREFIX + "REMOVE_NOTIFICATION";
        public static final String NOTIFICATION_MODIFY = NOTIFICATION_PREFIX + "MODIFY_NOTIFICATION";
        /**
         * NOTIFICATION_MODIFY and NOTIFICATION_MODIFY_SPECIAL differ only by the final S in
         * "MODIFY_NOTIFICATIONS", so copy suffixes exactly when matching.
         */
        public static final String NOTIFICATION_MODIFY_SPECIAL = NOTIFICATION_PREFIX + "MODIFY_NOTIFICATIONS";
        public static final String NOTIFICATION_CANCEL_ALL = NOTIFICATION_PREFIX + "CANCEL_ALL_NOTIFICATION";
        public static final String NOTIFICATION_CANCEL_TARGET = NOTIFICATION_PREFIX + "CANCEL_TARGET";
        public static final String NOTIFICATION_CANCEL_BY_USER = NOTIFICATION_PREFIX + "CANCEL_BY_USER";
    }

    /**
     * Declares no members besides its private constructor, so it can't be instantiated and exposes
     * no values.
     */
    public static final class Placeholder {
        private Placeholder() {}
    }

    public static final class ConversationType {
        /**
         * IM is 1 and NORMAL is 2. No constant is 0, so an int left at Java's default matches
         * neither type.
         */
        private ConversationType() {}

        /**
         * IM会话
         */
        public static final int IM = 1;
        /**
         * 普通会话
         */
        public static final int NORMAL = 2;
    }

    /**
     * 群类型
     */
    public static final class GroupType {
        /**
         * NONE is 0 and so equals an unassigned int, while the named types run from 1 to 4.
         * FragmentPaths has GROUP_INFO_COMMON, GROUP_INFO_GUILD, GROUP_INFO_ARMY and
         * GROUP_INFO_GAME with the same words, plus GROUP_INFO_UNSUPPORTED and GROUP_INFO_SIMPLE.
         */
        private GroupType() {}

        /**
         * 未知或不需要指定
         */
        public static final int GROUP_TYPE_NONE = 0;
        /**
         * 普通群
         */
        public static final int GROUP_TYPE_COMMON = 1;
        /**
         * 行会群
         */
        public static final int GROUP_TYPE_GUILD = 2;
        /**
         * 军团群
         */
        public static final int GROUP_TYPE_ARMY = 3;
        /**
         * 游戏群（游戏玩家群）
         */
        public static final int GROUP_TYPE_GAME = 4;

    }

    /**
     * 群子类型
     */
    public static final class GroupSubtype {
        /**
         * Subtypes reuse numbers that GroupType gives to other meanings: 2 is GUILD there but
         * OFFICAL here. Compare a subtype value only with these constants. As in GroupType, 0
         * means none.
         */
        private GroupSubtype() {}

        /**
         * 未知或不需要指定
         */
        public static final int GROUP_SUBTYPE_NONE = 0;
        /**
         * 普通群
         */
        public static final int GROUP_SUBTYPE_COMMON = 1;
        /**
         * 官方群
         */
        public static final int GROUP_SUBTYPE_OFFICAL = 2;

    }

    public static final class MessageCustomFlags {
        /**
         * Each flag is a distinct bit, so flags combine with OR and test with AND. For example,
         * played plus sent on float is 1 | 4 = 5, and (5 & 2) == 0 shows that the client-sent flag
         * is absent. A new flag needs the next free bit, 8, or it would overlap an existing one.
         */
        private MessageCustomFlags() {}

        /**
         * 播放过
         */
        public static final int FLAG_CUSTOM_STATE_AUDIO_HAD_PLAY = 1;

        /**
         * 从客户端发送的消息
         */
        public static final int FLAG_CUSTOM_SEND_ON_CLIENT = 2;

        /**
         * 是否在悬浮窗口内发送
         */
        public static final int FLAG_CUSTOM_SEND_ON_FLOAT = 4;
    }

    public static final class JoinPolicy {
        /**
         * DEFAULT and ALLOW_ALL are both 2, so a stored 2 can't show whether allow-all was chosen
         * or defaulted. A switch with case labels for both would not compile, because labels must
         * be distinct. No constant is 0.
         */
        private JoinPolicy() {}

        /**
         * 默认值
         */
        public static final int DEFAULT = 2;
        /**
         * 需要验证
         */
        public static final int NEED_APPROVAL = 1;
        /**
         * 允许任何人（无需验证）
         */
        public static final int ALLOW_ALL = 2;
        /**
         * 拒绝任何人
         */
        public static final int REJECT_ALL = 3;
    }

    public static final class GameGroupUsage {
        /**
         * The two usages are 1 for login and 2 for the common chat list. No constant is 0, so an
         * unassigned int matches neither.
         */
        private GameGroupUsage() {}

        /**
         * 用于登录的游戏群
         */
        public static final int GAME_GROUP_FOR_LOGIN = 1;
        /**
         * 用于聊天常用群列表
         */
        public static final int GAME_GROUP_FOR_COMMON = 2;
    }

    public static final class SearchScope {
        /**
         * Scopes are exclusive values, not bits: 1 | 2 equals 3, which is TAG_ONLY. Combining
         * FULL_FUZZY with GAME_ONLY would therefore read as tags only.
         */
        private SearchScope() {}

        /**
         * 全模糊匹配
         */
        public static final int FULL_FUZZY = 1;
        /**
         * 只搜索游戏
         */
        public static final int GAME_ONLY = 2;
        /**
         * 只搜索标签
         */
        public static final int TAG_ONLY = 3;
    }

    public static final class InvalidCoords {
        /**
         * 99999 lies outside latitude's -90 to 90 and longitude's -180 to 180, so it can't be
         * mistaken for a real position. The constants are int; comparing a double with them is
         * exact, because 99999 widens to 99999.0.
         */
        private InvalidCoords() {}

        public static final int INVALID_LATITUDE = 99999;
        public static final int INVALID_LONGITUDE = 99999;
    }
}
