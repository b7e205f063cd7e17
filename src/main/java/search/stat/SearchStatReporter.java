/*
 * Collects search-page tracking. It converts KeywordInfo to and from a Bundle under shared keys
 * and commits SPM widget click and exposure events through SpmEventBuilder. It logs keyword clicks
 * through BizLogBuilder2, binds per-view parameters through MetaLogTracker and caches the current
 * keyword fields in BizLogBuilder2's log cache. The SearchWord-based methods write an empty string
 * for every word field when the word is null. They report position as the 0-based index plus one.
 */
package search.stat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord;
import cn.brivovia.library.stat.BizLogBuilder2;

import app.util.BundleBuilder2;
import track.metalog.MetaLogTracker;
import track.metalog.SpmEventBuilder;

/**
 * 搜索埋点
 */
public final class SearchStatReporter {

    public static final String CARD_SHADE_WORD = "ssdw";

    public static final String CARD_HISTORY = "ssls";

    public static final String CARD_HOT_TERM = "hot_term";

    public static final String COLUMN_FLRS = "flrs";

    public static final String COLUMN_SSLX = "sslx";

    public static final String COLUMN_HTRS = "htrs";

    public static final String COLUMN_YXRS = "yxrs";

    public static final String COLUMN_SSLS = "ssls";

    public static final String UT_ADAPTER_FILTER = "biz1";

    /**
     * Key for the 1-based position in bindShadeWordStat and bindSearchItemStat.
     */
    public static final String KEY_POSTION = "position";

    public static final String KEY_AB_TEST_ID = "abtest_id";

    public static final String KEY_EXPERIMENT_ID = "experiment_id";

    public static final String KEY_COUNT = "count";

    public static final String KEY_GAME_STAT = "game_stat";

    public static final String KEY_TAB_NAME = "tab_name";

    /**
     * 搜索结果点击
     */
    public static final int CLICK_TYPE_GAME = 1;

    public static final int CLICK_TYPE_CONTENT = 2;

    public static final int CLICK_TYPE_KEYWORD = 3;

    /**
     * Item type
     */
    public static final String TYPE_NORMAL = "normal";
    /**
     * 热门搜索词
     */
    public static final String TYPE_HOT = "hot";
    /**
     * 搜索历史
     */
    public static final String TYPE_HISTORY = "history";

    public static final String TYPE_ASSOCIATE = "associate";

    public static final String TYPE_OTHER = "other";
    /**
     * 搜索推荐类型
     */
    public static final String TYPE_HOT_WORD = "hot_word";
    public static final String TYPE_CATEGORY = "rec_category";
    public static final String TYPE_REC_GAME = "rec_game";
    public static final String TYPE_REC_GAME_CARD = "rec_gamecard";
    public static final String TYPE_REC_COLLECTION = "rec_collection";
    public static final String TYPE_RECOMMEND = "ad";

    private static int pendingCount = 0;

    /**
     * 搜索词结构体转换为 Bundle
     *
     * @param keywordInfo 搜索词
     * @return 转化后的 bundle
     */
    public static Bundle toBundle(KeywordInfo keywordInfo) {
        // A null keyword yields an empty Bundle, which fromBundle turns into a KeywordInfo whose
        // four fields are all null.
        if (keywordInfo == null) {
            return new Bundle();
        }
        // These four keys must match the ones read in fromBundle. Changing one on either side
        // breaks the round trip.
        return new BundleBuilder2()
                .put("query_id", keywordInfo.getQueryId())
                .put("keyword", keywordInfo.getKeyword())
                .put("keyword_type", keywordInfo.getFrom())
                .put("recid", keywordInfo.getRecId())
                .build();
    }

