/*
 * Sets up the business-log pipeline and supplies the device and app fields that logs carry. init
 * wires in a config adapter that reads upload limits and per-alias log settings from remote
 * config. It then gives the log SDK an encrypt/decrypt pattern and a reporter factory that wraps
 * each appId in a ReportAdapter, and starts MetaLogTracker. Client info comes from
 * BizLogCommonInfo, whose static map is built once under a lock; its dynamic fields are rewritten
 * each time getClientInfo2 runs. putDyeingParam keeps a shared JSON object and pushes its
 * URL-encoded form to the tracker, the log cache and the base info map.
 */
package cn.brivovia.library.stat;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;

import cn.brivovia.library.network.anet.config.VideoCodecConfigure;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.security.AesUtil;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.FileSizeUtil;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogConfig;
import com.r2.diablo.atlog.BizLogPattern;
import com.r2.diablo.atlog.BizLogReporter;
import com.r2.diablo.atlog.BizLogSdk;
import com.r2.diablo.atlog.LogDirectCommitInterceptor;
import com.r2.diablo.base.config.IConfigParser;

import ralvitix.LogUploader;
import ralvitix.UploadCallback;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.bizlog.UploadConfig;
import app.bizlog.WhitelistProvider;
import app.channel.ChannelReader;
import app.configs.RemoteConfig;
import app.lifecycle.ActivityStatusManager2;
import app.lifecycle.UtdidCache;
import app.prefs2.SdkEnvironment;

import account.FeatureSwitch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.annotation.NonNull;

import alnevik.afu.core.AfuBaseApplication;

import page.chain.PageChainManager;
import page.chain.PageNode;

import track.TrackSettings;
import track.metalog.MetaLogTracker;
import track.metalog.SpmHelper;

public class BizLogFacade {
    /**
     * Created by init only when still null, so a caller may assign its own adapter before init.
     * The reporter factory reads this field each time it builds a ReportAdapter, so the adapter in
     * place at that moment is the one used.
     */
    public BizCongfigAdapter configAdapter;

    public final static String UT_APPID = "";
    public static final String RALVITIX_APPID = "";
    private static final String defaultValue = "";

    /**
     * Shared by BizLogBuilder and by every ReportAdapter; for an appId where shouldInterceptor
     * returns true, the adapter also sends each category through a BizLogDirectReport. This
     * default returns false for every appId.
     */
    public static LogDirectCommitInterceptor directCommitInterceptor = new LogDirectCommitInterceptor() {
        @Override
        public boolean shouldInterceptor(String appId) {
            return false;
        }
    };

    /**
     * Order matters here: the commit interceptor is set and the config adapter applies remote
     * settings before BizLogSdk.initSdk runs, so the per-alias configs and upload limits are in
     * place when the SDK starts.
     */
    public void init(Application application) {

        // 初始化业务日志系统
        com.r2.diablo.atlog.BizLogBuilder.setCommitInterceptor(directCommitInterceptor);

        // An adapter created here registers for the config-ready notification in its constructor,
        // so settings are applied again once remote config arrives.
        if (configAdapter == null) {
            configAdapter = new BizCongfigAdapter();
        }
        // Applies whatever remote values are available now; values that arrive later are picked up
        // through onNotify.
        configAdapter.setupLogConfig();
        TrackSettings.setDebugMode(false);

        BizLogSdk.initSdk(RALVITIX_APPID, application, new BizLogPattern() {

            @Override
            public byte[] decryptLogData(byte[] value) {
                // Both directions use the same AesUtil key, so bytes produced by encryptLogData
                // can be read back by decryptLogData.
                return AesUtil.decrypt(value, AesUtil.key);
            }

            @Override
            public byte[] encryptLogData(byte[] value) {
                return AesUtil.encrypt(value, AesUtil.key);
            }

            @Override
            public Map<String, String> getClientInfo() {
                return getClientInfo2();
            }

            @Override
            public String getCurrentProcessName() {
                if (FeatureSwitch.getInstance().isMainProcess()) {
                    return "";
                }
                // 该方法的意图为区分进程，多进程发送日志时必须传入进程名称。
                return FeatureSwitch.getInstance().getProcessName();
            }
        }, new BizLogReporter() {
            @Override
            public LogUploader createLogReporter(String appId) {
                // Called by the SDK for each appId; every call builds a new adapter around the
                // configAdapter field as it stands at that moment.
                return new ReportAdapter(appId, configAdapter, directCommitInterceptor);
            }
        }, WhitelistProvider.buildConfig());

        MetaLogTracker.getInstance().init("", application, WhitelistProvider.buildConfig());
        // V3到V2的适配器
        MetaLogTracker.getInstance().setEventCallback(new V3toV2Adapter());
    }

