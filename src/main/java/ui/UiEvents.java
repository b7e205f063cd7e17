/*
 * Defines UI event names as compile-time string constants, so code that sends and code that
 * listens can share one spelling instead of repeating literals. As with any inlined constant,
 * callers must be recompiled when a value changes.
 */
package ui;

/**
 * UI模块的事件封装
 */
public class UiEvents {
    //配置有变化
    public static final String EVENT_CONFIG_CHANGED = "config_changed";
    //菜单项点击
    public static final String EVENT_MENU_ITEM_CLICK = "menu_item_click";
    //圈子管理相关Event
    public static final String EVENT_GUILD_CUSTOM_MODULE = "guild_home_custom_module";
    public static final String EVENT_GUILD_SPOKE_CHANGED = "guild_home_spoke_setting";
    public static final String EVENT_GUILD_TOPIC_INFO_CHANGED = "guild_topic_info_changed";
    /**
     * The stored name says "guild_home_custom_article" while the field says MODULE_CHANGED;
     * matching goes by the string.
     */
    public static final String EVENT_GUILD_MODULE_CHANGED = "guild_home_custom_article";
    public static final String EVENT_GUILD_CUSTOM = "guild_custom";
    public static final String EVENT_MEMBER_MANAGE = "guild_member_manage";
    public static final String EVENT_NOTICE_MANAGE = "guild_notice_manage";
    public static final String EVENT_SETTLE_GAME_MANAGE = "guild_settle_game_manage";
    public static final String EVENT_GIFT_MANAGE = "guild_gift_manage";
    public static final String EVENT_GROUP_MANAGE = "guild_group_manage";
    public static final String EVENT_GUILD_DISMISS = "guild_dismiss";
    //个人中心相关Event
    public static final String EVENT_ACCOUNT_STATE_CHANGED = "account_state_changed";
    /**
     * The account, package, gift and task events each have their own name. The task event's string
     * carries a "user_" prefix that its field name lacks.
     */
    public static final String EVENT_PACKAGE_STATE_CHANGED = "package_state_changed";
    public static final String EVENT_GIFT_STATE_CHANGED = "gift_state_changed";
    public static final String EVENT_TASK_STATE_CHANGED = "user_task_state_changed";

    /**
     * This is separate from the gift state event above: a change in the new-gift count has its own
     * name.
     */
    public static final String EVENT_GIFT_COUNT_CHANGED = "gift_new_count_changed";

    //显示游戏详情页头部
    public static final String SHOW_GAME_DETAIL_HEADER = "show_game_detail_header";

    //关注其他人状态修改
    public static final String EVENT_FOLLOW_STATE_CHANGED = "follow_state_changed";
    /**
     * Its string differs from the follow event above, so the two are distinct events, and code
     * that should react to both must name both.
     */
    public static final String EVENT_RELATIONSHIP_FOLLOW_STATE_CHANGE = "sns_relationship_follow_state_change";
    //预约游戏成功
    public static final String EVENT_RESERVE_GAME_SUCCESS = "reserve_game_success";
    //IM群聊列表状态变化
    public static final String EVENT_IM_GROUP_CHANGED = "event_im_group_changed";
    public static final String EVENT_ARTICLE_FAVOR_STATE_CHANGE = "article_favor_state_change";
}
