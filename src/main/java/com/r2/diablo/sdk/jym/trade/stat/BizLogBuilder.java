/*
 * Builds one business log entry (a BizLogItem) from an action and event id, collects caller fields
 * and extras, and hands the entry to TradeLogManager to commit or upload at once. Callers create a
 * builder through a create method, add top-level fields (page, spm) or extras, which end up nested
 * under "args", and then call commit2 or upload. Both sending paths depend on the static sEnabled
 * flag: while it is off, builders wait in static pending lists, and setEnabled(true) drains those
 * lists. The entry is enriched in prepare on the TradeLogManager executor just before sending,
 * with a timestamp, device and app info cached once per process, the user id, the session id and a
 * unique id.
 */
package com.r2.diablo.sdk.jym.trade.stat;

import android.app.Application;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;
import com.r2.diablo.arch.library.base.util.FormatUtil;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.DiablobaseOptions;
import com.r2.diablo.base.security.DiablobaseSecurity;
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade;
import com.r2.diablo.sdk.jym.trade.api.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.activity.BundleWrapper;
import app.device.DensityUtils;
import app.device.NetworkUtils2;
import app.process.ProcessManager;
import app.prefs2.SdkEnvironment;

import log.Logger2;
import tracking.TradeLogManager;

public class BizLogBuilder {
    public static final String EVENT_ID_APP = "1012";
    public static final String EVENT_ID_CLICK = "2101";
    public static final String EVENT_ID_NO_USER_ACTION = "39999";
    public static final String EVENT_ID_OTHER_USER_ACTION = "19999";
    public static final String EVENT_ID_PAGE = "2001";
    public static final String EVENT_ID_SHARE = "5004";
    public static final String EVENT_ID_SHOW = "2201";
    public static final String EVENT_ID_TECH = "55555";
    public static final String EVENT_ID_USER_LOGIN = "1007";
    public static final String EVENT_ID_USER_REGISTER = "1006";
    public static final String EVENT_ID_VIDEO_PLAY_END = "12003";
    public static final String EVENT_ID_VIDEO_PLAY_START = "12002";
    /**
     * KEY_1 to KEY_6 also serve as the short JSON field names of the counters in
     * BizLogPersist.RalviTixError.
     */
    public static final String KEY_1 = "k1";
    public static final String KEY_10 = "k10";
    public static final String KEY_11 = "k11";
    public static final String KEY_12 = "k12";
    public static final String KEY_13 = "k13";
    public static final String KEY_14 = "k14";
    public static final String KEY_15 = "k15";
    public static final String KEY_2 = "k2";
    public static final String KEY_3 = "k3";
    public static final String KEY_4 = "k4";
    public static final String KEY_5 = "k5";
    public static final String KEY_6 = "k6";
    public static final String KEY_7 = "k7";
    public static final String KEY_8 = "k8";
    public static final String KEY_9 = "k9";
    public static final String KEY_AC_ACTION = "ac_action";
    public static final String KEY_ARGS = "args";
    public static final String KEY_CODE = "code";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_ID = "id";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_NAME = "name";
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_PAGE = "page";
    public static final String KEY_SIZE = "size";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_SPM = "spm";
    public static final String KEY_SPM1 = "spm1";
    public static final String KEY_SPM_CNT = "spm_cnt";
    public static final String KEY_SPM_PRE = "spm_pre";
    public static final String KEY_SPM_URL = "spm_url";
    public static final String KEY_STATUS = "status";
    public static final String KEY_TYPE = "type";
    public static final String KEY_URL = "url";
    public static final String KEY_VALUE = "value";

    /**
     * 唯一标识，做日志去重使用
     */
    private static final String KEY_UNIQUE_LOG_ID = "unique_log_id";

    /**
     * Holds the root pull-up source from ActivityStatusManager; prepare adds this field only when
     * the value is non-empty.
     */
    private static final String KEY_RECENT_ROOT = "recent_root";

    /**
     * Set in prepare, which runs on the executor, so a log that waited in a pending list carries
     * the time it was prepared, not the time it was created.
     */
    private static final String KEY_AC_TIME = "ac_time";
    private static final String KEY_SESSION_ID = "session_id"; //当前进程的启动session

