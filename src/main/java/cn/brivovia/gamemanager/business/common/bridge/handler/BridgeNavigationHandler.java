/*
 * Handles web-page bridge calls for page lifecycle and navigation: reporting that a page finished
 * loading, opening in-app pages or the browser page, closing the current page, asking whether the
 * host is in the foreground, and launching an external app by URI. openWindow can be served
 * synchronously or asynchronously, but only the asynchronous path passes a callback. That callback
 * either receives a result bundle from the opened page or is parked in pendingCallback until a
 * later closeWindow on the same handler instance fires and clears it before going back. Async
 * calls other than openWindow go to the base class, and unmatched sync calls return null.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bridge.BridgeHost;
import bridge.NavigationSpmUtil;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.FileSizeUtil;
import cn.brivovia.library.util.JsonUtil;

import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;

import log.Logger2;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.Map;

/**
 * 页面的（完成加载等）跳转（关闭，打开）
 */
@BridgeHandler.BridgeMethod({
        BridgeNavigationHandler.METHOD_ON_PAGE_LOAD_COMPLETE,
        BridgeNavigationHandler.METHOD_CLOSE_WINDOW,
        BridgeNavigationHandler.METHOD_OPEN_WINDOW,
        BridgeNavigationHandler.METHOD_IS_PAGE_FOREGROUND,
        BridgeNavigationHandler.METHOD_OPEN_THIRD_APP
})
public class BridgeNavigationHandler extends BaseBridgeHandler2 {
    public static final String METHOD_ON_PAGE_LOAD_COMPLETE = "onPageLoadComplete";
    public static final String METHOD_OPEN_WINDOW = "openWindow";
    public static final String METHOD_CLOSE_WINDOW = "closeWindow";
    public static final String METHOD_IS_PAGE_FOREGROUND = "isPageForeground";
    public static final String METHOD_OPEN_THIRD_APP = "openThirdApp";

    // Callback from the most recent "blank" openWindow. Every such open replaces it, with null
    // when the open was synchronous. handleCloseWindow consumes it once, on the main thread.
    private BridgeHandler.HandlerCallback pendingCallback;

    @Override
    public void handleAsync(@NonNull BridgeHost host, String method, JSONObject params, BridgeHandler.HandlerCallback handlerCallback) {
        // openWindow runs here only when isRepeatCall reports false. A repeated call, like every
        // other method, is passed to the base handler.
        if (METHOD_OPEN_WINDOW.equals(method) && !isRepeatCall(method)) {
            // 打开新页面，设置的回调才有效
            openWindowPage(params, handlerCallback);
        } else {
            super.handleAsync(host, method, params, handlerCallback);
        }
    }

