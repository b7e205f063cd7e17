/*
 * Writes the current account, session and device values as key-value cookies for the host
 * ".gamecenter.example", and writes raw cookie strings into the webview cookie stores. The
 * singleton is built lazily by InstanceHolder on the first getInstance call, and only then does
 * the constructor register for the account-status-change notification. From that point each such
 * notification rewrites every cookie through updateCookies. The public setCookie fills both the U3
 * CookieManager and the system CookieManager when U3 is initialised, and otherwise only the system
 * one.
 */
package cn.brivovia.gamemanager.business.common.ucwrap.cookie;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.ucwrap.widget.NGWebView;
import cn.brivovia.library.network.impl.multienv.MultiEnvironmentHelper;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.cookie.CookieHelper;
import app.lifecycle.UmidManager;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;
import account.AccountManager;
import log.Logger2;

/**
 * cookie管理
 */
public class NGCookieManager implements INotify {

    private NGCookieManager() {
        // Registration happens once, because the constructor runs only when InstanceHolder is
        // first touched.
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
    }

    public static NGCookieManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Each value goes to the same host as its own key-value cookie, so calling this again
     * overwrites the earlier values rather than adding to them.
     */
    private static void setCookie(String host) {
        CookieHelper.writeKeyValueCookie(host, "sidType", "2");
        String st = AccountHelper.getAccountManager().getSTOrOld();
        // With no service ticket, "0" is written, so the serviceTicket cookie is always present.
        if (TextUtils.isEmpty(st)) {
            CookieHelper.writeKeyValueCookie(host, "serviceTicket", "0");
        } else {
            CookieHelper.writeKeyValueCookie(host, "serviceTicket", st);
        }
        CookieHelper.writeKeyValueCookie(host, "localId", AccountHelper.getAccountManager().getLocalId() + "");
        CookieHelper.writeKeyValueCookie(host, "stType", String.valueOf(AccountHelper.getAccountManager().getStType()));
        CookieHelper.writeKeyValueCookie(host, "elevatePermission", String.valueOf(AccountHelper.getAccountManager().getElevatePermission()));
        CookieHelper.writeKeyValueCookie(host, "umidToken", UmidManager.getInstance().getCachedToken());

        long ucid = AccountHelper.getAccountManager().getUcid();
        CookieHelper.writeKeyValueCookie(host, "ucid", ucid + "");

        String cpu = DensityUtil.getUuid();
        CookieHelper.writeKeyValueCookie(host, "uuid", cpu);
        Logger2.debug("CookieManager### " + host + " ucid:" + ucid + " uuid:" + cpu);

        // Only when multi-environment mode is on, one extra cookie, named and valued by the
        // helper's pair, is added.
        if (MultiEnvironmentHelper.instance().isNeedMultiEnv()) {
            Pair<String, String> env = MultiEnvironmentHelper.instance().getCookie();
            CookieHelper.writeKeyValueCookie(host, env.first, env.second);
        }
    }

    private static void setSystemCookie(String webPageUrl, String cookie) {
        CookieManager webviewCookie = CookieManager.getInstance();
        webviewCookie.setAcceptCookie(true);
        webviewCookie.setCookie(webPageUrl, cookie);
    }

    public static void updateCookies() {
        setCookie(".gamecenter.example");
    }

    /**
     * 设置cookie，支持webview和ucwebview
     */
    public static void setCookie(String webPageUrl, String cookie) {
        // With U3 initialised, the cookie goes to both managers, so pages in either kernel see it.
        if (NGWebView.isU3Inited()) {
            if (AccountManager.getInstance().getMode() == 2) {
                CookieSyncManager.createInstance(SdkEnvironment.getInstance().getApplication());
            }
            com.uc.webview.export.CookieManager webViewCookie = com.uc.webview.export.CookieManager.getInstance();
            webViewCookie.setAcceptCookie(true);
            webViewCookie.setCookie(webPageUrl, cookie);
            setSystemCookie(webPageUrl, cookie);
        } else {
            // The sync manager is created before the system store is written, which the U3 branch
            // does only when the account mode equals 2.
            CookieSyncManager.createInstance(SdkEnvironment.getInstance().getApplication());

            setSystemCookie(webPageUrl, cookie);
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Other notification ids are ignored.
        if ("base_biz_account_status_change".equals(notification.id)) {
            updateCookies();
        }
    }

    public static class InstanceHolder {

        public static final NGCookieManager sInstance = new NGCookieManager();

        private InstanceHolder() {
        }
    }
}