    public static final String KEY_AC_REPORT_TIME = "ac_report_time";

    private final BizLogItem item;
    private final BizLogBundleKeyFilter bundleKeyFilter;
    private Map<String, String> extras;

    /**
     * 日志上报是否已启用，默认为false。未启用时的BizLog事件暂存到对应的pending，
     * 待调用setEnabled(true)后统一提交。
     */
    private static boolean sEnabled;
    /**
     * Generated once when the class loads, so every log from this process shares one session_id.
     */
    private static final String sSessionId = UUID.randomUUID().toString();
    /**
     * Hold builders that were sent while logging was disabled; the lists are created lazily and
     * set back to null once setEnabled(true) has drained them.
     */
    private static ArrayList<BizLogBuilder> sPendingCommit;
    private static ArrayList<BizLogBuilder> sPendingUpload;

    /**
     * Cache filled once by getCommonInfo; the volatile ready flag guards it, and prepare copies
     * its entries into each log.
     */
    private static Map<String, String> sCommonInfo;
    private static volatile boolean sCommonInfoReady;

    /**
     * Optional; prepare reads it once into a local, so both adapter callbacks for one log use the
     * same adapter even if another is set in between.
     */
    private static BizLogAdapter sAdapter;

    /**
     * Decides, key by key, which Bundle entries putBundle copies into extras; a builder without a
     * filter takes no Bundle entries at all.
     */
    public interface BizLogBundleKeyFilter {
        boolean filterBundleKey(String key);
    }

    /**
     * 设置日志适配器，用于补充客户端信息
     */
    public static void setAdapter(BizLogAdapter adapter) {
        sAdapter = adapter;
    }

    /**
     * 控制是否启用日志上报
     */
    public static void setEnabled(boolean enabled) {
        // The flag is set before the lists are drained, so the commit2 and upload calls inside the
        // loops see it enabled and go to the executor instead of adding themselves back to the
        // list being iterated.
        synchronized (BizLogBuilder.class) {
            if (sEnabled == enabled) {
                return;
            }
            sEnabled = enabled;
            // Disabling only flips the flag, and logs sent afterwards are queued again.
            if (enabled) {
                if (sPendingCommit != null) {
                    // Pending commits are dispatched before pending uploads, each in the order it
                    // was queued.
                    for (BizLogBuilder builder : sPendingCommit) {
                        builder.commit2();
                    }
                    sPendingCommit.clear();
                }
                if (sPendingUpload != null) {
                    for (BizLogBuilder builder : sPendingUpload) {
                        builder.upload();
                    }
                    sPendingUpload.clear();
                }
                sPendingCommit = null;
                sPendingUpload = null;
            }
        }
    }

    public static void handleError(Throwable error) {
    }

    /**
     * Static accessors used by the executor runnables below; prepare must run before the item is
     * committed or uploaded.
     */
    public static void prepareBuilder(BizLogBuilder builder) {
        builder.prepare();
    }

    public static BizLogItem getItem(BizLogBuilder builder) {
        return builder.item;
    }

