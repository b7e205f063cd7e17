/*
 * Fetches a combined search result for one tab and keyword on a background task, keeps the newest
 * result in volatile fields, and passes it to a listener. requestKey identifies the latest
 * request, so a result arriving under an older key is thrown away. On success, unless the result
 * has a password-direct value, the section matching the tab is wrapped under "data" and stored in
 * PrefetchManager under that key. A failure clears the state so the same request can be made
 * again.
 */
package cn.brivovia.gamemanager.modules.search.fragment;

import cn.brivovia.gamemanager.modules.search.pojo.SearchCombineDTO;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.prefetch.PrefetchManager;
import app.threads2.TaskExecutors;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchPrefetchModel {
    //请求Key
    private volatile String requestKey = null;
    //搜索结果
    private volatile SearchCombineDTO searchResult = null;
    //搜索关键字
    private volatile KeywordInfo keywordInfo = null;

    /**
     * Called from inside the task given to TaskExecutors.execute, so it runs on that executor's
     * thread rather than the caller's.
     */
    private volatile OnSearchResultListener resultListener;

    /**
     * Example: tab "game" and keyword "a b" give search_result_key_game_a+b_1, since URLEncoder
     * turns a space into "+". A null keyword makes URLEncoder throw.
     */
    private String buildCacheKey(String tabId, String keyword) {
        try {
            return String.format("search_result_key_%s_%s_1", tabId, URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public SearchCombineDTO getSearchResult() {
        return searchResult;
    }

    public KeywordInfo getKeywordInfo() {
        return keywordInfo;
    }

    public void loadSearchResult(final String tabId, final KeywordInfo keywordInfo,
                                 final boolean forceUpdate, final String ext) {
        final String key = buildCacheKey(tabId, keywordInfo.getKeyword());
        // Skipped while the same key is in flight or has succeeded; after a failure requestKey is
        // null, so the same key is fetched again.
        if (key.equals(requestKey)) {
            //相同的请求，不再重复请求，返回
            return;
        }
        // The previous request's cache entry is dropped before requestKey moves to the new key.
        PrefetchManager.removeCache(requestKey);
        requestKey = key;
        this.keywordInfo = keywordInfo;
        // Cleared at once so getSearchResult never returns the previous keyword's result while the
        // new one loads.
        searchResult = null;
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                NGRequest request = NGRequest
                        .createMtop("mtop.brivovia.cscore.search.searchCombineByScene")
                        .put("page", 1)
                        .put("size", 10)
                        .put("tabId", tabId)
                        .put("keyword", keywordInfo.getKeyword())
                        .put("ext", ext);
                // A blocking call, which is why it runs inside the background task.
                NGResponse response = NGNetwork.getInstance().syncCall(request);
                SearchCombineDTO searchCombineDTO = null;
                if (response.isSuccess() && response.getResult() != null) {
                    searchCombineDTO = JSON.parseObject(response.getResult().toString(), SearchCombineDTO.class);
                }
                // Another loadSearchResult call may have replaced requestKey during the network
                // call; a superseded result is dropped without touching any field or calling the
                // listener.
                if (!key.equals(requestKey)) {
                    return;
                }
                //请求结果设置到Model中
                if (searchCombineDTO != null) {
                    searchResult = searchCombineDTO;
                    // With a password-direct value nothing is cached, but the result is still
                    // stored and passed to the listener.
                    if (searchCombineDTO.getPasswordDirect() == null) {
                        JSONObject cacheData = null;
                        // Only "game", "live", "content" and "total" map to a section; any other
                        // tab id caches nothing.
                        switch (tabId) {
                            case "game":
                                JSONObject searchArithGameList = searchCombineDTO.getSearchArithGameList();
                                if (searchArithGameList != null) {
                                    cacheData = searchArithGameList;
                                }
                                break;
                            case "live":
                                JSONObject searchArithLiveList = searchCombineDTO.getSearchArithLiveList();
                                if (searchArithLiveList != null) {
                                    cacheData = searchArithLiveList;
                                }
                                break;
                            case "content":
                                JSONObject searchContentList = searchCombineDTO.getSearchContentList();
                                if (searchContentList != null) {
                                    cacheData = searchContentList;
                                }
                                break;
                            case "total":
                                JSONObject searchIntegratedGameList = searchCombineDTO.getSearchIntegratedGameList();
                                if (searchIntegratedGameList != null) {
                                    cacheData = searchIntegratedGameList;
                                }
                                break;
                        }
                        if (cacheData != null) {
                            JSONObject resultData = new JSONObject();
                            resultData.put("data", cacheData);
                            //存储到PrefetchManager 缓存
                            PrefetchManager.putData(key, resultData);
                        }
                    }
                    if (resultListener != null) {
                        // forceUpdate is not used by the fetch itself; it is only passed through
                        // to the listener.
                        resultListener.onSearchResult(tabId, keywordInfo, forceUpdate, searchCombineDTO);
                    }

                } else {
                    //请求失败,清除requestKey 和 keywordInfo
                    requestKey = null;
                    // The outer keywordInfo field is named explicitly because the final parameter
                    // of the same name shadows it inside this task.
                    SearchPrefetchModel.this.keywordInfo = null;
                    searchResult = null;
                }
            }
        });
    }

    public void setResultListener(OnSearchResultListener searchResultListener) {
        resultListener = searchResultListener;
    }

    public interface OnSearchResultListener {
        void onSearchResult(String tabId, KeywordInfo keywordInfo,
                            boolean forceUpdate, SearchCombineDTO searchCombineDTO);
    }
}
