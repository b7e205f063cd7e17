/*
 * Sends message-list analytics: tags tab views for clicks, commits item click events and attaches
 * item exposure trackers. All three key their section off a page type that pageTypeToSpm turns
 * into an spm-C name.
 */
package app.cards;

import android.view.View;

import cn.brivovia.message.model.pojo.MessageEntity;

import track.metalog.MetaLogTracker;
import track.metalog.SpmEventBuilder;

public class MessageStat {


    /**
     * The tracker is named tab and its spmd parameter is the section for type.
     */
    public static void markTabSpm(View view, int type) {
        MetaLogTracker.getInstance().createClickTracker(view, "tab").putParam("spmd", pageTypeToSpm(type));
    }

    public static void reportItemClick(MessageEntity item) {
        if (item == null) {
            return;
        }
        // Only page type 6 can be red: a system item with isRead false gives item_type red,
        // anything else gives none.
        int pageType = item.statPageType;
        new SpmEventBuilder()
                .addSpmC(pageTypeToSpm(pageType))
                .addSpmD("message")
                .add("item_type", ((pageType == 6 && !item.isRead) ? "red" : "none"))
                .add("message_id", item.msgId)
                .add("position", item.msgPosition)
                .commitToWidgetClick();
    }


    public static void reportItemExpose(View view, MessageEntity item) {
        if (view == null) {
            return;
        }
        if (item == null) {
            return;
        }
        // Same red rule as the click report, so clicks and exposures of one item carry matching
        // item_type values.
        int pageType = item.statPageType;
        MetaLogTracker.getInstance().createCustomTracker(view, pageTypeToSpm(pageType))
                .putParam("spmd", "message")
                .putParam("item_type", ((pageType == 6 && !item.isRead) ? "red" : "none"))
                .putParam("message_id", item.msgId)
                .putParam("position", item.msgPosition);
    }


    /**
     * Maps 1 to comment, 2 to like, 6 to system and 7 to game; any other type, such as 3, yields
     * the empty string, never null.
     */
    private static String pageTypeToSpm(int pageType) {
        String spmC = "";
        if (1 == pageType) {
            spmC = "comment";
        } else if (2 == pageType) {
            spmC = "like";
        } else if (6 == pageType) {
            spmC = "system";
        } else if (7 == pageType) {
            spmC = "game";
        }
        return spmC;
    }

}
