/*
 * Prefetches the first page of "total" search results on a background thread so they can be read
 * later from the prefetch cache. The current cache key, keyword and password-direct result are
 * held in volatile fields. They are changed under the instance lock, which loadSearchResult and
 * the worker both take. A repeated keyword is skipped by comparing cache keys, and a response
 * whose key is no longer current is dropped. A failed request clears the state so the same keyword
 * can be loaded again.
 */
package cn.brivovia.gamemanager.modules.searchnew.fragment;

import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.gamemanager.modules.searchnew.pojo.PasswordDirectDTO;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;

import app.prefetch.PrefetchManager;
import app.threads2.TaskExecutors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchResultLoader {
    private volatile String cacheKey = null;
    private volatile KeywordInfo keyword = null;
    private volatile PasswordDirectDTO passwordDirect = null;
    private volatile SearchResultCallback listener;

    public KeywordInfo getKeyword() {
        return keyword;
    }

    public PasswordDirectDTO getPasswordDirect() {
        return passwordDirect;
    }

    /**
     * For example, type "total" and keyword "a b" give "search_result_key_total_a+b_1", since
     * URLEncoder turns a space into "+". UTF-8 is always supported on the Java platform, so the
     * empty fallback key is not expected in practice.
     */
    private String buildCacheKey(String keywordType, String keyword) {
        String cacheKey = "";
        try {
            cacheKey = String.format("search_result_key_%s_%s_1", keywordType, URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cacheKey;
    }

    /**
     * Returns at once when the built key equals the current one, whatever the type. Only the
     * "total" type starts a request; other types leave the state unchanged.
     */
    public synchronized void loadSearchResult(final String keywordType, final KeywordInfo keywordInfo, final boolean isReplace, final String ext) {
        String cacheKey = buildCacheKey(keywordType, keywordInfo.getKeyword());
        if (cacheKey.equals(this.cacheKey)) {
            return;
        }

        // The previous keyword's cache entry is removed before the current key, keyword and result
        // are replaced. This way a stale prefetch is not served for the new keyword.
        if ("total".equals(keywordType)) {
            PrefetchManager.removeCache(this.cacheKey);
            this.cacheKey = cacheKey;
            this.keyword = keywordInfo;
            this.passwordDirect = null;
            final String finalCacheKey = cacheKey;
            TaskExecutors.execute(new Runnable() {
                @Override
                public void run() {
                    // Fetches page 1 with 10 items and asks for password-direct data in the same
                    // request.
                    NGRequest request = NGRequest.createMtop("mtop.selberix.ng.game.discover.search.result")
                            .put("page", 1)
                            .put("size", 10)
                            .put("keyword", keywordInfo.getKeyword())
                            .put("needPasswordDirect", true)
                            .put("ext",ext);
                    NGResponse response = NGNetwork.getInstance().syncCall(request);
                    JSONObject data = null;
                    if (response.isSuccess() && response.getResult() != null) {
                        data = response.getResult();
                    }

                    if (data != null) {
                        String directInfoString = data.getString("passwordDirect");
                        synchronized (SearchResultLoader.this) {
                            // A response for a keyword that is no longer the current one is dropped.
                            if (!finalCacheKey.equals(SearchResultLoader.this.cacheKey)) {
                                return;
                            }
                            // The parsed password-direct object is stored first. The raw data is
                            // cached under "data" only when no password-direct result was parsed,
                            // so only a plain result list reaches the prefetch cache.
                            writePasswordDirect(SearchResultLoader.this, JSON.parseObject(directInfoString, PasswordDirectDTO.class));
                            if (readPasswordDirect(SearchResultLoader.this) == null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("data", data);
                                PrefetchManager.putData(finalCacheKey, jsonObject);
                            }
                        }
                        // The listener is called outside the lock. It is skipped for stale
                        // responses, because the return above leaves run() early.
                        if (readListener(SearchResultLoader.this) != null) {
                            readListener(SearchResultLoader.this).onResult(keywordType, keywordInfo, isReplace);
                        }
                    } else {
                        // State is cleared only if this request is still current, so a failure
                        // cannot wipe a newer keyword's state. The null key then lets a retry with
                        // the same keyword pass the duplicate check.
                        synchronized (SearchResultLoader.this) {
                            if (finalCacheKey.equals(SearchResultLoader.this.cacheKey)) {
                                writeCacheKey(SearchResultLoader.this, null);
                                writeKeyword(SearchResultLoader.this, null);
                                writePasswordDirect(SearchResultLoader.this, null);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setListener(SearchResultCallback listener) {
        this.listener = listener;
    }

    /**
     * These static accessors let the anonymous worker read and write the private fields. All
     * writes from the worker are made while it holds the instance lock.
     */
    public static PasswordDirectDTO readPasswordDirect(SearchResultLoader accessor) {
        return accessor.passwordDirect;
    }

    public static PasswordDirectDTO writePasswordDirect(SearchResultLoader accessor, PasswordDirectDTO passwordDirect) {
        return accessor.passwordDirect = passwordDirect;
    }

    public static SearchResultCallback readListener(SearchResultLoader accessor) {
        return accessor.listener;
    }

    public static String writeCacheKey(SearchResultLoader accessor, String cacheKey) {
        return accessor.cacheKey = cacheKey;
    }

    public static KeywordInfo writeKeyword(SearchResultLoader accessor, KeywordInfo info) {
        return accessor.keyword = info;
    }

    public interface SearchResultCallback {
        void onResult(String keywordType, KeywordInfo keywordInfo, boolean isReplace);
    }
}
