/*
 * Singleton state holder for the gateway SDK: it keeps the app keys, signing algorithm, user id,
 * gateway host lists and global headers, and builds the device/client descriptor sent to the
 * gateway. initMagaConfig must run first: it copies the MagaConfig, picks the algorithm, restores
 * the cached gateway config, seeds the host pool and DNS pre-resolution, then sets
 * mForceConnectGateway from a digest of the device info. setMagaService must be called before
 * initMagaSDKEngine, which throws unless both config and service are present. Later calls such as
 * updateUid and getWebViewXMgHeaders read the alg, key and uid fields that initialisation filled
 * in.
 */
package com.r2.diablo.arch.component.maso.core.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import network.stats.StatisticsConfig;
import network.stats.StatisticsManager;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.component.maso.core.InitConfig;
import com.r2.diablo.arch.component.maso.core.InitException;
import com.r2.diablo.arch.component.maso.core.MagaConfig;
import com.r2.diablo.arch.component.maso.core.adapter.NGStat;
import com.r2.diablo.arch.component.maso.core.api.model.maga.system.ConnectRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.service.IMagaService;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;
import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.IApiCacheDao;
import com.r2.diablo.arch.component.maso.core.security.ISecurityWSCoder;
import com.r2.diablo.arch.component.maso.core.util.MagaSDKThreadPoolExecutorFactory;
import com.r2.diablo.arch.component.maso.core.xstate.XState;
import com.r2.diablo.arch.component.networkbase.core.IDnsQuery;

import gateway.host.GatewayHostPool;
import gateway.host.TestSwitch;

import app.core.support.PreferenceStore;

import com.r2.diablo.arch.component.maso.core.security.WsgCrypto;

import util.StringUtils;

import log.Logger2;
import monitor.MasoStatReporter;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * 内部类，MagaService内部转发管理类
 */
public enum  MagaManager {

    INSTANCE;
    public static final String TAG = "MagaManager";

    //debug模式开关
    public boolean DEBUG = true;

    public String appkey;       //alg=1时: WSG的key; alg=2时: sec-appkey
    public String userAgent = "MASO-ADAT-SDK/2.1.0";
    public String agent = "app";
    public String alg = "2";
    public String uid = "";     // alg=1时: 加密后的uid ; alg=2时: 原始uid
    public String plainUid = "";     // 原始uid
    public String ast = "";

    //获取到的一跳server
    public List<String> gatewayList = new CopyOnWriteArrayList<>();
    //获取到的二跳网关域名
    public List<String> gatewayDomains = new CopyOnWriteArrayList<>();

    public ConcurrentHashMap<String, String> domainGwIdMap = new ConcurrentHashMap<>();

    // 默认的初始化网关域名列表
    public List<String> fastHostList = new CopyOnWriteArrayList<>();
    //二跳网关HttpUrl缓存Map
    public ConcurrentMap<String, HttpUrl> gatewayHttpUrlMap = new ConcurrentHashMap<>();
    // gatewayEntry缓存队列
    public ConcurrentMap<String, List<GatewayEntry>> bizGatewayMap = new ConcurrentHashMap<>();

    // 二跳域名和其gatewayId
    public ConcurrentMap<String, String> gatewayVidMap = new ConcurrentHashMap<>();
    // 全局需要在header中添加的属性
    public ConcurrentMap<String, String> headerMap = new ConcurrentHashMap<String, String>();


    private InitConfig initConfig;
    public Context mContext;
    public IApiCacheDao mCacheDao;

    public String schema = "http";
    //网关使用的id
    public String gatewayVid = "";
    public IMagaService magaService;
    public String appSignKey;
    public String appSignValue;

    /**
     * Set by checkConfigChangeStatus when the stored device digest differs, cleared by initGateway
     * on a forced init, and read through isMagaConfigChanged; the setter and getter are
     * synchronized.
     */
    private boolean mForceConnectGateway;

    private MagaConfig magaConfig;



    /**
     * 更新magaManager状态，用于标记是否长链或者长链参数更换等
     */
    private void checkConfigChangeStatus() {
        // Only the static device fields are digested (withDynamic false), so changing registered
        // ext properties does not trigger a reconnect.
        String configSignature = ConfigDigest.digest(getMgClientEx(false));
        String signCache = PreferenceStore.getInstance().getString("maso_device_config", "");
        // On the first run the stored value is "", so any digest differs: the flag becomes true
        // and the new digest is saved, and the next start with the same device info yields false.
        if (!configSignature.equals(signCache)) {
            mForceConnectGateway = true;
            PreferenceStore.getInstance().putString("maso_device_config", configSignature);
        } else {
            mForceConnectGateway = false;
        }
    }

