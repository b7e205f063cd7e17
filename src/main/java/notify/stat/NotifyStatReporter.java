/*
 * Sends tracking logs for notification-bar messages. Each report method builds the stat map from a
 * NotifyItem once. It then commits a "msg_push" BizLogBuilder log carrying a status string, a
 * sub_card_name built from item.stat, the PushMessageTracker args and page "app-push". Click and
 * dismiss also reuse the same map for PushMessageTracker.reportMessageEvent. Receive, dismiss and
 * display-fail set event_id 39999 directly, click and launch use the item-click event, and display
 * uses the exposure event.
 */
package notify.stat;

import cn.brivovia.library.notification.pojo.NotifyItem;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.Map;

import pushmessage.PushMessageTracker;

/**
 * 消息通知栏埋点收集
 */
public class NotifyStatReporter {
    /**
     * Prefix shared by every sub_card_name value. The ELE_ constants below are element-location
     * strings passed in as item_type.
     */
    public static final String COL = "zmxx";

    public static final String ELE_CONTENT = "content";

    public static final String ELE_CANCEL = "cancel";

    public static final String ELE_INSTALL = "install";

    public static final String ELE_SLIDE = "slide";

    public static final String ELE_AUTO = "auto_slide";

    public static final String ELE_ACTION = "action";

    public static final String ELE_IGNORE = "ignore";

    /**
     * Joins COL and the tag with an underscore, so "abc" becomes "zmxx_abc". String.format renders
     * a null tag as "null", giving "zmxx_null".
     */
    public static String subCardName(String tag) {
        return String.format("%s_%s", COL, tag);
    }

    /**
     * elementLocation is logged as item_type. The same msgData map feeds both the BizLog args and
     * the msg_click event sent to PushMessageTracker.
     */
    public static void reportMsgClick(NotifyItem notifyItem, String elementLocation) {
        Map<String, String> msgData = notifyItem.buildStatMap();
        BizLogBuilder.make("msg_push")
                .eventOfItemClick()
                .setArgs("status", "msg_click")
                .setArgs("sub_card_name", subCardName(notifyItem.stat))
                .setArgs("item_type", elementLocation)
                .setArgs(PushMessageTracker.buildArgs(msgData))
                .put("page", "app-push")
                .commit();
        PushMessageTracker.reportMessageEvent(msgData, "msg_click");
    }

    /**
     * canceled chooses status msg_cancel over msg_dismiss. Either way the log goes out with
     * event_id 39999.
     */
    public static void reportMsgDismiss(NotifyItem notifyItem, String elementLocation, boolean canceled) {
        Map<String, String> msgData = notifyItem.buildStatMap();
        BizLogBuilder.make("msg_push")
                .put("event_id", 39999)
                .setArgs("status", canceled ? "msg_cancel" : "msg_dismiss")
                .setArgs("sub_card_name", subCardName(notifyItem.stat))
                .setArgs("item_type", elementLocation)
                .setArgs(PushMessageTracker.buildArgs(msgData))
                .put("page", "app-push")
                .commit();
        // Dismissals located as ELE_AUTO are logged above but not sent as msg_display_cancel. All
        // other locations, including null, are sent.
        if (!ELE_AUTO.equals(elementLocation)) {
            PushMessageTracker.reportMessageEvent(msgData, "msg_display_cancel");
        }
    }

    /**
     * Logs the jump URL instead of an item_type and makes no reportMessageEvent call.
     */
    public static void reportMsgLaunch(NotifyItem item, String jumpUrl) {
        Map<String, String> stat = item.buildStatMap();
        BizLogBuilder.make("msg_push")
                .eventOfItemClick()
                .setArgs("status", "msg_launch")
                .setArgs("sub_card_name", subCardName(item.stat))
                .setArgs("url", jumpUrl)
                .setArgs(PushMessageTracker.buildArgs(stat))
                .put("page", "app-push")
                .commit();
    }

    /**
     * Receipt is reported only as a BizLog with event_id 39999.
     */
    public static void reportMsgReceive(NotifyItem item) {
        Map<String, String> stat = item.buildStatMap();
        BizLogBuilder.make("msg_push")
                .put("event_id", 39999)
                .setArgs("status", "msg_receive")
                .setArgs("sub_card_name", subCardName(item.stat))
                .setArgs(PushMessageTracker.buildArgs(stat))
                .put("page", "app-push")
                .commit();
    }

    /**
     * Uses the exposure event, unlike the event_id 39999 used by receive and display-fail.
     */
    public static void reportMsgDisplay(NotifyItem item) {
        Map<String, String> stat = item.buildStatMap();
        BizLogBuilder.make("msg_push")
                .eventOfItemExpro()
                .setArgs("status", "msg_display")
                .setArgs("sub_card_name", subCardName(item.stat))
                .setArgs(PushMessageTracker.buildArgs(stat))
                .put("page", "app-push")
                .commit();
    }

    public static void reportMsgDisplayFail(NotifyItem item) {
        Map<String, String> stat = item.buildStatMap();
        BizLogBuilder.make("msg_push")
                .put("event_id", 39999)
                .setArgs("status", "msg_display_fail")
                .setArgs("sub_card_name", subCardName(item.stat))
                .setArgs(PushMessageTracker.buildArgs(stat))
                .put("page", "app-push")
                .commit();
    }
}
