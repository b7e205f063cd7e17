/*
 * Builds one business log record as key/value pairs and hands it to BizLogManager to be committed
 * or stored. The static factories create a builder whose item already holds the action, and
 * put2/putAll pass every key through resolveKey, which renames known aliases to their ac_ names
 * and lower-cases the rest; null or empty values are dropped. commitAsync and persistAsync post
 * their work to BizLogManager's executor. There, fillCommonFields adds the time, session, network,
 * ids and the shared device map, then calls the static CommitListener and finally adds a unique
 * id. Actions starting with "ad_" are only stored, all others are committed, and a committed item
 * that has a recid is stored a second time under a "recsys_" action.
 */
package cn.selberix.ucc.core.export.dependencies.impl.stat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;

import config.ImLogConfig;
import log.Logger2;
import app.stat2.BizLogManager;
import app.stat2.DeviceInfo;
import app.stat2.NetworkStateManager2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IMBizLogBuilder {

    public static final String KEY_1 = "k1";
    public static final String KEY_2 = "k2";
    public static final String KEY_3 = "k3";
    public static final String KEY_4 = "k4";
    public static final String KEY_5 = "k5";
    public static final String KEY_6 = "k6";
    public static final String KEY_7 = "k7";
    public static final String KEY_8 = "k8";
    public static final String KEY_9 = "k9";
    // 事件类型
    public static final String KEY_EVENT_TYPE = "event_type";
    // 事件序列号
    public static final String KEY_SEQ_NO = "seq_no";
    // 对端APP UID
    public static final String KEY_SENDER_APP_UID = "sender_app_uid";
    // 消息ID
    public static final String KEY_GUID = "guid";
    // 消息时间
    public static final String KEY_SEND_TIME = "send_time";
    // 失败码
    public static final String KEY_CODE = "code";
    // 终端原始提示
    public static final String KEY_MESSAGE = "message";
    // 发送目标: 收件方或群方
    public static final String KEY_TARGET_ID = "target_id";
    // 操作对象
    public static final String KEY_OTHER = "other";
    // 入口页面
    public static final String KEY_PAGE = "page";
    // 栏目名称
    public static final String KEY_COL = "column";
    /**
     * Holds the same string as KEY_COL, so mapKey sends either constant to ac_column.
     */
    public static final String KEY_COLUMN = "column";
    // 元素名称
    public static final String KEY_ELE = "element";
    /**
     * Same value as KEY_ELE, so it also maps to ac_element.
     */
    public static final String KEY_ELEMENT = "element";
    // 消息类型
    public static final String KEY_TYPE = "type";
    // 消息起始
    public static final String KEY_POS = "position";
    /**
     * Same value as KEY_POS, so it also maps to ac_position.
     */
    public static final String KEY_POSITION = "position";
    public static final String KEY_COUNT = "count";
    public static final String KEY_MODULE = "module";
    // chain_id
    public static final String KEY_CHAIN_ID = "chain_id";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_FROM = "from";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_DATA_TYPE = "data_type";
    public static final String KEY_MESSAGE_INDEX = "message_index";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_RECEIVED = "received";
    public static final String KEY_COST_TIME = "cost_time";
    // 群ID
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_RECID = "recid";
    // 广告点位
    public static final String KEY_AD_POSITION = "ad_position";

    public static final String KEY_AD_MATERIAL = "ad_material";

    // 跳转之前所在的栏目名称
    public static final String KEY_FROM_COLUMN = "from_column";

    // 跳转之前栏目所在的位置
    public static final String KEY_FROM_COLUMN_POSITION = "from_column_position";

    public static final String KEY_CHAT_TYPE = "chat_type";

    public static final String KEY_TRACE_ID = "trace_id";

    // 子栏目
    public static final String KEY_COLUMN_NAME = "column_name";
    // 子栏目位置
    public static final String KEY_COLUMN_POSITION = "column_position";
    // 子元素
    public static final String KEY_ELEMENT_NAME = "column_element_name";


    public static final int DEFAULT_LIMIT = 4;

    /**
     * Filled once by buildCommonParams and then shared by every builder; it is volatile so the
     * double-checked lock publishes a fully filled map.
     */
    private static volatile Map<String, String> commonParams;

    /**
     * Keys that already start with "ac_" pass through mapKey unchanged, so callers may also use
     * these names directly.
     */
    private static final String AC_FROM_KEY = "ac_from";
    private static final String AC_COLUMN_KEY = "ac_column";
    private static final String AC_ELEMENT_KEY = "ac_element";
    private static final String AC_TRACE_KEY = "ac_trace";

    /**
     * Read back in commitAsync to choose between commit and plain storage, and rewritten for the
     * recsys copy in commitLog.
     */
    public static final String AC_ACTION_KEY = "ac_action";
    private static final String AC_SOURCE_KEY = "ac_source";
    private static final String AC_SESSION_ID_KEY = "ac_session_id";
    private static final String AC_CT_KEY = "ac_ct";
    private static final String AC_PAGE_KEY = "ac_page";
    private static final String AC_POSITION_KEY = "ac_position";
    private static final String AC_TIME_KEY = "ac_time";
    private static final String AC_GO_BACK_KEY = "ac_go_back";
    private static final String AC_CODE_KEY = "ac_code";
    private static final String AC_MESSAGE_KEY = "ac_message";
    private static final String AC_MODULE_KEY = "ac_module";
    private static final String RECENT_ROOT_KEY = "recent_root";
    private static final String AC_COST_TIME_KEY = "ac_cost_time";

    public static final String PAGE_NAME_KEY = "page_name";
    public static final String MODULE_NAME_KEY = "module_name";
    public static final String AC_REPORT_TIME_KEY = "ac_report_time";
    private static final String LOG_TAG = "IMBizLogBuilder";

    private final ImLogConfig config;

    private final BundleKeyFilter keyFilter;

    private final BizLogItem item;

    /**
     * The enum singleton creates one random id the first time it is touched, so every log in the
     * same process carries the same ac_session_id.
     */
    public enum Lazy {
        INSTANCE;
        private final String SESSION_ID = UUID.randomUUID().toString();
    }

    /**
     * Static, so a single listener serves all builders; fillCommonFields copies it into a local
     * before the null check.
     */
    private static CommitListener commitListener;

    public interface CommitListener {

        /**
         * 提交到缓存中之前的回调
         */
        void onBeforeCommit(IMBizLogBuilder builder);
    }

    public static interface BundleKeyFilter {

        /***
         * 对于bundle中的key在缓存之前需要重新turn一下key-value；
         * @param key key value from bundle
         * @return key putting into cache
         */
        String filterBundleKey(String key);
    }

    /**
     * Unlike resolveKey, this returns null for keys mapKey does not know instead of lower-casing
     * them.
     */
    public static class DefaultBundleKeyFilter implements BundleKeyFilter {

        @Override
        public String filterBundleKey(String key) {
            return IMBizLogBuilder.toLogKey(key);
        }
    }

    private static final BundleKeyFilter DEFAULT_FILTER = new DefaultBundleKeyFilter();

    private IMBizLogBuilder(ImLogConfig config, String actionName, String logName) {
        this(config, DEFAULT_FILTER, actionName, logName);
    }

    /**
     * Joins a random UUID, the action and ac_time, e.g. "<uuid>_click_123"; it runs after ac_time
     * is set and after any action rename, so the id reflects the final values.
     */
    private IMBizLogBuilder addUniqueLogId() {
        String logId = UUID.randomUUID().toString() + "_" + item.getValue(AC_ACTION_KEY) + "_" + item.getValue(AC_TIME_KEY);
        item.add("unique_log_id", logId);
        return this;
    }

    /**
     * 拼装参数的逻辑放到 持久化之前的逻辑中统一执行
     */
    private void fillCommonFields() {
        // The recent root is only added when it is non-empty.
        String rootId = AppLifecycleMonitor.getInstance().getRecentRoot();
        if(!TextUtils.isEmpty(rootId)){
            item.add(RECENT_ROOT_KEY, rootId);
        }
        // The timestamp is taken when the fields are filled on the executor thread, not when the
        // builder was created.
        item.add(AC_TIME_KEY, String.valueOf(System.currentTimeMillis()));
        Logger2.debug(LOG_TAG, "IMBizLogBuilder beforeCommit: %s", item);

        // The ac_ prefix makes resolveKey keep this key as is.
        put2(AC_SESSION_ID_KEY, Lazy.INSTANCE.SESSION_ID);

        item.add("network", NetworkStateManager2.getNetworkState(config.context).getName());
        item.add("app_uid", config.appUid);
        item.add("app_device_id", config.deviceId);
        ImLogConfig params = config;
        // The cached device and app map is added as a whole; see buildCommonParams for when it is
        // built.
        item.add(buildCommonParams(params, params.context));

        // The listener runs after all common fields are in place, so it can read or overwrite
        // them, and before the unique id is made.
        CommitListener listener = commitListener;
        if (listener != null) {
            listener.onBeforeCommit(this);
        }

        addUniqueLogId();
    }

    /**
     * The item comes from BizLogManager for the given log name. The action goes in through put2,
     * so a null or empty action is not stored.
     */
    private IMBizLogBuilder(final ImLogConfig config, final BundleKeyFilter keyFilter, final String actionName, final String logName) {
        this.config = config;
        this.keyFilter = keyFilter;

        item = BizLogManager.getInstance(config).createItem(actionName, logName);
        put2(AC_ACTION_KEY, actionName);
    }

    /**
     * Used only by clone, so the copy wraps an already filled item.
     */
    private IMBizLogBuilder(ImLogConfig config, BundleKeyFilter keyFilter, BizLogItem item) {
        this.config = config;
        this.keyFilter = keyFilter;
        this.item = item;
    }

    /**
     * Fills the common fields, then commits, so the committed item already carries the time,
     * session and unique id.
     */
    private void commitLog() {
        fillCommonFields();
        item.commit();

        // 带 recid 的日志再以 recsys_ 前缀的动作复制一份存储
        String recidValue = item.getValue(KEY_RECID);
        if (!TextUtils.isEmpty(recidValue)) {
            String currentAction = item.getValue(AC_ACTION_KEY);
            String targetAction = "recsys_" + currentAction;
            // copy 出一个来
            IMBizLogBuilder upload = clone();
            upload.put2(AC_ACTION_KEY, targetAction).addUniqueLogId().persist();
        }
    }

    /**
     * Lower-cases the key first, so matching ignores case: "MsgId" becomes "guid", "Page_Name"
     * becomes "ac_page", "Slot_Id" becomes "recid". Note that "module_name" maps to ac_ct while
     * "module" maps to ac_module.
     */
    private static String mapKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String out = key.toLowerCase();
        // 已带 ac_ 前缀的直接使用
        if (out.startsWith("ac_")) {
            return out;
        }

        if ("msgid".equals(out) || "msg_id".equals(out) || "message_id".equals(out)) {
            return "guid";
        }
        if ("recid".equals(out) || "rec_id".equals(out) || "slotid".equals(out) || "slot_id".equals(out)) {
            return "recid";
        }

        if (MODULE_NAME_KEY.equals(out)) {
            return AC_CT_KEY;
        }

        if (KEY_FROM.equals(out)) {
            return AC_FROM_KEY;
        }

        if ("page".equals(out) || PAGE_NAME_KEY.equals(out)) {
            return AC_PAGE_KEY;
        }

        if (KEY_COL.equals(out) || KEY_COLUMN_NAME.equals(out)) {
            return AC_COLUMN_KEY;
        }

        if (KEY_POS.equals(out) || KEY_COLUMN_POSITION.equals(out)) {
            return AC_POSITION_KEY;
        }

        if (KEY_ELE.equals(out) || KEY_ELEMENT_NAME.equals(out)) {
            return AC_ELEMENT_KEY;
        }

        // Ad keys keep their own names, only lower-cased.
        if (KEY_AD_POSITION.equals(out) || KEY_AD_MATERIAL.equals(out)) {
            return out;
        }

        if (KEY_ACTION.equals(out)) {
            return AC_ACTION_KEY;
        }

        if (KEY_CODE.equals(out)) {
            return AC_CODE_KEY;
        }

        if (KEY_MESSAGE.equals(out)) {
            return AC_MESSAGE_KEY;
        }

        if (KEY_MODULE.equals(out)) {
            return AC_MODULE_KEY;
        }

        if (KEY_COST_TIME.equals(out)) {
            return AC_COST_TIME_KEY;
        }
        // Unknown keys give null here; resolveKey then falls back to the lower-cased key.
        return null;
    }

    public static String toLogKey(String key) {
        return mapKey(key);
    }

    /**
     * Double-checked lock: only the first call builds the map, so the config and context of that
     * first call decide app_id, package and display for the whole process. Resolution stays "0x0"
     * when no display is returned.
     */
    private static Map buildCommonParams(ImLogConfig config, Context context) {
        if (commonParams == null) {
            synchronized (IMBizLogBuilder.class) {
                if (commonParams == null) {
                    Map<String, String> param = new HashMap<>();

                    param.put("platform", "android");
                    param.put("package_name", context.getPackageName());
                    param.put("version", "1.0");
                    param.put("version_code", String.valueOf(1L));
                    param.put("build", "24621270");
                    param.put("app_id", config.appId);

                    String deviceIdStr = DeviceInfo.getAndroidId(context);
                    param.put("os_id", deviceIdStr);

                    String resolution = "0x0";
                    Display display = DeviceInfo.getDefaultDisplay(context);
                    if (display != null) {
                        resolution = display.getWidth() + "x" + display.getHeight();
                    }
                    param.put("resolution", resolution);
                    param.put("brand", Build.BRAND);
                    param.put("model", Build.MODEL);
                    param.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
                    param.put("rom", Build.DISPLAY);
                    commonParams = param;
                }
            }
        }

        return commonParams;
    }


    /**
     * 创建统计事件
     */
    public static IMBizLogBuilder createStat(ImLogConfig config, String actionName) {
        // Items use the log name "uccstat", the only alias that LogStat uploads when the app goes
        // to the background.
        return new IMBizLogBuilder(config, actionName, "uccstat");
    }

    /**
     * 创建技术埋点事件, 用于生成bizlog
     */
    public static IMBizLogBuilder createTech(ImLogConfig config, String actionName) {
        // Items use the log name "ucctech".
        return new IMBizLogBuilder(config, actionName, "ucctech");
    }

    /**
     * Replaces any earlier listener for all builders; passing null removes it.
     */
    public static void setCommitListener(CommitListener listener) {
        commitListener = listener;
    }

    /**
     * Empty keys give null. Mapped keys use mapKey's name, and others are lower-cased, e.g. "from"
     * becomes "ac_from" and "UserName" becomes "username".
     */
    private String resolveKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String temp = mapKey(key);
        // 没有映射的 key 直接转为小写
        if (TextUtils.isEmpty(temp)) {
            return key.toLowerCase();
        }
        return temp;
    }

    /**
     * A null key or value is ignored. Non-string values are stored through toString, and a result
     * that is an empty string is skipped.
     */
    public IMBizLogBuilder put2(String key, Object value) {
        if (key == null || value == null) {
            return this;
        }
        // 图片等不是string 的，调用toString 序列化一下
        String text = value.toString();
        // 不上报空字符串
        if (!TextUtils.isEmpty(text)) {
            item.add(resolveKey(key), text);
        }
        return this;
    }

    /**
     * Takes a raw Map: null keys are skipped, and every other entry goes through put2 with the
     * same key and value rules.
     */
    public IMBizLogBuilder putAll(Map values) {
        if (values == null || values.size() <= 0) {
            return this;
        }

        Set keys = values.keySet();
        for (Object key : keys) {
            if (key != null) {
                put2(key.toString(), values.get(key));
            }
        }
        return this;
    }

    /**
     * Stores the item without a commit and without filling the common fields; callers such as
     * persistAsync fill them first.
     */
    private void persist(){
        BizLogManager.getInstance(config).persistItem(item);
    }

    /**
     * Copies only the item; config and keyFilter are shared with the original.
     */
    @Override
    public IMBizLogBuilder clone() {
        return new IMBizLogBuilder(config, keyFilter, item.clone());
    }

    /**
     * The choice is made on BizLogManager's executor, so the action is read there, after any puts
     * made before the task runs.
     */
    public void commitAsync() {
        BizLogManager.getInstance(config).post(new Runnable() {
            @Override
            public void run() {
                String actionName = getItem(IMBizLogBuilder.this).getValue(AC_ACTION_KEY);
                if(actionName!=null && actionName.startsWith("ad_")){
                    // 属于广告的行为，不做 stat处理，直接存数据库
                    persistAsync();
                }else {
                    IMBizLogBuilder.commitBuilder(IMBizLogBuilder.this);
                }
            }
        });
    }

    /**
     * Fills the fields, then stores the item, with no commit and no recsys copy.
     */
    public void persistAsync(){
        BizLogManager.getInstance(config).post(new Runnable() {
            @Override
            public void run() {
                IMBizLogBuilder.prepareCommit(IMBizLogBuilder.this);
                IMBizLogBuilder.persistBuilder(IMBizLogBuilder.this);
            }
        });
    }

    /**
     * Runs the whole commit synchronously on the caller's thread.
     */
    public static void commitBuilder(IMBizLogBuilder imBizLogBuilder) {
        imBizLogBuilder.commitLog();
    }

    public static void prepareCommit(IMBizLogBuilder imBizLogBuilder) {
        imBizLogBuilder.fillCommonFields();
    }

    public static void persistBuilder(IMBizLogBuilder imBizLogBuilder) {
        imBizLogBuilder.persist();
    }

    /**
     * Returns the builder's live item, not a copy.
     */
    public static BizLogItem getItem(IMBizLogBuilder imBizLogBuilder) {
        return imBizLogBuilder.item;
    }
}