    private void fillClientEx(ConnectRequest.Client client) {
        // Without initConfig the client keeps its default fields; callers still serialize it.
        if (client == null || initConfig == null) {
            return;
        }
        client.deviceId = initConfig.utdid;
        client.deviceIdType = "utdid";
        client.appId = initConfig.appId;
        client.hostAppId = initConfig.hostAppId;
        client.ex.appName = initConfig.appName;
        client.ex.os = "android";
        client.ex.ver = initConfig.version;
        client.ex.ch = initConfig.channelId;
        client.ex.imei = initConfig.imei;
        client.ex.build = initConfig.buildId;
        client.ex.imsi = initConfig.imsi;
        client.ex.apiLevel = initConfig.apiLevel;
        client.ex.height = initConfig.height;
        client.ex.width = initConfig.width;
        client.ex.mac = initConfig.mac;
        client.ex.model = initConfig.model;
        client.ex.brand = initConfig.brand;
        client.ex.versionCode = String.valueOf(initConfig.versionCode);
        client.ex.fr = initConfig.fr;
        // Network type is read live from XState rather than from initConfig, so two calls can
        // produce different descriptors.
        client.ex.network = XState.getNetwork();
        client.ex.initTime = initConfig.initTime;
        client.ex.screen = initConfig.screen;
        client.ex.phoneBaseInfo = initConfig.phoneBaseInfo;
    }

    public String getMgClientEx() {
        return getMgClientEx(true);
    }

    public String getMgClientExDynamicOnly() {
        if(initConfig != null) {
            Map<String, String> dmMap = initConfig.getMagaExtProperties();
            // A null or empty ext map yields "" instead of an empty JSON object, e.g. {"k":"v"}
            // gives {"ex":{"k":"v"}}.
            if (dmMap != null && dmMap.size() > 0) {
                Map<String, Object> dmMapData = new HashMap<>();
                dmMapData.put("ex", dmMap);
                return JSON.toJSONString(dmMapData);
            } else {
                //不存在的话不传
                return "";
            }
        } else {
            return "";
        }
    }

    public String getMgClientEx(boolean withDynamic) {
        ConnectRequest.Client rpc = new ConnectRequest.Client();
        fillClientEx(rpc);
        // Requires initMagaConfig to have set initConfig, because the ext properties are read from
        // it directly here.
        if (withDynamic)
            rpc.ex.putAll(initConfig.getMagaExtProperties());

        rpc.ex.syncData();
        return JSON.toJSONString(rpc);
    }

    public HashMap<String, String> getDMParameters() {
        ConnectRequest.Client rpc = new ConnectRequest.Client();
        fillClientEx(rpc);
        rpc.ex.syncData();
        // Returns the descriptor's ex map itself after syncData, which initMagaSDKEngine hands to
        // the service as DM parameters.
        return rpc.ex;
    }

    public HashMap<String, String> getWebViewXMgHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user-agent", userAgent);
        headers.put("x-mg-agent", agent);
        headers.put("x-mg-alg", alg);

        // With alg "1" the WSG key is sent, with "2" the sign key; any other alg value omits
        // x-mg-appkey.
        if ("1".equals(alg))
            headers.put("x-mg-appkey", appkey);
        else if ("2".equals(alg))
            headers.put("x-mg-appkey", appSignKey);

        headers.put("x-mg-uid", uid);
        // The trace id is the current epoch millis, so two requests built in the same millisecond
        // share it.
        headers.put("x-biu-traceid", String.valueOf(System.currentTimeMillis()));
        headers.put("x-mg-ast", ast);
        String mgc = this.getMgClientExDynamicOnly();
        // Only dynamic ext properties go here, so the header may be an empty string.
        headers.put("x-mg-client", mgc);

