/*
 * Static helpers for search tracking. They move a KeywordInfo into and out of a Bundle, put
 * keyword fields into the shared BizLogBuilder2 log cache, send SPM click and expose events
 * through SpmEventBuilder, and commit a technical log through BizLogBuilder2. They also attach
 * trackers to views through MetaLogTracker and BaseTrackItem. The SearchWord helpers all turn a
 * zero-based position into a one-based one and write empty strings for a null word, so the click
 * and expose records of one word carry the same fields.
 */
package search.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import download.stat.DownloadStatReporter;

import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.search.pojo.AbInfo;
import cn.brivovia.gamemanager.modules.search.pojo.AutoCompleteWord;
import cn.brivovia.gamemanager.modules.search.pojo.PopularGameIfo;
import cn.brivovia.gamemanager.modules.search.pojo.RecommendCategoryWord;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord;
import cn.brivovia.gamemanager.viewholder.pojo.CommonGameItemData;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;
import com.r2.diablo.sdk.tracker.BaseTrackItem;

import track.metalog.MetaLogTracker;
import track.metalog.SpmEventBuilder;

/**
 * 搜索相关的埋点打点
 **/

public final class SearchStats {

    public static final String UT_ADAPTER_FILTER = "biz1";//基础框架UT Adapter过滤

    /**
     * KEY_POSTION is the position key in bindWordExposure; the experiment and abtest keys carry
     * AbInfo fields in bindZhidaGameClick.
     */
    public static final String KEY_COUNT = "count";
    public static final String KEY_TAB_NAME = "tab_name";
    public static final String KEY_POSTION = "position";
    public static final String KEY_EXPERIMENT_ID = "experiment_id";
    public static final String KEY_AB_TEST_ID = "abtest_id";
    public static final String KEY_GAME_STAT = "game_stat";

    /**
     * Values for the clickType parameters of the keyword and category click methods.
     */
    public static final int CLICK_TYPE_GAME = 1;
    public static final int CLICK_TYPE_CONTENT = 2;
    public static final int CLICK_TYPE_KEYWORD = 3;

    /**
     * Keyword type strings describing where a search word came from.
     */
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_HOT = "hot";
    public static final String TYPE_HOT_WORD = "hot_word";
    public static final String TYPE_HISTORY = "history";
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_ASSOCIATE = "associate";
    public static final String TYPE_CATEGORY = "rec_category";
    public static final String TYPE_RECOMMEND = "ad";

    public static final String CARD_HOT_TERM = "hot_term";

    /**
     * Column codes meant as the spm C value of trackWidgetClick and trackWidgetExpose.
     * CARD_HISTORY has the same text as COLUMN_SSLS.
     */
    public static final String COLUMN_SSLS = "ssls";
    public static final String COLUMN_YXRS = "yxrs";
    public static final String COLUMN_FLRS = "flrs";
    public static final String COLUMN_HTRS = "htrs";
    public static final String COLUMN_SSLX = "sslx";
    /**
     * CARD_SHADE_WORD is the spm D in trackWordClick and trackWordExpose, the spm C in
     * trackRecommendWordClick, and the tracker name in bindWordExposure.
     */
    public static final String CARD_SHADE_WORD = "ssdw";
    public static final String CARD_HISTORY = "ssls"; //历史记录

    private static int sequence;

    /**
     * Uses the same four keys that fromBundle reads, so query id, keyword, from (stored as
     * keyword_type) and rec id survive a round trip; the resource id is not carried. A null info
     * gives an empty Bundle.
     */
    public static Bundle toBundle(KeywordInfo info) {
        if (info == null) {
            return new Bundle();
        }

        return new BundleBuilder2()
            .putString("query_id", info.getQueryId())
            .putString("keyword", info.getKeyword())
            .putString("keyword_type", info.getFrom())
            .putString("recid", info.getRecId())
            .create();
    }

    /**
     * The bundle must not be null. A missing key simply yields a null value for that KeywordInfo
     * field.
     */
    public static KeywordInfo fromBundle(Bundle bundle) {
        String queryId = bundle.getString("query_id");
        String keyword = bundle.getString("keyword");
        String from = bundle.getString("keyword_type");
        String recId = bundle.getString("recid");
        KeywordInfo info = new KeywordInfo(keyword, from, queryId);
        info.setRecId(recId);
        return info;
    }

