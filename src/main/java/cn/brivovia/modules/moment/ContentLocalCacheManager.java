/*
 * Keeps a small map, by content id, of a local file path and thumbnail path for each content item,
 * so a card can show a local image when the content has no cover URL of its own. The single
 * instance loads the saved JSON list from the key-value storage once, when it is constructed, and
 * answers lookups from the in-memory map. Each cacheContent call trims the oldest entries, adds
 * the new one and rewrites the whole list to storage.
 */
package cn.brivovia.modules.moment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.brivovia.library.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.prefs2.SdkEnvironment;

import log.Logger;

public class ContentLocalCacheManager {
    private static final String SP_KEY = "sp_key_content_local_cache";
    /**
     * Upper bound on entries: cacheContent evicts the oldest before adding, so the map holds at
     * most ten after each add.
     */
    private static final int MAX_CACHE_SIZE = 10;

    private static ContentLocalCacheManager instance;

    public static ContentLocalCacheManager getInstance() {
        if (instance == null) {
            synchronized (ContentLocalCacheManager.class) {
                if (instance == null) {
                    instance = new ContentLocalCacheManager();
                }
            }
        }
        return instance;
    }

    private final HashMap<String, LocalContent> localContents = new HashMap<>();

    private ContentLocalCacheManager() {
        // A null parse result is handled, and entries without an id or path are dropped, so every
        // map value has both.
        String existJson = SdkEnvironment.getInstance().getKeyValueStorage().get(SP_KEY, null);
        Logger.log("ContentLocalCacheManager init exist json=" + existJson);
        List<LocalContent> existLocalContents = JsonUtil.parseArray(existJson, LocalContent.class);
        if (existLocalContents != null) {
            for (LocalContent localContent : existLocalContents) {
                if (localContent != null && !TextUtils.isEmpty(localContent.contentId)
                        && !TextUtils.isEmpty(localContent.path)) {
                    localContents.put(localContent.contentId, localContent);
                }
            }
        }
        Logger.log("ContentLocalCacheManager init exist map size=" + localContents.size());
    }

    /**
     * Rewrites the full map as a JSON array on every call; an empty map is stored as an empty
     * string rather than an empty array.
     */
    private void saveToPreferences() {
        List<LocalContent> localContents = new ArrayList<>();
        for (LocalContent localContent : this.localContents.values()) {
            if (localContent != null) {
                localContents.add(localContent);
            }
        }
        String json;
        if (localContents.isEmpty()) {
            json = "";
        } else {
            json = JsonUtil.toJsonString(localContents);
        }
        Logger.log("ContentLocalCacheManager save content list, save json=" + json);
        SdkEnvironment.getInstance().getKeyValueStorage().put(SP_KEY, json);
    }

    public String getPath(String contentId) {
        LocalContent localContent = localContents.get(contentId);
        if (localContent == null) {
            return null;
        }
        return localContent.path;
    }

    /**
     * Returns null for an id that is not cached; a cached entry's thumbnail may also be null when
     * the bundle had no imageUrl.
     */
    public String getThumbnailPath(String contentId) {
        LocalContent localContent = localContents.get(contentId);
        if (localContent == null) {
            return null;
        }
        return localContent.thumbnailPath;
    }

    public void cacheContent(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Id, file path and thumbnail come from the keys content_id, url and imageUrl; without an
        // id or a path nothing is stored or saved.
        String contentId = bundle.getString("content_id");
        String path = bundle.getString("url");
        String thumbnailPath = bundle.getString("imageUrl");
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(path)) {
            return;
        }
        // Eviction example: with 10 entries the sorted list is oldest first and the loop runs only
        // for i = 0 (0 <= 10 - 10), removing one entry so the put brings the count back to 10.
        if (localContents.size() >= MAX_CACHE_SIZE) {
            // 达到上限时，排序后移除多余的缓存
            List<LocalContent> localContents = new ArrayList<>(this.localContents.values());
            Collections.sort(localContents);
            for (int i = 0; i <= localContents.size() - MAX_CACHE_SIZE; i++) {
                this.localContents.remove(localContents.get(i).contentId);
            }
        }
        // The entry is stamped with the current time, which compareTo sorts on for later eviction;
        // caching an id again replaces its entry and refreshes its time.
        localContents.put(contentId, new LocalContent(contentId, path, thumbnailPath, System.currentTimeMillis()));
        saveToPreferences();
    }

    @Keep
    public static class LocalContent implements Comparable<LocalContent> {
        public String contentId;
        public String path;
        public String thumbnailPath;
        public long time;

        public LocalContent() {
        }

        public LocalContent(String contentId, String path, String thumbnailPath,
                            long time) {
            this.contentId = contentId;
            this.path = path;
            this.thumbnailPath = thumbnailPath;
            this.time = time;
        }

        /**
         * Orders by ascending time, so a sort puts the oldest-cached entry first; comparing rather
         * than subtracting the longs keeps the result from overflowing.
         */
        @Override
        public int compareTo(@NonNull LocalContent o) {
            if (o.time > time) {
                return -1;
            } else if (o.time < time) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public String toString() {
            return "LocalContent{" +
                    "contentId=" + contentId +
                    ", path='" + path + '\'' +
                    ", thumbnailPath='" + thumbnailPath + '\'' +
                    ", time=" + time +
                    '}';
        }
    }
}