    /**
     * Bundle 转换为搜索词结构体
     *
     * @param bundle 转换前数据
     * @return 搜索词结构体
     */
    public static KeywordInfo fromBundle(Bundle bundle) {
        // The bundle must be non-null. Missing keys come back from getString as null rather than
        // failing.
        String queryId = bundle.getString("query_id");
        String keyword = bundle.getString("keyword");
        String keywordType = bundle.getString("keyword_type");
        String reqId = bundle.getString("recid");

        // The constructor takes keyword, type and query id in that order. The rec id is set
        // separately afterwards.
        KeywordInfo keywordInfo = new KeywordInfo(keyword, keywordType, queryId);
        keywordInfo.setRecId(reqId);
        return keywordInfo;
    }

    /**
     * widget 点击埋点
     *
     * @param spmE 资源位标识
     */
    public static void reportWidgetClick(String spmE) {
        // spmE fills the SPM C slot and D is always "open". The exposure method below uses the
        // same pair, so clicks and exposures line up.
        new SpmEventBuilder().addSpmC(spmE).addSpmD("open").commitToWidgetClick();
    }

    /**
     * 资源位曝光埋点
     *
     * @param spmE 资源位
     */
    public static void reportWidgetExpose(String spmE) {
        new SpmEventBuilder().addSpmC(spmE).addSpmD("open").commitToWidgetExpose();
    }

    public static void onKeywordReceived(KeywordInfo keywordInfo) {
    }

    /**
     * 热门词汇点击埋点
     *
     * @param pos           位置
     * @param searchWord 热门词汇
     */
    public static void reportShadeWordClick(int pos, SearchWord searchWord, int cardPosition) {
        // Shade-word click under C "ss" and D CARD_SHADE_WORD. With pos 0 and cardPosition 2, it
        // logs position 1 and card_position 2.
        new SpmEventBuilder()
                .addSpmC("ss")
                .addSpmD(CARD_SHADE_WORD)
                .add("query_id", searchWord == null ? "" : searchWord.getQueryId())
                .add("keyword", searchWord == null ? "" : searchWord.getWord())
                .add("keyword_type", searchWord == null ? "" : searchWord.getKeywordType())
                .add("recid", searchWord == null ? "" : searchWord.getRecId())
                .add("scene_id", searchWord == null ? "" : searchWord.getSceneId())
                .add("item_type", searchWord == null ? "" : searchWord.getTypeStat())
                .add("card_position", cardPosition)
                .add("position", pos + 1)
                .commitToWidgetClick();
    }

    /**
     * 搜索推荐词点击埋点
     *
     * @param pos           位置
     * @param searchWord 热门词汇
     */
    public static void reportRecommendWordClick(int pos, SearchWord searchWord) {
        // Unlike the shade-word click, this puts "rmss" in SPM B and CARD_SHADE_WORD in C, and
        // sends no card_position.
        new SpmEventBuilder()
                .addSpmB("rmss")
                .addSpmC(CARD_SHADE_WORD)
                .add("keyword", searchWord == null ? "" : searchWord.getWord())
                .add("keyword_type", searchWord == null ? "" : searchWord.getKeywordType())
                .add("query_id", searchWord == null ? "" : searchWord.getQueryId())
                .add("recid", searchWord == null ? "" : searchWord.getRecId())
                .add("scene_id", searchWord == null ? "" : searchWord.getSceneId())
                .add("item_type", searchWord == null ? "" : searchWord.getTypeStat())
                .add("position", pos + 1)
                .commitToWidgetClick();
    }

    /**
     * 热门词汇曝光埋点
     *
     * @param pos           位置
     * @param searchWord 热门词汇
     */
    public static void reportShadeWordExpose(int pos, SearchWord searchWord, int cardPosition) {
        // Same fields and SPM slots as reportShadeWordClick, but committed as an exposure.
        new SpmEventBuilder()
                .addSpmC("ss")
                .addSpmD(CARD_SHADE_WORD)
                .add("keyword", searchWord == null ? "" : searchWord.getWord())
                .add("keyword_type", searchWord == null ? "" : searchWord.getKeywordType())
                .add("query_id", searchWord == null ? "" : searchWord.getQueryId())
                .add("recid", searchWord == null ? "" : searchWord.getRecId())
                .add("scene_id", searchWord == null ? "" : searchWord.getSceneId())
                .add("item_type", searchWord == null ? "" : searchWord.getTypeStat())
                .add("card_position", cardPosition)
                .add("position", pos + 1)
                .commitToWidgetExpose();
    }

