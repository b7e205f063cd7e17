package vo;

import com.alibaba.fastjson.JSONObject;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

/**
 * The reserve service's calls for games: reserve (with the phone to notify, if given) and cancel.
 */
public class GameReserveModel {

    /** On success the callback gets the service's answer as JSON (supportAutoDownload, reserveGameIcon, weChatGroupData). */
    public void reserveGame(int gameId, String sceneContext, String phoneNumber, final DataCallback<String> callback) {
        NGRequest request = NGRequest.createMtop("mtop.selberix.ng.game.discover.reserve.reserveGame")
                .put("gameId", gameId)
                .put("sceneContext", sceneContext);
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            request.put("phone", phoneNumber);
        }
        request.execute(new DataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result == null ? null : result.toJSONString());
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public void unreserveGame(int gameId, String sceneContext, final DataCallback<String> callback) {
        NGRequest.createMtop("mtop.selberix.ng.game.discover.reserve.cancelReserve")
                .put("gameId", gameId)
                .put("sceneContext", sceneContext)
                .execute(callback);
    }
}
