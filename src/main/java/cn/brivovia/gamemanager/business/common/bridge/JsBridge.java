/*
 * Routes bridge calls from a web page to handler objects keyed by method name. The static
 * initializer fills one shared map, with each handler class declaring its method names through the
 * BridgeMethod annotation; a later registration for the same name replaces the earlier one. invoke
 * looks up the handler and runs it synchronously, returning JSON text, or asynchronously when a
 * callback id is given, answering later through the host's onBridgeCallback. Unknown methods fall
 * back to the legacy handler, and each completed call is queued for a tech stat log.
 */
package cn.brivovia.gamemanager.business.common.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import bridge.BridgeCall;
import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeAccountHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeBizErrorReporterHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeBizLogHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeEnvironmentHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeEventHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeKeyValueHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeLegacyHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeLiveHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeNavigationHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeRecommendHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeRequestHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeReserveHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeShareHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeStashHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeSystemApiHandler;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeToastHandler;
import cn.brivovia.hybird.api.bridge.LegacyNotificationHandler;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.JsonUtil;

import app.threads2.TaskExecutors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import log.Logger2;

/**
 * 将JS桥调用分发到已注册的处理器
 */
public class JsBridge {
    private static final String LOG_TAG = "Bridge";
    /**
     * Shared by all hosts: written at registration and read on each invoke, with each single get
     * and put synchronized on the map.
     */
    private static final Map<String, BridgeHandler> handlerMap = Collections.synchronizedMap(new HashMap<String, BridgeHandler>());

    public static void dispatchEvent(String eventName, Object param) {
        // Event delivery goes through the BridgeEventHandler singleton, the same instance that the
        // static block registers in the map.
        BridgeEventHandler.getInstance().callEvent(eventName, param);
    }

    /**
     * 注销对象相关回调监听
     *
     * @param host 对象
     */
    public static void unregisterObserver(BridgeHost host) {
        BridgeEventHandler.getInstance().clearEventObserver(host);
    }

    private static String[] getHandlerNames(Class<?> handlerClass) {
        // A class without the BridgeMethod annotation yields null, and the register methods then
        // skip it without logging.
        if (handlerClass == null || !handlerClass.isAnnotationPresent(BridgeHandler.BridgeMethod.class)) {
            return null;
        }
        BridgeHandler.BridgeMethod annotation = handlerClass.getAnnotation(BridgeHandler.BridgeMethod.class);
        return annotation != null ? annotation.value() : null;
    }

    static {
        // Order matters only when two handlers declare the same method name, because the later put
        // wins. Name-based entries are loaded reflectively, so a class that is absent at run time
        // is logged and skipped rather than stopping class initialization.
        registerHandlerClass(BridgeToastHandler.class);

        // 本地环境
        registerHandlerClass(BridgeEnvironmentHandler.class);

        //业务日志
        registerHandlerClass(BridgeBizLogHandler.class);

        // 注册error拦截
        registerHandlerClass(BridgeBizErrorReporterHandler.class);

        // WebView 导航
        registerHandlerClass(BridgeNavigationHandler.class);

        // 账号
        registerHandlerClass(BridgeAccountHandler.class);

        // KV
        registerHandlerClass(BridgeKeyValueHandler.class);

        // 分享
        registerHandlerClass(BridgeShareHandler.class);

        // 网络请求
        registerHandlerByName(BridgeRequestHandler.class.getName());

        // 系统接口
        registerHandlerClass(BridgeSystemApiHandler.class);

        registerHandlerByName("cn.brivovia.gamemanager.BridgeGameHandler");
        registerHandlerByName("cn.brivovia.gamemanager.BridgeGameHandlerV2");
        // 修复支持
        registerHandlerByName("cn.brivovia.gamemanager.BridgeGameFixHandler");
        // 注册全局消息接口
        registerHandler(BridgeEventHandler.getInstance());

        // 直播
        registerHandlerClass(BridgeLiveHandler.class);

        // 推荐
        registerHandlerClass(BridgeRecommendHandler.class);

        //加到列表
        registerHandlerClass(BridgeStashHandler.class);
        // 预约
        registerHandlerClass(BridgeReserveHandler.class);
        // 预下载
        registerHandlerByName("cn.brivovia.gamemanager.predownload.BridgeGamePreloadHandler");
    }