    /**
     * Forwards uploads to a BizLogReport whose batch size and gzip flag are read from the config
     * adapter on each query, so a later setupLogConfig changes them without rebuilding the
     * adapter.
     */
    public static class ReportAdapter implements LogUploader {
        public final BizLogReport reporter;
        public BizLogDirectReport directReporter;

        public ReportAdapter(String mAppID, BizCongfigAdapter configAdapter, LogDirectCommitInterceptor interceptor) {
            reporter = new BizLogReport(mAppID);
            reporter.setBizLogReportBridge(new UploadConfig() {

                @Override
                public int getUploadLimit() {
                    return configAdapter.getMaxUploadLogOnceLimitCount();
                }

                @Override
                public boolean isGzip() {
                    return configAdapter.enableUploadGzip();
                }
            });
            // The interceptor is asked only here, at construction; a later change in its answer
            // does not affect an existing adapter.
            if (interceptor.shouldInterceptor(mAppID)) {
                directReporter = new BizLogDirectReport(mAppID);
            }
        }

        @Override
        public void upload(String category, UploadCallback uploadCallback) {
            // The direct copy is sent first and gets no callback; only the result from reporter
            // reaches uploadCallback.
            if (directReporter != null) {
                directReporter.upload(category, null);
            }

            reporter.upload(category, uploadCallback);
        }

        @Override
        public void upload(Collection<String> collection, UploadCallback uploadCallback) {

            // Uploads by collection go only to reporter, even when a direct reporter exists.
            reporter.upload(collection, uploadCallback);
        }
    }

    /**
     * Lets RemoteConfig turn a JSON value into a BizLogConfig subtype, keeping the alias it was
     * created with.
     */
    public static class LogConfigParser extends BizLogConfig implements IConfigParser<LogConfigParser> {

        public final String logAlias;

        public LogConfigParser() {
            this("");
        }

        public LogConfigParser(String alias) {
            super(alias);
            logAlias = alias;
        }

        @Override
        public LogConfigParser parse(JSONObject jsonObject) {
            // Parses the JSON with BizLogConfig.parseJson and returns what clone yields from that
            // result, cast to LogConfigParser.
            return (LogConfigParser) clone(BizLogConfig.parseJson(jsonObject));
        }
    }

    /**
     * Holds the upload limit and the gzip flag taken from remote config. It reapplies them,
     * together with the per-alias log configs, whenever the config-ready notification fires.
     */
    public static class BizCongfigAdapter implements INotify {
        public static final String AC_GZIP_LOG_STAT = "ac_gzip_log_stat";
        public static final String AC_GZIP_LOG_STAT_LIMIT = "ac_gzip_log_stat_limit";
        public static final String AC_LOG_STAT_LIMIT = "ac_log_stat_limit";

        public static final int DEF_UPLOAD_LIMIT = 300;

        /**
         * These defaults hold until setupLogConfig first runs: 300 entries per upload, with gzip
         * on.
         */
        private int mLimit = DEF_UPLOAD_LIMIT;
        private boolean mGzip = true;

        public BizCongfigAdapter() {
            // If the framework environment is not yet available, no listener is registered, and
            // settings change only when setupLogConfig is called directly.
            if (FrameworkManager.getInstance().getEnvironment() != null) {
                FrameworkManager.getInstance().getEnvironment().registerNotification("notification_ng_config_ready", this);
            }
        }

        private LogConfigParser getBizLogConfig(String alias) {

            // Example: alias "stat" gives the key "statLogConfig". A null result means there is no
            // remote entry, and the caller skips that alias.
            String key = String.format("%sLogConfig", alias);
            return RemoteConfig.getInstance().getValueWithType(key, LogConfigParser.class, null);
        }

        public boolean enableUploadGzip() {
            return mGzip;
        }

        public int getMaxUploadLogOnceLimitCount() {
            return mLimit;
        }

        @Override
        public void onNotify(Notification2 notification) {

            if ("notification_ng_config_ready".equals(notification.messageId)) {
                setupLogConfig();
            }
        }

