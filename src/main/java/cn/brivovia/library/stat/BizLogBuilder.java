/*
 * Builds business log records on top of the atlog builder: it declares the field-name constants
 * callers pass to put, runs every key through a key filter before storing it, and fills page-chain
 * fields from the tracked page stack. Keys go through transformKey, which prefers the filter's
 * mapping and otherwise lowercases the key. Two pieces of shared mutable state matter: the static
 * sBizLogFilter is used by make(String), and MAX_FROM is read by addPageChainLog. The put
 * overloads only narrow their return type, so chained calls stay on this class.
 */
package cn.brivovia.library.stat;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.atlog.BizLogBundleKeyFilter;
import com.r2.diablo.atlog.BizLogItem;
import com.r2.diablo.atlog.BizLogKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bizlog.PageTrackable;
import app.bizlog.PageTracker;

/**
 * 旧版字段映射在 {@link OldBizLogBundleKeyFilter}。
 */
public class BizLogBuilder extends com.r2.diablo.atlog.BizLogBuilder implements BizLogKeys {


    public static final String KEY_SCENEID = "scene_id";
    public static final String KEY_GIFT_ID = "gift_id";
    public static final String KEY_GROUP_ID = "group_id"; // 小组ID
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_TOPIC_ID = "topic_id"; // 话题id
    public static final String KEY_INFO_ID = "info_id";
    public static final String KEY_CNAME = "cname";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_UCID = "ucid";
    public static final String KEY_MSG_ID = "msg_id";
    public static final String KEY_MSG = "msg";
    public static final String KEY_QUERY_ID = "query_id";
    /**
     * KEY_KEY_WORD and KEY_KEYWORD hold the same string, as do KEY_KEY_WORD_TYPE and
     * KEY_KEYWORD_TYPE, so either name writes the same field.
     */
    public static final String KEY_KEY_WORD = "keyword";
    public static final String KEY_KEY_WORD_TYPE = "keyword_type";
    public static final String KEY_AC_PAGE = "ac_page";
    public static final String KEY_AC_COLUMN = "ac_column";
    public static final String KEY_AC_ELEMENT = "ac_element";
    public static final String KEY_M_ID = "m_id";
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_KEYWORD_TYPE = "keyword_type";
    public static final String KEY_SEARCH_POSITION = "search_position";
    public static final String KEY_SOURCE_TYPE = "source_type";
    public static final String KEY_CPU_NAME = "cpu_name";
    public static final String KEY_VIDEO_CODEC = "video_codec";
    public static final String KEY_VIDEO_CODEC_REASON = "video_codec_reason";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_FAIL_REASON = "fail_reason";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_WATCH_DURATION = "watch_duration";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_CONTENT_ID = "content_id";
    public static final String KEY_CID = "cid";
    public static final String KEY_CARD_ID = "card_id";
    public static final String KEY_BD_ID = "bd_id";
    public static final String KEY_CONVERSATION_ID = "conv_id";
    public static final String KEY_FORUM_ID = "forum_id";
    /**
     * 上报 ab 参数组合
     */
    public static final String KEY_ABTESTS = "abtests";
    public static final String KEY_ABTEST_ID = "abtest_id";
    public static final String KEY_EXPERIMENT_ID = "experiment_id";
    public static final String KEY_IS_FIXED = "is_fixed";
    public static final String KEY_COMMENT_ID = "comment_id";
    public static final String KEY_GAME_COMMENT_ID = "gamecomment_id";
    public static final String KEY_C_ID = "c_id";
    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String KEY_TEMPLATE_ID = "templete_id";
    public static final String KEY_C_TYPE = "c_type";
    public static final String KEY_VIEW_ID = "view_id";
    public static final String KEY_LABEL_TYPE = "label_type";
    public static final String KEY_LABEL_NAME = "label_name";
    public static final String KEY_SLOT_ID = "slot_id";
    /**
     * 广告投放位置
     */
    public static final String KEY_AD_POSITION = "ad_position";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_MSG  = "error_msg";
    public static final String KEY_QUESTION_ID = "questionId";
    public static final String KEY_ELE = "column_element_name";
    public static final String KEY_SOLUTION_ID = "solution_id";
    /**
     * 卡片位置，注意与 {@link #KEY_POS} 区别
     */
    public static final String KEY_CARD_POSITION = "card_position";
    public static final String KEY_LIVE_ID = "live_id";
    public static final String KEY_LIVE_ROOM_ID = "live_room_id";
    public static final String KEY_CARD_TYPE = "card_type";
    public static final String KEY_CARD_LABEL = "card_label";
    public static final String KEY_SELECT_ID = "select_id";
    public static final String KEY_LABEL_ID = "label_id";
    public static final String KEY_ANSWER_ID = "answerId";
    public static final String KEY_AD_MATERIAL = "ad_material";
    public static final String KEY_BIZ_FROM = "biz_from";
    public static final String KEY_IS_INSTALL = "is_install";
    public static final String KEY_IS_BOOK = "is_book";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String PERIOD_FILTER = "period_filter";
    public static final String FILTER = "filter";
    public static final String EXP_ALARM = "exp_alarm";
    public static final String TRACE_EV = "trace_ev";
    public static final String KEY_FROM_COLUMN = "from_column";
    public static final String KEY_FROM_ELEMENT = "from_element";
    public static final String KEY_COL = "column_name";
    public static final String KEY_SHOW_ID = "show_id";
    /**
     * KEY_SCENE_ID ("sceneId") and KEY_SCENEID ("scene_id") differ in value, so the two constants
     * write separate fields.
     */
    public static final String KEY_SCENE_ID = "sceneId";
    public static final String KEY_RECID = "recid";

