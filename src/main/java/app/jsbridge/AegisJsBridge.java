/*
 * Bridges JavaScript calls from a WebView or another container object into native security calls,
 * and delivers results that arrive later back into the page as script. The two getFullSecBody
 * overloads answer at once with a JSON string holding data, result and msg. The challenge entry
 * points check callbackId and challengeInfo, store the container under a new numeric id in two
 * shared static maps, and pass that id to ChallengeLauncher. A later message on the main-thread
 * handler carries the id back; the entry is then removed and JSBridge.onCallback is called in the
 * page. Once callbackId is known, input errors are reported through that same callback path
 * instead of the return value.
 */
package app.jsbridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import cn.brivovia.aegissdk.constant.MessageId;
import security.SecurityClientManager;
import challenge.ChallengeLauncher;

public class AegisJsBridge {
    private static final String TAG = "AegisClientJSBridge";


    /**
     * Handler bound to the main looper, so handleMessage and every Runnable posted here run on the
     * UI thread, where WebView methods are called. Only H5C_RESULTMSG_FOR_H5 is handled; any other
     * what value is logged and dropped.
     */
    public static final Handler sMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MessageId msgId = MessageId.fromValue(msg.what);
            switch(msgId) {
                case H5C_RESULTMSG_FOR_H5:
                    onChallengeMessage(msg);
                    break;
                default:
                    Log.e(TAG, String.format("[handleMessage] unexpected message type!msgid=[%s]", msg.what));
                    break;
            }
        }
    };

    // 异步回调&等待
    private static ConcurrentHashMap<Long, SoftReference<Object>> pendingViews = new ConcurrentHashMap<Long, SoftReference<Object>>();
    /**
     * Holds the class of each pending container, keyed by the same id as pendingViews, and is used
     * to look up loadUrl, callJS or getContext by reflection. Both maps are written together when
     * a challenge starts and cleared together when its result arrives.
     */
    private static ConcurrentHashMap<Long, Class> pendingClasses = new ConcurrentHashMap<Long, Class>();
    /**
     * Source of those ids: incrementAndGet makes the first id 1 and keeps ids unique across
     * threads.
     */
    private static AtomicLong nextCallbackId = new AtomicLong(0);
    private static final String KEY_RESULT = "result";
    private static final String KEY_MSG = "msg";
    private static final String KEY_DATA = "data";
    /**
     * Opening of the script sent back to the page; the guard makes the call do nothing when the
     * page defines no JSBridge.onCallback.
     */
    private static final String CALLBACK_SCRIPT_PREFIX = "if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(";

    /**
     * Called from sMainHandler, so it runs on the main thread.
     */
    public static void onChallengeMessage(Message message) {
        handleChallengeMessage(message);
    }

    //暴露给jsbridge的接口
    public static String getFullSecBody(WebView view, JSONObject json) {
        String data = "";
        String msg = "";
        boolean result;
        try {
            // getString throws JSONException when userAgent is absent; the catch turns that, like
            // any other failure, into result false with the exception's message and empty data.
            String userAgent = json.getString("userAgent");

            data = SecurityClientManager.getInstance().getMonitor().fetch(userAgent);
            msg = "success";
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "getFullSecBody Exception", e);
            msg = e.getMessage();
            result = false;
        }
        // The reply carries the fields data, result and msg, for example result true with msg
        // "success" and the fetched string as data.
        JSONObject retJson = genResultJson(result, msg, data);
        return retJson.toString();
    }

    //暴露给jsbridge的接口，容器可为WebView以外的对象
    public static String getFullSecBody(Object object, Class clazz, JSONObject json) {
        String data = "";
        String msg = "";
        boolean result;
        try {
            String userAgent = json.getString("userAgent");

            // Same flow as the WebView overload: the fetched string becomes the data field, and
            // any exception becomes result false.
            data = SecurityClientManager.getInstance().getMonitor().fetch(userAgent);
            msg = "success";
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "getFullSecBody Exception", e);
            msg = e.getMessage();
            result = false;
        }
        JSONObject retJson = genResultJson(result, msg, data);
        return retJson.toString();
    }



    /**
     * 暴露给jsbridge的弹出验证接口
     * @param webView
     * @param json
     * @return
     * @throws JSONException
     */
    public static String popH5Challenge(WebView webView, JSONObject json) throws JSONException {

        String returnValue = "";
        boolean result = false;
        String c_msg = "";
        org.json.JSONObject retJson = null;
        String callbackId = null;
        // optString with a null fallback yields null when the key is missing. Without a callbackId
        // no result can be routed back to the page, so this is the only error returned directly
        // instead of through sendCallback.
        callbackId = json.optString("callbackId", null);
        if (TextUtils.isEmpty(callbackId)) {
            returnValue = "parameter `callbackId` can't be null";
            return returnValue;
        }

        // getString throws JSONException to the caller when challengeInfo is missing; a present
        // but empty value is reported through the callback.
        String challengeInfo = json.getString("challengeInfo");
        if(TextUtils.isEmpty(challengeInfo)){
            c_msg = "parameter 'challengeInfo' can't be null";
            // retJson is still null here, so the callback carries no data, only result false and
            // this message.
            sendCallback(webView, WebView.class, callbackId, result, c_msg, retJson);
            return "";
        }

        String url = "";
        String challengeSig = "";
        // challengeInfo is itself JSON text holding url and challengeSig. A parse failure is only
        // logged; url then stays empty, and the check below reports it.
        try{
            JSONObject challengeInfoJsonObj = new JSONObject(challengeInfo);
            challengeSig = challengeInfoJsonObj.optString("challengeSig");
            url = challengeInfoJsonObj.optString("url");
        }catch(Exception ex){
            Log.e(TAG, "Fail to parse challengeInfo Object");
        };

        if(TextUtils.isEmpty(url)){
            c_msg = "parameter `challengeInfo.url` can't be empty";
            sendCallback(webView, WebView.class, callbackId, result, c_msg, retJson);
            return "";
        }
        if(TextUtils.isEmpty(challengeSig)){
            c_msg = "parameter `challengeInfo.challengeSig` can't be empty";
            sendCallback(webView, WebView.class, callbackId, result, c_msg, retJson);
            return "";
        }
        // The WebView is stored under a new id before launching, so the result message can find it
        // again by this id, which comes back as webViewId. The SoftReference lets the view be
        // reclaimed under memory pressure; its result is then dropped.
        Long currentWebViewId = nextCallbackId.incrementAndGet();
        pendingViews.put(currentWebViewId, new SoftReference<Object>(webView));
        pendingClasses.put(currentWebViewId, WebView.class);

        // Returns right away; the outcome reaches the page later through onCallback with this
        // callbackId.
        ChallengeLauncher.startChallenge(webView.getContext(), WebView.class, currentWebViewId, callbackId, url, challengeSig);

        return "";
    }

    /**
     * 暴露给jsbridge的弹出验证接口
     * @param object 桥WebView或其他容器，需提供getContext方法
     * @param clazz 上述对象的类
     * @param json
     * @return
     * @throws JSONException
     */
    public static String popChallenge(Object object, Class clazz, JSONObject json) throws JSONException {
        // returnValue is only reassigned on the missing-callbackId path, so the final return gives
        // the same value as the other early returns.
        String returnValue = "";
        boolean result = false;
        String c_msg = "";
        org.json.JSONObject retJson = null;
        String callbackId = null;
        callbackId = json.optString("callbackId", null);

        // 必须带着callbackId
        if (TextUtils.isEmpty(callbackId)) {
            returnValue = "parameter `callbackId` can't be null";
        return returnValue;
    }

        String challengeInfo = json.getString("challengeInfo");
        if(TextUtils.isEmpty(challengeInfo)){
            c_msg = "parameter 'challengeInfo' can't be null";
            sendCallback(object, clazz, callbackId, result, c_msg, retJson);
            return "";
        }

        String url = "";
        String challengeSig = "";
        try{
            JSONObject challengeInfoJsonObj = new JSONObject(challengeInfo);
            challengeSig = challengeInfoJsonObj.optString("challengeSig");
            url = challengeInfoJsonObj.optString("url");
        }catch(Exception ex){
            Log.e(TAG, "Fail to parse challengeInfo Object");
        };

        if(TextUtils.isEmpty(url)){
            c_msg = "parameter `challengeInfo.url` can't be empty";
            sendCallback(object, clazz, callbackId, result, c_msg, retJson);
            return "";
        }
        if(TextUtils.isEmpty(challengeSig)){
            c_msg = "parameter `challengeInfo.challengeSig` can't be empty";
            sendCallback(object, clazz, callbackId, result, c_msg, retJson);
            return "";
        }
        // Same registration as popH5Challenge, but the given clazz is stored, so callJs and
        // getContext are later looked up on that class.
        Long currentWebViewId = nextCallbackId.incrementAndGet();
        pendingViews.put(currentWebViewId, new SoftReference<Object>(object));
        pendingClasses.put(currentWebViewId, clazz);

        Context ctx = null;
        try {
            // getContext is found by reflection because the object need not be a View; getMethod
            // matches only public methods. If the lookup or call fails, ctx stays null and
            // startChallenge is still called with it.
            Method getContextMethod = clazz.getMethod("getContext");
            ctx = (Context) getContextMethod.invoke(object);
        }catch (Exception e) {
            Log.e(TAG, "[aegisPopH5Challenge] Exception!", e);
        }

        ChallengeLauncher.startChallenge(ctx, clazz, currentWebViewId, callbackId, url, challengeSig);
        return returnValue;
    }

    /**
     *
     * @param object            WebView或其他容器
     * @param clazz             对象的类
     * @param script            javascript语句
     */
    private static void callJs(final Object object, final Class clazz, final String script) {
        // There is nothing to run the script on.
        if (object == null) {
            return;
        }
        // The javascript: prefix makes loadUrl evaluate the text as script instead of loading a
        // page.
        final String js = "javascript:" + script;
        // On the main thread the method is invoked directly; from any other thread the same call
        // is posted to sMainHandler so it runs on the UI thread.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            /// 主线程直接调用
            try {
                Method loadMethod;
                // A WebView gets loadUrl; any other container must offer a public callJS(String)
                // on clazz. Failures are only logged.
                if (object instanceof WebView) {
                    loadMethod = clazz.getMethod("loadUrl", String.class);
                } else {
                    loadMethod = clazz.getMethod("callJS", String.class);
                }
                loadMethod.invoke(object, js);
            } catch (Exception e) {
                Log.e("[errInvoke]",e.getMessage() == null? "Failed in callback JS": e.getMessage());
            }
        } else {
            /// 异步线程先异步到主线程再调用
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String methodName;
                        if (object instanceof WebView) {
                            methodName = "loadUrl";
                        } else {
                            methodName = "callJS";
                        }
                        // Same choice of method as the direct path, looked up only when the posted
                        // Runnable runs.
                        Method loadMethod = clazz.getMethod(methodName, String.class);
                        loadMethod.invoke(object, js);
                    } catch (Exception e) {
                        Log.e("[errInvoke]",e.getMessage() == null? "Failed in callback JS": e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 回调到webview中的JSBridge.onCallback
     *
     * @param object             作为webview或其他容器
     * @param clazz              对象的类
     * @param callbackId         回调字符串标识
     * @param result             结果
     */
    private static void evaluateCallback( Object object, Class clazz, String callbackId, JSONObject result) {
        StringBuffer sb = new StringBuffer().append(CALLBACK_SCRIPT_PREFIX).append(toScriptLiteral(callbackId))
                .append(',').append(result.toString().replace("%", "\\u0025")).append(')');
        callJs(object, clazz, sb.toString());
    }

    /**
     * Numeric ids stay unquoted, so "42" becomes the JS number 42, while "a1" becomes the quoted
     * string "a1". Long.parseLong accepts a sign, so "-3" also stays bare.
     */
    private static String toScriptLiteral(String value) {
        try {
            Long.parseLong(value);
            return value;
        } catch (NumberFormatException e) {
            return JSONObject.quote(value).replace("%", "\\u0025");
        }
    }

    /**
     * A null callbackId sends nothing. Otherwise the page receives an object with result, msg and
     * retJson as data.
     */
    private static void sendCallback(Object object, Class clazz, String callbackId,
                                     boolean result, String msg, JSONObject retJson) {
        if(callbackId != null) {
            JSONObject obj = genChallengeJson(result, msg, retJson);
            Log.i(TAG, String.format("[callBackJs] callbackId=[%s],resultJson=[%s]", callbackId, obj));
            evaluateCallback(object, clazz, callbackId, obj);
        }
    }

    /**
     * 生成JSONObject，以转换成String
     *
     * @param result 是否成功
     * @param msg    错误信息
     * @param data   具体数据或调用结果
     * @return
     */
    private static JSONObject genResultJson(boolean result, String msg, String data) {
        // Keys are non-null constants and the values are strings and a boolean; a JSONException
        // would only be logged and leave a partly filled object.
        final JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(KEY_DATA, data);
            resultJson.put(KEY_RESULT, result);
            resultJson.put(KEY_MSG, msg);
        } catch (JSONException e) {
            Log.e(TAG, "genResultJson Exception!", e);
        }
        return resultJson;
    }

    /**
     * Same shape as genResultJson, but data is a nested object; a null data leaves the data key
     * out, because JSONObject.put removes a key when given null.
     */
    private static JSONObject genChallengeJson(boolean result, String msg, JSONObject data) {
        final JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(KEY_DATA, data);
            resultJson.put(KEY_RESULT, result);
            resultJson.put(KEY_MSG, msg);
        } catch (JSONException e) {
            Log.e(TAG, "genResultJson Exception!", e);
        }
        return resultJson;
    }

    /**
     * Null when the id is unknown or already released, or when the SoftReference has been cleared.
     */
    private static Object getWebView(long webViewId) {
        SoftReference<Object> objectSoftReference = pendingViews.get(webViewId);
        return objectSoftReference!=null? objectSoftReference.get(): null;
    }

    private static Class getWebViewClass(long webViewId) {
        return pendingClasses.get(webViewId);
    }

    /**
     * Runs on the main thread for each result message. The entry is removed before the callback is
     * sent, so a second message with the same id finds no container and sends nothing.
     */
    private static void handleChallengeMessage(Message message) {
        Bundle data = message.getData();
        if(data == null) {
            Log.e(TAG, "[handleChallengeMessage] empty data in message");
            return;
        }
        // Bundle.getLong gives 0 when webViewId is absent; ids start at 1, so that lookup finds
        // nothing.
        Long gWebViewId = data.getLong("webViewId");
        Object gWebView = getWebView(gWebViewId);
        Class gWebViewClazz = getWebViewClass(gWebViewId);

        // Releasing here, before the payload is built, removes the entry even when no callback can
        // be delivered.
        releaseWebView(gWebViewId);
        releaseWebViewClass(gWebViewId);
        // 释放并从map中移除
        boolean result = data.getBoolean("result");
        String msg = data.getString("msg");
        String callbackId = data.getString("callbackId");

        JSONObject jsonObject = new JSONObject();
        try {
            // challengeData and challengeType are only read on success; on failure the data object
            // stays empty and msg carries the reason.
            if (result) {
                jsonObject.put("challengeData", data.getString("challengeData"));
                jsonObject.put("challengeType", data.getInt("challengeType"));
            }
        } catch (Exception e) {
            // An error while building the payload turns the reply into a failure carrying the
            // exception message; finally still delivers it.
            result = false;
            Log.e(TAG, "[handleChallengeMessage] Exception!", e);
            msg = e.getMessage();
        } finally {
            // If the container was reclaimed or never registered, the result is dropped.
            if(gWebView != null) {
                sendCallback(gWebView, gWebViewClazz, callbackId, result, msg, jsonObject);
            }
        }
    }

    /**
     * Clearing the SoftReference before removing it drops this class's last hold on the container.
     */
    private static void releaseWebView(long webViewId) {
        SoftReference<Object> objectSoftReference = pendingViews.get(webViewId);
        if(objectSoftReference != null) {
            objectSoftReference.clear();
        }
        pendingViews.remove(webViewId);
    }

    private static void releaseWebViewClass(long webViewId) {
        pendingClasses.remove(webViewId);
    }

}