    public static void logKeyword(KeywordInfo info) {
    }

    public static void logKeywordExpose(KeywordInfo info, int position, int sequence) {
    }

    public static void logKeywordClick(KeywordInfo info, int clickType, int position) {
    }

    public static void logCategoryExpose(RecommendCategoryWord category, int position) {

    }

    public static void logCategoryClick(RecommendCategoryWord category, int clickType, int position) {

    }

    /**
     * Writes only non-empty values, so an empty or null argument leaves the earlier cached value
     * in place. For example, cacheKeywordLog("abc", "", null) updates only keyword.
     */
    public static void cacheKeywordLog(String keyword, String keywordType, String queryId) {
        BizLogBuilder2.LogCache logCache = BizLogBuilder2.getLogCache();
        if (!TextUtils.isEmpty(keyword)) {
            logCache.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(keywordType)) {
            logCache.put("keyword_type", keywordType);
        }
        if (!TextUtils.isEmpty(queryId)) {
            logCache.put("query_id", queryId);
        }
    }

    /**
     * Sends a widget click with spm C set to the given column and spm D fixed to "open";
     * trackWidgetExpose sends the matching exposure.
     */
    public static void trackWidgetClick(String column) {
        new SpmEventBuilder()
            .addSpmC(column)
            .addSpmD("open")
            .commitToWidgetClick();
    }

    public static void trackWidgetExpose(String column) {
        new SpmEventBuilder()
            .addSpmC(column)
            .addSpmD("open")
            .commitToWidgetExpose();
    }

    /**
     * Records the word's slot id under recid. Position is shifted to one-based, so index 0 is
     * logged as 1.
     */
    public static void trackWordClick(int position, SearchWord data) {
        new SpmEventBuilder()
            .addSpmC("ss")
            .addSpmD(SearchStats.CARD_SHADE_WORD)
            .add("keyword", data == null ? "" : data.getWord())
            .add("query_id", data == null ? "" : data.getQueryId())
            .add("recid", data == null ? "" : data.getSlotId())
            .add("scene_id", data == null ? "" : data.getSceneId())
            .add("item_type", data == null ? "" : data.getTypeStat())
            .add("position", position + 1)
            .commitToWidgetClick();
    }

    /**
     * Carries the same fields as trackWordClick, so clicks and exposures of one word line up; keep
     * the two in step when changing either.
     */
    public static void trackWordExpose(int position, SearchWord data) {
        new SpmEventBuilder()
            .addSpmC("ss")
            .addSpmD(SearchStats.CARD_SHADE_WORD)
            .add("keyword", data == null ? "" : data.getWord())
            .add("query_id", data == null ? "" : data.getQueryId())
            .add("recid", data == null ? "" : data.getSlotId())
            .add("scene_id", data == null ? "" : data.getSceneId())
            .add("item_type", data == null ? "" : data.getTypeStat())
            .add("position", position + 1)
            .commitToWidgetExpose();
    }

    /**
     * info must not be null, since every field is read without a check. The type argument is
     * always "1".
     */
    public static void trackRpClick(KeywordInfo info, String tabName) {
        BizLogBuilder2.makeTech("rp_click")
            .setArgs("item_id", info.getResourceId())
            .setArgs("item_name", info.getKeyword())
            .setArgs("item_type", info.getFrom())
            .setArgs("recid", info.getRecId())
            .setArgs("query_id", info.getQueryId())
            .setArgs("type", "1")
            .setArgs("tab_name", tabName)
            .commit();
    }

    /**
     * Unlike trackWordClick, this puts the shade-word code in spm C under spm B "rmss", rather
     * than using C "ss" with D as the shade word.
     */
    public static void trackRecommendWordClick(int position, SearchWord word) {
        new SpmEventBuilder()
            .addSpmB("rmss")
            .addSpmC(SearchStats.CARD_SHADE_WORD)
            .add("keyword", word != null ? word.getWord() : "")
            .add("query_id", word != null ? word.getQueryId() : "")
            .add("recid", word != null ? word.getSlotId() : "")
            .add("scene_id", word != null ? word.getSceneId() : "")
            .add("item_type", word != null ? word.getTypeStat() : "")
            .add("position", position + 1)
            .commitToWidgetClick();
    }

