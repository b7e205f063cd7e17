package cn.brivovia.library.uilib.adapter.title.model;

/**
 * Entries of the "more" menu of a page's title bar; the declaration order is the menu order.
 */
public enum MenuMore {
    STAR_MESSAGE,
    MESSAGE,
    MY_MESSAGES,
    MY_THREAD,
    LIVE_NOTICE,
    LIVE_CONSUME_SETTING,
    LIVE_BE_AUTHOR,
    LIVE_RECHARGE,
    SHARE,
    FOLLOW,
    FOLLOW_FEED,
    FAVORITE,
    FAVORITE_FEED,
    EDIT_POSTS,
    PIN,
    JUMP_PAGE,
    JUMP_SORT,
    REFRESH,
    OPEN_BY_BROWSER,
    DELETE_POSTS,
    REPORT,
    DELETE_FRIEND,
    MY_GUILD_BUSINESS_CARD,
    GUILD_MESS_EXPULSION,
    GUILD_ENTER_OR_RETREAT_RECORD,
    GUILD_UNACTIVATED_MEMBER,
    GUILD_BLACKLIST,
    DOWNLOAD_MANAGER,
    GAME_UPGRATE,
    FEEDBACK,
    SETTING
}
