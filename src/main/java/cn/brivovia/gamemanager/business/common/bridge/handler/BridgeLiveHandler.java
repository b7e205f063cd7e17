/*
 * Serves two live-stream calls. closeLiveWindow synchronously sends a notification to hide and
 * release the floating player. getLiveHistory reads recent visits on a background executor and
 * answers on the main thread. handleSync returns "true" for any method, even when no floating
 * player exists. handleAsync acts only for getLiveHistory, so any other method gets no callback.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import androidx.annotation.NonNull;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.threads2.TaskExecutors;
import app.visited.RecentGameVisits;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.BridgeMethod;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.HandlerCallback;
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter;

import com.alibaba.fastjson.JSONObject;

import log.Logger2;

import java.util.List;

@BridgeMethod({BridgeLiveHandler.METHOD_CLOSE_LIVE_WINDOW, BridgeLiveHandler.METHOD_GET_LIVE_HISTORY})
public class BridgeLiveHandler extends BaseBridgeHandler2 {
    public static final String METHOD_CLOSE_LIVE_WINDOW = "closeLiveWindow";
    public static final String METHOD_GET_LIVE_HISTORY = "getLiveHistory";

    @Override
    public Object handleSync(BridgeHost host, String method, JSONObject params) {
        if (METHOD_CLOSE_LIVE_WINDOW.equals(method)) {
            Logger2.log("BridgeLiveHandler closeLiveWindow" + Thread.currentThread().getName());
            if (MiniPlayerAdapter.hasFloatLivePlayer()) {
                // The notification is sent only when a floating player exists; its listeners do
                // the hiding and release.
                FrameworkManager.getInstance().getEnvironment().sendNotification(new Notification2("MSG_FLOAT_PLAYER_HIDE_AND_RELEASE"));
            }
        }
        return "true";
    }

    @Override
    public void handleAsync(@NonNull BridgeHost host, String method, JSONObject params, final HandlerCallback callback) {
        if (METHOD_GET_LIVE_HISTORY.equals(method)) {
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    // Read off the main thread, then posted to the main thread, so the callback
                    // always runs there with the list and an empty message.
                    final List visited = RecentGameVisits.getInstance().getVisitedInfos();
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHandlerCallback(true, "", visited);
                        }
                    });
                }
            });
        }
    }
}
