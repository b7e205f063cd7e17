/*
 * Holds process-wide passport SDK state in one lazily created instance: the host callback, its
 * context and config, pluggable connect and security services, and a registry of web bridge
 * handlers. initialize must run first. It stores the callback, registers the base JS bridge
 * handler and an Mtop filter, writes app code, biz id and env headers onto each Mtop instance the
 * callback lists, starts logging, and installs an AccountApiAdapter callback that forwards device,
 * scene and user lookups. Until then the client and session getters return null, or an empty JSON
 * object, while services and handlers are set through their own setters.
 */
package com.r2.diablo.sdk.passport.account.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.sdk.passport.account.api.AccountApiAdapter;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientUser;
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.bridge.PassportBaseJSBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.control.IConnectService;
import com.r2.diablo.sdk.passport.account.base.control.ISecurityService;
import com.r2.diablo.sdk.passport.account.base.log.LogManager;
import com.r2.diablo.sdk.unified_account.export.service.PassportInnerMemberInterface;
import com.taobao.mtop.MtopWVPluginRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.passport.config.PassportConfig;
import app.log2.PassportLog;
import mtopsdk.mtop.intf.MtopSetting;

public class PassportAbility {

    private static final String TAG = "PassportAbility";

    /**
     * 是否已初始化
     */
    private static boolean initialized = false;

    /**
     * Maps each bridge method name to the observeHandle of the handler that claimed it. A later
     * handler that claims the same method replaces the entry.
     */
    private final HashMap<String, String> observeHandleByMethod = new HashMap<>();
    /**
     * Lists distinct method names in the order they were first registered, kept alongside the map
     * so callers get a list.
     */
    private final List<String> observeMethods = new ArrayList<>();
    private final HashMap<String, IPassportWebBridgeHandler> bridgeHandlers = new HashMap<>();

    /**
     * Holds tags that applyEnvFlag fills and clears. applyEnvFlag also fills mtopHeaders, which
     * mirrors the headers it writes to each Mtop instance.
     */
    private final HashMap<String, String> hyruleTags = new HashMap<>();
    private final HashMap<String, String> mtopHeaders = new HashMap<>();

    private Context context;

    private PassportAbilityCallback callback = null;

    private PassportInnerMemberInterface innerMemberInterface;

    private LogManager logManager;

    private IConnectService connectService;

    private ISecurityService securityService;

    private PassportConfig passportAdapter;

    /**
     * Static shortcut to the singleton's config. It is null until initialize has run.
     */
    public static PassportConfig getPassportAdapter() {
        return getInstance().passportAdapter;
    }

    public static PassportAbilityCallback getCallback(PassportAbility passportAbility) {
        return passportAbility.callback;
    }

    /**
     * The adapter's lookups go through getCallback on every call instead of caching results, so
     * each call returns the host's current device, scene and user.
     */
    private AccountApiAdapter.CallBack createAccountApiCallBack() {
        return new AccountApiAdapter.CallBack() {
            @Override
            public ClientDevice getClientDevice() {
                return getCallback(PassportAbility.this).getClientDevice();
            }

            @Override
            public ClientScene getClientScene() {
                return getCallback(PassportAbility.this).getClientScene();
            }

            @Override
            public ClientUser getClientUser() {
                return getCallback(PassportAbility.this).getClientUser();
            }
        };
    }

    /**
     * Returns the same instance on every call. The holder class creates it on first use.
     */
    public static PassportAbility getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Uses the callback's context, which initialize also stores in the context field.
     */
    private void initLogManager(LogManager logManager) {
        logManager.initLogService(callback.getContext());
    }

    /**
     * Needs callback to be set first, because it reads the app code, biz id, Mtop instance ids and
     * env flag from it. Each listed Mtop instance gets the two ieu_member headers, and then
     * applyEnvFlag adds or removes the env headers through the singleton.
     */
    private void registerMtopPlugins() {
        // jsb
        registerWebHandler(new PassportBaseJSBridgeHandler());
        MtopWVPluginRegister.registerFilter(new PassportMtopMVParamsFilter(callback));
        List<String> mtopInstances = callback.getMtopInstanceIds();
        for (String instanceId : mtopInstances) {
            MtopSetting.setParam(instanceId, "HEADER", "ieu_member_appcode", callback.getClientDevice().getClientAppCode());
            MtopSetting.setParam(instanceId, "HEADER", "ieu_member_biz_id", callback.getClientDevice().getClientBizId());
        }
        getInstance().applyEnvFlag(callback.getEnvFlag(), mtopInstances);
    }

    /**
     * 获取设备信息
     */
    public ClientDevice getClientDevice3() {
        return initialized ? callback.getClientDevice() : null;
    }

    public JSONObject getClientDeviceJson() {
        // Serializes the device to a JSON string with fastjson and parses it back, which yields a
        // JSONObject of the bean's properties. Before initialize it returns an empty object, not
        // null.
        return initialized ? JSON.parseObject(JSON.toJSONString((callback.getClientDevice()))) : new JSONObject();
    }

    /**
     * 获取用户信息
     */
    /**
     * The calling app's device info (app code, biz id); null before initialize.
     */
    public ClientDevice getClientInfo() {
        return getClientDevice3();
    }

    /**
     * Returns null before initialize. After that it asks the callback on every call, with no
     * caching.
     */
    public ClientUser getClientUser3() {
        return initialized ? callback.getClientUser() : null;
    }

    public IConnectService getConnectService() {
        return connectService;
    }

    public Context getContext() {
        return context;
    }

    public HashMap<String, IPassportWebBridgeHandler> getBridgeHandlers() {
        return bridgeHandlers;
    }