    /**
     * Synchronized on the builder, so it does not interleave with putExtra, which writes the
     * extras map under the same lock.
     */
    private synchronized void prepare() {
        item.add(KEY_AC_TIME, String.valueOf(System.currentTimeMillis()));
        if (extras != null) {
            // All extras are nested as one JSON object under args; for example, addMap with
            // {"sku": 3} yields args {"sku":"3"}, because putExtra stores strings.
            JSONObject json = new JSONObject();
            json.putAll(extras);
            item.add(KEY_ARGS, json);
        }
        String recentRoot = ActivityStatusManager.getInstance().getRootPullUpFrom();
        boolean hasRecentRoot = !TextUtils.isEmpty(recentRoot);
        if (hasRecentRoot) {
            item.add(KEY_RECENT_ROOT, recentRoot);
        }
        Logger2.debug("BizLogBuilder beforeCommit: " + item);
        // Context fields are collected in a separate object first so the adapter can add to them
        // or change them; addAll then writes them as top-level fields, replacing any earlier field
        // with the same key.
        JSONObject json = new JSONObject();
        json.put("network", NetworkUtils2.getNetworkType(SdkEnvironment.getInstance().getApplication()));
        json.put("umid_token", DiablobaseSecurity.getInstance().getUmidToken());
        json.put("foreground", String.valueOf(ActivityStatusManager.getInstance().isAppForeground()));
        json.putAll(getCommonInfo());
        SessionInfo sessionInfo = SolleToFacade.Companion.getLoginAdapter().getSessionInfo();
        // Without a login session, user_id is reported as an empty string.
        json.put("user_id", sessionInfo != null ? sessionInfo.getUserId() : "");
        BizLogAdapter adapter = sAdapter;
        if (adapter != null) {
            adapter.appendClientInfo(json);
        }
        item.addAll(json);
        putField(KEY_SESSION_ID, sSessionId);
        putField("save_type", "save_type_json");
        // beforeCommit runs after all standard fields are present, so the adapter sees the nearly
        // complete item and can still change it.
        if (adapter != null) {
            adapter.beforeCommit(this);
        }
        // Added last, so the id uses the final ac_action, including any change the adapter made in
        // beforeCommit.
        addUniqueLogId();
    }

    //添加唯一标识，做日志去重使用
    private BizLogBuilder addUniqueLogId() {
        // Example: action "pay_click" gives "<random uuid>_pay_click"; calling prepare again
        // replaces it with a new id, and a missing ac_action gives the suffix "null".
        String uniqueLogId = UUID.randomUUID().toString() + "_" + item.getStringValue(KEY_AC_ACTION);
        item.add(KEY_UNIQUE_LOG_ID, uniqueLogId);
        return this;
    }

