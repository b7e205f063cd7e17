/*
 * Fetches the search page's remote data (hot games, hot words, shade words, recommended
 * categories, autocomplete, hot live streams and keyword redirects) through NGNetwork and hands
 * each result to a DataCallback. Each request method builds an NGRequest for one API name, calls
 * asyncMtopCall, and usually turns a null or empty response into a fresh empty list, so callbacks
 * get a list rather than null. The instance keeps two pieces of state that other code reads
 * through getters: the search tab list, rebuilt from the "searchResultPages" config at
 * construction and on every config update, and the keyword-redirect list, refilled by each
 * successful requestSearchIntervene. preload schedules a RequestTask that warms the hot-game and
 * hot-live requests in the background, and get() obtains an instance through a synchronous
 * message-broker call.
 */
package cn.brivovia.gamemanager.modules.searchnew.model;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.content.MyVisitedInfo;
import cn.brivovia.gamemanager.business.common.ucwrap.config.WebConfig;
import cn.brivovia.gamemanager.modules.search.pojo.AutoCompleteWord;
import cn.brivovia.gamemanager.modules.search.pojo.PopularGameIfo;
import cn.brivovia.gamemanager.modules.search.pojo.RecommendCategoryWord;
import cn.brivovia.gamemanager.modules.search.pojo.SearchAssociatePageResult;
import cn.brivovia.gamemanager.modules.search.pojo.SearchHotLiveResponse;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchAssociateInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchInterveneInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchInterveneResult;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord;
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWordListDTO;
import cn.brivovia.library.appconfigs.NGAppConfigs;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;
import cn.brivovia.library.util.JsonUtil;
import cn.brivovia.resourceposition.component.pojo.SearchTabInfo;

