/*
 * Holds the settings for one server request: caching choices, a tag, paging as either page and
 * size or a cursor, extra JSON parameters, and the entity class. TaskParamsBuilder creates the
 * instances. The paging models later swap in PageParams or CursorParams through withPageParams and
 * withCursorParams, which change this object and return it. The tag plus the text of extraParams
 * forms both toString and hashCode, so requests with an equal tag and equal extra JSON produce the
 * same key. JsonParamsBuilder builds that extra JSON from a linked list of key and value nodes.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

import android.text.TextUtils;
import android.util.Log;

import com.r2.diablo.arch.component.maso.core.util.internal.Fun;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务器参数
 */
@SuppressWarnings("rawtypes, unused")
public class TaskParams {
    /**
     * Instantiated by createCache through reflection, so it must implement ICache and have a
     * no-argument constructor that Class.newInstance can reach.
     */
    private Class cacheClass;
    private boolean needCache;
    private boolean needRefresh;
    private int cacheTime;
    private String tag;
    private boolean loadMore;
    /**
     * Plain index and size set through the builder; they are kept apart from pageParams, which the
     * paging models replace.
     */
    private int pageIndex;
    private int pageSize;
    private String cursor;
    private JSONObject extraParams;
    private PageParams pageParams;
    private CursorParams cursorParams;
    private Class entityClass;

    private static String getStringObject(Object object) {
        if (object != null) {
            // Holds the object's lock while calling toString, so it waits for putMaxPageFlag,
            // which locks the same JSONObject; a null object gives null.
            synchronized (object) {
                return object.toString();
            }
        } else {
            return null;
        }
    }

    public ICache createCache() {
        // Returns a new ICache on each call, or null when no cache class is set or when
        // instantiation or the cast fails; the failure is logged as a warning, not thrown.
        if (getCacheClass() != null) {
            try {
                Class clazz = getCacheClass();
                return (ICache) clazz.newInstance();
            } catch (Exception e) {
                Log.w("TaskParams#getCache", "cache error");
            }
        }
        return null;
    }

    /**
     * Each builder fills the single TaskParams created by its instance initializer, and build
     * returns that same object, so calling build twice yields one shared instance and any later
     * with* calls still change it.
     */
    public static class TaskParamsBuilder {
        private TaskParams params;

        {
            params = new TaskParams();
        }

        public TaskParams build() {
            return params != null ? params : new TaskParams();
        }

        public TaskParamsBuilder withCursor(String cursor) {
            params.setCursor(cursor);
            return this;
        }

        public TaskParamsBuilder withPageSize(int pageSize) {
            params.setPageSize(pageSize);
            return this;
        }

        public TaskParamsBuilder withCacheTime(int cacheTime) {
            setCacheTimeFor(params, cacheTime);
            return this;
        }

        public TaskParamsBuilder withEntityClass(Class entityClass) {
            params.setEntityClass(entityClass);
            return this;
        }

        public TaskParamsBuilder withCursorParams(CursorParams cursorParams) {
            // A null argument is replaced by an empty CursorParams, so getCursorParams is non-null
            // after this call.
            if (cursorParams == null) {
                cursorParams = new CursorParams();
            }
            params.setCursorParams(cursorParams);
            return this;
        }

        public TaskParamsBuilder withNeedRefresh(boolean needRefresh) {
            setNeedRefreshFor(params, needRefresh);
            return this;
        }

        public TaskParamsBuilder withLoadMore(boolean loadMore) {
            setLoadMoreFor(params, loadMore);
            return this;
        }

        public TaskParamsBuilder withPageIndex(int pageIndex) {
            params.setPageIndex(pageIndex);
            return this;
        }

        public TaskParamsBuilder withCacheClass(Class cacheClass) {
            params.setCacheClass(cacheClass);
            return this;
        }

        public TaskParamsBuilder withNeedCache(boolean needCache) {
            setNeedCacheFor(params, needCache);
            return this;
        }

        public TaskParamsBuilder withExtraParams(JSONObject jsonObject) {
            // A null argument becomes an empty JSONObject; with extraParams left null, toString
            // and hashCode would append the text "null" after the tag, and putMaxPageFlag would do
            // nothing.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            params.setExtraParams(jsonObject);
            return this;
        }