    public HashMap<String, String> getHyruleTags() {
        return hyruleTags;
    }

    public HashMap<String, String> getMtopHeaders() {
        return mtopHeaders;
    }

    public PassportInnerMemberInterface getInnerMemberInterface() {
        return innerMemberInterface;
    }

    public ISecurityService getSecurityService() {
        return securityService;
    }

    /**
     * 会话信息
     */
    public SessionInfo getSessionInfo() {
        return initialized ? callback.getSessionInfo() : null;
    }

    public List<String> getObserveMethods() {
        return observeMethods;
    }

    /**
     * Looks up the handler by handle name. It logs an error and returns null when no handler was
     * registered under that name.
     */
    public IPassportWebBridgeHandler getWebHandler(String handle) {

        IPassportWebBridgeHandler invokeHandler = bridgeHandlers.get(handle);
        if (invokeHandler == null) {
            PassportLog.logError("WebView容器没有注册handle处理WVApi调用:" + handle);
        }
        return invokeHandler;
    }

    /**
     * Uses a two-step lookup: method name to handle through observeHandleByMethod, then handle to
     * handler. For example, a method mapped to handle "h" with no handler under "h" logs the first
     * error, and an unmapped method logs the second. Both cases return null.
     */
    public IPassportWebBridgeHandler getWebHandlerByMethod(String method) {
        IPassportWebBridgeHandler invokeHandler;
        if (observeHandleByMethod.containsKey(method)) {
            String handle = observeHandleByMethod.get(method);
            invokeHandler = bridgeHandlers.get(handle);
            if (invokeHandler == null) {
                PassportLog.logError("WebView容器没有注册handle处理WVApi调用:" + method);
            }
        } else {
            PassportLog.logError("WebView容器不能处理WVApi调用:" + method);
            invokeHandler = null;
        }
        return invokeHandler;
    }

    /**
     * Runs only once. Later calls return at once and ignore the callback they pass. Order matters:
     * callback, context and config are stored before registerMtopPlugins and initLogManager read
     * them, and initialized is set last, so the getters keep returning null until setup has
     * finished.
     */
    public void initialize(PassportAbilityCallback callback) {

        if (initialized) {
            return;
        }

        synchronized (PassportAbility.class) {
            this.callback = callback;
            this.context = callback.getContext();
            this.passportAdapter = this.callback.getPassportAdapter();
            logManager = new LogManager();
            registerMtopPlugins();
            initLogManager(logManager);
            AccountApiAdapter.obtain()
                    .setCallBack(createAccountApiCallBack());
            initialized = true;
        }
    }

    public void setInnerMemberInterface(PassportInnerMemberInterface innerMemberInterface) {
        this.innerMemberInterface = innerMemberInterface;
    }

    public void setSecurityService(ISecurityService securityService) {
        this.securityService = securityService;
    }

    /**
     * Ignores null and any handler whose observeHandle is already registered, so the first handler
     * for each handle wins and a duplicate's methods are never mapped. A new handler's methods are
     * mapped to its handle, replacing earlier mappings, and are added to observeMethods only if
     * absent.
     */
    public void registerWebHandler(IPassportWebBridgeHandler webHandler) {
        if (webHandler == null) {
            return;
        }
        if (!bridgeHandlers.containsKey(webHandler.observeHandle())) {
            bridgeHandlers.put(webHandler.observeHandle(), webHandler);
            for (String m : webHandler.observeMethods()) {
                observeHandleByMethod.put(m, webHandler.observeHandle());
                if (!observeMethods.contains(m)) {
                    observeMethods.add(m);
                }
            }
        }
    }

    public void setConnectService(IConnectService connectService) {
        this.connectService = connectService;
    }

    /**
     * A non-empty envFlag such as "dev" sets x-biz-info to "mc-sys-aenv=dev" and EagleEye-UserData
     * to "scm_project=dev", both in mtopHeaders and on every given Mtop instance, and records two
     * hyrule tags. A null or empty flag removes those same keys. Only the instances passed in are
     * touched.
     */
    public void applyEnvFlag(String envFlag, List<String> mtopInstanceIds) {
        if (!TextUtils.isEmpty(envFlag)) {
            mtopHeaders.put("x-biz-info", "mc-sys-aenv=" + envFlag);
            mtopHeaders.put("EagleEye-UserData", "scm_project=" + envFlag);
            hyruleTags.put("hyrule_scm_project_tag", envFlag);
            hyruleTags.put("hyrule_iteration", "0.0.5");
            for (String instanceId : mtopInstanceIds) {
                MtopSetting.setParam(instanceId, "HEADER", "x-biz-info", "mc-sys-aenv=" + envFlag);
                MtopSetting.setParam(instanceId, "HEADER", "EagleEye-UserData", "scm_project=" + envFlag);
            }
        } else {
            mtopHeaders.remove("x-biz-info");
            mtopHeaders.remove("EagleEye-UserData");
            hyruleTags.remove("hyrule_scm_project_tag");
            hyruleTags.remove("hyrule_iteration");
            for (String instanceId : mtopInstanceIds) {
                MtopSetting.removeParam(instanceId, "HEADER", "x-biz-info");
                MtopSetting.removeParam(instanceId, "HEADER", "EagleEye-UserData");
            }
        }
    }

    /**
     * Uses the holder idiom: the JVM creates the instance when InstanceHolder is first
     * initialized, so it is built once without explicit locking. The lint warning is suppressed
     * because the singleton holds an Android Context.
     */
    public static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final PassportAbility instance = new PassportAbility();

        private InstanceHolder() {
        }

        public static PassportAbility getInstance() {
            return InstanceHolder.instance;
        }
    }

}
