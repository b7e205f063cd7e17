/*
 * Base fragment that hosts a bridged page and answers the host calls made by that page's bridge.
 * Navigation pops the fragment, back presses can be handed to the page, and load-complete reports
 * record the page and module names. Those names are kept in fields and also written into the
 * fragment's argument Bundle. getSourceBundle exposes that Bundle, and generateTargetFromBundle
 * appends its values to a target URL as query parameters. onCreate registers for notifications
 * that toggle back interception and screen-capture blocking, plus a legacy notifier, and onDestroy
 * undoes each of these, so the two must stay paired.
 */
package cn.brivovia.gamemanager.business.common.bridge;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import bridge.BridgeHost;

import app.keys2.BundleUtils2;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ucwrap.cookie.NGCookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;

import app.device.DensityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import log.Logger2;

import monitor.PageMonitor;
import monitor.ScriptCallback;

import app.activity.Notification2;

import app.bizlog.PageTracker;

public abstract class BaseBridgeSourceFragment extends BaseBizRootViewFragment implements BridgeHost, IWVBridgeSource {

    /**
     * Created lazily by createPageMonitor and reused on later calls.
     */
    public ScriptCallback mPageMonitor;
    /**
     * Set by interceptBack or by the intercept-back notification; while true, back presses are
     * forwarded to the page as an event.
     */
    public boolean mInterceptBack;
    private String mModuleName, mPageName;
    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private JsBridge.LegacyNotifier mLegacyNotification; // legacy notifications

    @Override
    public abstract View getSourceView();

    @Override
    public PageMonitor createPageMonitor() {
        if (mPageMonitor == null) {
            mPageMonitor = new ScriptCallback(this, getSourceType());
        }
        return mPageMonitor;
    }

    @Override
    public void switchToTab(String name, int position) {

    }

    @Override
    public void processPageError(int error, String description) {

    }

    @Override
    public void pullRefresh(String sourceUrl, int callback) {

    }

    @Override
    public void clearTranslate() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void showActionBar() {

    }

    @Override
    public void hiddenActionBar() {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public int getStatusBarHeight() {
        return DensityUtils.getStatusBarHeight();
    }

    @Override
    public void goBack() {
        // Both goBack and close pop this fragment; neither steps back through in-page history.
        popFragment();
    }

    @Override
    public void close() {
        popFragment();
    }

    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError error) {
    }

    @Override
    public void setViewPageDisableTouchScroll(boolean isDisable) {
        // Asking the direct parent to stop intercepting touches lets the source view keep drags
        // that an enclosing scrolling container would otherwise take; a missing view or parent
        // makes this a no-op.
        View view = getSourceView();
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        parent.requestDisallowInterceptTouchEvent(isDisable);
    }

    @Override
    public void setPullToRefresh(boolean enable) {
    }

    @Override
    public boolean isPullToRefresh() {
        return false;
    }

    @Override
    public boolean observeForeground() {
        return true;
    }

    @Override
    public boolean isForeground() {
        return super.isForeground();
    }

    @Override
    public void interceptBack(boolean isIntercept) {
        mInterceptBack = isIntercept;
    }

    @Override
    public boolean onBackPressed() {
        // The back event reaches the page only when the source view is a WVUCWebView, both through
        // the WindVane event center and through onBridgeEvent. The return value is the flag itself
        // either way, so with interception on and another view type the press still returns true.
        if (mInterceptBack && getSourceView() != null && getSourceView() instanceof WVUCWebView) {
            WVStandardEventCenter.postNotificationToJS((WVUCWebView) getSourceView(), "key_event_back", null);
            onBridgeEvent("key_event_back", null, null);
        }
        return mInterceptBack;
    }

    @Override
    public void onPageLoadComplete(String moduleName, final String pageName) {
        Logger2.debug("BaseBridgeSourceFragment, onPageLoadComplete moduleName=" + moduleName + ", pageName=" + pageName);
        // An empty page name leaves the names and arguments untouched, but the page is still
        // pushed to the tracker when in the foreground.
        if (!TextUtils.isEmpty(pageName)) {
            setModuleName(moduleName);
            setPageName(pageName);
            Bundle bundle = getBundleArguments();
            // Bundle.EMPTY is a shared instance, so a new Bundle is used instead of writing into
            // it.
            if (bundle == null || bundle == Bundle.EMPTY) {
                bundle = new Bundle();
            }
            bundle.putString("page_name", pageName);
            bundle.putString("module_name", moduleName);
            setBundleArguments(bundle);
        }
        if (isForeground()) {
            PageTracker.getInstance().pushPage(this);
        }
    }
    /**
     * 同步gameId，infoId参数
     * @param moduleName
     * @param pageName
     * @param gameId
     * @param infoId
     */
    @Override
    public void onPageLoadComplete(String moduleName, final String pageName, String gameId, String infoId) {
        Logger2.debug("BaseBridgeSourceFragment, onPageLoadComplete moduleName=" + moduleName + ", pageName=" + pageName);
        if (!TextUtils.isEmpty(pageName)) {
            setModuleName(moduleName);
            setPageName(pageName);
            Bundle bundle = getBundleArguments();
            if (bundle == null || bundle == Bundle.EMPTY) {
                bundle = new Bundle();
            }
            bundle.putString("page_name", pageName);
            bundle.putString("module_name", moduleName);
            // A game id of "0" is treated like no id and not stored, while infoId has no such
            // check; a key left out keeps whatever value the arguments already held.
            if (!TextUtils.isEmpty(gameId) && !TextUtils.equals(gameId, "0")) {
                bundle.putString("game_id", gameId);
            }
            if (!TextUtils.isEmpty(infoId)) {
                bundle.putString("info_id", infoId);
            }
            setBundleArguments(bundle);
        }
        if (isForeground()) {
            PageTracker.getInstance().pushPage(this);
        }
    }

