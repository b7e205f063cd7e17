/*
 * Fetches pages of AlgorithmGameDTO entries from one fixed endpoint and hands each page to a list
 * callback. Setup matches the other recommend models: initParams or setPage and setContext must
 * supply page and context, and the scene id must not be empty. The request itself carries only
 * page.columnPage, and the reply arrives already typed as a ListResult. Each successful reply
 * advances columnPage and sets hasMore according to whether the list had items.
 */
package cn.brivovia.gamemanager.recommend;

import android.text.TextUtils;

import cn.brivovia.gamemanager.recommend.pojo.RecommendContext;
import cn.brivovia.gamemanager.recommend.pojo.RecommendPage;
import cn.brivovia.gamemanager.recommend.pojo.related.AlgorithmGameDTO;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.ListResult;

import java.util.ArrayList;

import listmodel.BaseListModel;

import log.Logger2;

public class RecommendModel implements BaseListModel<ArrayList<AlgorithmGameDTO>, Void> {

    public static final String SCENEID_UPDATE_MANAGE = "9app_update_manage";
    public static final String SCENEID_DOWN_MANAGE = "9app_down_manage";
    public static final String SCENEID_I2I = "9app_i2i";
    public static final String SCENEID_GAME_FOLDER_RECOMMEND_GAME = "9app_you_may_also_like";
    public static final int DEFAULT_SIZE = 10;

    private RecommendPage page;
    private RecommendContext context;
    private String sceneId;
    /**
     * Starts true and is set only in the success callback, from whether the returned list was
     * non-empty.
     */
    private boolean hasMore = true;

    public RecommendModel(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Context must be set to pass this check, even though refresh sends only the page number.
     */
    private boolean isParamValid() {
        return !TextUtils.isEmpty(sceneId) && page != null && context != null;
    }

    public void setContext(RecommendContext context) {
        this.context = context;
    }

    public void setPage(RecommendPage page) {
        this.page = page;
    }

    /**
     * Builds new page and context objects from the arguments; of these values, refresh reads only
     * columnPage, which is sent as "page".
     */
    public void initParams(String columnId, int columnPage, int columnSize, int itemSize, int gameId, String currentPage, String fromPage) {
        page = new RecommendPage();
        page.columnId = columnId;
        page.columnPage = columnPage;
        page.columnSize = columnSize;
        page.itemSize = itemSize;

        context = new RecommendContext();
        context.downloadState = 0;
        context.currentPage = currentPage;
        context.fromPage = fromPage;
        context.game = String.valueOf(gameId);
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public void loadNext(ListDataCallback<ArrayList<AlgorithmGameDTO>, Void> callback) {
        if (!isParamValid()) {
            callback.onFailure("", "invalid param");
        }
    }

    @Override
    public void refresh(boolean isRefresh, final ListDataCallback<ArrayList<AlgorithmGameDTO>, Void> callBack) {
        if (!isParamValid()) {
            callBack.onFailure("", "invalid param");
            return;
        }
        // Neither the scene id nor any context field goes into this request; the scene id only
        // gates the validity check above.
        NGRequest.createMtop("mtop.selberix.ng.game.discover.download.games.favorite")
                .put("page", page.columnPage)
                .setNetType(1)
                .execute(new DataCallback<ListResult<AlgorithmGameDTO>>() {
                    @Override
                    public void onSuccess(ListResult<AlgorithmGameDTO> result) {
                        // The page number advances before the list is read, so a reply that fails
                        // below still moves the counter on.
                        page.columnPage++;
                        try {
                            // The raw cast turns any non-ArrayList list into a ClassCastException,
                            // which the catch below reports as a failure.
                            ArrayList<AlgorithmGameDTO> data = (ArrayList) result.getList();
                            // A null list and an empty list both end paging; a null list is still
                            // passed to onSuccess as null.
                            hasMore = !(data == null || data.isEmpty());
                            callBack.onSuccess(data, null);
                        } catch (Exception e) {
                            Logger2.error(e);
                            callBack.onFailure("", "");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // Transport errors are forwarded as they are, and the page counter stays
                        // put.
                        callBack.onFailure(errorCode, errorMsg);
                    }
                });
    }
}
