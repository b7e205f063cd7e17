package stat;

import java.util.Map;

import com.r2.diablo.atlog.BizLogBuilder;

/**
 * Stats of what the user does with a content (like, favorite, report, delete…): the page column,
 * the content, its board and author, the action, its result and extra params.
 */
public class ContentStat {

    public static void statAction(String column, String contentId, String boardId, String authorUcid,
                                  String action, String status, Map<String, String> extra, String recId) {
        BizLogBuilder builder = BizLogBuilder.make("btn_" + action)
                .setArgs("column_name", column)
                .setArgs("content_id", contentId)
                .setArgs("forum_id", boardId)
                .setArgs("author_id", authorUcid)
                .setArgs("status", status)
                .setArgs("recid", recId);
        if (extra != null) {
            builder.put(extra);
        }
        builder.commit();
    }

    /** Same as {@link #statAction}. */
    public static void record(String column, String contentId, String boardId, String authorUcid,
                              String action, String status, Map<String, String> extra, String recId) {
        statAction(column, contentId, boardId, authorUcid, action, status, extra, recId);
    }
}