    /**
     * KEY_ERR_ID and KEY_ERR_MSG reuse the values of KEY_ERROR_CODE and KEY_ERROR_MSG.
     */
    public static final String KEY_ERR_ID = "error_code";
    public static final String KEY_ERR_MSG = "error_msg";
    public static final String KEY_GAME_NAME = "game_name";

    @Deprecated
    public static final String KEY_POS2 = "position";
    public static final String KEY_10 = "k10";
    public static final String KEY_11 = "k11";
    public static final String KEY_12 = "k12";
    public static final String KEY_OTHER = "other";

    /**
     * DEF_RECID has a capital I, so it does not equal KEY_RECID ("recid").
     */
    public static final String DEF_RECID = "recId";
    /**
     * 页面链最多回溯的来源页数，即最多填到 ac_f2
     */
    public static int MAX_FROM = 2;
    /**
     * Default filter for make(String); because the field is public and non-final, reassigning it
     * changes the key mapping of every builder created that way afterwards.
     */
    public static BizLogBundleKeyFilter sBizLogFilter = new OldBizLogBundleKeyFilter();

    public BizLogBuilder(String group, String subGroup) {
        super(group, subGroup);
    }

    @Deprecated
    public static BizLogBuilder make(BizLogBundleKeyFilter filter, String subGroup) {
        // The subGroup argument becomes the group and the literal "stat" becomes the sub-group,
        // following the three-argument constructor's order.
        return new BizLogBuilder(filter, subGroup, "stat");
    }

    @Deprecated
    public static BizLogBuilder make(String subGroup) {
        return new BizLogBuilder(sBizLogFilter, subGroup, "stat");
    }

    public BizLogBuilder(BizLogBundleKeyFilter filter, String group, String subGroup) {
        super(filter, group, subGroup);
    }

    public BizLogBuilder(BizLogBundleKeyFilter filter, BizLogItem logItem) {
        super(filter, logItem);
    }