    @Override
    public Object handleSync(@NonNull BridgeHost host, String method, final JSONObject params) {
        if (METHOD_ON_PAGE_LOAD_COMPLETE.equals(method)) {
            //由前端调用，告诉框架或业务侧周期
            handlePageLoadComplete(host, params);
            return true;
        } else if (METHOD_CLOSE_WINDOW.equals(method)) {
            //在主线程中关闭当前页面
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    handleCloseWindow(params);
                }
            });
            // The string result is returned before the posted close has run, so it does not
            // reflect whether going back succeeded.
            return "true";
        } else if (METHOD_OPEN_WINDOW.equals(method) && !isRepeatCall(method)) {
            // A synchronous open has no callback, so forResult has no effect and a "blank" open
            // clears pendingCallback.
            return openWindowPage(params, null);
        } else if (METHOD_IS_PAGE_FOREGROUND.equals(method)) {
            return host.isForeground();
        } else if (METHOD_OPEN_THIRD_APP.equals(method)) {
            // A missing or empty uri returns "false" and posts nothing. Otherwise "true" only
            // means the launch was posted.
            String url = params.getString("uri");
            if (!TextUtils.isEmpty(url)) {
                // 打开第三方URI
                startViewIntent(url);
                return "true";
            }
            return "false";
        }

        // Any other method, including a repeated openWindow, yields null.
        return null;
    }


    // Fires the parked callback with success and the close params, then asks navigation to go
    // back. handleSync does not use the returned string.
    private String handleCloseWindow(JSONObject params) {

        if (pendingCallback != null) {
            pendingCallback.onHandlerCallback(true, "", params);
            pendingCallback = null;
        }

        if (NGNavigation.goBack()) {
            return "true";
        } else {
            return null;
        }
    }

    /**
     * 当新窗口都准备好之后调用这个方法
     */
    private void handlePageLoadComplete(@NonNull BridgeHost host, JSONObject params) {
        String module = null;
        String page = null;
        String gameId = null;
        String infoId = null;
        String giftId = null;
        JSONObject biz = null;

        if (params != null) {
            module = params.getString("module_name");
            page = params.getString("page_name");
            // getIntValue yields 0 when game_id is absent, so gameId is never empty here and "0"
            // means no game.
            gameId = String.valueOf(params.getIntValue("game_id"));
            infoId = params.getString("info_id");
            giftId = params.getString("gift_id");
            biz = params.getJSONObject("biz_args");
        }

        // && binds tighter than ||, so the call is legacy when gameId is non-zero, or info_id or
        // gift_id is non-empty. Example: {game_id: 12} is legacy, while {game_id: 0, biz_args:
        // {...}} goes to the biz branch.
        boolean isLegacyCall = !TextUtils.isEmpty(gameId) && !TextUtils.equals(gameId, "0")
                || !TextUtils.isEmpty(infoId)
                || !TextUtils.isEmpty(giftId);

        if (isLegacyCall) {
            // 新版本调用时将参数传进去
            Bundle bundle = new Bundle();
            bundle.putString("module_name", module);
            bundle.putString("page_name", page);
            bundle.putString("game_id", gameId);
            bundle.putString("info_id", infoId);
            bundle.putString("gift_id", giftId);
            host.onPageLoadComplete(bundle);
        } else if (biz != null) {
            // biz_args is converted by JsonUtil.toBundle and nested under biz_bundle beside the
            // page and module names.
            Bundle bizBundle = JsonUtil.toBundle(biz);

            Bundle bundle = new Bundle();
            bundle.putString("page_name", page);
            bundle.putString("module_name", module);
            bundle.putBundle("biz_bundle", bizBundle);
            host.onPageLoadComplete(bundle);
        } else {
            // 其他业务调用
            host.onPageLoadComplete(module, page);
        }
    }


    /**
     * 业务上，打开一个窗口。
     */
    private String openWindowPage(JSONObject params, final BridgeHandler.HandlerCallback stat) {
        // No params gives a null result and no navigation.
        if (params == null) {
            return null;
        }

        // A target of "blank" opens the URL in the browser page. Any other target goes through the
        // router below.
        if ("blank".equals(params.getString("target"))) {
            String url = params.getString("url");
            if (TextUtils.isEmpty(url)) {
                return "false";
            }
            // 包装一层
            StringBuilder builder = new StringBuilder(url);
            Bundle bundle = new Bundle();
            JSONObject options = params.getJSONObject("options");
            if (options != null) {
                bundle.putInt("width", options.getIntValue("width"));
                bundle.putInt("height", options.getIntValue("height"));
            }

            JSONObject paramsObj = params.getJSONObject("params");
            if (paramsObj != null) {
                for (String key : paramsObj.keySet()) {
                    Object value = paramsObj.get(key);
                    builder.append(builder.indexOf("?") < 0 ? "?" : "&");
                    builder.append(key).append("=").append(Uri.encode(String.valueOf(value)));

                    // Each param is also copied into the bundle as a string. For fullscreen the
                    // bundle value is forced to "true" whatever was sent, while the URL keeps the
                    // sent value.
                    if ("fullscreen".equals(key)) {
                        bundle.putString("fullscreen", "true");
                    } else {
                        bundle.putString(key, String.valueOf(value));
                    }
                }
            }

            // url is put after the params loop, so it overrides a param also named url.
            bundle.putString("url", builder.toString());

            boolean executeResult = NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.BROWSER, bundle);
            // The callback is parked even when the jump fails, and it waits for a closeWindow to
            // fire it.
            pendingCallback = stat;
            return String.valueOf(executeResult);
        }

        Bundle bundle = new Bundle();
        // The route is resolved from url, then target, then pageType, and the first non-empty one
        // wins.
        Object paramObj = params.get("params");
        boolean forResult = params.getBooleanValue("forResult");

        // 默认走到Url的解析
        String pageType = params.getString("url");

        if (TextUtils.isEmpty(pageType)) {
            // 如果不是url，则直接使用pageType参数
            pageType = params.getString("target");
        } else {
            // 如果是Url路由，那么pn属性用于定义该页面在Tab中显示的标题
            // pn属性如果存在，就在后面设置成title
            Map<String, ?> subParams = FileSizeUtil.parseUrlParams(pageType, false);
            // Only a url route reads pn, which becomes the title shown for the page in its tab.
            String title = (String) subParams.get("pn");
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title);
            }
        }

        if (TextUtils.isEmpty(pageType)) {
            // 如果是Target，就以pageType字段为准
            pageType = params.getString("pageType");
        }

        // params may be the plain string "fullscreen" or an object whose values are all stored as
        // strings. Other shapes add nothing to the bundle.
        if (paramObj instanceof String && "fullscreen".equals(paramObj)) {
            bundle.putString("fullscreen", "true");
        } else if (paramObj instanceof JSONObject) {
            JSONObject paramsObj = (JSONObject) paramObj;
            for (String key : paramsObj.keySet()) {
                bundle.putString(key, paramsObj.getString(key));
            }
        }

        boolean executeResult;

        // A result listener is attached only when the page asked forResult and a callback exists.
        // The callback then fires with success whenever the opened page returns a result.
        if (forResult && stat != null) {
            Navigation.Action action = Navigation.Action.parse(pageType, bundle);
            NavigationSpmUtil.reportSpm(action);
            executeResult = NGNavigation.executeAction(
                    action.setResultListener(new IResultListener() {
                        @Override
                        public void onResult(Bundle resultBundle) {
                            JSONObject jsonObject = null;
                            // A null or empty result bundle is reported as null data rather than
                            // as an empty object.
                            if (resultBundle != null && !resultBundle.isEmpty()) {
                                jsonObject = new JSONObject();
                                // 直接使用底层传递上来的resultBundle
                                for (String key : resultBundle.keySet()) {
                                    jsonObject.put(key, resultBundle.get(key));
                                }
                            }
                            stat.onHandlerCallback(true, "", jsonObject);
                        }
                    })
            );
        } else {
            Navigation.Action action = Navigation.Action.parse(pageType, bundle);
            NavigationSpmUtil.reportSpm(action);
            executeResult = NGNavigation.executeAction(action);
        }

        // Failure is reported as null here, not as "false" as in the blank branch.
        return executeResult ? "true" : null;
    }

    private void startViewIntent(final String url) {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                // Component and selector are cleared so the system picks the target only from the
                // browsable VIEW action and the data URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    intent.setData(Uri.parse(url));
                    SdkEnvironment.getInstance().getApplication().startActivity(intent);
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        });
    }
}
