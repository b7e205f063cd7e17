/*
 * Static helpers that turn a BetaTaskItem into analytics fields and send click, exposure, state
 * and page-view events through BizLogBuilder. The get* readers fall back to an empty string when
 * the item or its nested info is missing. Because of that, every log method except
 * logGameButtonExposure can take a null item and still set each field. Each log method builds one
 * event, adds fixed card_name or item_type values plus the item fields, and commits it in the same
 * call chain.
 */
package app.beta;

import app.CollectionUtils;

import cn.gardero.hradapter.RecyclerViewAdapter;

import com.r2.diablo.atlog.BizLogBuilder;

import game.betatask.BetaTaskItem;

import adapter.BetaTaskGameItem;

public class BetaLog {

    /**
     * Ids of zero or below count as absent, so an item whose betaInfo.id is 0 yields an empty
     * string rather than "0".
     */
    public static String getBetaId(BetaTaskItem item) {
        if (item != null && item.betaInfo != null && item.betaInfo.id > 0) {
            return String.valueOf(item.betaInfo.id);
        }
        return "";
    }

    public static String getBetaTitle(BetaTaskItem item) {
        if (item != null && item.betaInfo != null) {
            return item.betaInfo.title;
        }
        return "";
    }

    public static String getBetaState(BetaTaskItem item) {
        if (item == null || item.betaInfo == null) {
            return "";
        }
        // Maps state codes to labels: 1 to new_task, 2 to processing, 3 to expired and 4 to
        // finish. Any other code falls out of the switch and returns an empty string.
        switch (item.betaInfo.state) {
            case 1: {
                return "new_task";
            }
            case 2: {
                return "processing";
            }
            case 3: {
                return "expired";
            }
            case 4: {
                return "finish";
            }
        }
        return "";
    }

    public static String getGameId(BetaTaskItem item) {
        if (item != null && item.gameInfo != null && item.gameInfo.id > 0) {
            return String.valueOf(item.gameInfo.id);
        }
        return "";
    }

    public static String getGameName(BetaTaskItem item) {
        if (item != null && item.gameInfo != null) {
            return String.valueOf(item.gameInfo.name);
        }
        return "";
    }

    public static void logClickItem(String actionName, BetaTaskItem item) {
        BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "task")
                .setArgs("game_id", getGameId(item)).setArgs("game_name", getGameName(item))
                .setArgs("item_id", getBetaId(item)).setArgs("item_type", "task").setArgs("item_name", getBetaTitle(item))
                .setArgs("btn_name", actionName).commit();
    }

    /**
     * Sends the same fields as logClickItem, with the extra number attached under k2.
     */
    public static void logClickItemWithValue(String actionName, BetaTaskItem item, long value) {
        BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "task")
                .setArgs("game_id", getGameId(item)).setArgs("game_name", getGameName(item))
                .setArgs("item_id", getBetaId(item)).setArgs("item_type", "task").setArgs("item_name", getBetaTitle(item))
                .setArgs("btn_name", actionName).setArgs("k2", value).commit();
    }

    /**
     * Game-button clicks carry no item_id or item_name, and actionName fills both btn_name and
     * status.
     */
    public static void logGameButtonClick(BetaTaskItem item, String actionName) {
        BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "task")
                .setArgs("game_id", getGameId(item)).setArgs("game_name", getGameName(item))
                .setArgs("item_type", "game_btn").setArgs("btn_name", actionName).setArgs("status", actionName).commit();
    }


    /**
     * Logs a show event at most once per item. The exposed flag is set before committing, so later
     * calls for the same item return early. The item must be non-null here, because exposed is
     * read directly rather than through the null-tolerant getters.
     */
    public static void logGameButtonExposure(BetaTaskItem item, String actionName) {
        if (item.exposed) {
            return;
        }
        item.exposed = true;
        BizLogBuilder.make("show").eventOfItemExpro().setArgs("card_name", "task")
                .setArgs("game_id", getGameId(item)).setArgs("game_name", getGameName(item))
                .setArgs("item_type", "game_btn").setArgs("btn_name", actionName).setArgs("status", actionName).commit();
    }

    public static void logEventState(String actionName, BetaTaskItem item) {
        BizLogBuilder.make("event_state").eventOf(11001)
                .setArgs("game_id", getGameId(item)).setArgs("game_name", getGameName(item))
                .setArgs("item_id", getBetaId(item)).setArgs("item_type", "task").setArgs("card_name", "task")
                .setArgs("item_name", getBetaTitle(item)).setArgs("btn_name", actionName).commit();
    }

    /**
     * Scans the whole adapter list and keeps the last BetaTaskItem found, so for rows [game row,
     * task A, task B] the name comes from B. With no task row the item stays null and game_name is
     * logged as an empty string. hasBeta is sent as k1, 1 for true and 0 for false.
     */
    public static void logPageView(long gameId, RecyclerViewAdapter<BetaTaskGameItem> adapter, boolean hasBeta) {
        BetaTaskItem betaTaskItem = null;
        if (CollectionUtils.isNotEmpty(adapter.getDataList())) {
            for (BetaTaskGameItem item : adapter.getDataList()) {
                if (item instanceof BetaTaskItem) {
                    betaTaskItem = (BetaTaskItem) item;
                }
            }
        }
        BizLogBuilder.make("page_view").eventOfPageView().setArgs("game_id", gameId)
                .setArgs("game_name", getGameName(betaTaskItem)).setArgs("k1", hasBeta ? 1 : 0).commit();
    }
}