        /**
         * The gzip flag is read before the limit because it picks the limit key. With gzip on,
         * ac_gzip_log_stat_limit is read with a default of 300; with gzip off, ac_log_stat_limit
         * is read with a default of 80.
         */
        public void setupLogConfig() {

            setupLogConfig(
                    "stat", "tech", "tech_stat", ""
            );

            mGzip = RemoteConfig.getInstance().getValueOrDefault(AC_GZIP_LOG_STAT, Boolean.TRUE).booleanValue();
            if (mGzip) {
                mLimit = RemoteConfig.getInstance().getValueOrDefault(AC_GZIP_LOG_STAT_LIMIT, DEF_UPLOAD_LIMIT).intValue();
            } else {
                mLimit = RemoteConfig.getInstance().getValueOrDefault(AC_LOG_STAT_LIMIT, 80).intValue();
            }
        }

        private void setupLogConfig(String... aliases) {

            // All alias configs are cleared first, so an alias whose remote entry has gone keeps
            // nothing from an earlier run.
            BizLogConfig.resetBizLogConfig();

            for (int i = 0; i < aliases.length; i++) {
                LogConfigParser bizConfig = getBizLogConfig(aliases[i]);
                if (bizConfig != null) {
                    BizLogConfig.updateBizLogConfig(aliases[i], bizConfig);
                }
            }
        }
    }

    /**
     * getBaseInfo runs first because it creates the shared map; the two refreshes then write into
     * that same map. The returned HashMap is a snapshot, so later refreshes do not change what the
     * SDK already holds.
     */
    public static Map<String, String> getClientInfo2() {
        Map<String, String> info = BizLogCommonInfo.getBaseInfo();
        BizLogCommonInfo.refreshUtdid();
        BizLogCommonInfo.refreshDynamicInfo();
        Map<String, String> clientInfo = new HashMap<>(info);
        return clientInfo;
    }

    /**
     * 基于当前页面节点构建 spm
     */
    public static String buildSignature(String pageSig, String backImpl) {
        PageNode node = PageChainManager.getInstance().getCurrentNode();
        // With no current page node, an empty node key is passed to the spm builder.
        return SpmHelper.buildSpmWithoutPrefix(node == null ? "" : node.getKey(), pageSig, backImpl);
    }

    public static String getDeviceId() {
        // Walks two levels up from the current page node and builds the spm of that ancestor;
        // getSessionId stops one level up. A missing node at any step is passed on to getParent or
        // the builder as is.
        PageNode currentNode = PageChainManager.getInstance().getCurrentNode();
        PageNode packageNode = PageChainManager.getInstance().getParent(currentNode);
        PageNode tabNode = PageChainManager.getInstance().getParent(packageNode);
        return SpmHelper.buildSpmFromNodeDefault(tabNode);
    }

    public static String getSessionId() {
        PageNode currentNode = PageChainManager.getInstance().getCurrentNode();
        PageNode packageNode = PageChainManager.getInstance().getParent(currentNode);
        return SpmHelper.buildSpmFromNodeDefault(packageNode);
    }

    /**
     * 染色参数
     */
    private static JSONObject dyeingParams = new JSONObject();

