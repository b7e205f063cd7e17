/*
 * Bridges app-wide framework notifications to JavaScript events for web pages through
 * JsBridge.dispatchEvent. registerNotifications subscribes this object to a fixed list of actions
 * on the framework environment, and unregisterNotifications removes exactly the same list.
 * onNotify branches on the action, reads the extras bundle, builds a string or JSON payload and
 * dispatches it under a web event name. Package and sandbox events funnel through
 * notifyWebViewForPkgStateChange. Some web-triggered events travel the other way:
 * handleTriggeredEventFromWeb turns them back into framework notifications.
 */
package cn.brivovia.hybird.api.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst;
import cn.brivovia.gamemanager.business.common.bridge.JsBridge;
import cn.brivovia.gamemanager.model.user.relationship.FollowUserResult;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.modules.user.pojo.TaskRewardInfo;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.Iterator;

import app.keys2.BundleUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;
import app.prefs2.SdkEnvironment;

/**
 * 历史接口调用，不建议使用
 */
@Deprecated
@Keep
public class LegacyNotificationHandler implements INotify {

    /**
     * This is the single exit to the page, and the payload passes through as given. Callers hand
     * it a JSONObject, a String or null depending on the event.
     */
    private void callbackEvent(String type, Object objectData) {
        JsBridge.dispatchEvent(type, objectData);
    }

    /**
     * Subscribes this same instance to each action that onNotify tests. A new action needs a line
     * here, a branch in onNotify and a matching line in unregisterNotifications.
     */
    @Keep
    public void registerNotifications() {
        registerNotification("base_biz_webview_pkg_states_change", this);
        registerNotification("base_biz_game_id_for_installed_games_loaded", this);
        registerNotification("base_biz_package_start_extracting_data_package", this);
        registerNotification("base_biz_package_start_silent_install", this);
        registerNotification("base_biz_package_clear_installing_or_extracting_state", this);
        registerNotification("base_biz_settings_changed", this);
        registerNotification("base_biz_main_activity_finished", this);
        registerNotification("base_biz_gift_state_change", this);
        registerNotification("base_biz_follow_state_change", this);
        registerNotification("base_biz_webview_event_triggered", this);
        registerNotification("base_biz_gift_new_count_changed", this);
        registerNotification("base_biz_account_status_change", this);
        registerNotification("base_biz_has_upgrade_app_list", this);
        registerNotification("base_biz_account_task_completed", this);
        registerNotification("base_biz_web_favorite_state_change", this);
        registerNotification("sns_relationship_follow_user_state_change", this);
        registerNotification("forum_subscribe_state_change", this);
        registerNotification("base_biz_game_reserve_success", this);
        registerNotification("unreserve_game", this);
        registerNotification("notify_base_biz_game_reserve_success", this);
        registerNotification("on_game_preload_state_changed", this);
        registerNotification("sandbox_game_install_start", this);
        registerNotification("sandbox_game_install_failed", this);
        registerNotification("sandbox_game_open_game_start", this);
        registerNotification("sandbox_game_open_game_end", this);
    }