    /**
     * 写入当前页面的字段，并根据页面栈自动填上 ac_f1、ac_f2 及对应的 spm_f1、spm_f2。
     */
    @Override
    @Deprecated
    public void addPageChainLog() {
        List<PageTrackable> stack = PageTracker.getInstance().getPageStack();
        int size = stack.size();
        if (size <= 0) {
            return;
        }
        PageTrackable pt = stack.get(0); // 当前页面
        if (pt == null) {
            return;
        }
        Bundle fromBz = pt.getBizLogBundle();
        if(fromBz != null) {
            put(fromBz);
        }
        // Substituting Bundle.EMPTY lets the first loop pass read from_column and from_element as
        // null instead of dereferencing a null bundle.
        if(fromBz == null) {
            fromBz = Bundle.EMPTY;
        }
        // Reads at most MAX_FROM source pages: with five pages stacked and MAX_FROM 2, only
        // indexes 1 and 2 are read, producing ac_f1 and ac_f2.
        for (int i = 1; i < size && i <= MAX_FROM; i++) {
            pt = stack.get(i);
            // A null page or bundle is skipped without advancing fromBz, so the next source's spm
            // uses the from fields of the last page that did have a bundle.
            if (pt == null) {
                continue;
            }
            Bundle toBz = pt.getBizLogBundle();
            if (toBz == null) {
                continue;
            }
            // page_name may be absent; ac_f is then skipped, but getSpm below is still called with
            // the null name.
            String f = toBz.getString("page_name");
            if (!TextUtils.isEmpty(f)) {
                String key = new StringBuilder().append("ac_f").append(i).toString();
                put(key, f);
            }
            // Pairs the source page's name with the from_column and from_element of the page just
            // after it; for a stack [detail, list, home], spm_f1 uses list's name with detail's
            // fields and spm_f2 uses home's name with list's fields.
            String f_spm = BizLogBuilder.getSpm(f,
                fromBz.getString(KEY_FROM_COLUMN),
                fromBz.getString(KEY_FROM_ELEMENT));
            if (!TextUtils.isEmpty(f_spm)) {
                String key = new StringBuilder().append("spm_f").append(i).toString();
                put(key, f_spm);
            }
            // Advancing here makes the next, older page pair with this page's from fields.
            fromBz = toBz;
        }
    }

    @Override
    public HashMap<String, String> getDataMap(){
        return super.getDataMap();
    }

    @Deprecated
    public BizLogBuilder itemIdIf(String itemId) {
        put("item_id", itemId);
        return this;
    }

    @Deprecated
    public BizLogBuilder itemNameOf(String itemName) {
        put("item_name", itemName);
        return this;
    }

    @Deprecated
    public BizLogBuilder itemTypeOf(String itemType) {
        put("item_type", itemType);
        return this;
    }

    @Override
    public BizLogBuilder clone() {
        // The copy keeps the same key filter but gets its own log item from BizLogItem.clone.
        return new BizLogBuilder(mBundleKeyFilter, mLogItem.clone());
    }

    @Override
    public String transformKey(String key) {
        // A null or empty key yields null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String finalKey = mBundleKeyFilter != null ?
            mBundleKeyFilter.filterBundleKey(key) : null;
        // When there is no filter or it returns an empty mapping, the key is lowercased, so
        // "Game_ID" becomes "game_id".
        if (TextUtils.isEmpty(finalKey)) {
            return key.toLowerCase();
        }
        return finalKey;
    }

    @Override
    public BizLogBuilder put(Bundle bundle) {
        return (BizLogBuilder) super.put(bundle);
    }

    @Override
    public BizLogBuilder put(JSONObject jsonObject) {
        return (BizLogBuilder) super.put(jsonObject);
    }

    @Override
    public BizLogBuilder put(Map map) {
        return (BizLogBuilder) super.put(map);
    }

    @Override
    public BizLogBuilder put(String key, Object value) {
        return (BizLogBuilder) super.put(key, value);
    }

    //---------------------------------------
    @Deprecated
    public void uploadNow() {
        // Sends the log through the base class's commit.
        commit();
    }

    /**
     * Writes "column_position"; KEY_CARD_POSITION is a separate field.
     */
    @Deprecated
    public static final String KEY_POS = "column_position";
}
