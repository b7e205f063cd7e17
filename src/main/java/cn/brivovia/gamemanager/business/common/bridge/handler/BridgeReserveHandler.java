/*
 * Turns a web giftReserve call into a reservation message sent through MsgBrokerFacade and relays
 * the reservation outcome back to the page. The params go into a Bundle tagged as coming from the
 * web, and giftType selects gift or game reservation. The result bundle's success flag, message
 * and error code become the reply.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.os.Bundle;

import androidx.annotation.NonNull;

import bridge.BridgeHost;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/**
 * 礼包和游戏预约
 */
@BridgeHandler.BridgeMethod({
        BridgeReserveHandler.METHOD_GIFT_RESERVE
})
public class BridgeReserveHandler extends BaseBridgeHandler2 {
    public static final String METHOD_GIFT_RESERVE = "giftReserve";

    private void reserveGift(JSONObject params, final BridgeHandler.HandlerCallback callback) {
        Bundle param = new Bundle();
        // Filling the bundle is guarded, so a failure while reading params replies with a failure
        // and param_parse_error, and no message is sent.
        try {
            param.putInt("gameId", params.getIntValue("gameId"));
            param.putString("sceneId", params.getString("sceneId"));
            param.putString("scene_context", params.getString("scene_context"));
            param.putString("reserve_from", "reserve_from_web");
        } catch (Exception e) {
            callback.onHandlerCallback(false, "参数解析异常", "param_parse_error");
            return;
        }
        int giftType = params.getIntValue("giftType");
        IResultListener listener = new IResultListener() {
            @Override
            public void onResult(Bundle bundle_cb) {
                JSONObject result = new JSONObject();
                result.put("message", bundle_cb.getString("bundle_key_reserve_result_msg"));
                result.put("errorCode", bundle_cb.getString("bundle_key_reserve_error_code"));
                callback.onHandlerCallback(bundle_cb.getBoolean("bundle_key_reserve_result_success"), "", result);
            }
        };
        // A giftType of 0, or an absent giftType, sends the gift reservation message; any other
        // value sends the game one.
        MsgBrokerFacade.INSTANCE.sendMessageForResult(giftType == 0 ? "msg_reserve_gift_intent" : "msg_reserve_game_intent", param, listener);
    }


    @Override
    public void handleAsync(@NonNull BridgeHost host, String action, JSONObject params, BridgeHandler.HandlerCallback callback) {
        // Other actions get no reply.
        if (METHOD_GIFT_RESERVE.equals(action)) {
            reserveGift(params, callback);
        }
    }
}
