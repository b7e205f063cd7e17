/*
 * Holds one account-link attempt and reports how it ends. A caller finishes it through
 * onAuthorized (which logs success and then completes), fail, or cancel. complete and fail mark
 * the session inactive, close the web view's bridge source and notify the optional callback.
 * complete also stores the AccountLinkInfo result in infoCache. Each outcome writes one record to
 * the "accountLink" analytics log when that log exists.
 */
package accountlink;

import android.taobao.windvane.webview.IWVWebView;

import cn.selberix.ieu.accountlink.export.api.AccountLinkService;
import cn.selberix.ieu.accountlink.export.entity.AccountLinkInfo;

import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;
import com.r2.diablo.base.webview.DiabloUCWebView;

import java.util.concurrent.ConcurrentHashMap;

public class AccountLinkSession {
    private final String uid;
    private final String sessionId;
    private final String bizId;
    private final String extra9;
    private final String extra10;
    private final AccountLinkService.IAccountLinkCallback callback;
    /**
     * Map supplied by the creator and written only by complete. Its key is uid + extra10, so uid
     * "u1" and extra10 "b2" give the key "u1b2".
     */
    private final ConcurrentHashMap<String, AccountLinkInfo> infoCache;
    /**
     * Starts true and turns false on fail or complete. cancel leaves it unchanged.
     */
    private boolean active = true;

    /**
     * The argument order differs from the field order (sessionId is third, extra9 is last).
     * Several arguments are Strings, so callers must keep this order exactly.
     */
    public AccountLinkSession(String uid, String bizId, String sessionId, String extra10, AccountLinkService.IAccountLinkCallback callback, ConcurrentHashMap<String, AccountLinkInfo> infoCache, String extra9) {
        this.uid = uid;
        this.bizId = bizId;
        this.sessionId = sessionId;
        this.extra10 = extra10;
        this.callback = callback;
        this.infoCache = infoCache;
        this.extra9 = extra9;
    }

    public String getBizId() {
        return bizId;
    }

    public String getExtra9() {
        return extra9;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getExtra10() {
        return extra10;
    }

    public String getUid() {
        return uid;
    }

    public void onAuthorized(IWVWebView webView, String userId, String targetSid) {
        // The info combines this session's uid and extra10 with the target user and sid from the
        // caller. Success is logged before complete runs the callback.
        AccountLinkInfo accountLinkInfo = new AccountLinkInfo(uid, extra10, userId, targetSid);
        logSuccess(accountLinkInfo);
        complete(webView, accountLinkInfo);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Unlike fail and complete, this only logs and calls onCancel. It neither closes the bridge
     * nor clears active.
     */
    public void cancel() {
        logCancel();
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void logCancel() {
        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        // getLogInstance can return null; logging is then skipped without error.
        if (log != null) {
            log.newLogItem("account_connect_get_cross_domain_st_cancel")
                    .add("uid", uid)
                    .add("sessionId", sessionId)
                    .add("bizId", bizId)
                    .add("a10", extra10)
                    .add("a9", extra9)
                    .add("result", "Y")
                    .add("module", "link-sdk")
                    .commit();

        }
    }

    private void logFail(String code, String message) {
        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        if (log != null) {
            log.newLogItem("account_connect_get_cross_domain_st_fail")
                    .add("uid", uid)
                    .add("sessionId", sessionId)
                    .add("bizId", bizId)
                    .add("a10", extra10)
                    .add("a9", extra9)
                    .add("result", "N")
                    .add("code", code)
                    .add("msg", message)
                    .add("module", "link-sdk")
                    .commit();

        }
    }

    /**
     * The a2 field carries the info's toString output via string concatenation.
     */
    private void logSuccess(AccountLinkInfo accountLinkInfo) {
        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        if (log != null) {
            log.newLogItem("account_connect_get_cross_domain_st_success")
                    .add("uid", uid)
                    .add("bizId", bizId)
                    .add("sessionId", sessionId)
                    .add("a9", extra9)
                    .add("a10", extra10)
                    .add("a1", accountLinkInfo.targetUserId)
                    .add("a2", accountLinkInfo + "")
                    .add("a3", accountLinkInfo.targetSid)
                    .add("result", "Y")
                    .add("module", "link-sdk")
                    .commit();

        }
    }

    /**
     * webView must be a DiabloUCWebView; the cast throws otherwise, before the callback runs.
     * onFail always receives true as its second argument.
     */
    public void fail(IWVWebView webView, String code, String message) {
        logFail(code, message);
        active = false;
        ((DiabloUCWebView) webView).getWVBridgeSource().close();
        if (callback != null) {
            callback.onFail(code, true, message);
        }
    }

    public void complete(IWVWebView webView, AccountLinkInfo info) {
        active = false;
        ((DiabloUCWebView) webView).getWVBridgeSource().close();
        // The cache write happens before onSuccess, so the entry already exists when the callback
        // runs.
        infoCache.put(uid + extra10, info);
        if (callback != null) {
            callback.onSuccess(info);
        }
    }
}