    public static String invoke(@NonNull BridgeHost host, BridgeCall bridgeCall) {
        // The start time doubles as the call id in the logs and as the base for the duration
        // measures.
        final long invokeId = System.currentTimeMillis();
        Logger2.debug(LOG_TAG + ", invoke id= " + invokeId + ", call=" + bridgeCall);
        if (null == bridgeCall) {
            return null;
        }
        String method = bridgeCall.method;
        final JSONObject param = bridgeCall.args;
        final String callbackId = bridgeCall.callbackId;
        BridgeHandler handler = handlerMap.get(method);
        if (handler == null) {
            Logger2.warn(LOG_TAG + ", invoke id= " + invokeId + ", can not found handler for method: " + method + ", try legacy...");
        }
        final String eventName = method;
        // A missing handler or an empty callback id takes the synchronous path; with no handler
        // the call goes to BridgeLegacyHandler, which receives the method name as its event name.
        if (handler == null || TextUtils.isEmpty(callbackId)) {
            // 同步方法
            try {
                handler = handler == null ? BridgeLegacyHandler.getInstance() : handler;
                // If handleSync throws, the exception leaves invoke uncaught and reportCall is
                // skipped, though the finally block still logs the time.
                Object result = handler.handleSync(host, eventName, param);
                String resultJson = JsonUtil.toJsonString(result);
                Logger2.debug(LOG_TAG + ", invoke id= " + invokeId + ", method=" + eventName + ", result=" + resultJson);
                reportCall(host, eventName, param, invokeId, false);
                return resultJson;
            } finally {
                Logger2.debug(LOG_TAG + ", invoke id= " + invokeId + ", method=" + eventName + ", time=" + (System.currentTimeMillis() - invokeId));
            }
        } else {
            // 异步方法
            try {
                // invoke returns "true" as soon as the handler accepts the call, so the finally
                // block measures only dispatch time; the page receives the real answer through the
                // callback id.
                handler.handleAsync(host, eventName, param, new BridgeHandler.HandlerCallback() {
                    @Override
                    public void onHandlerCallback(boolean success, String msg, Object data) {
                        reportCall(host, method, param, invokeId, false);
                        // Data flagged useOriginDataDirectly goes to the page as is; otherwise it
                        // is wrapped, e.g. success true, msg "ok", data 5 becomes
                        // {"result":true,"msg":"ok","data":5}.
                        if (data instanceof JSONObject && ((JSONObject) data).getBooleanValue("useOriginDataDirectly")) {
                            Logger2.debug(LOG_TAG + ", invoke id= " + invokeId + ", method=" + eventName + ", callback result=" + data);
                            host.onBridgeCallback(callbackId, data);
                        } else {
                            JSONObject result = new JSONObject();
                            result.put("result", success);
                            result.put("msg", msg);
                            result.put("data", data);
                            Logger2.debug(LOG_TAG + ", invoke id= " + invokeId + ", method=" + eventName + ", callback result=" + result);
                            host.onBridgeCallback(callbackId, result);
                        }
                    }
                });
                return "true";
            } finally {
                Logger2.debug(LOG_TAG + ", invoke id= " + invokeId + ", method=" + eventName + ", time=" + (System.currentTimeMillis() - invokeId));
            }
        }
    }

    public static String invokeSerialized(@NonNull BridgeHost host, String callSerialized) {
        BridgeCall[] calls = BridgeCall.parseCalls(callSerialized);
        return invokeAll(host, calls);
    }