    /**
     * keywordInfo must be non-null, since every field is read without a check. type is always "1"
     * and tabName is passed through as given.
     */
    public static void reportKeywordClick(KeywordInfo keywordInfo, String tabName) {
        BizLogBuilder2.makeTech("rp_click")
                .setArgs("item_id", keywordInfo.getResourceId())
                .setArgs("item_name", keywordInfo.getKeyword())
                .setArgs("item_type", keywordInfo.getFrom())
                .setArgs("recid", keywordInfo.getRecId())
                .setArgs("query_id", keywordInfo.getQueryId())
                .setArgs("type", "1")
                .setArgs("tab_name", tabName)
                .commit();
    }

    /**
     * Attaches a custom tracker tagged "ssdw" to the view with the word fields and 1-based
     * position. No commit call is made here.
     */
    public static void bindShadeWordStat(View itemView, int pos, SearchWord searchWord) {
        MetaLogTracker.getInstance()
                .createCustomTracker(itemView, "ssdw")
                .putParam("keyword", searchWord == null ? "" : searchWord.getWord())
                .putParam("keyword_type", searchWord == null ? "" : searchWord.getKeywordType())
                .putParam("query_id", searchWord == null ? "" : searchWord.getQueryId())
                .putParam("recid", searchWord == null ? "" : searchWord.getRecId())
                .putParam("scene_id", searchWord == null ? "" : searchWord.getSceneId())
                .putParam("item_type", searchWord == null ? "" : searchWord.getTypeStat())
                .putParam(KEY_POSTION, pos + 1);
    }

    /**
     * Click tracker under "ss" with spmd "rsc", carrying the word fields, the card position and
     * the 1-based item position.
     */
    public static void bindSearchItemStat(View itemView, int pos, SearchWord searchWord, int cardPosition) {
        MetaLogTracker.getInstance()
                .createClickTracker(itemView, "ss")
                .putParam("spmd", "rsc")
                .putParam("keyword", searchWord == null ? "" : searchWord.getWord())
                .putParam("keyword_type", searchWord == null ? "" : searchWord.getKeywordType())
                .putParam("query_id", searchWord == null ? "" : searchWord.getQueryId())
                .putParam("recid", searchWord == null ? "" : searchWord.getRecId())
                .putParam("scene_id", searchWord == null ? "" : searchWord.getSceneId())
                .putParam("item_type", searchWord == null ? "" : searchWord.getTypeStat())
                .putParam("card_position", cardPosition)
                .putParam(KEY_POSTION, pos + 1);
    }

    /**
     * Click tracker for the history card under "ss" with spmd "ssl". It carries only the card
     * position.
     */
    public static void bindHistoryCardStat(View itemView, int cardPosition) {
        MetaLogTracker.getInstance()
                .createClickTracker(itemView, "ss")
                .putParam("spmd", "ssl")
                .putParam("card_position", cardPosition);
    }

    /**
     * Writes only non-empty values. A null or empty argument leaves any value already cached under
     * that key in place.
     */
    public static void cacheKeywordLog(String keyword, String type, String queryId) {
        BizLogBuilder2.LogCache logCache = BizLogBuilder2.getLogCache();
        if (!TextUtils.isEmpty(keyword)) {
            logCache.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(type)) {
            logCache.put("keyword_type", type);
        }
        if (!TextUtils.isEmpty(queryId)) {
            logCache.put("query_id", queryId);
        }
    }
}
