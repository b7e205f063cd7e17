/*
 * Collects request_analysis events for NGRequest requests by implementing the library's
 * INetTechStat hooks. Each hook queues work on one single-thread executor. The start task uses a
 * Config2 read from remote config at construction to decide whether the request is analysed, then
 * marks it and stamps its start time. Later success or failure tasks report only for marked
 * requests. Because the executor runs tasks in submission order, a start hook queued before its
 * request's end hook is handled first.
 */
package app.stat4;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.stat.INetTechStat;
import cn.brivovia.library.network.util.NetSpeed;
import cn.brivovia.library.stat.BizLogBuilder2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.configs.RemoteConfig;
import log.Logger2;

public class NetTechStat implements INetTechStat {

    private static final String STATE_START = "start";
    private static final String STATE_SUCCESS = "success";
    private static final String STATE_FAILURE = "failure";

    /**
     * Defaults apply when the remote value is empty or fails to parse: enabled, mode 1, 10 percent
     * sampling, an empty monitor list and the built-in exclude list.
     */
    private final Config2 config = new Config2();
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * A parse error is logged, and any fields assigned before it stay in effect, so the config can
     * end up partly remote and partly default.
     */
    private NetTechStat() {
        String strConfig = RemoteConfig.getInstance().getValueOrDefault("net_tech_stat_config", "");
        if (!TextUtils.isEmpty(strConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(strConfig);
                this.config.parse(jsonObject);
            } catch (Throwable throwable) {
                Logger2.error(throwable);
            }
        }
    }

    public static NetTechStat getInstance() {
        return NetTechHolder.getInstance();
    }

    public static class NetTechHolder {
        private static final NetTechStat INSTANCE = new NetTechStat();

        private NetTechHolder() {
        }

        public static NetTechStat getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The dispatch helpers only forward the executor tasks' calls to the instance methods.
     */
    private static void dispatchStart(NetTechStat stat, NGRequest request, long start) {
        stat.recordStart(request, start);
    }

    private static void dispatchSuccess(NetTechStat stat, NGRequest request, long start, String traceId) {
        stat.recordSuccess(request, start, traceId);
    }

    private static void dispatchFailure(NetTechStat stat, NGRequest request, int retCode, String errorCode, String errorMsg, String title, long start, String traceId) {
        stat.recordFailure(request, retCode, errorCode, errorMsg, title, start, traceId);
    }