    public static String invokeAll(@NonNull BridgeHost host, BridgeCall[] calls) {
        // A null or empty array returns null.
        if (calls == null || calls.length <= 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (BridgeCall bridgeCall : calls) {
            String result = invoke(host, bridgeCall);
            jsonArray.add(result);
        }
        // A single call returns its result string as is, with no array wrapper; several calls
        // return a JSON array of their result strings in call order, where a null result stays
        // null.
        if (jsonArray.size() > 1) {
            return jsonArray.toJSONString();
        } else if (jsonArray.size() == 1) {
            Object result0 = jsonArray.get(0);
            return result0 != null ? result0.toString() : null;
        } else {
            return null;
        }
    }

    public static void registerHandler(BridgeHandler handler) {
        if (handler == null) {
            return;
        }
        // Method names come from the runtime class's annotation, so an instance registered here
        // must carry it.
        String[] methods = getHandlerNames(handler.getClass());
        if (methods != null && methods.length > 0) {
            bindHandler(methods, handler);
        }
    }

    public static void registerHandlerClass(Class<?> handlerClass) {
        String[] methods = getHandlerNames(handlerClass);
        if (methods != null && methods.length > 0) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure is logged
                // and the class is left unregistered.
                BridgeHandler bridgeHandler = (BridgeHandler) handlerClass.newInstance();
                bindHandler(methods, bridgeHandler);
            } catch (Exception ignore) {
                Logger2.warn(ignore);
            }
        }
    }

    public static void registerHandlerByName(String className) {
        if (!TextUtils.isEmpty(className)) {
            try {
                registerHandlerClass(Class.forName(className));
            } catch (Exception ignore) {
                Logger2.warn(ignore);
            }
        }
    }

    public static void bindHandler(String[] methods, BridgeHandler handler) {
        if (handler != null) {
            for (String method : methods) {
                // Each listed name points to the same handler instance, replacing any earlier
                // entry.
                handlerMap.put(method, handler);
            }
        }
    }

    public static void reportCall(final BridgeHost host, final String method, final JSONObject args, final long startTime, final boolean isApi) {
        final String url = host.getWebPageUrl();
        // Calls without a page URL or a method are not reported, and neither are methods whose
        // name contains bizLog, so the page's own logging calls are not logged again.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method) || method.contains("bizLog")) {
            return;
        }
        // The stat is built in a task queued through TaskExecutors with a 1 ms delay rather than
        // inline.
        TaskExecutors.scheduleDelayed(1L,
            new Runnable() {
                @Override
                public void run() {
                    String argsStr = args == null ? "" : args.toJSONString();
                    // 超过300个字只记录前300个字
                    argsStr = argsStr.length() > 300 ? argsStr.substring(0, 300) : argsStr;
                    // k4 is measured when the task runs, so it includes the queue delay; k5 is
                    // false for both calls made from invoke.
                    BizLogBuilder2.makeTech("web_page_jsbridge_call")
                            .put("k1", method)
                            .put("k2", argsStr)
                            .put("k3", url)
                            .put("k4", System.currentTimeMillis() - startTime)
                            .put("k5", isApi)
                            .commit();
                }
            });
    }

    /**
     * Wraps LegacyNotificationHandler through reflection; a failure to create it or to call its
     * methods is swallowed, which leaves register and unregister as no-ops.
     */
    public static class LegacyNotifier {
        public Object handler = null;

        public final Object getOrCreateHandler() {
            if (handler == null) {
                try {
                    // Created once and reused, so unregister acts on the same instance that
                    // register used.
                    handler = LegacyNotificationHandler.class.newInstance();
                } catch (Exception ignore) {
                }
            }
            return handler;
        }

        public void register() {
            Object handler = getOrCreateHandler();
            if (handler != null) {
                try {
                    // The method is looked up by name at run time, so it must be public and take
                    // no parameters.
                    Method m = handler.getClass().getMethod("registerNotifications");
                    m.invoke(handler);
                } catch (Exception ignore) {
                }
            }
        }

        public void unregister() {
            Object handler = getOrCreateHandler();
            if (handler != null) {
                try {
                    Method m = handler.getClass().getMethod("unregisterNotifications");
                    m.invoke(handler);
                } catch (Exception ignore) {
                }
            }
        }
    }
}
