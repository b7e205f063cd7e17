/*
 * Fetches recommendation columns for one scene id, page by page. A caller supplies the page and
 * context objects through initParams or the two setters. refresh then merges their fields into one
 * request together with the scene id, parses the reply's "list" array into RecommendColumn objects
 * and passes them to the callback. page.columnPage is shared state that advances after each
 * successful reply, so the next refresh asks for the following page. hasMore records whether the
 * last reply carried any columns.
 */
package cn.brivovia.gamemanager.recommend;

import android.text.TextUtils;

import cn.brivovia.gamemanager.model.game.RecommendColumn;
import cn.brivovia.gamemanager.recommend.pojo.RecommendContext;
import cn.brivovia.gamemanager.recommend.pojo.RecommendPage;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import listmodel.BaseListModel;

import log.Logger2;

public class LegacyRecommendModel implements BaseListModel<ArrayList<RecommendColumn>, Void> {

    /**
     * Scene ids a caller can pass to the constructor or to setSceneId; RelatedGameModel switches
     * on the same strings.
     */
    public static final String SCENEID_UPDATE_MANAGE = "9app_update_manage";
    public static final String SCENEID_DOWN_MANAGE = "9app_down_manage";
    public static final String SCENEID_I2I = "9app_i2i";
    public static final String SCENEID_GAME_FOLDER_RECOMMEND_GAME = "9app_you_may_also_like";
    public static final int DEFAULT_SIZE = 10;

    private RecommendPage page;
    private RecommendContext context;
    private String sceneId;
    /**
     * Starts true, so hasNext reports more data before any reply has arrived.
     */
    private boolean hasMore = true;

    public LegacyRecommendModel(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * All three are needed because refresh serializes page and context into the request and sends
     * sceneId; a null or empty scene id fails this check.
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
     * Replaces both page and context with new objects, so earlier setPage or setContext values are
     * dropped. downloadState starts at 0, and the game id is stored as decimal text, e.g. 123
     * becomes "123".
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
    public void loadNext(ListDataCallback<ArrayList<RecommendColumn>, Void> callback) {
        if (!isParamValid()) {
            callback.onFailure("", "invalid param");
        }
    }

    @Override
    public void refresh(boolean isRefresh, final ListDataCallback<ArrayList<RecommendColumn>, Void> callBack) {
        // Invalid parameters are reported through the callback without sending a request.
        if (!isParamValid()) {
            callBack.onFailure("", "invalid param");
            return;
        }

        // Page fields go in first and context fields second; both are maps, so if both have a key
        // with the same name, the context value overwrites the page value.
        JSONObject requestObject = new JSONObject();
        // If a conversion throws, the error is dropped and the request goes out with whatever keys
        // were merged before the failure.
        try {
            requestObject.putAll((JSONObject)JSON.toJSON(page));
            requestObject.putAll((JSONObject)JSON.toJSON(context));
        } catch (Throwable ignore) {
        }

        NGRequest.create()
                .setApiName("mtop.brivovia.cscore.game.recommend.list")
                .put("sceneId", sceneId)
                .putAll(requestObject)
                .setNetType(1)
                .execute(new DataCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The page number advances before parsing, so a reply that later fails to
                        // parse still moves the counter on.
                        page.columnPage++;
                        try {
                            ArrayList<RecommendColumn> columns = new ArrayList<>();
                            // Written out in full because the imported JSONObject is the fastjson
                            // class; the reply is parsed with org.json.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                            final JSONArray collection = jsonObject.optJSONArray("list");
                            if (collection != null) {
                                for (int i = 0; i < collection.length(); i++) {
                                    columns.add(RecommendColumn.parse(collection.getJSONObject(i)));
                                }
                                // An empty list or a missing "list" key both end paging; a present
                                // but empty array still reaches onSuccess as an empty list.
                                hasMore = !columns.isEmpty();
                            } else {
                                hasMore = false;
                            }
                            callBack.onSuccess(columns, null);
                        } catch (JSONException e) {
                            Logger2.error(e);
                            callBack.onFailure("", "");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // Transport errors pass through unchanged, and the page counter is not
                        // advanced.
                        callBack.onFailure(errorCode, errorMsg);
                    }
                });
    }
}