        public TaskParamsBuilder withPageParams(PageParams pageParams) {
            // A null argument is replaced by an empty PageParams, which has page and size 0.
            if (pageParams == null) {
                pageParams = new PageParams();
            }
            params.setPageParams(pageParams);
            return this;
        }

        public TaskParamsBuilder withTag(String tag) {
            // A null or empty tag is stored as "". If withTag is never called, tag stays null and
            // the key starts with the text "null".
            params.setTag(TextUtils.isEmpty(tag) ? "" : tag);
            return this;
        }
    }

    /**
     * Static helpers used by the builder to write the fields; each returns the value it stored.
     */
    private static int setCacheTimeFor(TaskParams params, int value) {
        return params.cacheTime = value;
    }

    private static boolean setNeedCacheFor(TaskParams params, boolean value) {
        return params.needCache = value;
    }

    private static boolean setNeedRefreshFor(TaskParams params, boolean value) {
        return params.needRefresh = value;
    }

    private static boolean setLoadMoreFor(TaskParams params, boolean value) {
        return params.loadMore = value;
    }

    /**
     * Writes the value returned by cursorParams.getMaxPageFlag under the key maxPageFlag, holding
     * the lock on extraParams that toString and hashCode also take. It does nothing if either
     * object is null, a null value makes JSONObject.put remove the key, and a JSONException is
     * only printed. Returns this for chaining.
     */
    public TaskParams putMaxPageFlag() {
        try {
            if (extraParams != null) {
                synchronized (extraParams) {
                    if (extraParams != null && cursorParams != null) {
                        extraParams.put("maxPageFlag", cursorParams.getMaxPageFlag());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public static JsonParamsBuilder paramsBuilder() {
        return new JsonParamsBuilder();
    }

    public String getTag() {
        return tag;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getCursor() {
        return cursor;
    }

    @Override
    public String toString() {
        // Example: tag "feed" with extra {"id":1} gives feed{"id":1}, and tag "feed" with no extra
        // gives feednull.
        String extraString = getStringObject(extraParams);
        String tempTag = tag + extraString;
        return "" + tempTag;
    }

    @Override
    public int hashCode() {
        // Hashes the same text that toString builds, so both change together whenever the tag or
        // the extra JSON changes.
        String extraString = getStringObject(extraParams);
        String tempTag = tag + extraString;
        return ("" + tempTag).hashCode();
    }

    public Class getCacheClass() {
        return cacheClass;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public CursorParams getCursorParams() {
        return cursorParams;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public JSONObject getExtraParams() {
        return extraParams;
    }

    public PageParams getPageParams() {
        return pageParams;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public static final class JsonParamsBuilder {

        /**
         * head is a sentinel whose key and value are never read, because toJson starts at
         * head.next; tail always points at the last node, so each append takes constant time.
         */
        private ParamNode head = new ParamNode();
        private ParamNode tail = head;

        private JsonParamsBuilder() {
        }

        /**
         * Links a blank node after the current tail and makes it the new tail, keeping insertion
         * order.
         */
        private ParamNode newNode() {
            ParamNode node = new ParamNode();
            tail.next = node;
            tail = node;
            return tail;
        }

        private JsonParamsBuilder appendValue(Object extra) {
            newNode().value = extra;
            return this;
        }

        /**
         * Values are stored as given, with primitives boxed, and converted only when toJson puts
         * them into the JSONObject.
         */
        private JsonParamsBuilder appendEntry(String key, Object value) {
            ParamNode node = newNode();
            node.value = value;
            node.key = key;
            return this;
        }

        public JsonParamsBuilder putInt(String key, int value) {
            return appendEntry(key, value);
        }

        public JsonParamsBuilder putLong(String key, long value) {
            return appendEntry(key, value);
        }

        public JsonParamsBuilder putObject(String key, Object value) {
            return appendEntry(key, value);
        }

        public JsonParamsBuilder putString(String key, String value) {
            return appendEntry(key, value);
        }

        public JsonParamsBuilder putJsonArray(String key, JSONArray value) {
            return appendEntry(key, value);
        }

        public JsonParamsBuilder putJsonObject(String key, JSONObject value) {
            return appendEntry(key, value);
        }

        public JsonParamsBuilder putBoolean(String key, boolean value) {
            return appendEntry(key, value);
        }

        /**
         * Append plain extra;
         *
         * @param value plain extra
         */
        @Deprecated
        public JsonParamsBuilder putRaw(Object value) {
            // Adds a node with no key, unlike the other put methods.
            return appendValue(value);
        }

        /**
         * Convert to JsonObject;
         *
         * @return empty if no value appended.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {

                // Nodes with a null value are skipped, and a repeated key keeps the last value
                // because put replaces the earlier one. A JSONException from put ends the loop, so
                // later nodes are left out and the partly filled object is returned.
                ParamNode pos = head.next;
                while (pos != null) {
                    if (pos.value != null) {
                        json.put(pos.key, pos.value);
                    }
                    pos = pos.next;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;

        }

        /**
         * One link in the builder's singly linked list; next is null on the last node.
         */
        public static final class ParamNode {
            public String key;
            public Object value;
            public ParamNode next;

            private ParamNode() {
            }
        }

    }

    /**
     * Cursor state holding two flags. The one-argument constructor sets only pageFlag, and
     * CursorPageImpl creates its instances that way.
     */
    public static class CursorParams {
        private String pageFlag;
        private String maxPageFlag;

        public CursorParams(String pageFlag) {
            this.pageFlag = pageFlag;
        }

        public CursorParams(String maxPageFlag, String pageFlag) {
            this.maxPageFlag = maxPageFlag;
            this.pageFlag = pageFlag;
        }

        public CursorParams() {
        }

        public String getMaxPageFlag() {
            return pageFlag;
        }

        public String getPageFlag() {
            return maxPageFlag;
        }

        public void setMaxPageFlag(String maxPageFlag) {
            pageFlag = maxPageFlag;
        }

        public void setPageFlag(String pageFlag) {
            this.maxPageFlag = pageFlag;
        }
    }

    /**
     * Page number and size pair, created by ParamsPageImpl for PageIndexPaging.
     */
    public static class PageParams {
        private int page;
        private int size;

        public PageParams(int pageIndex, int pageSize) {
            this.page = pageIndex;
            this.size = pageSize;
        }

        public PageParams() {
        }

        public int getPage() {
            return page;
        }

        public int getSize() {
            return size;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setSize(int size) {
            this.size = size;
        }

        /**
         * Example: page 2 and size 10 give a JSON object with page 2 and size 10; if a
         * JSONException occurs it is printed and null is returned.
         */
        public String toJsonString() {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("page", getPage());
                object.put("size", getSize());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return object.toString();
        }
    }

    /**
     * Private, so instances are created only through TaskParamsBuilder.
     */
    private TaskParams() {
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    public void setCursorParams(CursorParams cursorParams) {
        this.cursorParams = cursorParams;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setCacheClass(Class cacheClass) {
        this.cacheClass = cacheClass;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public void setExtraParams(JSONObject extraParams) {
        this.extraParams = extraParams;
    }

    public void setPageParams(PageParams pageParams) {
        this.pageParams = pageParams;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * Unlike the builder, this changes the instance in place and returns the same object;
     * PageCursorPaging and PageIndexPaging use this and its page counterpart for each page
     * request.
     */
    public TaskParams withCursorParams(CursorParams cursorParams) {
        setCursorParams(cursorParams);
        return this;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public TaskParams withPageParams(PageParams pageParams) {
        setPageParams(pageParams);
        return this;
    }

    /**
     * Returns the shared enum singleton, so a call allocates nothing.
     */
    public static Fun<String, String, CursorParams> cursorPageFactory() {
        return CursorPageImpl.INSTANCE;
    }

    public static Fun<Integer, Integer, PageParams> pageParamsFactory() {
        return ParamsPageImpl.INSTANCE;
    }

    public enum ParamsPageImpl implements Fun<Integer, Integer, PageParams> {
        INSTANCE;

        /**
         * Unboxes page and size, so a null argument throws NullPointerException.
         */
        @Override
        public PageParams apply(Integer page, Integer size) {
            return new TaskParams.PageParams(page, size);
        }

        @Override
        public String toString() {
            return "ParamsPage";
        }
    }

    public enum CursorPageImpl implements Fun<String, String, CursorParams> {
        INSTANCE;

        @Override
        public CursorParams apply(String first, String value) {
            return new CursorParams(value);
        }

        /**
         * Overload for callers with only a cursor; it fills first with a fixed label, which the
         * two-argument apply then ignores.
         */
        public CursorParams apply(String s) {
            return apply("CursorPage", s);
        }

        @Override
        public String toString() {
            return "CursorPage";
        }
    }
}