    /**
     * 设置染色参数，值为 null 时移除
     */
    public static void putDyeingParam(@NonNull String k, Object v) {
        // A null value removes the key. The whole object is re-encoded and published again after
        // every call, removals included.
        if (v == null) {
            if (dyeingParams.containsKey(k)) {
                dyeingParams.remove(k);
            }
        } else {
            dyeingParams.put(k, v);
        }

        try {
            // Example: after putDyeingParam("ab", 1) the object {"ab":1} is published as
            // %7B%22ab%22%3A1%7D.
            String value = URLEncoder.encode(dyeingParams.toString(), "UTF-8");
            HashMap<String, String> globalProperties = new HashMap<>();
            globalProperties.put("dyeing", value);
            MetaLogTracker.getInstance().updateGlobalProperties(globalProperties);
            // The same encoded string goes to three places: the tracker's global properties, the
            // log cache and the base info map.
            BizLogBuilder2.getLogCache().put("dyeing", value);
            // getBaseInfo builds the map if needed, so this write lands even before any log has
            // been sent.
            BizLogCommonInfo.getBaseInfo().put("dyeing", value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The client info every log carries. getClientInfo() is the live map, so a value put into it
     * goes with all later logs.
     */
    public static class LogClientInfo {
        public static Map<String, String> getClientInfo() {
            return BizLogCommonInfo.getBaseInfo();
        }
    }

    /**
     * cache is created once in getBaseInfo. putInfo drops writes while cache is null, so refresh
     * calls made before getBaseInfo record nothing.
     */
    public static class BizLogCommonInfo {
        /**
         * Set only when loadUtdid finds a non-empty value already stored; from then on loadUtdid
         * does nothing.
         */
        private static boolean loaded;
        private static ConcurrentHashMap<String, String> cache;

        public static void refreshUtdid() {
            loadUtdid();
        }

        public static void refreshDynamicInfo() {
            collectDynamicInfo();
        }

        /**
         * Fields that need the Application are skipped when it is null; the rest are written on
         * every call, overwriting earlier values.
         */
        private static void collectDynamicInfo() {
            Application application = SdkEnvironment.getInstance().getApplication();
            if (application != null) {
                String network = NetworkStateManager.getNetworkState().getName();
                putInfo("network", network);
                String imei = DensityUtil.getImei(application);
                putInfo("imei", imei);
                String imsi = DensityUtil.getImsi(application);
                putInfo("imsi", imsi);
                String macAddress = DensityUtil.getMacAddress(application);
                putInfo("mac", macAddress);
                String oaid = DensityUtil.getOaid(application);
                putInfo("oaid", oaid);
                // Outside the main process the foreground state is reported as "unknown".
                String isActivityForeground = FeatureSwitch.getInstance().isMainProcess() ? String.valueOf(ActivityStatusManager2.getInstance().isAppForeground()) : "unknown";
                putInfo("foreground", isActivityForeground);
            }
            String cpuName = DensityUtil.getCpuName();
            putInfo("cpu_name", cpuName);
            String videoCodec = VideoCodecConfigure.getConfigure().getVideoCodec();
            putInfo("video_codec", videoCodec);
            String videoCodecReason = String.valueOf(VideoCodecConfigure.getConfigure().getReasonCode());
            putInfo("video_codec_reason", videoCodecReason);
            String recentRoot = ActivityStatusManager2.getInstance().getRootFrom();
            // The root fields are written only when non-empty, so an earlier value stays in the
            // map when the current one is empty.
            if (!TextUtils.isEmpty(recentRoot)) {
                putInfo("recent_root", recentRoot);
                // V3
                putInfo("entry", recentRoot);
            }

            String recentRootId = ActivityStatusManager2.getInstance().getPullUpFrom();
            if (!TextUtils.isEmpty(recentRootId)) {
                putInfo("recent_root_id", recentRootId);
                // V3
                putInfo("entry_id", recentRootId);
            }
        }

        private static void loadUtdid() {
            // Rereads both utdid values on each call until a stored value is found; the call that
            // finds it only sets loaded and writes nothing.
            if (!loaded) {
                if (TextUtils.isEmpty(cache.get(""))) {
                    AfuBaseApplication application = (AfuBaseApplication) SdkEnvironment.getInstance().getApplication();
                    String utdid = UtdidCache.getUtdid(application);
                    putInfo("", utdid);

                    String UTDID = UtdidCache.getUtdidFromSdk(application);
                    putInfo("utdid", UTDID);
                } else {
                    loaded = true;
                }
            }
        }

        public static Map<String, String> getBaseInfo() {
            // The first caller builds and fills the map under the class lock; later callers return
            // the existing map without locking.
            if (cache == null) {
                synchronized (BizLogCommonInfo.class) {
                    if (cache == null) {
                        // The cast throws ClassCastException if the Application is of any other
                        // type.
                        AfuBaseApplication application = (AfuBaseApplication) SdkEnvironment.getInstance().getApplication();
                        String versionName = application.getOriginVersionName();
                        int versionCode = application.getOriginVersionCode();
                        String manifestVersionName = "8.1.4.0";
                        String realVersionName = FileSizeUtil.parseVersionName(manifestVersionName);
                        if (TextUtils.isEmpty(realVersionName)) {
                            realVersionName = defaultValue;
                        }
                        String screenResolution = "";
                        Context context = application.getApplicationContext();
                        Display display = DensityUtil.getDisplay(context);
                        if (display != null) {
                            // Width and height are joined with no separator; for example, 1080 and
                            // 2400 give "10802400".
                            screenResolution = display.getWidth() + "" + display.getHeight();
                        }

                        // putInfo writes through the cache field, so the map must be assigned
                        // before any of the puts below.
                        cache = new ConcurrentHashMap<>();
                        // 系统类型
                        String OS = "android";
                        putInfo("", OS);
                        // 系统API级别
                        int OSAPILevel = Build.VERSION.SDK_INT;
                        putInfo("api_level", String.valueOf(OSAPILevel));
                        // 系统版本
                        String OSVersion = String.valueOf(OSAPILevel);
                        putInfo("", OSVersion);
                        // 包名
                        String packageName = "cn.brivovia.box.cards";
                        putInfo("package_name", packageName);
                        String crc = "";
                        putInfo("build", crc);
                        putInfo("version", realVersionName);
                        // 版本号
                        int versionCode2 = 80104000;
                        putInfo("version_code", String.valueOf(versionCode2));
                        // 原始版本
                        if (!TextUtils.isEmpty(versionName)) {
                            putInfo("origin_version", versionName);
                        }
                        // Only a positive original version code is recorded.
                        if (versionCode > 0) {
                            putInfo("origin_version_code", String.valueOf(versionCode));
                        }

                        boolean afu_upgrade = application.isUpgrade();
                        putInfo("afu_upgrade", String.valueOf(afu_upgrade));
                        // 渠道号
                        String channelId = ChannelReader.getChannelId(application);
                        putInfo("", channelId);
                        putInfo("channel", ChannelReader.getChannelId(application));
                        // utdid部分
                        String utdid = UtdidCache.getUtdid(application);
                        putInfo("", utdid);

                        String utdidFromSdk = UtdidCache.getUtdidFromSdk(application);
                        putInfo("utdid", utdidFromSdk);
                        // uuid部分
                        String uuid = DensityUtil.getUuid();
                        putInfo("uuid", uuid);
                        String uid = DensityUtil.getAndroidId(application);
                        putInfo("", uid);
                        // android_id
                        String androidId = DensityUtil.getAndroidId(application);
                        putInfo("android_id", androidId);
                        String resolution = screenResolution;
                        putInfo("resolution", resolution);
                        String brand = Build.BRAND;
                        putInfo("brand", brand);
                        String model = Build.MODEL;
                        putInfo("model", model);
                        String buildDisplay = Build.DISPLAY;
                        putInfo("", buildDisplay);
                        String cpu = DensityUtil.getCpu();
                        putInfo("cpu", cpu);
                        String cpuName = DensityUtil.getCpuName();
                        putInfo("cpu_name", cpuName);
                        // 语言和国家
                        Locale locale = DensityUtil.getLocale(context);
                        if (locale != null) {
                            String language = locale.getLanguage();// zh、en、ar
                            putInfo("language", language);
                            String country = locale.getCountry();// CN/TW、US、AE
                            putInfo("country", country);
                        }
                        // 进程启动时间
                        if (OSAPILevel >= 24) {
                            // getStartElapsedRealtime exists from API 24. The start time is the
                            // current time minus the time since process start: with
                            // elapsedRealtime at 10,000 ms and a start at 4,000 ms, elapsed is
                            // 6,000, giving currentTimeMillis minus 6,000.
                            long start = android.os.Process.getStartElapsedRealtime();
                            long elapsed = SystemClock.elapsedRealtime() - start;
                            String startTime = String.valueOf(System.currentTimeMillis() - elapsed);
                            putInfo("", startTime);
                        }
                        if (DensityUtil.Harmony.isHarmony()) {
                            // 获取鸿蒙版本号
                            String harmonyVersion = DensityUtil.Harmony.getVersion();
                            int state = DensityUtil.Harmony.getPureModeState(application);
                            putInfo("harmony_version", harmonyVersion);
                            putInfo("pure_mode_state", String.valueOf(state));
                        }

                    }
                }
            }
            return cache;
        }

        /**
         * Null becomes an empty string because ConcurrentHashMap rejects null values. Writes made
         * before the map exists are dropped.
         */
        private static final void putInfo(String key, String value) {
            if (value == null) {
                value = "";
            }
            ConcurrentHashMap<String, String> map = cache;
            if (map != null) {
                map.put(key, value);
            }
        }
    }
}