    /**
     * Mirrors registerNotifications action for action, so the observer is removed from every
     * action it was added to.
     */
    @Keep
    public void unregisterNotifications() {
        unregisterNotification("base_biz_webview_pkg_states_change", this);
        unregisterNotification("base_biz_game_id_for_installed_games_loaded", this);
        unregisterNotification("base_biz_package_start_extracting_data_package", this);
        unregisterNotification("base_biz_package_start_silent_install", this);
        unregisterNotification("base_biz_package_clear_installing_or_extracting_state", this);
        unregisterNotification("base_biz_settings_changed", this);
        unregisterNotification("base_biz_main_activity_finished", this);
        unregisterNotification("base_biz_gift_state_change", this);
        unregisterNotification("base_biz_follow_state_change", this);
        unregisterNotification("base_biz_webview_event_triggered", this);
        unregisterNotification("base_biz_gift_new_count_changed", this);
        unregisterNotification("base_biz_account_status_change", this);
        unregisterNotification("base_biz_has_upgrade_app_list", this);
        unregisterNotification("base_biz_account_task_completed", this);
        unregisterNotification("base_biz_web_favorite_state_change", this);
        unregisterNotification("sns_relationship_follow_user_state_change", this);
        unregisterNotification("forum_subscribe_state_change", this);
        unregisterNotification("base_biz_game_reserve_success", this);
        unregisterNotification("unreserve_game", this);
        unregisterNotification("notify_base_biz_game_reserve_success", this);
        unregisterNotification("on_game_preload_state_changed", this);
        unregisterNotification("sandbox_game_install_start", this);
        unregisterNotification("sandbox_game_install_failed", this);
        unregisterNotification("sandbox_game_open_game_start", this);
        unregisterNotification("sandbox_game_open_game_end", this);
    }

    /**
     * Both helpers use the framework environment singleton, the same one that
     * handleTriggeredEventFromWeb sends notifications through.
     */
    private void registerNotification(final String notificationName, final INotify notifyObserver) {
        FrameworkManager.getInstance().getEnvironment().registerNotification(notificationName, notifyObserver);
    }

    private void unregisterNotification(final String notificationName, final INotify notifyObserver) {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(notificationName, notifyObserver);
    }

