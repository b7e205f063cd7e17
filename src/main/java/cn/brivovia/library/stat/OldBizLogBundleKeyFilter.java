/*
 * Maps event bundle keys to the key names used in reports and returns null for keys it does not
 * list. filterBundleKey hands each key to filter2TransformKey, which lowercases it and checks it
 * against fixed groups in order; the first match wins.
 */
package cn.brivovia.library.stat;

import android.text.TextUtils;

import com.r2.diablo.atlog.BizLogBundleKeyFilter;

public class OldBizLogBundleKeyFilter implements BizLogBundleKeyFilter {
    /**
     * Null or empty input, and any key not listed, gives null. Keys already starting with "ac_"
     * pass through lowercased, e.g. "AC_Page" gives "ac_page". Groups of spellings collapse to one
     * name, e.g. "GID", "gameId" and "game_id" all give "game_id", and "slotId" gives "recid".
     */
    private String filter2TransformKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            String lowerCase = key.toLowerCase();
            if (lowerCase.startsWith("ac_")) {
                return lowerCase;
            }
            if ("gameid".equals(lowerCase) || "gid".equals(lowerCase) || "game_id".equals(lowerCase)) {
                return "game_id";
            }
            if ("contentid".equals(lowerCase) || "content_id".equals(lowerCase)) {
                return "content_id";
            }
            if ("content_type".equals(lowerCase)) {
                return lowerCase;
            }
            if ("fid".equals(lowerCase) || "forumid".equals(lowerCase) || "forum_id".equals(lowerCase)
                    || "boardid".equals(lowerCase) || "board_id".equals(lowerCase)) {
                return "forum_id";
            }
            if ("topicid".equals(lowerCase) || "topic_id".equals(lowerCase)) {
                return "topic_id";
            }
            if ("keyword".equals(lowerCase) || "keyword_type".equals(lowerCase) || "query_id".equals(lowerCase)) {
                return lowerCase;
            }
            if ("recid".equals(lowerCase) || "rec_id".equals(lowerCase) || "slotid".equals(lowerCase)
                    || "slot_id".equals(lowerCase)) {
                return "recid";
            }
            if ("gamecomment_id".equals(lowerCase)) {
                return "gamecomment_id";
            }
            if ("info_id".equals(lowerCase)) {
                return lowerCase;
            }
            // Descriptive names are renamed into the "ac_" set of keys, e.g. "Page_Name" gives
            // "ac_page" and "position" gives "ac_position".
            if ("module_name".equals(lowerCase)) {
                return "ac_ct";
            }
            if ("page_name".equals(lowerCase)) {
                return "ac_page";
            }
            if ("column_name".equals(lowerCase)) {
                return "ac_column";
            }
            if ("column_position".equals(lowerCase) || "position".equals(lowerCase)) {
                return "ac_position";
            }
            if ("column_element_name".equals(lowerCase)) {
                return "ac_element";
            }
            if ("ad_position".equals(lowerCase) || "ad_material".equals(lowerCase)) {
                return lowerCase;
            }
            if ("action".equals(lowerCase)) {
                return "ac_action";
            }
            if ("gift_id".equals(lowerCase)) {
                return "gift_id";
            }
            if ("source_type".equals(lowerCase)) {
                return "source_type";
            }
            if ("entry".equals(lowerCase)) {
                return "entry";
            }
            // equalsIgnoreCase still matches the lowercased key, and the returned name keeps its
            // camel case, so "QUESTIONID" gives "questionId".
            if ("questionId".equalsIgnoreCase(lowerCase)) {
                return "questionId";
            }
            if ("answerId".equalsIgnoreCase(lowerCase)) {
                return "answerId";
            }
            if ("keyword".equalsIgnoreCase(lowerCase)) {
                return "keyword";
            }
            return null;
        }
        return null;
    }

    @Override
    public String filterBundleKey(String key) {
        return filter2TransformKey(key);
    }
}
