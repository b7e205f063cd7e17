package model;

import com.alibaba.fastjson.JSONObject;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

/**
 * The reserve service's calls for the gifts of a game: reserve a gift, and ask whether it is
 * reserved.
 */
public class GameGiftReserveModel {

    public void reserveGift(int gameId, String sceneContext, String giftId, final DataCallback<String> callback) {
        NGRequest.createMtop("mtop.selberix.ng.game.discover.reserve.reserveGift")
                .put("gameId", gameId)
                .put("sceneContext", sceneContext)
                .put("giftId", giftId)
                .execute(callback);
    }

    /**
     * Succeeds only when the gift is reserved; "not reserved" comes to onFailure, like an error.
     */
    public void checkGiftReserveStatus(int gameId, String sceneContext, String sceneId, final DataCallback<String> callback) {
        NGRequest.createMtop("mtop.selberix.ng.game.discover.reserve.getGiftReserveStatus")
                .put("gameId", gameId)
                .put("sceneContext", sceneContext)
                .put("sceneId", sceneId)
                .execute(new DataCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result != null && result.getBooleanValue("isReserve")) {
                            callback.onSuccess(sceneId);
                        } else {
                            callback.onFailure("not_reserved", "gift not reserved");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }
}