    @Override
    public void onPageLoadComplete(Bundle bundle) {
        // A null bundle returns before the tracker push, unlike the other two overloads.
        if (bundle == null) {
            return;
        }
        String moduleName = bundle.getString("module_name");
        final String pageName = bundle.getString("page_name");
        if (!TextUtils.isEmpty(pageName)) {
            setModuleName(moduleName);
            setPageName(pageName);
            Bundle sourceBundle = getBundleArguments();
            if (sourceBundle == null || sourceBundle == Bundle.EMPTY) {
                sourceBundle = new Bundle();
            }
            sourceBundle.putString("page_name", pageName);
            sourceBundle.putString("module_name", moduleName);
            setBundleArguments(sourceBundle);
        }
        if (isForeground()) {
            PageTracker.getInstance().pushPage(this);
        }
    }

    /**
     * Null is ignored here and in setPageName, so a later report without a value keeps the earlier
     * name.
     */
    public void setModuleName(String moduleName) {
        if (moduleName != null) {
            this.mModuleName = moduleName;
        }
    }

    public void setPageName(String pageName) {
        if (pageName != null) {
            this.mPageName = pageName;
        }
    }


    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public String getPageName() {
        return mPageName;
    }

    @Override
    public Bundle getSourceBundle() {
        return getBundleArguments();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Tells the page it became visible; onBackground sends the matching event.
        onBridgeEvent("on_page_foreground", null, null);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        onBridgeEvent("on_page_background", null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page name is seeded from the arguments so getPageName has a value before any
        // load-complete report.
        mPageName = BundleUtils2.getString(getBundleArguments(), "page_name");
        registerNotification("base_biz_notify_web_view_intercept_back", this);
        registerNotification("forbidden_screen_record", this);
        // Each fragment owns its own notifier registration, released in onDestroy.
        mLegacyNotification = new JsBridge.LegacyNotifier();
        mLegacyNotification.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNotification("base_biz_notify_web_view_intercept_back", this);
        unregisterNotification("forbidden_screen_record", this);
        // Clears the secure flag on the way out so a capture block requested by this page does not
        // stay on the activity window after it.
        toggleForbiddenScreen(false);
        if (mLegacyNotification != null) {
            mLegacyNotification.unregister();
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if ("base_biz_notify_web_view_intercept_back".equals(notification.name)) {
            // The data string is parsed as JSON; only an explicit isIntercept boolean changes the
            // flag, and a missing key leaves it as it was.
            String dataStr = BundleUtils2.getStringOrDefault(notification.bundle, "data", "");
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject data = JSON.parseObject(dataStr);
                Boolean isIntercept = data.getBoolean("isIntercept");
                if (isIntercept != null) {
                    mInterceptBack = isIntercept;
                }
            }
        } else if ("forbidden_screen_record".equals(notification.name)) {
            Bundle bundle = notification.bundle;
            // A status of 1, or no status key at all, blocks capture; any other status or a null
            // bundle allows it, e.g. status 0 clears the flag.
            toggleForbiddenScreen(bundle != null && bundle.getInt("status", 1) == 1);
        } else if ("base_biz_account_status_change".equals(notification.name)) {
            NGCookieManager.updateCookies();
        }
    }

    private void toggleForbiddenScreen(boolean forbidden) {
        // Without a live, non-finishing activity there is no window to change. FLAG_SECURE blocks
        // screenshots and screen recording of the window.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (forbidden) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public String generateTargetFromBundle(String target) {
        Bundle bundle = getBundleArguments();
        if (!TextUtils.isEmpty(target) && bundle != null && !bundle.isEmpty()) {
            Set<String> parameterNames = null;
            try {
                Uri uri = Uri.parse(target);
                // getQueryParameterNames throws for non-hierarchical URIs; the catch leaves
                // parameterNames null, and then no bundle key is dropped as a duplicate.
                parameterNames = uri.getQueryParameterNames();
            } catch (Exception e) {
                Logger2.error(e);
            }
            StringBuilder params = new StringBuilder();
            // Decides the separator: with an existing "?" every new pair starts with "&";
            // otherwise only the first pair starts with "?".
            boolean inTargetParams = target.contains("?");
            Set<String> set = bundle.keySet();
            for (String s : set) {
                if (ignoreKeyWhenGenerateTarget(s)) {
                    continue;
                } else if (inTargetParams && parameterNames != null && parameterNames.contains(s)) {
                    continue;
                } else {
                    Object val = bundle.get(s);
                    String encodeVal = null;
                    // A string equal to the whole target is skipped, as are nulls and types other
                    // than String, Number and Boolean; empty values produce no pair.
                    if (val instanceof String && !target.equals(val)) {
                        try {
                            encodeVal = URLEncoder.encode((String) val, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            Logger2.warn(e);
                        }
                    } else if (val instanceof Number || val instanceof Boolean) {
                        encodeVal = val.toString();
                    }
                    if (!TextUtils.isEmpty(encodeVal)) {
                        if (inTargetParams || params.length() > 0) {
                            params.append("&");
                        } else {
                            params.append("?");
                        }
                        params.append(s + "=" + encodeVal);
                    }
                }
            }
            Logger2.debug("generateTargetFromBundle params: " + params);
            if (params.length() > 0) {
                target = target + params;
            }
        }
        return target;
    }

    public boolean ignoreKeyWhenGenerateTarget(String key) {
        // Keys listed here are never copied into the generated URL.
        return "st_ucid".equals(key) || "st".equals(key) || "serviceTicket".equals(key) || "sid".equals(key) || "clusterCode".equals(key) || "actionParam".equals(key);
    }
}
