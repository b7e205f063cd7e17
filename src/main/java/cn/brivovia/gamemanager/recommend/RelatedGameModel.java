/*
 * Loads pages of RelatedGameFolderDTO entries tied to the game id held in the context, choosing
 * between two endpoints by scene id. Here loadNext simply calls refresh, so both go through one
 * code path and share page.columnPage. Each successful reply increments that counter, so the next
 * call asks for the following page. hasNext reports whether the last reply held any items.
 */
package cn.brivovia.gamemanager.recommend;

import android.text.TextUtils;

import cn.brivovia.gamemanager.recommend.pojo.RecommendContext;
import cn.brivovia.gamemanager.recommend.pojo.RecommendPage;
import cn.brivovia.gamemanager.recommend.pojo.related.RelatedGameFolderDTO;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.ListResult;

import java.util.ArrayList;

import listmodel.BaseListModel;

import log.Logger2;

public class RelatedGameModel implements BaseListModel<ArrayList<RelatedGameFolderDTO>, Void> {

    /**
     * Holds the page counter that refresh sends and advances after each successful reply.
     */
    private RecommendPage page;
    /**
     * Only context.game is read by refresh, where it is sent as the "gameIds" value.
     */
    private RecommendContext context;
    /**
     * Set on each reply; a reply with no items clears it, so hasNext then returns false.
     */
    private boolean hasMore = true;
    private String sceneId;

    public RelatedGameModel(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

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
     * Replaces page and context; gameId is stored as decimal text, e.g. 42 becomes "42", and
     * refresh sends that text as gameIds.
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
    public void loadNext(ListDataCallback<ArrayList<RelatedGameFolderDTO>, Void> callback) {
        // refresh ignores its flag, so loading the next page and refreshing send the same request
        // at the current page number.
        refresh(true, callback);
    }

    @Override
    public void refresh(boolean isRefresh, final ListDataCallback<ArrayList<RelatedGameFolderDTO>, Void> callBack) {
        if (!isParamValid()) {
            callBack.onFailure("", "invalid param");
            return;
        }
        // Only "9app_i2i" switches to the second endpoint; the other two named scenes and any
        // other non-empty id keep this default. A switch on a null String would throw, but
        // isParamValid has already excluded null.
        String apiName = "mtop.selberix.ng.game.discover.download.games.related";
        switch (sceneId) {
            case "9app_i2i":
                apiName = "mtop.selberix.ng.game.discover.install.games.related";
                break;
            case "9app_down_manage":
                break;
            case "9app_update_manage":
                break;
            default:
                break;
        }

        NGRequest.createMtop(apiName)
                .put("gameIds", context.game)
                .put("page", page.columnPage)
                .setNetType(1)
                .execute(new DataCallback<ListResult<RelatedGameFolderDTO>>() {
                    @Override
                    public void onSuccess(ListResult<RelatedGameFolderDTO> result) {
                        // The counter advances before the list is read, so a reply that fails
                        // below still skips to the next page number.
                        page.columnPage++;
                        try {
                            // A list that is not an ArrayList throws a ClassCastException here,
                            // which the catch reports as a failure.
                            ArrayList<RelatedGameFolderDTO> data = (ArrayList) result.getList();
                            // A null or empty list clears hasMore; null is still delivered to
                            // onSuccess.
                            hasMore = data != null && !data.isEmpty();
                            callBack.onSuccess(data, null);
                        } catch (Exception e) {
                            Logger2.error(e);
                            callBack.onFailure("", "");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // Transport errors are forwarded unchanged, and the page counter is not
                        // advanced.
                        callBack.onFailure(errorCode, errorMsg);
                    }
                });
    }
}
