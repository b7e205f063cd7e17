package cn.brivovia.gamemanager.model.content.moment;

/**
 * 动态的场景码
 */
public final class MomentSceneCode {
    public static final String SCENECODE_INDEX_SQUARE_HOT_TAB = "1";
    public static final String SCENECODE_INDEX_FOLLOW = "2";
    public static final String SCENECODE_BOARD_FLOW = "3";
    public static final String SCENECODE_TOPIC_DETAIL_HOT = "4";
    public static final String SCENECODE_TOPIC_DETAIL_NEW = "5";
    public static final String SCENECODE_POST_DETAIL = "6";
    public static final String SCENECODE_GAME_DETAIL = "7";
    public static final String SCENECODE_FAVORITE = "8";
    public static final String SCENECODE_INDEX_DISCOVERY_CHANNEL = "9";
}