    /**
     * Both prepare and commit run as one task on the TradeLogManager executor, so the calling
     * thread only enqueues work.
     */
    private void commitAsync() {
        TradeLogManager.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        prepareBuilder(BizLogBuilder.this);
                        getItem(BizLogBuilder.this).commit();
                    }
                });
    }

    /**
     * Same as commitAsync, except that the prepared item goes to uploadNow instead of being
     * committed.
     */
    private void uploadAsync() {
        TradeLogManager.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        prepareBuilder(BizLogBuilder.this);
                        TradeLogManager.getInstance().uploadNow(getItem(BizLogBuilder.this));
                    }
                });
    }

    /**
     * 通用的额外日志信息
     */
    @NonNull
    private static Map getCommonInfo() {
        // Double-checked initialization: the unlocked check keeps later calls lock-free once the
        // map is built, and the locked re-check stops two threads from both building it.
        if (!sCommonInfoReady) {
            synchronized (BizLogBuilder.class) {
                if (!sCommonInfoReady) {
                    sCommonInfo = new HashMap<>();
                    DiablobaseOptions ctx = DiablobaseApp.getInstance().getOptions();
                    sCommonInfo.put("app_key", ctx.getAppKey());
                    sCommonInfo.put("app_name", ctx.getAppName());
                    sCommonInfo.put("os", "android");
                    sCommonInfo.put("package_name", ctx.getApplicationId());
                    sCommonInfo.put("process", ProcessManager.getInstance().getProcessName());
                    // Falls back to the raw version string when normalizeUtf8 returns an empty
                    // result.
                    String version = FormatUtil.normalizeUtf8(ctx.getAppVersion());
                    if (TextUtils.isEmpty(version)) {
                        version = ctx.getAppVersion();
                    }
                    sCommonInfo.put("sdk_version", "1.2.2");
                    sCommonInfo.put("version", version);
                    sCommonInfo.put("version_code", String.valueOf(ctx.getAppVersionCode()));
                    sCommonInfo.put("build", ctx.getBuildId());
                    Application appContext = DiablobaseApp.getInstance().getApplication();
                    sCommonInfo.put("channel", ctx.getChannelId());
                    sCommonInfo.put("android_id", DensityUtils.getAndroidId());
                    sCommonInfo.put("ut", DiablobaseApp.getInstance().getOptions().getUtdid());
                    sCommonInfo.put("uuid", DiablobaseApp.getInstance().getOptions().getUuid());
                    // This default stays when no Display is available; otherwise it is replaced by
                    // width x height, for example "1080x2340".
                    sCommonInfo.put("resolution", "0x0");
                    Display display = DensityUtils.getDisplay(appContext);
                    if (display != null) {
                        Point point = new Point();
                        display.getSize(point);
                        sCommonInfo.put("resolution",
                                String.valueOf(point.x) + "x" + String.valueOf(point.y));
                    }
                    sCommonInfo.put("brand", Build.BRAND);
                    sCommonInfo.put("model", Build.MODEL);
                    sCommonInfo.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
                    sCommonInfo.put("rom", Build.DISPLAY);
                    sCommonInfo.put("cpu", DensityUtils.getCpuInfo());
                    sCommonInfo.put("imei", DensityUtils.getImei(appContext));
                    sCommonInfo.put("imsi", DensityUtils.getImsi(appContext));
                    sCommonInfo.put("mac", DensityUtils.getMacAddress(appContext));
                    // Set only after every entry is in place, so a thread that sees the flag as
                    // true never reads a half-filled map.
                    sCommonInfoReady = true;
                }
            }
        }
        // Returns the shared map itself; prepare copies its entries into a fresh JSONObject rather
        // than changing it.
        return sCommonInfo;
    }

    /**
     * 创建一个指定日志类型的Builder实例。
     *
     * @param bundleKeyFilter Bundle过滤器。
     * @param action          日志类型。
     * @param eventId         事件ID。
     */
    public static BizLogBuilder createWithFilter(BizLogBundleKeyFilter bundleKeyFilter,
                                                 String action, String eventId) {
        // Uses the "stat" log alias; the filter is what lets putBundle take values for this
        // builder.
        return new BizLogBuilder(bundleKeyFilter, action, eventId, "stat");
    }

    /**
     * 创建一个指定日志类型的Builder实例。
     *
     * @param action  日志类型。
     * @param eventId 事件ID。
     */
    public static BizLogBuilder create(String action, String eventId) {
        return new BizLogBuilder(action, eventId, "stat");
    }

    /**
     * 创建一个APP触发类型的日志Builder实例。
     *
     * @param action 日志类型表示。
     */
    public static BizLogBuilder createApp(String action) {
        return create(action, EVENT_ID_APP);
    }

    /**
     * 创建一个点击类型的日志Builder实例。
     *
     * @param action 日志类型表示。
     */
    public static BizLogBuilder createClick(String action) {
        return create(action, EVENT_ID_CLICK);
    }

    /**
     * 创建一个无用户行为的日志Builder实例。
     *
     * @param action 日志类型表示。
     */
    public static BizLogBuilder createNoUserAction(String action) {
        return create(action, EVENT_ID_NO_USER_ACTION);
    }

    /**
     * 创建一个其他用户行为的日志Builder实例。
     *
     * @param action 日志类型表示。
     */
    public static BizLogBuilder createOtherUserAction(String action) {
        return create(action, EVENT_ID_OTHER_USER_ACTION);
    }

    /**
     * 创建一个页面日志Builder实例。
     *
     * @param action 日志类型表示。
     */
    public static BizLogBuilder createPage(String action) {
        return create(action, EVENT_ID_PAGE);
    }

    /**
     * 创建一个曝光类型的日志Builder实例。
     *
     * @param action 日志类型表示。
     */
    public static BizLogBuilder createShow(String action) {
        return create(action, EVENT_ID_SHOW);
    }

    /**
     * 创建一个技术类型的日志Builder实例。
     *
     * @param action 日志类型表示。
     */
    public static BizLogBuilder createTech(String action) {
        // Unlike the other create methods, this passes "tech" instead of "stat" as the log alias
        // to TradeLogManager.createLogItem.
        return new BizLogBuilder(action, EVENT_ID_TECH, "tech");
    }

    /**
     * ac_action and event_id are written straight away, so every builder made through a create
     * method carries them before any other field.
     */
    private BizLogBuilder(BizLogBundleKeyFilter bundleKeyFilter, String action, String eventId,
            String logAlias) {
        this.bundleKeyFilter = bundleKeyFilter;
        this.item = TradeLogManager.getInstance().createLogItem(action, logAlias);
        putField(KEY_AC_ACTION, action);
        putField(KEY_EVENT_ID, eventId);
    }

    private BizLogBuilder(String action, String eventId, String logAlias) {
        this(null, action, eventId, logAlias);
    }

    /**
     * Called only by clone; it adds no fields because the copied item already holds them.
     */
    private BizLogBuilder(BizLogBundleKeyFilter bundleKeyFilter, BizLogItem item) {
        this.bundleKeyFilter = bundleKeyFilter;
        this.item = item;
    }

    /**
     * 向JSONObject添加额外参数。
     *
     * @param json JSONObject。
     */
    private BizLogBuilder putAllJson(JSONObject json) {
        // Writes entries as top-level fields, unlike addJson, which puts them into extras and so
        // under args.
        if (null != json && json.size() > 0) {
            for (String key : json.keySet()) {
                putField(key, json.get(key));
            }
        }
        return this;
    }

    /**
     * 添加一个String类型log内容item。
     *
     * @param key   日志字段key
     * @param value 日志字段值
     */
    private BizLogBuilder putField(String key, Object value) {
        // Empty keys are dropped without notice; null values become "" and other values their
        // toString().
        if (!TextUtils.isEmpty(key)) {
            final String str = value == null ? "" : value.toString();
            item.add(key, str);
        }
        return this;
    }

    /**
     * 向Map中添加额外参数。
     *
     * @param map Map。
     */
    private BizLogBuilder putMap(Map map) {
        // Null keys are skipped; other keys use toString(), so an Integer key 7 becomes field "7".
        if (null != map && map.size() > 0) {
            for (Object key : map.keySet()) {
                if (null != key) {
                    putField(key.toString(), map.get(key));
                }
            }
        }
        return this;
    }

    /**
     * 适配Bundle。
     *
     * @param bundle Bundle。
     */
    private BizLogBuilder putBundle(Bundle bundle) {
        // Returns unchanged when no filter was given, so builders from create() ignore Bundles.
        if (bundleKeyFilter == null || bundle == null || bundle.size() <= 0) {
            return this;
        }
        for (String key : bundle.keySet()) {
            final Object value = bundle.get(key);
            // Only text, number and boolean values are taken, and only under keys the filter
            // accepts; a Parcelable value, for example, is skipped.
            if ((value instanceof CharSequence || value instanceof Number
                    || value instanceof Boolean)
                    && bundleKeyFilter.filterBundleKey(key)) {
                putExtra(key, value);
            }
        }
        return this;
    }

    /**
     * 向JSONObject添加额外参数。
     *
     * @param json JSONObject。
     */
    public BizLogBuilder addJson(JSONObject json) {
        // Each entry goes into extras, so it is reported inside args when prepare runs.
        if (null != json && json.size() > 0) {
            for (String key : json.keySet()) {
                putExtra(key, json.get(key));
            }
        }
        return this;
    }

    /**
     * 向Map中添加额外参数。
     *
     * @param map Map。
     */
    public BizLogBuilder addMap(Map map) {
        // Works like putMap, but the entries go into extras; null keys are skipped.
        if (null != map && map.size() > 0) {
            for (Object key : map.keySet()) {
                if (null != key) {
                    putExtra(key.toString(), map.get(key));
                }
            }
        }
        return this;
    }

    /**
     * 添加页面名称字段。
     *
     * @param pageName 将上报到"page"字段中。
     */
    public BizLogBuilder setPageName(String pageName) {
        // An empty name is ignored, so it never clears a page name set earlier.
        if (!TextUtils.isEmpty(pageName)) {
            putField(KEY_PAGE, pageName);
        }
        return this;
    }

    /**
     * 立即上报，未启用时暂存到待上报队列
     */
    public void upload() {
        // The unlocked check is the fast path; the locked re-check stops a log from being queued
        // just after setEnabled(true) has drained the list, where it would otherwise never be
        // sent.
        if (sEnabled) {
            uploadAsync();
        } else {
            synchronized (BizLogBuilder.class) {
                if (sEnabled) {
                    uploadAsync();
                } else {
                    Logger2.warn(
                            "BizLogBuilder uploadNow not enable yet, add into pending: " + item);
                    if (sPendingUpload == null) {
                        sPendingUpload = new ArrayList<>();
                    }
                    sPendingUpload.add(this);
                }
            }
        }
    }

    /**
     * 从页面信息中填充统计信息。
     *
     * @param logType 作为spm_cnt上报。
     * @param bizPage BizPage实例。
     */
    public BizLogBuilder fillFromPage(String logType, BizLogPage bizPage) {
        // Arguments are passed by position: logType goes to spm_cnt, the bundle's spm value to
        // spm_url and its spm1 value to spm_pre. A null page or wrapper leaves these null, and
        // fillPage then skips them.
        String pageName = null;
        String spmCnt = null;
        String spm1 = null;
        if (bizPage != null) {
            pageName = bizPage.getBizLogPageName();
            BundleWrapper intent = bizPage.getBizLogPageBundleWrapper();
            if (intent != null) {
                spmCnt = intent.getString(KEY_SPM);
                spm1 = intent.getString(KEY_SPM1);
            }
        }
        return fillPage(pageName, logType, spmCnt, spm1);
    }

    /**
     * 从页面信息中填充统计信息。
     *
     * @param pageName 日志的所属页面名称
     * @param spmCnt   spm_cnt点位
     * @param spmUrl   spm_url页面
     * @param spmPre   spm_pre页面
     */
    public BizLogBuilder fillPage(String pageName, String spmCnt, String spmUrl,
                                  String spmPre) {
        // Each field is written only when non-empty, so null arguments leave earlier values in
        // place.
        if (!TextUtils.isEmpty(pageName)) {
            putField(KEY_PAGE, pageName);
        }
        if (!TextUtils.isEmpty(spmCnt)) {
            putField(KEY_SPM_CNT, spmCnt);
        }
        if (!TextUtils.isEmpty(spmUrl)) {
            putField(KEY_SPM_URL, spmUrl);
        }
        if (!TextUtils.isEmpty(spmPre)) {
            putField(KEY_SPM_PRE, spmPre);
        }
        return this;
    }

    @Override
    public BizLogBuilder clone() {
        // The clone gets a copy of the item but starts with no extras; extras added to this
        // builder before cloning are not carried over.
        return new BizLogBuilder(bundleKeyFilter, item.clone());
    }

    /**
     * 提交日志，未启用时暂存到待提交队列
     */
    public void commit2() {
        // Uses the same double check as upload; builders queued here are committed later, in queue
        // order.
        if (sEnabled) {
            commitAsync();
        } else {
            synchronized (BizLogBuilder.class) {
                if (sEnabled) {
                    commitAsync();
                } else {
                    Logger2.warn(
                            "BizLogBuilder commit not enable yet, add into pending: " + item);
                    if (sPendingCommit == null) {
                        sPendingCommit = new ArrayList<>();
                    }
                    sPendingCommit.add(this);
                }
            }
        }
    }

    /**
     * 获取日志额外参数。
     *
     * @param key 额外参数key。
     */
    public String getExtra(String key) {
        // Returns null for a null key, or when no extra has been added yet.
        if (key == null) {
            return null;
        }
        Map<String, String> map = extras;
        return map != null ? map.get(key) : null;
    }

    /**
     * 添加日志额外参数。
     *
     * @param key   日志字段key
     * @param value 日志字段值
     */
    public BizLogBuilder putExtra(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            // Values are stored as strings, so addMap with the value 3 later reads back "3"
            // through getExtra.
            final String str = value == null ? "" : value.toString();
            synchronized (this) {
                getExtras().put(key, str);
            }
        }
        return this;
    }

    @NonNull
    private Map<String, String> getExtras() {
        // Created lazily under the builder's lock; the unlocked check skips locking once the map
        // exists.
        if (extras == null) {
            synchronized (this) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
            }
        }
        return extras;
    }
}