    /**
     * Checks run in this order: null request, switch off, excluded name, then mode. In the default
     * mode 1, a request not in the monitor list is analysed while a listed one is sampled; in any
     * other mode only listed requests are analysed.
     */
    private boolean shouldAnalyze(NGRequest request) {
        if (request == null) {
            return false;
        }

        if (!config.enabled) {
            return false;
        }

        if (config.excludeApiList.contains(getApiNameOrUrl(request))) {
            return false;
        }

        if (config.mode == Config2.getDefaultMode()) {
            // 默认全量
            // 采样模式
            if (config.monitorApiList.contains(getApiNameOrUrl(request))) {
                Random random = new Random();
                // nextInt(100) yields 0 to 99, so a percentage of 10 passes ten values, about one
                // call in ten; 0 or less never passes, and 100 or more always does.
                int i = random.nextInt(100);
                if (i < config.percentage) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            // 黑白名单
            return config.monitorApiList.contains(getApiNameOrUrl(request));
        }

    }

    /**
     * 埋点请求开始事件
     */
    private void reportStart(NGRequest request, String analysisPoint, Map<String, String> params, long start) {
        reportAnalysis(request, analysisPoint, params, start, null);
    }

    /**
     * 埋点ret等请求结束事件
     */
    private void reportAnalysis(NGRequest request, String analysisPoint, Map<String, String> params, long start, String traceId) {
        // Callers may pass null; a fresh map lets k9 and the request's own stat entries be added.
        if (params == null) {
            params = new HashMap<>(1);
        }

        // Each hook takes start at the beginning of its executor task, so k9 measures the time
        // spent inside that task, not the request itself.
        params.put("k9", String.valueOf(SystemClock.uptimeMillis() - start));

        // The request's stat entries are merged last into params and overwrite any key of the same
        // name, k9 included.
        if (!request.getStatMap().isEmpty()) {
            params.putAll(request.getStatMap());
        }

        // The fixed k1 to k4 and k8 arguments are set before the params map; traceId is null for
        // start events.
        BizLogBuilder2.makeTech("request_analysis")
                .setArgs("k1", request.getNetType())
                .setArgs("k2", getApiNameOrUrl(request))
                .setArgs("k3", analysisPoint)
                .setArgs("k4", traceId)
                .setArgs("k8", String.format("%s_%s_%s",
                        NetSpeed.getInstance().getLastNetworkType(),
                        NetSpeed.getInstance().getCurrentSpeed(),
                        NetSpeed.getInstance().getMaxSpeed()))
                .setArgs(params)
                .commit();
    }

    /**
     * 埋点请求异常
     * {
     * "other": "strategyType",
     * "k6": "请求时长",
     * "k7": "ErrorCode",
     * "k8": "errorMsg"
     * }
     */
    private void recordFailure(NGRequest request, int retCode, String errorCode, String errorMsg, @Nullable String title, long start, String traceId) {
        // Requests never marked by recordStart, or whose start task has not yet run, produce no
        // failure event.
        if (request != null && request.isShouldAnalysis()) {
            Map<String, String> maps = buildFailureParams(request, retCode, errorCode, errorMsg, title);
            reportAnalysis(request, STATE_FAILURE, maps, start, traceId);
        }
    }

    private Map<String, String> buildFailureParams(NGRequest request, int retCode, String errorCode, String errorMsg, String title) {
        Map<String, String> params = new HashMap<>(5);
        params.put("other", String.valueOf(request.getStrategyType()));
        params.put("k5", String.valueOf(request.isHadResponseCache()));
        // Measured from the start time recordStart stamped, which was set when the start task ran
        // on the executor, not when the request was issued.
        params.put("k6", String.valueOf(SystemClock.uptimeMillis() - request.getStartTime())); // 请求时长
        // String.valueOf turns a null error code into the text null.
        params.put("k7", String.valueOf(errorCode));
        params.put("k8", errorMsg);
        params.put("ret", String.valueOf(retCode));
        // fail_reason is added only when the title is non-empty.
        if (!TextUtils.isEmpty(title)) {
            params.put("fail_reason", title);
        }
        return params;
    }

    /**
     * 埋点请求开始
     */
    private void recordStart(NGRequest request, long start) {
        // Marks the request and stamps its start time. Success and failure are reported only for
        // marked requests.
        if (shouldAnalyze(request)) {
            // The flag and start time live on the request object, so recordSuccess and
            // recordFailure read them later from the same instance.
            request.setShouldAnalysis(true);
            request.setStartTime(SystemClock.uptimeMillis());
            if (request.isShouldAnalysis()) {
                reportStart(request, STATE_START, buildBaseParams(request), start);
            }
        }
    }

    /**
     * 埋点请求结束
     * {
     * "k4": "strategyType",
     * "k6": "请求时长"
     * }
     */
    private void recordSuccess(NGRequest request, long start, String traceId) {
        // Same guard as recordFailure: unmarked requests are ignored.
        if (request != null && request.isShouldAnalysis()) {
            Map<String, String> maps = buildBaseParams(request);
            reportAnalysis(request, STATE_SUCCESS, maps, start, traceId);
        }
    }

    private Map<String, String> buildBaseParams(NGRequest request) {
        Map<String, String> params = new HashMap<>(3);
        params.put("k4", String.valueOf(request.getStrategyType())); // 请求策略
        params.put("k5", String.valueOf(request.isHadResponseCache())); // 是否命中缓存
        // A start time of 0 means none was stamped, so k6 is left out instead of reporting the
        // whole uptime.
        if (request.getStartTime() > 0) {
            params.put("k6", String.valueOf(SystemClock.uptimeMillis() - request.getStartTime())); // 请求时长
        }

        return params;
    }

    /**
     * Each hook returns at once, and its work runs on the executor thread.
     */
    @Override
    public void statRequestSuccessAsync(NGRequest request, String traceId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.uptimeMillis();
                dispatchSuccess(NetTechStat.this, request, start, traceId);
            }
        });
    }

    @Override
    public void statRequestFailureAsync(NGRequest request, int retCode, String errCode, String errMsg, @Nullable String title, String traceId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.uptimeMillis();
                dispatchFailure(NetTechStat.this, request, retCode, errCode, errMsg, title, start, traceId);
            }
        });
    }

    @Override
    public void statRequestStartAsync(NGRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.uptimeMillis();
                dispatchStart(NetTechStat.this, request, start);
            }
        });
    }

    private String getApiNameOrUrl(NGRequest request) {
        // A null or empty api name falls back to the URL, so list entries can match either an api
        // name or a URL.
        return TextUtils.isEmpty(request.getApiName()) ? request.getUrl() : request.getApiName();
    }

    /**
     * Lets a type fill itself from a parsed object and return the result.
     */
    public interface Deserializer<T> {
        T parse(Object object);
    }

    static public class Config2 implements Deserializer<Config2> {

        /**
         * Mode 1 is the sampling mode and is the value shouldAnalyze compares against.
         */
        private static int DEFAULT_MODE = 1;

        private static int counter = 0;

        static public int getDefaultMode() {
            return DEFAULT_MODE;
        }

        // 0:黑白名单模式 1：采样模式
        public int mode = DEFAULT_MODE;
        // 是否开启
        public boolean enabled = true;
        // 采样模式时的采样比例
        public int percentage = 10;

        //白名单
        public final List<String> monitorApiList = new ArrayList<>();
        //黑名单
        public final List<String> excludeApiList = new ArrayList<>(Arrays.asList(
                "mtop.brivovia.log.addOffTimeLog",
                "mtop.brivovia.log.addTechOffTimeLog",
                "mtop.brivovia.log.addBizLog",
                "mtop.brivovia.log.addTechLog",
                "mtop.brivovia.log.addBICheckLog"
        ));

        @Override
        public Config2 parse(Object object) {
            if (object instanceof JSONObject) {
                JSONObject jsonObject = ((JSONObject) object);
                // A missing mode keeps the default of 1, but a missing enable reads as false and a
                // missing percentage as 0, so any config object without enable turns the stats
                // off.
                mode = jsonObject.optInt("mode", DEFAULT_MODE);
                enabled = jsonObject.optBoolean("enable");
                percentage = jsonObject.optInt("percentage");

                // When present, the monitor list replaces the current entries; a missing key
                // leaves them unchanged.
                JSONArray monitorApiListJson = jsonObject.optJSONArray("monitorApiList");
                if (monitorApiListJson != null) {
                    monitorApiList.clear();
                    int len = monitorApiListJson.length();
                    for (int i = 0; i < len; i++) {
                        String api = monitorApiListJson.optString(i);
                        monitorApiList.add(api);
                    }
                }

                // Excluded entries are appended to the built-in list, so remote config cannot
                // remove the built-in entries.
                JSONArray excludeApiListJson = jsonObject.optJSONArray("excludeApiList");
                if (excludeApiListJson != null) {
                    int len = excludeApiListJson.length();
                    for (int i = 0; i < len; i++) {
                        String api = excludeApiListJson.optString(i);
                        excludeApiList.add(api);
                    }
                }

            }
            // Returns this same instance, updated in place.
            return this;

        }

    }

}
