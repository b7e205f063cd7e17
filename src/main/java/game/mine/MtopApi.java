/*
 * Names of remote API methods held as string constants, grouped by area: user home, followed
 * games, community boards, favourites, game info, orders and reservations. All but two values
 * share one dotted prefix.
 */
package game.mine;

public class MtopApi {
    public static final String GET_USERINFO = "mtop.brivovia.cscore.userHome.getSimpleUserInfo";
    /**
     * Despite the constant's name, this method lists live streams by game ids, under its own
     * prefix.
     */
    public static final String GET_GAME_LIST_BY_FORUM_ID = "mtop.ningame.cscore.live.listLivingByGameIds";
    public static final String GET_USER_SERVICES = "mtop.brivovia.cscore.userHome.listUserService";

    public static final String MINE_LISTVISITORINFO = "mtop.brivovia.cscore.userHome.listVisitorInfo";

    public static final String FOLLOW_GAME_INFO_LIST = "mtop.brivovia.cscore.user.followgame.list";

    public static final String GET_HOT_FORUM = "mtop.brivovia.cscore.community.home.listHotBoard";

    /**
     * Three favourites lists split by content kind, plus a batch delete.
     */
    public static final String GET_FAVORITE_LISTTHREADS = "mtop.brivovia.cscore.user.favorites.listThreads";
    public static final String GET_FAVORITE_LISTVIDEOS = "mtop.brivovia.cscore.user.favorites.listVideo";
    public static final String GET_FAVORITE_LIST_NEWS = "mtop.brivovia.cscore.user.favorites.listNews";
    public static final String GET_FAVORITE_BATCHDELETE = "mtop.brivovia.cscore.user.favorites.batchDelete";

    /**
     * Versioned and unversioned forms of the related-info method are both available as separate
     * constants.
     */
    public static final String PLAY_RELATED_GAME_INFO_LIST_V3 = "mtop.brivovia.cscore.game.basic.getGameRelatedInfoV3";
    public static final String PLAY_RELATED_GAME_INFO_LIST = "mtop.brivovia.cscore.game.basic.getGameRelatedInfo";

    public static final String GAME_ORDER_LIST = "mtop.brivovia.cscore.user.order.list";

    /**
     * Uses a prefix different from the rest.
     */
    public static final String GAME_RESERVE_LIST = "mtop.selberix.ng.game.discover.reserve.getMyReserveList";

    public static final String GET_LATEST_FORUM = "mtop.brivovia.cscore.community.listboardinfo";

    public static final String GET_LIST_BANNER = "mtop.brivovia.cscore.userHome.listBanner";
}
