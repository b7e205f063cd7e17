/*
 * Wraps two ad endpoints in callback-style calls. requestGameList fetches a paged list of games
 * for an ad position, and requestTextPicList fetches text-and-picture ad materials. getAdGames and
 * requestFirstAdm are shortcuts that ask for page 1 with size 1, and requestFirstAdm also reduces
 * the response to its first Adm. Each method builds a request, hands it to the shared NGNetwork
 * instance and relays the outcome to the caller's callback. Results therefore arrive
 * asynchronously, and no state is kept between calls.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.ad.model;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.pop.ad.model.pojo.Adm;
import cn.brivovia.gamemanager.modules.main.home.pop.ad.model.pojo.GetTextPicListRsp;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;

import java.util.List;

public class AdModel {

    /**
     * Asks only for ad material data (hasAdm true, gift and event flags false) and only for the
     * first item: page 1, size 1.
     */
    public void getAdGames(int adPositionId, @NonNull DataCallback<PageResult<Game>> callback) {
        requestGameList(adPositionId, true, false, false, 1, 1, callback);
    }

    public void requestGameList(int adPositionId,
                                boolean hasAdm,
                                boolean hasGiftInfo,
                                boolean hasEvent,
                                int page,
                                int size,
                                @NonNull DataCallback<PageResult<Game>> callback) {

        // The ad position is sent under the key "type". Paging goes through setPaging here, while
        // requestTextPicList sends page and size as plain parameters.
        NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.ad.getGameList")
                .put("type", adPositionId)
                .put("hasAdm", hasAdm)
                .put("hasGiftInfo", hasGiftInfo)
                .put("hasEvent", hasEvent)
                .setPaging(page, size);

        NGNetwork.getInstance().asyncCall(request, new DataCallback<PageResult<Game>>() {
            @Override
            public void onSuccess(PageResult<Game> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Page and size are plain request parameters, and isNeedLoop is always sent as false.
     */
    public void requestTextPicList(int type, int page, int size, @NonNull DataCallback<GetTextPicListRsp> callback) {
        NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.ad.getTextPicList")
                .put("type", type)
                .put("page", page)
                .put("isNeedLoop", false)
                .put("size", size);

        NGNetwork.getInstance().asyncCall(request, new DataCallback<GetTextPicListRsp>() {
            @Override
            public void onSuccess(GetTextPicListRsp rsp) {
                // A null response becomes a failure with an empty error code, so onSuccess of this
                // method never receives a null rsp. requestFirstAdm relies on that when it reads
                // rsp.adms without a null check.
                if (rsp != null) {
                    callback.onSuccess(rsp);
                } else {
                    callback.onFailure("", "No data return");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public void requestFirstAdm(int adPositionId, @NonNull DataCallback<Adm> callback) {
        requestTextPicList(adPositionId, 1, 1, new DataCallback<GetTextPicListRsp>() {
            @Override
            public void onSuccess(GetTextPicListRsp rsp) {
                List<Adm> textPicList = rsp.adms;
                // Success needs a non-null list whose first element is non-null. A null list, an
                // empty list or a null first entry all become a failure with an empty error code.
                if (textPicList != null && !textPicList.isEmpty() && textPicList.get(0) != null) {
                    callback.onSuccess(textPicList.get(0));
                } else {
                    callback.onFailure("", "广告位数据为空");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

}
