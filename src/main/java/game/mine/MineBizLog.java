/*
 * Builds and commits business log events for clicks and exposures on the management button,
 * columns, game cards and service items. Each method starts a builder with an event name, marks it
 * as a click or an exposure, adds key-value pairs and commits it in one chain.
 */
package game.mine;

import android.text.TextUtils;

import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserServiceItem;

import com.r2.diablo.atlog.BizLogBuilder;

public class MineBizLog {

    /**
     * Argument keys shared by the events below; COLUMN_NAME_WDGGW and COLUMN_NAME_WDYX are values,
     * not keys.
     */
    private static final String COLUMN_NAME = "column_name";
    private static final String COLUMN_NAME_WDGGW = "wdggw";
    private static final String COLUMN_NAME_WDYX = "wdyx";
    private static final String COLUMN_ELEMENT_NAME = "column_element_name";
    private static final String CARD_NAME = "card_name";
    private static final String SUB_CARD_NAME = "sub_card_name";
    private static final String GAME_ID = "game_id";
    private static final String GROUP_ID = "group_id";
    private static final String LIVE_ID = "live_id";
    private static final String K1 = "k1";
    private static final String POSITION = "position";
    private static final String CONTENT_ID = "content_id";

    //================================= Log.Click ===========================================================

    public static void logManageClick() {
        BizLogBuilder.make("btn_xzgl")
                .eventOfItemClick()
                .commit();
    }

    /**
     * Column click carrying a fixed column value and the given position.
     */
    public static void logColumnClick(int position) {
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .put(COLUMN_NAME, COLUMN_NAME_WDGGW)
                .put(POSITION, position)
                .commit();
    }

    /**
     * Click on a game card, always tagged with the fixed card name value, the sub card name, the
     * game id and the position.
     */
    public static void logGameCardClick(boolean isLive, String subCardName, int gameId, long groupId, String liveId, int position) {
        BizLogBuilder builder = BizLogBuilder.make("click").eventOfItemClick()
                .setArgs(SUB_CARD_NAME, subCardName)
                .setArgs(GAME_ID, gameId)
                .setArgs(CARD_NAME, COLUMN_NAME_WDYX)
                .setArgs(POSITION, position);
        // Live cards also carry group id, live id and a live marker under k1; other cards omit all
        // three, so groupId and liveId are ignored when isLive is false.
        if (isLive) {
            builder.setArgs(GROUP_ID, groupId)
                    .setArgs(LIVE_ID, liveId)
                    .setArgs(K1, "live");
        }
        builder.commit();
    }

    /**
     * Exposure counterpart of logGameCardClick, taking the same arguments but logged under the
     * show event.
     */
    public static void logGameCardExpose(boolean isLive, String subCardName, int gameId, long groupId, String liveId, int position) {
        BizLogBuilder builder = BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs(SUB_CARD_NAME, subCardName)
                .setArgs(GAME_ID, gameId)
                .setArgs(CARD_NAME, COLUMN_NAME_WDYX)
                .setArgs(POSITION, position);
        if (isLive) {
            builder.setArgs(GROUP_ID, groupId)
                    .setArgs(LIVE_ID, liveId)
                    .setArgs(K1, "live");
        }
        builder.commit();
    }

    public static void logColumnItemClick(String columnName, String columnElementName, String contentId, int gameId, int position) {

        // With no content id the event carries the position; with one, it carries the content id
        // and drops the position.
        if (TextUtils.isEmpty(contentId)) {
            BizLogBuilder.make("click").eventOfItemClick()
                    .put(COLUMN_NAME, columnName)
                    .put(COLUMN_ELEMENT_NAME, columnElementName)
                    .put(GAME_ID, gameId)
                    .put(POSITION, position)
                    .commit();
        } else {
            BizLogBuilder.make("click").eventOfItemClick()
                    .put(COLUMN_NAME, columnName)
                    .put(COLUMN_ELEMENT_NAME, columnElementName)
                    .put(CONTENT_ID, contentId)
                    .put(GAME_ID, gameId)
                    .commit();
        }
    }

    /**
     * Service events use a fixed column value and take the item's code as the element, so item
     * must be non-null.
     */
    public static void logServiceClick(UserServiceItem item) {
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs(COLUMN_NAME, "wdfw")
                .setArgs(COLUMN_ELEMENT_NAME, item.code)
                .commit();
    }

    /**
     * Exposure counterpart of logServiceClick with identical arguments.
     */
    public static void logServiceExpose(UserServiceItem item) {
        BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs(COLUMN_NAME, "wdfw")
                .setArgs(COLUMN_ELEMENT_NAME, item.code)
                .commit();
    }

}
