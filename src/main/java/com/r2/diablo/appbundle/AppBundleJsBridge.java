/*
 * JavaScript bridge plugin, registered with WindVane, that lets web pages install, query, preload
 * and open dynamic feature splits. execute parses the params string as a JSON object and
 * dispatches on the action name: "install", "isLoaded", "isInstalled", "preInstall", "nav" and
 * "navWeb". Each branch answers through the WVCallBackContext with WV_SUCCESS_RESULT or
 * WV_FAILED_RESULT, usually plus a "result" flag, and often does so later from an install, preload
 * or openWindow callback. The navigation branches first install a missing split through
 * DynamicFeatureInstaller, then either jump with Navigation or open a page through
 * DiablobaseWebView's "openWindow" handler.
 */
package com.r2.diablo.appbundle;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.monitor.AppMonitorUtil;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.r2.diablo.middleware.core.AabFramework;
import com.r2.diablo.middleware.core.splitinstall.SplitPreloadCallback;
import com.r2.diablo.middleware.installer.DynamicFeatureInstallerEvent;

import ralledex.DynamicFeatureInstaller;

import log.Logger2;

/**
 * JSBridge for App Bundle
 *
 */

public class AppBundleJsBridge extends WVApiPlugin {

    /**
     * Prefix for this class's log messages.
     */
    private static final String TAG = "com.r2.diablo.appbundle.AppBundleJsBridge";

    /**
     * 成功
     */
    public static final String WV_SUCCESS_RESULT = "true";
    /**
     * 失败
     */
    public static final String WV_FAILED_RESULT = "false";

    /**
     * 注册App Bundle的JSBridge
     */
    public static void register() {
        // Registers the class under the plugin name "DiabloAppBundle", so JS calls made to that
        // name are routed to execute.
        WVPluginManager.registerPlugin("DiabloAppBundle", AppBundleJsBridge.class);
    }


