/*
 * Builds and sends one analytics log record. Top-level fields go straight into a BizLogItem
 * through put, while setArgs values collect in a separate map that is turned into a JSON "args"
 * field at commit time. commit first adds page-chain fields (page, spm_cnt, spm_url, spm_pre) from
 * PagePathManager on the calling thread. It then posts exeLogCommitNow to BizLogManager, which
 * checks BizLogConfig.forbid, adds time, trace, session, client and id fields, and commits. Static
 * state shared by all builders includes the session id, the replaceable trace id, a per-page pool
 * of temporary args, and the transformer and commit-interceptor hooks.
 */
package com.r2.diablo.atlog;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.albedor.PageKey;
import app.albedor.PagePathManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.sdk.tracker.TrackItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BizLogBuilder {
    //页面日志最大链长度
    public static final int MAX_FROM = 2;
    /**
     * Generated once when the class loads, so every log from the process carries the same session
     * id under both ac_session_id and session_id.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public final BizLogItem mLogItem;
    /**
     * Concurrent map, so it rejects null keys and values; the setArgs overloads and
     * setGlobalTempParams filter those out before putting.
     */
    private final Map<String, String> mArgsMap = new ConcurrentHashMap<String, String>();

    @Nullable
    public BizLogBundleKeyFilter mBundleKeyFilter = null;

    public static BizLogTransformer sTransformer;
    public static LogDirectCommitInterceptor sCommitInterceptor;

    /**
     * Read when each log is committed, not when the builder is made, so updateTraceId affects
     * every log still waiting to commit.
     */
    private static String sCurrentTraceId = UUID.randomUUID().toString();

    /**
     * Keyed by page key; every map in the pool is merged into the args of every later commit until
     * removeGlobalTmpParams drops it.
     */
    private static final Map<String, Map<String, String>> TEMP_PARAM_POOL = new ConcurrentHashMap<>();

    public BizLogBuilder(String name, String type) {
        this(null, name, type);
    }

    public BizLogBuilder(BizLogBundleKeyFilter bundleKeyFilter, String name, String type) {
        mBundleKeyFilter = bundleKeyFilter;
        // The item comes from BizLogManager; the parser set next makes the upload nest args as
        // JSON rather than as an escaped string.
        mLogItem = BizLogManager.getInstance().createItem(name, type);
        mLogItem.setContentParser(new BizContentParser());

        // ac_action holds the builder name, and later steps compare it with "click" to decide
        // whether to record from-card data and page globals.
        put("ac_action", name);
    }

    public static BizLogBuilder make(BizLogBundleKeyFilter bundleKeyFilter, String action) {
        return new BizLogBuilder(bundleKeyFilter, action, "biz_stat");
    }

    public static BizLogBuilder make(String action) {
        return new BizLogBuilder(action, "biz_stat");
    }

    @Override
    public BizLogBuilder clone() {
        // The new builder gets a cloned item and the same key filter but an empty args map, so
        // values given to setArgs on the original are not carried over.
        return new BizLogBuilder(mBundleKeyFilter, mLogItem.clone());
    }

    /**
     * Unlike the name/type constructor, this sets neither the content parser nor ac_action; it
     * relies on the item already holding them.
     */
    public BizLogBuilder(BizLogBundleKeyFilter bundleKeyFilter, BizLogItem item) {
        mBundleKeyFilter = bundleKeyFilter;
        mLogItem = item;
    }

    public void addPageChainLog() {
        // A page named through setPage takes priority; otherwise the chain is built from the
        // current page.
        String setPage = mLogItem.getParam("set_page");
        if (TextUtils.isEmpty(setPage)) {
            addPageChainAuto();
        } else {
            addPageChainManual(setPage);
        }
    }

    private void addPageChainAuto() {
        addPageChain(PagePathManager.getInstance().getCurrentPage());
    }

    private void addPageChainManual(String pageFullName) {
        addPageChain(PagePathManager.getInstance().findPageByName(pageFullName));
    }

    private void addPageChain(@Nullable PageKey pageKey) {
        // With no known page, or a page with an empty path, no chain fields are added at all.
        if (pageKey == null) {
            return;
        }
        String page = pageKey.getPagePath();
        if (TextUtils.isEmpty(page)) {
            return;
        }
        put("page", page);

        // Read back from the item so the spm uses the stored value; with the default transformKey
        // it equals page.
        String pageName = mLogItem.getParam("page");
        String cardName = getKValue("card_name");
        String position = getKValue("position");

        // Runs before the spm fields so a click records its card and position on the page's
        // TrackItem first.
        autoSetSpmFrom(pageKey, cardName, position);

        put("spm_cnt", getSpm(pageName, cardName, position));

        PageKey pre1 = PagePathManager.getInstance().getPreviousPage(pageKey);
        // getLastSpm(null) returns null and put skips nulls, so spm_url is absent when there is no
        // previous page; spm_pre is added only when a previous page exists.
        put("spm_url", getLastSpm(pre1));
        if (pre1 != null) {
            PageKey pre2 = PagePathManager.getInstance().getPreviousPage(pre1);
            put("spm_pre", getLastSpm(pre2));
        }
    }

    /**
     * Only click logs write anything. Explicit from_card_name/from_position win over
     * card_name/position, and nothing is written when both of the chosen pair are empty. The
     * stored values are what getLastSpm later reads when this page appears as a previous page.
     */
    private void autoSetSpmFrom(PageKey pageKey, String cardName, String position) {
        String action = mLogItem.getParam("ac_action");
        if ("click".equals(action)) {
            TrackItem trackItem = (TrackItem) pageKey.getTrackItem();
            if (trackItem == null) {
                return;
            }

            String fromCardName = getKValue("from_card_name");
            String fromPosition = getKValue("from_position");
            if (!TextUtils.isEmpty(fromCardName) || !TextUtils.isEmpty(fromPosition)) {
                trackItem.putParam("from_card_name", fromCardName);
                trackItem.putParam("from_position", fromPosition);
                return;
            }

            if (!TextUtils.isEmpty(cardName) || !TextUtils.isEmpty(position)) {
                trackItem.putParam("from_card_name", cardName);
                trackItem.putParam("from_position", position);
            }
        }
    }

    /**
     * The item's field wins; the args map is only consulted when the item value is missing or
     * empty.
     */
    public String getKValue(String key) {
        String value = mLogItem.getParam(key);
        return TextUtils.isEmpty(value) ? mArgsMap.get(key) : value;
    }

    /**
     * Builds the spm of an earlier page from its path plus the card and position last clicked on
     * it, read from its TrackItem; without a TrackItem both parts become ".0".
     */
    private static String getLastSpm(PageKey pageKey) {
        if (pageKey == null) {
            return null;
        } else {
            String pagePath = pageKey.getPagePath();
            String fromCardName = "";
            String fromPosition = "";
            TrackItem trackItem = (TrackItem) pageKey.getTrackItem();
            if (trackItem != null) {
                fromCardName = trackItem.getParam("from_card_name");
                fromPosition = trackItem.getParam("from_position");
            }
            return getSpm(pagePath, fromCardName, fromPosition);
        }
    }

    //获取简易规格的页面标识符，就是一个字符串而已
    public static String getSpm(String pageName, String cardName, String position) {
        // A null here differs from the "" the no-argument helpers return when there is no current
        // page.
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        // Format is appId.page.card.position with "0" standing in for an empty card or position,
        // e.g. app id "app", page "home", no card, position "3" gives "app.home.0.3".
        String pageId = BizLogContext.get().getAppId();
        StringBuilder spm = new StringBuilder();
        spm.append(pageId);
        spm.append(".");
        spm.append(pageName);
        if (TextUtils.isEmpty(cardName)) {
            spm.append(".");
            spm.append("0");
        } else {
            spm.append(".");
            spm.append(cardName);
        }
        if (TextUtils.isEmpty(position)) {
            spm.append(".");
            spm.append("0");
        } else {
            spm.append(".");
            spm.append(position);
        }
        return spm.toString();
    }

    //获取简易规格的页面标识符，就是一个字符串而已
    public static String getSpm(String cardName, String position) {
        PageKey page = PagePathManager.getInstance().getCurrentPage();
        if (page == null) {
            return "";
        }
        return getSpm(page.getPagePath(), cardName, position);
    }

    public static String getSpmUrl() {
        PageKey page = PagePathManager.getInstance().getCurrentPage();
        if (page == null) {
            return "";
        }
        PageKey pre1 = PagePathManager.getInstance().getPreviousPage(page);
        // Returns "" only when there is no current page; with no previous page getLastSpm gives
        // null instead.
        return getLastSpm(pre1);
    }

    //获取简易规格的页面标识符，就是一个字符串而已
    public static String getSpm() {
        PageKey page = PagePathManager.getInstance().getCurrentPage();
        if (page == null) {
            return "";
        }
        return getSpm(page.getPagePath(), null, null);
    }

    public static String getSpmPre() {
        PageKey page = PagePathManager.getInstance().getCurrentPage();
        if (page == null) {
            return "";
        }
        PageKey pre1 = PagePathManager.getInstance().getPreviousPage(page);
        // Unlike getSpmUrl, every missing link in the chain yields "".
        if (pre1 == null) {
            return "";
        }
        PageKey pre2 = PagePathManager.getInstance().getPreviousPage(pre1);
        if (pre2 == null) {
            return "";
        }
        return getLastSpm(pre2);
    }


    public BizLogBuilder addUniqueLogId() {
        //本条日志唯一标识
        String logId = UUID.randomUUID().toString() + "_" + mLogItem.getParam("ac_action") + "_" + mLogItem.getParam("ac_time");
        mLogItem.putParam("unique_log_id", logId);
        return this;
    }

    public BizLogBuilder setPriority(boolean priority) {
        mLogItem.setHighPriority(priority);
        return this;
    }

    /**
     * Identity mapping; put sends every top-level key through it, and addPageChain reads "page"
     * back assuming that mapping.
     */
    public String transformKey(String key) {
        return key;
    }

    @Nullable
    private Map<String, String> getClientInfo() {
        BizLogPattern pattern = BizLogContext.get().getLogPattern();
        // Null when init was not given a pattern; putParams on the item accepts null and adds
        // nothing.
        return pattern == null ? null : pattern.getClientInfo();
    }

    /**
     * Order matters here: pooled page args are merged before the transformer runs so it sees them,
     * args are serialized after it so its changes are included, and client info is added after the
     * standard fields so its keys replace any with the same name.
     */
    private void beforeCommit() {
        //赋值ac_time
        mLogItem.putParam("ac_time", String.valueOf(System.currentTimeMillis()));

        //添加trace_Id
        mLogItem.putParam("ac_trace", getCurrentTraceId());

        setGlobalTempParams();

        //填充transform数据
        if (sTransformer != null) {
            sTransformer.beforeCommit(this);
        }

        //把args参数添加到BizLogItem中
        if (!mArgsMap.isEmpty()) {
            String args = JSON.toJSONString(mArgsMap);
            mLogItem.putParam("args", args);
        }

        //session id
        mLogItem.putParam("ac_session_id", SESSION_ID);
        mLogItem.putParam("session_id", SESSION_ID);

        //客户端信息
        mLogItem.putParams(getClientInfo());

        // Must follow the ac_time assignment above, since the id includes it.
        addUniqueLogId();

        //add ac_time_ps
        if (Build.VERSION.SDK_INT >= 24) {
            //获得进程启动距离开机的时间
            long processStartTime = android.os.Process.getStartElapsedRealtime();
            long processStartAgoTime = SystemClock.elapsedRealtime() - processStartTime;
            long time = System.currentTimeMillis() - processStartAgoTime;
            String strTime = String.valueOf(time);
            mLogItem.putParam("ac_time_ps", strTime);
        }
    }

    private void afterCommit() {
        if (sTransformer != null) {
            sTransformer.afterCommit(this);
        }
    }

    /**
     * Pool values overwrite args of the same key set through setArgs. Between pages sharing a key,
     * the one written last wins in map iteration order, which is not fixed. Null keys and values
     * are skipped because the args map cannot hold them.
     */
    private void setGlobalTempParams() {
        if (TEMP_PARAM_POOL.size() == 0) {
            return;
        }
        for (Map.Entry<String, Map<String, String>> entry : TEMP_PARAM_POOL.entrySet()) {
            Map<String, String> value = entry.getValue();
            if (value != null) {
                for (Map.Entry<String, String> itemParamsMap : value.entrySet()) {
                    if (itemParamsMap.getKey() != null && itemParamsMap.getValue() != null) {
                        ((Map) (mArgsMap)).put(itemParamsMap.getKey(), itemParamsMap.getValue());
                    }
                }
            }
        }
    }

    /**
     * For click logs, extras from the TrackItem are registered under the current page key, so they
     * reach the args of this log and of every later one until removed.
     */
    private void checkPageGlobalParams() {
        if ("click".equals(mLogItem.getParam("ac_action"))) {
            Map<String, String> globalParams = mLogItem.getGlobalParams();
            if (globalParams != null) {
                PageKey pageKey = PagePathManager.getInstance().getCurrentPage();
                if (pageKey != null) {
                    addGlobalTmpParams(pageKey.getKey(), globalParams);
                }
            }
        }
    }

    public void commit(TrackItem trackItem) {
        if (trackItem != null) {
            // TrackItem params become args, and its extras are kept as global params for
            // checkPageGlobalParams.
            setArgs(trackItem.getParams());
            mLogItem.setGlobalParams(trackItem.getExtras());
        }
        //添加页面日志
        addPageChainLog();

        //添加全局参数
        checkPageGlobalParams();

        BizLogManager.getInstance().postCall(new Runnable() {
            @Override
            public void run() {
                exeLogCommitNow();
            }
        });
    }

    public void commit() {
        //添加页面日志
        addPageChainLog();

        //添加全局参数
        checkPageGlobalParams();

        BizLogManager.getInstance().postCall(new Runnable() {
            @Override
            public void run() {
                exeLogCommitNow();
            }
        });
    }

    private void exeLogCommitNow() {
        // A forbidden log skips enrichment and both transformer hooks, not just the send.
        if (BizLogConfig.forbid(mLogItem)) {
            return;
        }
        beforeCommit();
        doCommitLog();
        afterCommit();
    }

    /**
     * 直接提交日志，不会做任何处理，到底层提交前，
     * 与{@link #commit(TrackItem)}的区别在于，没有调用 beforeCommit  afterCommit 方法
     */
    public void commitDirect() {
        BizLogManager.getInstance().postCall(new Runnable() {
            @Override
            public void run() {
                if (BizLogConfig.forbid(mLogItem)) {
                    return;
                }
                doCommitLog();
            }
        });
    }

    public void doCommitLog() {
        String logAlias = mLogItem.getLogAlias();
        // A matching alias adds a second send through BizLogManager; the normal commit below runs
        // either way.
        if (sCommitInterceptor != null && sCommitInterceptor.shouldInterceptor(logAlias)) {
            BizLogManager.getInstance().sendItem(mLogItem);
        }

        mLogItem.commit();
    }

    public static String getCurrentTraceId() {
        return sCurrentTraceId;
    }

    public static void updateTraceId() {
        sCurrentTraceId = UUID.randomUUID().toString();
    }

    public static void setTransformer(BizLogTransformer transformer) {
        sTransformer = transformer;
    }

    public static void addGlobalTmpParams(String pageKey, Map<String, String> tmpGlobalParams) {
        TEMP_PARAM_POOL.put(pageKey, tmpGlobalParams);
    }

    public static void removeGlobalTmpParams(String pageKey) {
        TEMP_PARAM_POOL.remove(pageKey);
    }

    /**
     * 设置提交拦截器: 命中拦截的日志会额外发送一份，
     * 原有的提交日志流程不受影响。
     *
     * @param interceptor 拦截器
     */
    public static void setCommitInterceptor(LogDirectCommitInterceptor interceptor) {
        BizLogBuilder.sCommitInterceptor = interceptor;
    }

    public BizLogBuilder setItemArgs(String srcId, String srcName, String srcType) {
        setArgs("item_id", srcId);
        setArgs("item_name", srcName);
        setArgs("item_type", srcType);
        return this;
    }

    public BizLogBuilder setPositionArgs(int pos) {
        setArgs("position", pos);
        return this;
    }

    public BizLogBuilder put(String key, Object value) {
        // Null keys or values and values whose text is empty are ignored, so put can never clear a
        // field already set.
        if (key != null && value != null) {
            String valueString = value.toString();
            if (!TextUtils.isEmpty(valueString)) {
                mLogItem.putParam(transformKey(key), valueString);
            }
        }
        return this;
    }

    public BizLogBuilder put(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            for (String key : bundle.keySet()) {
                Object valueObj = bundle.get(key);
                // Only strings, numbers and booleans are taken; other Bundle values such as nested
                // bundles or lists are dropped silently.
                if (valueObj instanceof CharSequence
                        || valueObj instanceof Number
                        || valueObj instanceof Boolean) {

                    if (mBundleKeyFilter != null) {
                        key = mBundleKeyFilter.filterBundleKey(key);
                    }
                    put(key, valueObj);
                }
            }
        }
        return this;
    }

    public BizLogBuilder put(Map map) {
        if (map != null && map.size() > 0) {
            for (Object key : map.keySet()) {
                Object valueObj = map.get(key);
                // Null keys are skipped; values follow the same rules as the single put.
                if (key != null) {
                    put(key.toString(), valueObj);
                }
            }
        }
        return this;
    }

    public BizLogBuilder put(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.size() > 0) {
            for (String key : jsonObject.keySet()) {
                Object valueObj = jsonObject.get(key);
                put(key, valueObj);
            }
        }
        return this;
    }

    public BizLogBuilder setPage(String page) {
        put("set_page", page);
        return this;
    }

    /**
     * setArgs和put的区别是，setArgs的参数会汇总成json放到args字段中
     *
     * @param key   参数key
     * @param value 参数值
     * @return the BizLogBuilder itself
     */
    public BizLogBuilder setArgs(String key, Object value) {
        if (key != null && value != null) {
            String valueString = value.toString();
            if (!TextUtils.isEmpty(valueString)) {
                // Stored as text, e.g. goBack(true) stores "true" and setPositionArgs(3) stores
                // "3".
                mArgsMap.put(key, valueString);
            }
        }
        return this;
    }

    public BizLogBuilder setArgs(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            for (String key : bundle.keySet()) {
                Object valueObj = bundle.get(key);
                // Same type filter and key renaming as put(Bundle), but the values land in args.
                if (valueObj instanceof CharSequence
                        || valueObj instanceof Number
                        || valueObj instanceof Boolean) {

                    if (mBundleKeyFilter != null) {
                        key = mBundleKeyFilter.filterBundleKey(key);
                    }
                    setArgs(key, valueObj);
                }
            }
        }
        return this;
    }

    public BizLogBuilder setArgs(Map map) {
        if (map != null && map.size() > 0) {
            for (Object key : map.keySet()) {
                Object valueObj = map.get(key);
                if (key != null) {
                    setArgs(key.toString(), valueObj);
                }
            }
        }
        return this;
    }

    public BizLogBuilder setArgs(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.size() > 0) {
            for (String key : jsonObject.keySet()) {
                Object valueObj = jsonObject.get(key);
                setArgs(key, valueObj);
            }
        }
        return this;
    }

    public BizLogBuilder eventOfPageView() {
        put("event_id", BizLogEvent.EV_USR_PAGE_VIEW);
        return this;
    }

    public BizLogBuilder eventOfItemExpro() {
        put("event_id", BizLogEvent.EV_USR_ITEM_EXPRO);
        return this;
    }

    public BizLogBuilder eventOfItemClick() {
        put("event_id", BizLogEvent.EV_USR_ITEM_CLICK);
        return this;
    }

    public BizLogBuilder eventOf(@BizLogEvent.EventIdDef int eventId) {
        // Zero or negative ids are ignored and leave any earlier event_id unchanged.
        if (eventId > 0) {
            put("event_id", eventId);
        }
        return this;
    }

    public BizLogBuilder goBack(boolean isGoBack) {
        setArgs("ac_go_back", isGoBack);
        return this;
    }

    /**
     * Uses the same item-then-args lookup as getKValue and is true only for a non-empty value.
     */
    public boolean containsKValue(String key) {
        String value = mLogItem.getParam(key);
        value = TextUtils.isEmpty(value) ? mArgsMap.get(key) : value;
        return !TextUtils.isEmpty(value);
    }

    public HashMap<String, String> getArgsMap() {
        // Returns a copy, so changes to it do not reach the log.
        return new HashMap<>(mArgsMap);
    }

    public HashMap<String, String> getDataMap() {
        return mLogItem.getDataMap();
    }

    /**
     * Uploads every field as a string, except args, whose JSON text is parsed so it appears as a
     * nested object; an empty or missing args stays as it is.
     */
    public static class BizContentParser implements BizLogItem.ContentDataParser {

        @Override
        public String buildUploadContent(Map<String, String> params) {
            JSONObject object = new JSONObject();
            object.putAll(params);

            String args = params.get("args");
            if (!TextUtils.isEmpty(args)) {
                object.put("args", JSON.parse(args));
            }
            return object.toJSONString();
        }
    }

}