    public static void logPopularGameExpose(final PopularGameIfo game, int position) {
    }

    public static void logPopularGameClick(final PopularGameIfo game, int position) {
    }

    public static void logAutoCompleteItemExpose(final AutoCompleteWord autoCompleteWord, final int type, final int position) {
    }

    public static void logAutoCompleteItemClick(final AutoCompleteWord autoCompleteWord, final int type, final int position) {
    }

    public static void logAutoCompleteGameExpose(final AutoCompleteWord autoCompleteWord, final int type, final int position) {
    }

    public static void logAutoCompleteGameClick(final AutoCompleteWord autoCompleteWord, final int type, final int position) {
    }

    /**
     * Attaches a custom tracker named by the shade-word code to the view and fills it with the
     * word fields.
     */
    public static void bindWordExposure(View view, int index, SearchWord word) {
        MetaLogTracker.getInstance()
            .createCustomTracker(view, SearchStats.CARD_SHADE_WORD)
            .put("keyword", word != null ? word.getWord() : "")
            .put("query_id", word != null ? word.getQueryId() : "")
            .put("recid", word != null ? word.getSlotId() : "")
            .put("scene_id", word != null ? word.getSceneId() : "")
            .put("item_type", word != null ? word.getTypeStat() : "")
            .put(SearchStats.KEY_POSTION, index + 1);
    }

    /**
     * Attaches a click tracker "ss" with spmd "rsc"; the word fields and one-based position follow
     * the same rules as trackWordClick.
     */
    public static void bindWordClick(View view, int index, SearchWord word) {
        MetaLogTracker.getInstance()
            .createClickTracker(view, "ss")
            .put("spmd", "rsc")
            .put("keyword", word == null ? "" : word.getWord())
            .put("query_id", word == null ? "" : word.getQueryId())
            .put("recid", word == null ? "" : word.getSlotId())
            .put("scene_id", word == null ? "" : word.getSceneId())
            .put("item_type", word != null ? word.getTypeStat() : "")
            .put("position", index + 1);
    }

    /**
     * Attaches a click tracker "ss" to the history view with spmd "ssl".
     */
    public static void bindHistoryClick(View view) {
        MetaLogTracker.getInstance()
            .createClickTracker(view, "ss")
            .put("spmd", "ssl");
    }

    /**
     * data, data.game and data.extra must all be non-null. Position and num come from the extra's
     * game index, and keyword_type is always "normal".
     */
    public static void bindZhidaGameClick(View view, CommonGameItemData<AutoCompleteWord> data, int position, String posName) {
        Game game = data.game;
        // Prefers the game's recommend flag and falls back to the extra's when recommend is null;
        // for example, a game without recommend and an extra with isFixed 1 gives 1.
        int isFixed = game.recommend != null ? game.recommend.isFixed : data.extra.isFixed;
        BaseTrackItem trackItem = BaseTrackItem.bind(view, "")
            .put("btn_name", posName)
            .put("is_fixed", isFixed)
            .put("card_name", "zhida")
            .put("game_id", game.getGameId())
            .put("game_name", game.getGameName())
            .put("status", DownloadStatReporter.getGameStatusAndSync(game))
            .put("keyword", data.extra.getKeyword())
            .put("keyword_type", "normal")
            .put("item_type", "")
            .put("query_id", data.extra.queryId)
            .put("recid", game.getRecId())
            .put("position", data.extra.getGameIndex().getIndex())
            .put("num", data.extra.getGameIndex().getTotal());
        // Live-room fields are added only when the game has a live room.
        LiveRoomDTO liveRoomDTO = game.getLiveRoom();
        if (liveRoomDTO != null) {
            trackItem.put("live_room_id", liveRoomDTO.id)
                .put("live_id", liveRoomDTO.getLiveId())
                .put("k1", liveRoomDTO.getLiveStatusString());
        }
        // The experiment and abtest ids are added only when AB info is present.
        AbInfo abInfo = data.extra.getAbInfo();
        if (abInfo != null) {
            trackItem.put(KEY_EXPERIMENT_ID, abInfo.getExperimentId());
            trackItem.put(KEY_AB_TEST_ID, abInfo.getAbtest());
        }
    }
}
