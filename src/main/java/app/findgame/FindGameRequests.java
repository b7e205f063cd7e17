/*
 * Builds asynchronous NGRequest calls for the find-game screens: open tests, categories, category
 * choices and rankings. Each method names an API, adds its parameters, and sets paging or a
 * caching strategy when needed. It then passes the request to
 * NGNetwork.getInstance().asyncMtopCall, so results arrive only through the supplied DataCallback.
 * The class holds no state, and every cached request takes its strategy value from
 * getCacheStrategy.
 */
package app.findgame;

import cn.brivovia.gamemanager.model.common.AlgorithmPageResult;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryChoiceList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryStatementData;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.RankList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.RequestCategoryChoiceList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.RequestCategoryGameList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.RequestOptions;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.RequestRank;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.list.CategoryGameList;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.OpenTestList;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.OpenTestListType;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;

import com.alibaba.fastjson.JSON;

public class FindGameRequests {
    public static final String MTOP_BRIVOVIA_CSCORE_LAYOUT_HOME_GET_OPEN_TEST_LIST = "mtop.brivovia.cscore.layout.home.getOpenTestList";
    public static final String MTOP_BRIVOVIA_CSCORE_LAYOUT_HOME_GET_OPEN_TEST_LIST_TYPE = "mtop.brivovia.cscore.layout.home.getOpenTestListType";
    public static final String MTOP_BRIVOVIA_CSCORE_GAME_CATEGORY_LIST = "mtop.brivovia.cscore.game.category.list";
    public static final String MTOP_BRIVOVIA_CSCORE_GAME_CATEGORY_GET_OPTION = "mtop.brivovia.cscore.game.category.getOption";
    public static final String MTOP_BRIVOVIA_CSCORE_GAME_EVENT_LIST_BY_TYPE = "mtop.brivovia.cscore.game.event.eventOpenTest";

    public FindGameRequests() {
    }

    /**
     * Sends page and typeId as boxed integers. Unlike most requests here, it sets no strategy.
     */
    public static void requestOpenTests(int page, int typeId, DataCallback<OpenTestList> callback) {
        NGRequest request = new NGRequest(MTOP_BRIVOVIA_CSCORE_LAYOUT_HOME_GET_OPEN_TEST_LIST);
        request.put("page", Integer.valueOf(page));
        request.put("typeId", Integer.valueOf(typeId));
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }

    /**
     * Takes no parameters. It is cached through setStrategy with the shared value from
     * getCacheStrategy.
     */
    public static void requestOpenTestTypes(DataCallback<OpenTestListType> callback) {
        NGRequest request = new NGRequest(MTOP_BRIVOVIA_CSCORE_LAYOUT_HOME_GET_OPEN_TEST_LIST_TYPE);
        request.setStrategy(1, getCacheStrategy());
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }

    /**
     * Uses the getOption API, the same one requestCategoryOption uses. Only cateTag is taken from
     * the request object, and no paging is set.
     */
    public static void requestCategoryStatement(RequestCategoryGameList requestCategoryGameList, DataCallback<CategoryStatementData> callback) {
        NGRequest request = new NGRequest(MTOP_BRIVOVIA_CSCORE_GAME_CATEGORY_GET_OPTION);
        request.put("cateTag", requestCategoryGameList.getCateTag());
        request.setStrategy(1, getCacheStrategy());
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }

    /**
     * Calls the same getOption API as requestCategoryStatement but always asks for page 1 with 10
     * items. The callback is typed to a single statement item.
     */
    public static void requestCategoryOption(RequestOptions requestOptions, DataCallback<CategoryStatementData.CategoryStatementItemData> callback) {
        NGRequest request = new NGRequest(MTOP_BRIVOVIA_CSCORE_GAME_CATEGORY_GET_OPTION);
        request.setStrategy(1, getCacheStrategy());
        request.put("cateTag", requestOptions.getCateTag());
        request.setPaging(1, 10);
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }

    /**
     * The whole request object is serialized to JSON and sent as one "reqData" string. Any field
     * added to RequestCategoryGameList is therefore sent without changing this method.
     */
    public static void requestCategoryGames(RequestCategoryGameList requestCategoryGameList, int page, int pagesize, DataCallback<CategoryGameList> callback) {
        NGRequest request = new NGRequest(MTOP_BRIVOVIA_CSCORE_GAME_CATEGORY_LIST);
        request.setStrategy(1, getCacheStrategy());
        request.setPaging(page, pagesize);
        request.put("reqData", JSON.toJSONString(requestCategoryGameList));
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }

    /**
     * Only subGamePageSize is read from the request object. The rest of the query comes from the
     * page arguments.
     */
    public static void requestCategoryChoices(RequestCategoryChoiceList requestCategoryChoiceList, int page, int pagesize, DataCallback<AlgorithmPageResult<CategoryChoiceList.CategoryChoice>> callback) {
        NGRequest request = new NGRequest("mtop.brivovia.cscore.game.category.getChoiceInfo");
        request.put("subGamePageSize", Integer.valueOf(requestCategoryChoiceList.getSubGamePageSize()));
        // setStrategyByPage(page) is applied here, before the fixed setStrategy(1, ...) call
        // further down.
        request.setStrategyByPage(page);
        request.setPaging(page, pagesize);
        request.setStrategy(1, getCacheStrategy());
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }

    /**
     * Sends the rank query as one JSON string under "queryData", with the caller's paging.
     */
    public static void requestRankList(RequestRank rankProtocol, int page, int pageSize, DataCallback<RankList> callback) {
        NGRequest request = new NGRequest("mtop.brivovia.cscore.game.rank.list");
        request.put("queryData", JSON.toJSONString(rankProtocol));
        request.setStrategy(1, getCacheStrategy());
        request.setPaging(page, pageSize);
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }

    /**
     * A single constant is shared by every request that calls setStrategy here. Changing it
     * changes the caching for all of those requests at once.
     */
    private static int getCacheStrategy() {
        return 60;
    }


    public static void requestCategoryRankTags(DataCallback<CategoryRankTagList> callback) {
        NGRequest request = new NGRequest("mtop.brivovia.cscore.game.getCategoryRankTags");
        request.setStrategy(1, getCacheStrategy());
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }
    /**
     * Has the same shape and callback type as requestCategoryRankTags. Only the API name differs.
     */
    public static void requestCategoryRankTagsV2(DataCallback<CategoryRankTagList> callback) {
        NGRequest request = new NGRequest("mtop.brivovia.cscore.game.getCategoryRankTagsV2");
        request.setStrategy(1, getCacheStrategy());
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }
}
