/*
 * Handles three JavaScript bridge calls from a WindVane web page: going back, jumping to an in-app
 * route, and launching a WeChat mini program. execute picks the handler by action name. Each
 * handler reads the params string as JSON and reports back through the callback context. The
 * WeChat API object is created the first time a mini program is launched and is kept in a field
 * for later calls.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import bridge.NavigationSpmUtil;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.impl.host.NGEnv;
import cn.brivovia.library.network.impl.host.NGHost;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.prefs2.SdkEnvironment;

import mikasa.ackerman.eclipse.Turing;

import org.json.JSONException;
import org.json.JSONObject;

public class NGNavigationWvBridge extends WVApiPlugin {

    public static String ACTION_NAVIGATION = "navigation";
    public static String ACTION_CLOSE_WINDOW = "closeWindow";
    public static String ACTION_OPEN_WX_MINI_PROGRAM = "openWXMiniProgram";
    /**
     * Null until the first openWxMiniProgram call runs initWXSdk, then reused for every later
     * launch.
     */
    private IWXAPI mWXApi;

    public NGNavigationWvBridge() {
    }

    /**
     * Reports success only when NGNavigation.goBack returns true; otherwise it sends an error with
     * no data.
     */
    public void closeWindow(WVCallBackContext wvcallbackcontext) {
        if (NGNavigation.goBack()) {
            wvcallbackcontext.success();
        } else {
            wvcallbackcontext.error();
        }
    }

    /**
     * Returns true for the three recognised actions even when the handler reports an error, and
     * false for any other action, leaving it unhandled.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext wvcallbackcontext) {
        if (ACTION_CLOSE_WINDOW.equals(action)) {
            closeWindow(wvcallbackcontext);
            return true;
        } else if (ACTION_NAVIGATION.equals(action)) {
            navigation(params, wvcallbackcontext);
            return true;
        } else if (ACTION_OPEN_WX_MINI_PROGRAM.equals(action)) {
            openWxMiniProgram(params, wvcallbackcontext);
            return true;
        }
        return false;
    }

    /**
     * The target field is parsed into a navigation action and reported through NavigationSpmUtil
     * before the jump is attempted. A failed jump returns an error_message, a successful jump
     * sends no callback, and invalid JSON returns a bare error.
     */
    public void navigation(String params, WVCallBackContext wvcallbackcontext) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            Navigation.Action action = Navigation.Action.parse(paramsJson.optString("target"), null);
            NavigationSpmUtil.reportSpm(action);
            if (!Navigation.jumpTo(action)) {
                WVResult wvResult = new WVResult();
                wvResult.addData("error_message", "跳转失败，请检查统跳参数");
                wvcallbackcontext.error(wvResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            wvcallbackcontext.error();
        }
    }

    public void openWxMiniProgram(String params, WVCallBackContext wvcallbackcontext) {
        String userName = null;
        String path = null;
        String extData = null;
        int miniprogramType = 0;
        // If params is not valid JSON, the empty catch leaves every string at its null start
        // value, so the userName check below rejects the call.
        try {
            JSONObject paramsJson = new JSONObject(params);
            userName = paramsJson.optString("target");
            path = paramsJson.optString("path");
            extData = paramsJson.optString("extData");
            // optInt falls back to 0 when miniprogramType is absent or not numeric.
            miniprogramType = paramsJson.optInt("miniprogramType", 0);
        } catch (JSONException e) {
        }
        if (userName == null) {
            WVResult wvResult = new WVResult();
            wvResult.addData("data", "参数异常，检查target");
            wvcallbackcontext.error(wvResult);
            return;
        }

        // Must run before mWXApi is touched, because the field stays null until it is initialised
        // here.
        initWXSdk(getContext());
        if (!mWXApi.isWXAppInstalled()) {
            WVResult wvResult = new WVResult();
            wvResult.addData("data", "微信未安装");
            wvcallbackcontext.error(wvResult);
            return;
        }

        // Online means the H5 service host is in the ONLINE environment. For example, a requested
        // miniprogramType of 2 is sent as 2 in a test environment but as 0 online.
        boolean isOnline = (NGHost.H5_SERVICE.getEnv() == NGEnv.ONLINE);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.extData = extData;
        // 非线上环境才使用传入的小程序类型
        req.miniprogramType = isOnline ? 0 : miniprogramType;
        // Only the checks above report to the page; this path sends no callback after the request.
        mWXApi.sendReq(req);
    }

    /**
     * Creates the API at most once, so a later call keeps the first instance even if it passes a
     * different context.
     */
    private void initWXSdk(Context context) {
        if (mWXApi == null) {
            // isDebug is true only when the running package name is exactly
            // "cn.brivovia.gamemanager". It is passed as the SDK's third argument.
            boolean isDebug = "cn.brivovia.gamemanager".equals(SdkEnvironment.getInstance().getApplication().getPackageName());
            mWXApi = WXAPIFactory.createWXAPI(context, Turing.c("wechat_app_id"), isDebug);
        }
    }

}