        // 提供预留的业务方header元素
        if (headerMap.size() > 0)
            headers.putAll(headerMap);
        return headers;
    }

    /**
     * 获取{@link InitConfig}
     */
    public InitConfig getInitConfig() {
        return initConfig;
    }
    /**
     * 获取{@link MagaConfig}
     */
    public MagaConfig getMagaConfig() {
        return magaConfig;
    }

    /**
     * 初始化或者短链超时后的回调,网关配置刷新
     */
    public void onMagaGetConfigChangesNotify(String gatewayConfig) {
        // An empty config is ignored so a valid cached one is never overwritten.
        if (TextUtils.isEmpty(gatewayConfig)) {
            return;
        }

        try {
            //缓存下来 下次初始化使用
            initConfig.gateWayConfig = gatewayConfig;
            // initMagaConfig reads this key first on the next start, preferring it over the
            // configured default.
            PreferenceStore.getInstance().putString("maso_gateway_config", gatewayConfig);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MageConfig", "Error " + e.toString());
        }
    }

    public void updateUid(long userId) {
        String user = "";
        // A user id of 0 means logged out: both ids are cleared and no statistic is reported.
        if (userId == 0) {
            this.uid = "";
            this.plainUid = "";
        } else {
            String userTmp = String.valueOf(userId);
            this.plainUid = userTmp;

            //添加加密方式
            if (INSTANCE.alg.equals("1")) {
                // With alg "1" the uid is WSG-encrypted with the app key; with alg "2" it stays
                // plain, e.g. 42 gives uid "42".
                userTmp = WsgCrypto.encrypt(userTmp, magaConfig.mAppWsgKey);
            }
            boolean isEncryptFail = true;
            // A null encryption result leaves uid as "" and is reported as an encryption failure.
            if(userTmp != null) {
                isEncryptFail = false;
                user = userTmp;
            }

            this.uid = user;
            MasoStatReporter.statUidEncrypt(true, isEncryptFail);
        }
    }
    public void updateDNSQuery(IDnsQuery dnsQuery) {
        // Needs initMagaConfig to have stored magaConfig first.
        magaConfig.setIDnsQuery(dnsQuery);
    }

    /**
     * 设置AccountLogin的回调通知
     */
    public void onAccountStatusChangedNotify(long userId, String userNick) {
        if (userNick == null) {
            userNick = "";
        }
        // 切换user信息
        GatewayHostPool.getInstance().setUser(userId, userNick);
    }

    /**
     * 网关域名变化，更新域名列表
     */
    public synchronized void onGatewayChanged(int type, List<String> hosts) {
        // The pool gets the new hosts first; the local list is then replaced so a later
        // initMagaConfig keeps them.
        GatewayHostPool.getInstance().updateHosts(type, hosts);
        fastHostList.clear();
        fastHostList.addAll(hosts);
    }

    public void onNetworkTypeChangedNotify(int networkType) {
        StatisticsManager.refreshNetworkState(mContext);
    }

    /**
     * Gateway host paired with a priority for ordering.
     */
    public static class GatewayEntry implements Comparable<GatewayEntry> {
        public String host;
        private int priority;

        public GatewayEntry(String host, int priority) {
            this.host = host;
            this.priority = priority;
        }

        @Override
        public int compareTo(GatewayEntry o) {
            // Sorting orders ascending priority: entries with priority 1 and 3 give 1 - 3 = -2, so
            // the priority 1 host comes first.
            return this.priority - o.priority;
        }
    }

    /**
     * 获取请求域名的锁
     */
    public synchronized boolean canExec(String key) {
       return true;
    }

    /**
     * 初始化网关配置
     */
    public boolean initGatewayConfig(){

        // 注册统计 handler
        NGStat.registerStatFunc(new NGStat.IStatFunc() {

            @Override
            public void statMasoDns(int code, String url, String ip, int status, int hit, int type) {
                MasoStatReporter.statDns(code, url, ip, status, hit, type);
            }

        });

        String gatewayConfig = initConfig.gateWayConfig;
        // Only a non-empty config is persisted; the method returns true in every case, which
        // initGateway depends on.
        if(!TextUtils.isEmpty(gatewayConfig)) {
            initConfig.gateWayConfig = gatewayConfig;
            PreferenceStore.getInstance().putString("maso_gateway_config", gatewayConfig);
        }

        return true;
    }

    @Deprecated
    public void resetGatewayStatus(String gwHost) {
        // Clears the per-host cached config and the host's gateway id in memory.
        PreferenceStore.getInstance().putString("maso_gateway_config_" + gwHost, "");
        gatewayVidMap.put(gwHost, "");
    }

    public void initMagaGatewayConfig(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            // Only persists the content; nothing in memory is updated here.
            PreferenceStore.getInstance().putString("maso_gateway_config", content);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MageConfig", "Error " + e.toString());
        }
    }

    public void initMagaConfig(MagaConfig configWrapper) {
        initConfig = configWrapper.getInitConfig();

        //初始化debug模式
        DEBUG = initConfig.isDebug;

        magaConfig = configWrapper;

        this.mContext = configWrapper.getApp();
        // The sign key is used only when the WSG key is empty and the sign key is not; otherwise
        // the WSG key is used, even if empty.
        if (StringUtils.isEmpty(configWrapper.mAppWsgKey) && !StringUtils.isEmpty(configWrapper.mAppSignKey)) {
            appkey = appSignKey = configWrapper.mAppSignKey;
        } else {
            appkey = appSignKey = configWrapper.mAppWsgKey;

        }

        this.appSignValue = configWrapper.mAppSignValue;
        this.mCacheDao = configWrapper.getCacheDao();
        schema = initConfig.protocolEnum.getProtocol().replace("://","");

        // Must run before any updateUid call, since it decides whether uids are encrypted.
        iniWSGInitNotify(configWrapper.getSecurityWsCoder());
        
        // The persisted config wins over the configured default, and is written back unchanged.
        String initGateway = PreferenceStore.getInstance().getString("maso_gateway_config", "");
        if(TextUtils.isEmpty(initGateway) ) {
            initGateway = initConfig.gateWayConfig;
        }
        if (!TextUtils.isEmpty(initGateway)) {
            //只更新本地化相关配置
            initMagaGatewayConfig(initGateway);
        }
        // Seeded from the configured domains only when empty, so hosts pushed earlier by
        // onGatewayChanged survive re-initialisation.
        if (fastHostList.size() == 0) {    // 初始化时配置
            fastHostList.addAll(initConfig.getMagaDomain());
        }
        GatewayHostPool.getInstance().setHosts(fastHostList);
        // 预解析域名
        if(magaConfig.getDnsPolicy() != null && magaConfig.getDnsPolicy().isEnableDns() && magaConfig.getDnsQuery() != null ) {
            magaConfig.getDnsQuery().setPreResolveHosts(fastHostList);
        }

        if(magaConfig.getNetworkStatisticConfig() != null) {
            initStatistics(magaConfig.getNetworkStatisticConfig());
        }

        // Must run last, after initConfig is set, because the digest is built from it.
        checkConfigChangeStatus();
    }

    private void initStatistics(StatisticsConfig statisticsConfig) {
        StatisticsManager.applyConfig(statisticsConfig);

    }

    public void iniWSGInitNotify(ISecurityWSCoder iSecurityWSCoder){

        // No security coder means plain uids and signing (alg "2") with the test switch off; a
        // coder is installed into WsgCrypto and enables alg "1".
        if (iSecurityWSCoder == null) {
            alg = "2";
            TestSwitch.getInstance().setEnabled(false);
        } else {
            WsgCrypto.coder = iSecurityWSCoder;
            alg = "1";
            TestSwitch.getInstance().setEnabled(true);
        }
    }


    public void initMagaSDKEngine() throws InitException{
        if (magaConfig == null) {
            throw new InitException("MagaWrapper:Init::MagaConfig first!");
        }

        if (magaService == null) {
            throw new InitException("MagaWrapper:getInstance:registerMagaService first!");
        }

        //添加统计网络请求
        StatisticsManager.init(mContext);

        //更新域名
        magaService.onDnsQuery(fastHostList);

        MasoXNGService.INSTANCE.addInterceptor(new Interceptor() {
            @Override
            public void handleResult(NGRequest request, NGResponse response) {
                if (response == null) {
                    return;
                }
                // Only successful HTTP 200 responses served through a backup gateway are logged;
                // other responses pass silently.
                if (response.state != null && response.state.code == HttpURLConnection.HTTP_OK
                        && response.isBackupGateWay) {
                    Logger2.log("maso", "maso resp:" + response.state.code + ", " + response.state.msg);
                }
            }
        });

        // Sends the static device parameters only; dynamic ext properties are not included.
        magaService.onDmPramatersChanged(this.getDMParameters());
    }



    public void initGateway(boolean isForceInit) {
        if (initGatewayConfig()) {
            // A forced init clears the reconnect flag only when a config change had set it; a
            // non-forced init leaves it for isMagaConfigChanged to report.
            if (isForceInit && mForceConnectGateway) {
                setMagaConfigChanged(false);
            }
        }
    }

    /**清除MgaExternProperty**/
    public void clearMagaSdkProperty() {
        // Both property methods need initConfig, so they must follow initMagaConfig.
        initConfig.clearMagaGlobalProperty();
    }

    /**注册MgaExternProperty**/
    public void registerGlobalProperty(String key, String value) {
        initConfig.registerMagaGlobalProperty(key, value);
    }

    public void registerHeaderProperty(String key, String value) {
        // Stored entries are merged into every header map built by getWebViewXMgHeaders.
        this.headerMap.put(key, value);
    }

    /**设置业务网关拦截器**/
    public void addBizInterceptor(Interceptor interceptor ) {
        MasoXNGService.INSTANCE.addInterceptor(interceptor);
    }

    //供表格监控上报
    public void log(String type, String code, HashMap<String, String> map) {
        // Events are dropped silently until a config with a log helper is set.
        if (magaConfig != null && magaConfig.getMagaLogHelper() != null) {
            magaConfig.getMagaLogHelper().statEv(type, code, map);
        }
    }

    /**
     * 设置是否需要重连网关
     */
    private synchronized void setMagaConfigChanged(boolean changed) {
        this.mForceConnectGateway = changed;
    }

    /**
     * 判断是否需要上报gatewayconnect
     */
    public synchronized boolean isMagaConfigChanged(){
        return mForceConnectGateway;
    }

    public void addExecutorTask(Runnable task) {
        // Tasks run on the SDK's shared default pool, not on the caller's thread.
        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(task);
    }
    public void setMagaService(final IMagaService magaService) {
        // Must be called before initMagaSDKEngine, which throws InitException while this is null.
        this.magaService = magaService;
    }

}