    /**
     * Packs the four fields into one JSONObject and dispatches it as package_state_changed. The
     * state is an opaque code string chosen by each caller. The data is a string that may itself
     * hold JSON, as in the sandbox case. If a put throws, the exception is logged and no event is
     * sent.
     */
    public void notifyWebViewForPkgStateChange(final int gameId, final String pkgName, final String state, final String data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("gameId", gameId);
            obj.put("pkgName", pkgName);
            obj.put("state", state);
            obj.put("data", data);

            callbackEvent("package_state_changed", obj);

        } catch (JSONException e) {
            Logger2.e(e);
        }
    }

    public void notifyWebViewSettingsChanged(final String settings) {
        callbackEvent("config_changed", settings);
    }

    public void notifyGiftStateChanges(String giftJson) {
        callbackEvent("gift_state_changed", giftJson);
    }

    public void notifyFollowStateChanged(String followJson) {
        callbackEvent("follow_state_changed", followJson);
    }

    /**
     * Dispatches under the caller's event name unchanged, so one path serves both web-originated
     * events and several onNotify branches.
     */
    public void notifyTriggerEvent(String eventName, String json) {
        callbackEvent(eventName, json);
    }

    /**
     * Sends the event with a null payload; only the event name carries meaning.
     */
    public void notifyNewGiftCountChanged() {
        callbackEvent("gift_new_count_changed", null);
    }

    public void notifyAccountStatusChange(String eventName, String json) {
        callbackEvent(eventName, json);
    }

    /**
     * Wraps the task id array in the callback envelope built by
     * BrivoViaClientJSBridge.genCallbackJson, with success true and an empty message.
     */
    public void notifyAccountTaskCompeted(JSONArray taskRewardList) {
        callbackEvent("user_task_state_changed", BrivoViaClientJSBridge.genCallbackJson(true, "", taskRewardList));
    }

    @Override
    public void onNotify(final Notification2 notification) {
        // Branches are tested in order by exact string match on the action. An action that matches
        // no branch falls through with nothing sent.
        if ("base_biz_webview_pkg_states_change".equals(notification.action)) {
            Bundle data = notification.extras;
            // Bundle.getInt yields 0 and getString yields null for an absent key, and those
            // defaults go straight into the event.
            int gameId = data.getInt("gameId");
            String pkgName = data.getString("pkgName");
            String state = data.getString("state");
            String statusData = data.getString("data");
            notifyWebViewForPkgStateChange(gameId, pkgName, state, statusData);
        } else if ("base_biz_game_id_for_installed_games_loaded".equals(notification.action)) {
            String gameId = notification.extras.getString("game_id");
            String pakageName = notification.extras.getString("pakage_name");
            // The game id arrives as a string and is parsed to int here. The state is the fixed
            // code "300" with empty data.
            notifyWebViewForPkgStateChange(Integer.parseInt(gameId), pakageName, "300", "");
        } else if ("base_biz_package_start_extracting_data_package".equals(notification.action)) {
            // This and the next two branches share one shape. Each reads the parcelled download
            // record's game id and package name and reports a fixed state code for its action.
            DownloadRecord record = notification.extras.getParcelable("download_record");
            notifyWebViewForPkgStateChange(record.gameId, record.pkgName, "205", "");
        } else if ("base_biz_package_start_silent_install".equals(notification.action)) {
            DownloadRecord record = notification.extras.getParcelable("download_record");
            notifyWebViewForPkgStateChange(record.gameId, record.pkgName, "200", "");
        } else if ("base_biz_package_clear_installing_or_extracting_state".equals(notification.action)) {
            DownloadRecord record = notification.extras.getParcelable("download_record");
            notifyWebViewForPkgStateChange(record.gameId, record.pkgName, "107", "");
        } else if ("base_biz_settings_changed".equals(notification.action)) {
            String settingValue = notification.extras.getString("setting_value");
            notifyWebViewSettingsChanged(settingValue);
        } else if ("base_biz_main_activity_finished".equals(notification.action)) {
            // Ignore.
        } else if ("base_biz_gift_state_change".equals(notification.action)) {
            String giftState = notification.extras.getString("json_value");
            notifyGiftStateChanges(giftState);
        } else if ("base_biz_follow_state_change".equals(notification.action)) {
            String json = notification.extras.getString("follow_game_array");
            notifyFollowStateChanged(json);
        } else if ("base_biz_webview_event_triggered".equals(notification.action)) {
            // The event first goes to the page under its own name. It is then checked for the
            // cases that must be relayed back into the framework.
            notifyTriggerEvent(notification.extras.getString("event_type"), notification.extras.getString("event_data"));
            handleTriggeredEventFromWeb(notification);
        } else if ("base_biz_gift_new_count_changed".equals(notification.action)) {
            notifyNewGiftCountChanged();
        } else if ("base_biz_account_status_change".equals(notification.action)) {
            String status = notification.extras.getString("account_status");
            String accountInfo = notification.extras.getString("json_value");
            // Only the LOGINED and UNLOGINED statuses reach the page, compared by enum name; any
            // other status is dropped.
            if (AccountCommonConst.Status.LOGINED.name().equals(status)
                    || AccountCommonConst.Status.UNLOGINED.name().equals(status)) {
                notifyAccountStatusChange("account_state_changed", accountInfo);
            }
        } else if ("base_biz_has_upgrade_app_list".equals(notification.action)) {
            // The upgrade list does not come in the notification but is read from key-value
            // storage. It is a JSON object keyed by package name, each value holding a gameId. A
            // null or empty value sends nothing.
            String appList = SdkEnvironment.getInstance().getKeyValueStorage().get("pref_upgradable_apps", null);
            if (!TextUtils.isEmpty(appList)) {
                try {
                    JSONObject objUpgradableApps = new JSONObject(appList);
                    JSONObject appItem;
                    Iterator<String> appKeys = objUpgradableApps.keys();
                    String key;
                    // Sends one package_state_changed event per key with code "301". For example,
                    // {"com.a":{"gameId":7}} yields one event with gameId 7 and pkgName com.a.
                    // optInt gives 0 when gameId is missing.
                    while (appKeys.hasNext()) {
                        key = appKeys.next();
                        appItem = objUpgradableApps.optJSONObject(key);
                        notifyWebViewForPkgStateChange(appItem.optInt("gameId"), key, "301", "");
                    }
                } catch (JSONException e) {
                    Logger2.e(e);
                }
            }
        } else if ("base_biz_account_task_completed".equals(notification.action)) {

            ArrayList<TaskRewardInfo> taskRewardList = notification.extras.getParcelableArrayList("task_reward_info_list");
            // A missing list is treated as size 0, so the event is still sent with an empty array.
            int size = taskRewardList != null ? taskRewardList.size() : 0;
            JSONArray arrayIds = new JSONArray();
            for (int i = 0; i < size; i++) {
                int id = taskRewardList.get(i).id;
                // Ids of 0 or below are skipped. For example, rewards with ids 5, 0 and 9 give
                // [5,9].
                if (id > 0) {
                    arrayIds.put(id);
                }
            }
            notifyAccountTaskCompeted(arrayIds);
        } else if ("base_biz_web_favorite_state_change".equals(notification.action)) {
            callbackEvent("article_favor_state_change", notification.extras.getString("bundle_data"));
        } else if ("sns_relationship_follow_user_state_change".equals(notification.action)) {
            Bundle bundle = notification.extras;
            JSONObject obj = new JSONObject();
            // With null extras the object stays empty and "{}" is still dispatched. With a missing
            // result, status defaults to 0, and statusCode and msg default to empty strings.
            if (bundle != null) {
                FollowUserResult result = bundle.getParcelable("key_bundle_relationship_result");

                JsonUtil.putLong(obj, "ucid", bundle.getLong("targetUcid"));  //被操作人的ucid
                JsonUtil.putInt(obj, "status", result != null ? result.getFollowStatus() : 0);
                JsonUtil.putString(obj, "statusCode", result != null ? result.code : "");  //错误代码
                JsonUtil.putString(obj, "msg", result != null ? result.msg : "");
            }
            callbackEvent("sns_relationship_follow_state_change", obj.toString());
        } else if ("forum_subscribe_state_change".equals(notification.action)) {
            // Sent to the page as forum_subscribe_state_change_h5, the same event name that
            // handleTriggeredEventFromWeb maps back to this action. fid defaults to 0 and state to
            // false.
            if (notification.extras != null) {
                JSONObject variebles = new JSONObject();
                try {
                    variebles.put("fid", notification.extras.getInt("fid", 0));
                    variebles.put("state", notification.extras.getBoolean("state", false));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyTriggerEvent("forum_subscribe_state_change_h5", variebles.toString());
            }


        } else if ("base_biz_game_reserve_success".equals(notification.action)) {
            // 预约成功的游戏ID列表, arrayList<Integer>
            Bundle bundle = notification.extras;
            if (bundle != null) {
                ArrayList<Integer> gameIds = bundle.getIntegerArrayList("gameIds");
                // A null or empty id list returns from onNotify without sending anything.
                if (gameIds == null || gameIds.isEmpty()) {
                    return;
                }
                try {
                    JSONArray array = new JSONArray();
                    int index = 0;
                    for (Integer gameId : gameIds) {
                        // Ids are written at consecutive indices from 0, so [3,8] is sent as
                        // {"gameIds":[3,8]}.
                        array.put(index++, gameId);
                    }
                    JSONObject data = new JSONObject();
                    data.put("gameIds", array);
                    callbackEvent("reserve_game_success", data.toString());
                } catch (JSONException e) {
                    Logger2.e(e.toString());
                }
            }
        } else if ("unreserve_game".equals(notification.action)) {
            int gameId = BundleUtils2.getInt(notification.extras, "gameId");
            // A gameId of 0 is treated as absent and nothing is sent. Otherwise a one-element
            // array [{"gameId":id,"state":false}] is sent as reserve_state_change.
            if (gameId != 0) {
                JSONArray array = new JSONArray();
                try {
                    JSONObject data = new JSONObject();
                    data.put("gameId", gameId);
                    data.put("state", false);
                    array.put(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyTriggerEvent("reserve_state_change", array.toString());
            }
        } else if ("notify_base_biz_game_reserve_success".equals(notification.action)) {
            Bundle bundle = notification.extras;
            if (bundle != null) {
                // Reads the key game_id_list, not the gameIds key of the earlier reserve branch. A
                // null list returns without sending, while an empty list still sends "[]".
                ArrayList<Integer> gameIds = bundle.getIntegerArrayList("game_id_list");
                if (gameIds == null) {
                    return;
                }
                JSONArray array = new JSONArray();
                // Each id becomes {"gameId":id,"state":true}, the same shape the unreserve branch
                // sends with state false, so the page handles both through reserve_state_change.
                for (int gameId : gameIds) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("gameId", gameId);
                        data.put("state", true);
                        array.put(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                notifyTriggerEvent("reserve_state_change", array.toString());
            }
        } else if ("on_game_preload_state_changed".equals(notification.action)) {
            Bundle bundle = notification.extras;
            // Copies the preload progress fields one to one; absent keys read as 0 or null.
            if (bundle != null) {
                JSONObject variebles = new JSONObject();
                try {
                    variebles.put("gameId", notification.extras.getInt("gameId"));
                    variebles.put("taskId", notification.extras.getString("taskId"));
                    variebles.put("downloadedBytes", notification.extras.getLong("downloadedBytes"));
                    variebles.put("fileSize", notification.extras.getLong("fileSize"));
                    variebles.put("state", notification.extras.getInt("state"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyTriggerEvent("game_preload_state_changed", variebles.toString());
            }
        } else if ("sandbox_game_install_start".equals(notification.action)) {
            // The four sandbox actions differ only in the state code passed along.
            notifyWebViewForSandboxStateChange(notification, "350");
        } else if ("sandbox_game_install_failed".equals(notification.action)) {
            notifyWebViewForSandboxStateChange(notification, "351");
        } else if ("sandbox_game_open_game_start".equals(notification.action)) {
            notifyWebViewForSandboxStateChange(notification, "360");
        } else if ("sandbox_game_open_game_end".equals(notification.action)) {
            notifyWebViewForSandboxStateChange(notification, "361");
        }
    }

    /**
     * Reads gameId and packageName from the extras. Sends them as a package state change whose
     * data field is the JSON string {"distributionType":"SANDBOX_DOWNLOAD"}.
     */
    public void notifyWebViewForSandboxStateChange(Notification2 notification, String state) {
        Bundle data = notification.extras;
        int gameId = data.getInt("gameId");
        String pkgName = data.getString("packageName");
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("distributionType", "SANDBOX_DOWNLOAD");
        } catch (JSONException e) {

        }
        notifyWebViewForPkgStateChange(gameId, pkgName, state, dataObj.toString());
    }

    /**
     * Relays selected web events back into framework notifications; an empty event name returns at
     * once.
     */
    private void handleTriggeredEventFromWeb(Notification2 notification) {
        String eventName = notification.extras.getString("event_type");
        String eventData = notification.extras.getString("event_data");
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // obj stays null when the data is empty or not valid JSON. That disables only the forum
        // branch, since the other two branches do not read obj.
        JSONObject obj = null;
        if (!TextUtils.isEmpty(eventData)) {
            try {
                obj = new JSONObject(eventData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final Bundle args = new Bundle();
        // The payload's fid and state are copied into a bundle and resent as
        // forum_subscribe_state_change, an action this class also subscribes to.
        if ("forum_subscribe_state_change_h5".equals(eventName)) {
            if (obj != null) {
                args.putInt("fid", obj.optInt("fid", 0));
                args.putBoolean("state", obj.optBoolean("state", false));
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.createWithBundle("forum_subscribe_state_change", args));
            }
        } else if ("notify_create_shortcut_web".equals(eventName)) {
            // 创建游戏快捷方式
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notify_create_shortcut"));
        } else if ("base_biz_select_user_tab_from_h5".equals(eventName)) {
            // The raw event data string is forwarded under the key list without parsing.
            args.putString("list", eventData);
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.createWithBundle("base_biz_select_user_tab", args));
        }
    }
}