    /**
     * Returns false only when params is empty or not a JSON object, after reporting
     * callback.error. Every other path returns true, including an unknown action, which gets no
     * callback at all. action must be non-null because equals is called on it.
     */
    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callback) {
        boolean ret = true;
        if (TextUtils.isEmpty(params)) {
            callback.error("param is null");
            return false;
        }

        // A parse exception is only logged; it leaves paramsJson null, so the same "param format"
        // error as a null parse result is reported.
        JSONObject paramsJson = null;
        try {
            paramsJson = JSON.parseObject(params);
        } catch (Exception e) {
            Logger2.warn(e);
        }
        if (paramsJson == null) {
            callback.error("param format is not validated");
            return false;
        }

        if (action.equals("install")) {
            // install动态模块
            final String split = paramsJson.getString("split");
            boolean isInstalled = DynamicFeatureInstaller.isSplitInstalled(split);
            // getBooleanValue yields false when "silence" is absent.
            boolean silence = paramsJson.getBooleanValue("silence");

            // An already installed split is answered at once with result true, and installModule
            // is skipped.
            if (isInstalled) {
                WVResult successResult = new WVResult();
                successResult.setResult(WV_SUCCESS_RESULT);
                successResult.addData("result", true);
                callback.success(successResult);
            } else {
                DynamicFeatureInstaller.installModule(split, silence, new IResultListener() {
                    @Override
                    public void onResult(Bundle values) {
                        // The failure cases are a null Bundle, a missing "installResult" and an
                        // unsuccessful or null event. Each is reported through callback.success
                        // carrying WV_FAILED_RESULT and result false, not through callback.error
                        // as in nav and navWeb.
                        if (values != null && values.containsKey("installResult")) {
                            DynamicFeatureInstallerEvent event = (DynamicFeatureInstallerEvent) values.getSerializable("installResult");
                            if (event != null && event.isSuccess()) {
                                WVResult successResult = new WVResult();
                                successResult.setResult(WV_SUCCESS_RESULT);
                                successResult.addData("result", true);
                                callback.success(successResult);
                                Logger2.warn(TAG + "==>Nav to 安装Bundle成功,继续路由");
                                return;
                            }
                        }
                        WVResult errorResult = new WVResult();
                        errorResult.setResult(WV_FAILED_RESULT);
                        errorResult.addData("result", false);
                        callback.success(errorResult);
                        Logger2.warn(TAG + "==>Nav to 安装Bundle失败=");
                    }
                });
            }
        } else if (action.equals("isLoaded")) {
            // 判断动态模块是否已经installed
            String split = paramsJson.getString("split");
            // The call itself always succeeds; the installed state is carried only in the "result"
            // flag.
            boolean isInstalled = DynamicFeatureInstaller.isSplitInstalled(split);
            WVResult successResult = new WVResult();
            successResult.setResult(WV_SUCCESS_RESULT);
            if (isInstalled) {
                successResult.addData("result", true);
            } else {
                successResult.addData("result", false);
            }

            callback.success(successResult);
        } else if (action.equals("isInstalled")) {
            // 判断动态模块是否已经downloaded
            String split = paramsJson.getString("split");
            // Same response shape as isLoaded, but the flag comes from isModuleDownloaded rather
            // than isSplitInstalled.
            boolean isDownloaded = DynamicFeatureInstaller.isModuleDownloaded(split);
            WVResult successResult = new WVResult();
            successResult.setResult(WV_SUCCESS_RESULT);
            if (isDownloaded) {
                successResult.addData("result", true);
            } else {
                successResult.addData("result", false);
            }
            callback.success(successResult);
        } else if (action.equals("preInstall")) {
            // 预下载
            String url = paramsJson.getString("url");
            // Preloads the splits associated with url through AabFramework; the page is answered
            // only when one of the preload callbacks fires.
            AabFramework.instance().preloadSplitsByUrl(getContext(), url, new SplitPreloadCallback() {
                @Override
                public void onPreloadResult(boolean result) {
                    // The boolean passed to onPreloadResult is not consulted, so any completed
                    // preload answers with result true.
                    WVResult successResult = new WVResult();
                    successResult.setResult(WV_SUCCESS_RESULT);
                    successResult.addData("result", true);
                    callback.success(successResult);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Errors go through callback.error, with the framework's code and message
                    // placed under "code" and "msg".
                    WVResult errorResult = new WVResult();
                    errorResult.setResult(WV_FAILED_RESULT);
                    errorResult.addData("code", errorCode);
                    errorResult.addData("msg", errorMessage);
                    callback.error(errorResult);
                }
            });
        } else if (action.equals("nav")) {
            // 跳转targetClass
            String targetClass = paramsJson.getString("targetClass");
            // The value from getSplitVersion is used as the split name for the install check and
            // for installModule. An empty value means the target needs no split, and the jump
            // happens directly in the else branch.
            String targetSplit = DynamicFeatureInstaller.getSplitVersion(targetClass);
            JSONObject jsonbundle = paramsJson.getJSONObject("bundle");
            Bundle bundle = new Bundle();
            if (jsonbundle != null) {
                // Copies the JSON "bundle" object into an Android Bundle, storing every value as a
                // string via getString and skipping null keys, so typed extras reach the target as
                // strings.
                for (String key : jsonbundle.keySet()) {
                    if (key != null) {
                        bundle.putString(key, jsonbundle.getString(key));
                    }

                }
            }
            if (!TextUtils.isEmpty(targetSplit)) {
                boolean isInstalled = DynamicFeatureInstaller.isSplitInstalled(targetSplit);
                boolean silence = paramsJson.getBooleanValue("silence");
                if (isInstalled) {
                    WVResult successResult = new WVResult();
                    successResult.setResult(WV_SUCCESS_RESULT);
                    successResult.addData("result", true);
                    // The page is answered before Navigation.jumpTo is invoked, so the success
                    // reply does not depend on the outcome of the jump.
                    callback.success(successResult);
                    Navigation.jumpTo(new Navigation.Action(targetClass, bundle));
                } else {
                    // An install failure here uses callback.error with WV_FAILED_RESULT and no
                    // "result" data.
                    DynamicFeatureInstaller.installModule(targetSplit, silence, new IResultListener() {
                        @Override
                        public void onResult(Bundle values) {
                            if (values != null && values.containsKey("installResult")) {
                                DynamicFeatureInstallerEvent event = (DynamicFeatureInstallerEvent) values.getSerializable("installResult");
                                if (event != null && event.isSuccess()) {
                                    WVResult successResult = new WVResult();
                                    successResult.setResult(WV_SUCCESS_RESULT);
                                    successResult.addData("result", true);
                                    callback.success(successResult);
                                    Navigation.jumpTo(new Navigation.Action(targetClass, bundle));
                                    Logger2.warn(TAG + "==>Nav to 安装Bundle成功,继续路由");
                                    return;
                                }
                            }
                            WVResult errorResult = new WVResult();
                            errorResult.setResult(WV_FAILED_RESULT);
                            callback.error(errorResult);
                            Logger2.warn(TAG + "==>Nav to 安装Bundle失败=");
                        }
                    });
                }
            } else {
                WVResult successResult = new WVResult();
                successResult.setResult(WV_SUCCESS_RESULT);
                successResult.addData("result", true);
                callback.success(successResult);
                Navigation.jumpTo(new Navigation.Action(targetClass, bundle));
            }
        } else if (action.equals("navWeb")) {
            // 通过DiablobaseWebView打开页面
            if (DiablobaseWebView.getInstance() == null) {
                WVResult errorResult = new WVResult();
                errorResult.setResult(WV_FAILED_RESULT);
                errorResult.addData("msg", "DiablobaseWebView component is not present");
                callback.error(errorResult);
                return ret;
            }
            final String url = paramsJson.getString("url");
            final JSONObject data;
            final String split = paramsJson.getString("split");

            // When "data" is absent an empty object is used, so openWindow receives at least the
            // url.
            if (paramsJson.containsKey("data")) {
                data = paramsJson.getJSONObject("data");
            } else {
                data = new JSONObject();
            }
            // data becomes the openWindow argument; putting url here overrides any "url" already
            // inside the page's "data" object.
            data.put("url", url);
            if (!TextUtils.isEmpty(split)) {
                boolean isInstalled = DynamicFeatureInstaller.isSplitInstalled(split);
                boolean silence = paramsJson.getBooleanValue("silence");
                if (isInstalled) {
                    // Every openWindow reply is reported as success with result true; the
                    // handler's own result flag and message are not forwarded. The inner
                    // callback's data parameter shadows the outer data.
                    IWVBridgeHandler openWindowHandler = DiablobaseWebView.getInstance().getDiabloWVApiHandler("openWindow");
                    if (openWindowHandler != null) {
                        // The handler receives a new AppBundleMockBridge as its first argument,
                        // and the reply reaches the page only through the Callback below.
                        openWindowHandler.handleAsync(new AppBundleMockBridge(), "openWindow", data, new IWVBridgeHandler.Callback() {
                            @Override
                            public void onHandlerCallback(boolean result, String msg, Object data) {
                                WVResult successResult = new WVResult();
                                successResult.setResult(WV_SUCCESS_RESULT);
                                successResult.addData("result", true);
                                callback.success(successResult);
                            }
                        });
                    } else {
                        WVResult errorResult = new WVResult();
                        errorResult.setResult(WV_FAILED_RESULT);
                        callback.error(errorResult);
                    }
                } else {
                    DynamicFeatureInstaller.installModule(split, silence, new IResultListener() {
                        @Override
                        public void onResult(Bundle values) {
                            if (values != null && values.containsKey("installResult")) {
                                DynamicFeatureInstallerEvent event = (DynamicFeatureInstallerEvent) values.getSerializable("installResult");
                                if (event != null && event.isSuccess()) {
                                    // getInstance is looked up again after the install finishes
                                    // rather than reused from the earlier check.
                                    IWVBridgeHandler openWindowHandler = DiablobaseWebView.getInstance().getDiabloWVApiHandler("openWindow");
                                    if (openWindowHandler != null) {
                                        openWindowHandler.handleAsync(new AppBundleMockBridge(), "openWindow", data, new IWVBridgeHandler.Callback() {
                                            @Override
                                            public void onHandlerCallback(boolean result, String msg, Object data) {
                                                WVResult successResult = new WVResult();
                                                successResult.setResult(WV_SUCCESS_RESULT);
                                                successResult.addData("result", true);
                                                callback.success(successResult);
                                            }
                                        });
                                    } else {
                                        // After a successful install, a missing openWindow handler
                                        // yields callback.error, yet the success log and the
                                        // return below still follow.
                                        WVResult errorResult = new WVResult();
                                        errorResult.setResult(WV_FAILED_RESULT);
                                        callback.error(errorResult);
                                    }
                                    Logger2.warn(TAG + "==>Nav to 安装Bundle成功,继续路由");
                                    return;
                                }
                            }
                            WVResult errorResult = new WVResult();
                            errorResult.setResult(WV_FAILED_RESULT);
                            callback.error(errorResult);
                            Logger2.warn(TAG + "==>Nav to 安装Bundle失败=");
                        }
                    });
                }
            } else {
                // No split was requested, so the page is opened immediately through openWindow.
                IWVBridgeHandler openWindowHandler = DiablobaseWebView.getInstance().getDiabloWVApiHandler("openWindow");
                if (openWindowHandler != null) {
                    openWindowHandler.handleAsync(new AppBundleMockBridge(), "openWindow", data, new IWVBridgeHandler.Callback() {
                        @Override
                        public void onHandlerCallback(boolean result, String msg, Object data) {
                            WVResult successResult = new WVResult();
                            successResult.setResult(WV_SUCCESS_RESULT);
                            successResult.addData("result", true);
                            callback.success(successResult);
                        }
                    });
                } else {
                    WVResult errorResult = new WVResult();
                    errorResult.setResult(WV_FAILED_RESULT);
                    callback.error(errorResult);
                }
            }
        }

        return ret;
    }

    /**
     * Records bridge timing for action and then counts a successful call; startTime is passed to
     * AppMonitorUtil unchanged.
     */
    private void commitSuccess(String action, boolean isAync, long startTime) {
        AppMonitorUtil.commitDiabloJsBridgeMonitor(action, isAync, startTime);
        AppMonitorUtil.commitDiabloJsCallSuccess(action);
    }

    /**
     * Records the same timing as commitSuccess, followed by a failed-call record with errorCode
     * and errorMsg.
     */
    private void commitFail(String action, String errorCode, String errorMsg, boolean isAync, long startTime) {
        AppMonitorUtil.commitDiabloJsBridgeMonitor(action, isAync, startTime);
        AppMonitorUtil.commitDiabloJsCallFail(errorCode, errorMsg, action);
    }
}
