/*
 * Handles page-level calls from web content. It reports that a page's business content finished,
 * along with its duration, tells whether the page is currently showing, and logs business and
 * technical statistics events on the page's behalf. The two stat actions answer success even when
 * their params are dropped and nothing is logged.
 */
package cn.brivovia.gamemanager.business.common.bridge.wvPlugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import app.page.PageBizListener;

import cn.brivovia.library.stat.BizLogBuilder2;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.atlog.BizLogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 验收指标相关Bridge
 * <p/>
 * <blockquote><b>包:</b><br>
 * {@code cn.brivovia.gamemanager.business.common.bridge.wvPlugin.NGCommonWvBridge}
 * </blockquote>
 *
 */
public class NGCommonWvBridge extends WVApiPlugin {
    public static String ACTION_ON_PAGE_BIZ_FINISHED = "onPageBizFinished";
    public static String ACTION_IS_PAGE_FOREGROUND = "isPageForeground";
    public static String ACTION_V2_TECH_STAT = "v2TechStat";
    public static String ACTION_V2_BIZ_STAT = "v2BizStat";

    private void onPageBizFinished(final String params, final WVCallBackContext callBackContext) {
        // Only a bound web view that implements PageBizListener can receive the duration. Any
        // other view gets a plain error.
        if (mWebView instanceof PageBizListener) {
            long duration = 0L;
            // Bad JSON leaves the duration at 0 and the listener is still told the page finished,
            // so params "x" reports 0.
            try {
                JSONObject jsonObject = new JSONObject(params);
                duration = jsonObject.optLong("duration");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((PageBizListener) mWebView).onPageBizFinished(duration);
            WVResult wvResult = new WVResult();
            // Both the raw params and the parsed duration are echoed back to the page.
            wvResult.addData("rawParams", params);
            wvResult.addData("parseDuration", duration);
            callBackContext.success(wvResult);
        } else {
            callBackContext.error();
        }
    }

    private void v2BizStat(String params) {
        // The event needs a non-empty "action" and a positive "event_id", and missing either drops
        // it silently. Null params parse to null and are dropped the same way.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);
        String action = jsonObject == null ? null : jsonObject.getString("action");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        int eventId = jsonObject.getIntValue("event_id");
        if (eventId <= 0) {
            return;
        }
        // The page's "params" object goes into the log, tagged with isFromH5, with "args" as extra
        // arguments and the event id attached.
        BizLogBuilder
                .make(action)
                .put(jsonObject.getJSONObject("params"))
                .put("isFromH5", true)
                .setArgs(jsonObject.getJSONObject("args"))
                .eventOf(eventId)
                .commit();
    }

    /**
     * This has the same shape as v2BizStat but is built as a technical log with no event id, so
     * only "action" is required.
     */
    private void v2TechStat(String params) {
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);
        String action = jsonObject == null ? null : jsonObject.getString("action");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        BizLogBuilder2
                .makeTech(action)
                .put(jsonObject.getJSONObject("params"))
                .put("isFromH5", true)
                .setArgs(jsonObject.getJSONObject("args"))
                .commit();
    }

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callBackContext) {
        if (ACTION_ON_PAGE_BIZ_FINISHED.equals(action)) {
            // 用于 WebView 通知 Client 页面业务完成，并上报时长
            onPageBizFinished(params, callBackContext);
            return true;
        } else if (ACTION_IS_PAGE_FOREGROUND.equals(action)) {
            // A page counts as foreground only when the plugin is alive and its view is attached
            // to a window. A missing web view or view yields false.
            boolean innerHasAddToView = false;
            if (callBackContext.getWebview() != null && callBackContext.getWebview().getView() != null) {
                innerHasAddToView = callBackContext.getWebview().getView().isAttachedToWindow();
            }
            JSONObject result = new JSONObject();
            try {
                result.put("isPageForeground", isAlive && innerHasAddToView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WVResult wvResult = new WVResult();
            wvResult.addData("data", result);
            callBackContext.success(wvResult);
            return true;
        } else if (ACTION_V2_TECH_STAT.equals(action)) {
            v2TechStat(params);
            callBackContext.success();
            return true;
        } else if (ACTION_V2_BIZ_STAT.equals(action)) {
            v2BizStat(params);
            callBackContext.success();
            return true;
        }
        return false;
    }

}