import com.brivovia.cs.interact.open.platform.live.dto.LiveIdsRequest;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import app.CollectionUtils;
import app.config.store.ConfigUpdateListener;
import app.threads2.TaskExecutors;
import app.visited.RecentGameVisits;
import log.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchModel implements Serializable {
    /**
     * The last task handed to preRequest, kept so a later preRequest can remove it from
     * TaskExecutors before scheduling its replacement.
     */
    private RequestTask mRequestTask;
    /**
     * Mirrors the data of the last successful requestSearchIntervene; the getter returns this same
     * list, so callers see later clears and refills.
     */
    private final ArrayList<SearchInterveneInfo> mSearchInterveneCache = new ArrayList<>();
    private String TAG = "SearchModel#";
    private ArrayList<SearchWord> mShadeWords = new ArrayList<>();
    private ArrayList<SearchWord> mHotWords = new ArrayList<>();

    public ArrayList<SearchInterveneInfo> getSearchInterveneCache() {
        return mSearchInterveneCache;
    }

    public List<SearchTabInfo> getSearchTabInfo() {
        // Returns the live backing list that handleSearchInfo clears and refills, not a copy.
        return mSearchTabInfo;
    }

    private ArrayList<SearchTabInfo> mSearchTabInfo = new ArrayList<>();

    /**
     * Builds the "histories" parameter for requestSearchHotLive: keeps only visits whose type is
     * "LIVE", maps each to a LiveId with its id, room id and view time, and serializes the list to
     * JSON. For example, three recent visits of which two are LIVE give a two-element JSON array.
     */
    private String loadHistoryFromCache() {
        List<MyVisitedInfo> list = RecentGameVisits.getInstance().getVisitedInfos();
        // No visit records at all yields an empty string, which requestSearchHotLive treats as
        // "omit the parameter".
        if (list == null || list.isEmpty()) {
            return "";
        }
        List<LiveIdsRequest.LiveId> liveIdList = new ArrayList<>();
        for (MyVisitedInfo item : list) {
            LiveIdsRequest.LiveId liveId;
            if ("LIVE".equals(item.type)) {
                liveId = new LiveIdsRequest.LiveId();
                liveId.liveId = item.id;
                liveId.liveRoomId = item.liveRoomId;
                liveId.viewTime = item.timeStamp;
                liveIdList.add(liveId);
            }
        }
        // If visits exist but none is LIVE, this serializes an empty list rather than returning
        // "". A serialization exception falls through to the empty string below.
        try {
            return JsonUtil.toJson(liveIdList);
        } catch (Exception ignored) {

        }
        return "";
    }

    /**
     * Registers the config listener before the first parse, so tab info is filled from the current
     * config right away and rebuilt on every later config update.
     */
    public SearchModel() {
        //configonline
        NGAppConfigs.addCallback(new ConfigUpdateListener() {
            @Override
            public void onUpdated() {
                handleSearchInfo();
            }
        });

        handleSearchInfo();

    }

    public void preload() {
        // Delays the warm-up by passing 3000 to preRequest, so it goes down the scheduleDelayed
        // branch rather than running at once.
        preRequest(3000L);
    }

    private void preRequest(long delayTime) {
        Logger2.info("SearchModel requestHotWord delayTime: " + delayTime);
        // Removing the earlier task first means repeated calls within the delay leave only the
        // newest RequestTask scheduled, instead of firing the warm-up once per call.
        if (mRequestTask != null) {
            TaskExecutors.removeMainCallbacks(mRequestTask);
        }
        mRequestTask = new RequestTask();
        // A positive delay schedules the task; zero or a negative value runs it immediately
        // through TaskExecutors.execute.
        if (delayTime > 0L) {
            TaskExecutors.scheduleDelayed(delayTime, mRequestTask);
        } else {
            TaskExecutors.execute(mRequestTask);
        }
    }

    public void requestHotGame(DataCallback<List<PopularGameIfo>> callback) {
        Logger2.info("SearchModel requestHotWord");
        requestHotGameImpl(callback);
    }

    /**
     * 请求热门游戏
     *
     * @param callback
     */
    private void requestHotGameImpl(DataCallback<List<PopularGameIfo>> callback) {
        doRequestHotGame(false, new DataCallback<List<PopularGameIfo>>() {
            @Override
            public void onSuccess(List<PopularGameIfo> popularGameIfos) {
                if (callback != null) {
                    callback.onSuccess(popularGameIfos);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * In this class the only caller passes false, so the strategy (1, 300) branch is the one
     * taken. Asks for page 1 with size 10, and the list passed to the callback is never null.
     */
    private void doRequestHotGame(boolean isLoadingCache, final DataCallback<List<PopularGameIfo>> callback) {
        NGRequest request = new NGRequest("mtop.brivovia.cscore.searchrecommend.listGame");
        request.put("page", 1);
        request.put("size", 10);
        // When isLoadingCache is true the request cache is cleared and strategy 0 is set;
        // otherwise strategy 1 with argument 300 is used.
        if (isLoadingCache) {
            request.forceCleanRequestCache();
            request.setStrategy(0);
        } else {
            request.setStrategy(1, 300);
        }
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<PageResult<PopularGameIfo>>() {
            @Override
            public void onSuccess(PageResult<PopularGameIfo> pageResult) {
                List<PopularGameIfo> gameList;
                if (pageResult == null || CollectionUtils.isEmpty(pageResult.getList())) {
                    gameList = new ArrayList<>(0);
                } else {
                    gameList = pageResult.getList();
                    // Caps the result at the requested size even if the server sends more: a
                    // 15-item list becomes the subList view of items 0 to 9.
                    if (gameList.size() > 10) {
                        gameList = gameList.subList(0, 10);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(gameList);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.error("onFailure " + errorMessage + errorCode);
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Copies the server list into a new ArrayList, so the callback gets its own mutable list; a
     * null DTO or empty list gives an empty list.
     */
    public void requestHotWord(final DataCallback<ArrayList<SearchWord>> callback) {
        NGRequest request = new NGRequest("mtop.brivovia.cscore.searchrecommend.listSearchHotWord");
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<SearchWordListDTO>() {
            @Override
            public void onSuccess(SearchWordListDTO searchWordListDTO) {
                ArrayList<SearchWord> list;
                if (null != searchWordListDTO && !CollectionUtils.isEmpty(searchWordListDTO.getList())) {
                    list = new ArrayList<>(searchWordListDTO.getList());
                } else {
                    list = new ArrayList<>(0);
                }
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 请求推荐的内容
     *
     * @param callback
     */
    public void requestRecommendCategoryWord(final DataCallback<List<RecommendCategoryWord>> callback) {
        // Uses version "2.0" of the category API, set through setApiName rather than the
        // single-argument constructor the other requests use.
        NGRequest request = new NGRequest();
        request.setApiName("mtop.brivovia.cscore.searchrecommend.listCategory", "2.0");
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<PageResult<RecommendCategoryWord>>() {
            @Override
            public void onSuccess(PageResult<RecommendCategoryWord> recommendCategoryWordPageResult) {
                List<RecommendCategoryWord> wordList;
                // A null page or empty list becomes a new empty list; otherwise the page's own
                // list is passed on without copying.
                if (recommendCategoryWordPageResult == null || CollectionUtils.isEmpty((recommendCategoryWordPageResult.getList()))) {
                    wordList = new ArrayList<>(0);
                } else {
                    wordList = recommendCategoryWordPageResult.getList();
                }
                if (callback != null) {
                    callback.onSuccess(wordList);
                }
            }


            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.error("onFailure " + errorMessage + errorCode);
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Earlier autocomplete API, which returns a flat word list instead of the SearchAssociateInfo
     * used by requestSearchAutoComplete.
     */
    public void requestSearchAutoCompleteOld(String keyword, final DataCallback<List<AutoCompleteWord>> callback) {
        NGRequest request = new NGRequest("mtop.brivovia.cscore.search.listGameAssociateWord");
        request.put("keyword", keyword);
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<SearchAssociatePageResult>() {
            @Override
            public void onSuccess(SearchAssociatePageResult searchAssociatePageResult) {
                List<AutoCompleteWord> results;
                if (searchAssociatePageResult != null && null != searchAssociatePageResult.getList()) {
                    results = searchAssociatePageResult.getList();
                    // Each word gets the page-level abInfo, so a caller that only holds one word
                    // still carries the experiment info of the response it came from.
                    for (AutoCompleteWord word : results) {
                        word.setAbInfo(searchAssociatePageResult.getAbInfo());
                    }
                } else {
                    // Only a null page or null list makes a new list; an empty list from the
                    // server is passed through as the same object.
                    results = new ArrayList<>();
                }
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 搜索自动补全
     *
     * @param keyword
     * @param callback
     */
    public void requestSearchAutoComplete(String keyword, final DataCallback<SearchAssociateInfo> callback) {
        NGRequest request = new NGRequest("mtop.selberix.ng.game.discover.search.searching");
        request.put("keyword", keyword);
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<SearchAssociateInfo>() {
            @Override
            public void onSuccess(SearchAssociateInfo searchAssociateInfo) {
                if (callback != null) {
                    callback.onSuccess(searchAssociateInfo);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    private void cacheSearchData() {
        Runnable cacheSearchDataRun = new Runnable() {
            @Override
            public void run() {
            }
        };
        TaskExecutors.execute(cacheSearchDataRun);
    }


    /**
     * 搜索热门直播
     *
     * @param forceUpdate
     * @param pageNo
     * @param callback
     */
    public void requestSearchHotLive(final boolean forceUpdate, final int pageNo, final int pageSize, final DataCallback<SearchHotLiveResponse> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    requestSearchHotLive(forceUpdate, pageNo, pageSize, callback);
                }
            });
        } else {
            NGRequest request = new NGRequest("mtop.brivovia.cscore.searchrecommend.listLive");
            request.setPaging(pageNo, pageSize);
            // When forceUpdate is set, the cached response is cleared and strategy 0 is applied;
            // the setStrategy(1, 300) call below runs afterwards in both cases.
            if (forceUpdate) {
                request.forceCleanRequestCache();
                request.setStrategy(0);
            }
            // Sends recently watched live streams as JSON so the server has the viewing history;
            // the parameter is left out when loadHistoryFromCache returns an empty string.
            String histories = loadHistoryFromCache();
            if (!TextUtils.isEmpty(histories)) {
                request.put("histories", histories);
            }
            request.setStrategy(1, 300);
            // The caller's callback is passed straight to the network layer, so the response is
            // delivered without the empty-list normalization the other methods apply.
            NGNetwork.getInstance().asyncMtopCall(request, callback);
        }
    }

    /**
     * 搜索干预
     *
     * @param callback
     */
    public void requestSearchIntervene(final DataCallback<List<SearchInterveneInfo>> callback) {
        Logger2.info("SearchModel requestSearchIntervene");
        NGRequest request = new NGRequest("mtop.brivovia.cscore.game.search.keyword.redirect.list");
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<SearchInterveneResult>() {
            @Override
            public void onSuccess(SearchInterveneResult result) {
                List<SearchInterveneInfo> interveneInfos;
                // The cache is cleared before the result is checked, so a successful response with
                // no data leaves the cache empty, while a failure leaves the previous cache in
                // place.
                mSearchInterveneCache.clear();
                if (result == null || result.data.size() <= 0) {
                    interveneInfos = new ArrayList<>();
                } else {
                    // The callback gets its own copy, separate from mSearchInterveneCache, so
                    // changes the caller makes do not alter the cache.
                    interveneInfos = new ArrayList<>(result.data);
                    mSearchInterveneCache.addAll(result.data);
                }
                if (callback != null) {
                    callback.onSuccess(interveneInfos);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 底纹词
     *
     * @param callback
     */
    public void requestSearchRecommendKeywords(final DataCallback<ArrayList<SearchWord>> callback) {
        NGRequest request = new NGRequest("mtop.brivovia.cscore.searchrecommend.listSearchShadeWord");
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<SearchWordListDTO>() {
            @Override
            public void onSuccess(SearchWordListDTO result) {
                ArrayList<SearchWord> list;
                // Same normalization as requestHotWord: a null result, null list or zero-size list
                // gives a new empty list, and anything else is copied.
                if (null != result && null != result.getList() && result.getList().size() > 0) {
                    list = new ArrayList<>(result.getList());
                } else {
                    list = new ArrayList<>();
                }
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 解析从服务端拉取的搜索配置信息
     */
    private void handleSearchInfo() {
        SearchTabInfo[] infos = NGAppConfigs.getConfig("searchResultPages", SearchTabInfo[].class);
        // A missing config leaves the previous tab list and page-name mappings as they were
        // instead of clearing them.
        if (infos == null) return;
        Logger2.info(TAG + "handleSearchInfo start");
        Logger2.info(TAG + "handleSearchInfo componentInfoList" + infos);
        mSearchTabInfo.clear();
        // Null array entries are skipped. Every kept tab also registers its web URL to page-name
        // mapping with WebConfig, so tab order and mappings follow the config array's order.
        for (SearchTabInfo searchTabInfo : infos) {
            if (searchTabInfo == null) continue;
            mSearchTabInfo.add(searchTabInfo);
            WebConfig.addMappingPageName(searchTabInfo.getWebUrl(), searchTabInfo.getPageName());
        }
    }

    private void loadSearchDataFromCache() {
    }

    /**
     * Sends the synchronous "search_model_request" message and reads the instance from the
     * "callbackId" entry of the reply bundle. When that entry is absent, a new SearchModel is
     * built here and not stored, so each such call makes another instance that registers its own
     * config listener. A value of another type makes the cast throw ClassCastException.
     */
    public static SearchModel get() {
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("search_model_request");
        Serializable serializable = bundle.getSerializable("callbackId");
        if (serializable == null) serializable = new SearchModel();
        return (SearchModel) serializable;
    }

    /**
     * Warm-up job scheduled by preRequest; it starts both requests one after the other without
     * waiting, and its callbacks only log.
     */
    public class RequestTask implements Runnable {

        @Override
        public void run() {
            requestHotGameImpl(new DataCallback<List<PopularGameIfo>>() {
                @Override
                public void onSuccess(List<PopularGameIfo> popularGameIfos) {
                    // The null check can be skipped because doRequestHotGame always passes a
                    // non-null list to onSuccess.
                    if (popularGameIfos.size() > 0) {
                        Logger2.info("SearchModel preload requestHotWordImpl success");
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Logger2.error("SearchModel preload requestHotWordImpl fail: " + errorMessage + errorCode);
                }
            });
            // Forces a fresh first page of 10 live streams; called from a background task, it
            // builds the request directly instead of re-posting itself.
            requestSearchHotLive(true, 1, 10, new DataCallback<SearchHotLiveResponse>() {
                @Override
                public void onSuccess(SearchHotLiveResponse hotLiveResponse) {
                    if (hotLiveResponse != null && !CollectionUtils.isEmpty(hotLiveResponse.getList())) {
                        Logger2.info("SearchModel preload requestSearchHotLive success");
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Logger2.error("SearchModel preload requestSearchHotLive fail: " + errorMessage + errorCode);
                }
            });
        }
    }
}
