/*
 * Reports login-flow analytics. Each public static method builds a Stat record with numbered
 * fields, usually also an SpmEventBuilder event with keyed fields, and commits both. A few static
 * fields carry state between calls, so call order matters. accountId, set by reportSessionStart or
 * reportSwitchLoginViewShown, goes into field 0 or k0 of most later events. startTime, set by
 * reportMobileAuthShown, is read by reportMobileAuthLogin, and lastPage, set by
 * reportThirdPartyLogin, is read by reportLoginButtonClick. loginSource, set by setLoginSource, is
 * read only by reportSessionStart.
 */
package login.stat;

import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Page;
import cn.brivovia.accountsdk.library.network.stat.Stat;

import util.SkippedLoginStat;

import track.metalog.SpmEventBuilder;

/**
 * Every member is static, so callers use the class directly and all of them share one set of
 * tracking fields for the whole process.
 */
public class LoginStat {
    /**
     * LOGIN_SCENE is the SPM B value for login-page events; ACCOUNT_SWITCH below is the B value
     * for the account-switch popup events.
     */
    private static final String LOGIN_SCENE = "login_scene";
    /**
     * The account stamped on events: it is overwritten by reportSessionStart and
     * reportSwitchLoginViewShown, and every other method reads it without changing it.
     */
    private static String accountId = "";
    /**
     * The page the user came from before the last third-party login; it is written only by
     * reportThirdPartyLogin and read by reportLoginButtonClick, where null reports as 0.
     */
    private static Page lastPage;
    /**
     * Epoch milliseconds from the last reportMobileAuthShown; if that was never called, this stays
     * 0 and reportMobileAuthLogin reports the full current epoch time as its cost.
     */
    private static long startTime;
    /**
     * Stays 0 until setLoginSource is called; only reportSessionStart sends it.
     */
    private static int loginSource;
    private static final String ACCOUNT_SWITCH = "accountSwitch";

    // region 登录成功/失败相关
    public static void reportLoginSubmit() {
        // This BIZ record carries only the account in field 0 and has no SPM counterpart.
        Stat.biz(200100)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .commit();
    }

    /**
     * Fields are account, loginType, success, error; error is written whatever success is, so
     * callers decide what it holds on success.
     */
    public static void reportLoginComplete(int loginType, boolean success, int error) {
        Stat.biz(200101)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, loginType)
                .add(2, success)
                .add(3, error)
                .commit();
    }

    /**
     * isByPages is encoded as 2 for true and 1 for false, so a switch made through pages sends
     * field 2 = 2.
     */
    public static void reportAccountSwitchResult(boolean success, boolean isByPages) {
        Stat.biz(200201)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, success)
                .add(2, isByPages ? 2 : 1)
                .commit();
    }

    /**
     * homeBack goes into field 1 as a raw boolean, not as 1 or 0.
     */
    public static void reportAccountSwitchCancel(boolean homeBack) {
        Stat.biz(200202)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, homeBack)
                .commit();
    }

    /**
     * This uses the same 2/1 encoding for isByPages as reportAccountSwitchResult; only fields 0
     * and 2 are written here.
     */
    public static void reportLoginResult(boolean isByPages) {
        Stat.biz(200200)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(2, isByPages ? 2 : 1)
                .commit();
    }

    // endregion

    // region 登录历史页面相关点击
    public static void reportAutoLogin(boolean auto) {
        // The auto-login choice is sent twice: as a boolean in Stat field 1 and as "1" or "0"
        // under k1. The SPM event repeats the biz id as text under k9 so the two records can be
        // matched.
        Stat.biz(100503)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, auto)
                .commit();
        // 自动登录
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("auto_login")
                .addSpmD("0")
                .add("k9", "100503")
                .add("k0", accountId)
                .add("k1", auto ? "1" : "0")
                .commitToCustom();
    }

    public static void reportQuickLoginShown(Page pages) {
        // -1 means no event. The switch maps four pages to their exposure ids, and any other page
        // goes to SkippedLoginStat.check() and sends nothing.
        int bizId = -1;
        // Switching on an enum throws NullPointerException for null, so pages must be non-null.
        switch (pages) {
            case PASSWD_LOGIN:
                bizId = 100200;
                break;
            case SMS_LOGIN:
                bizId = 100100;
                break;
            case HISTORY_QUICK_LOGIN:
                bizId = 100500;
                break;
            case PULLUP_LOGIN:
                bizId = 100600;
                break;
            default:
                SkippedLoginStat.check();
                break;
        }
        // This guard keeps the skipped pages from committing a record with id -1.
        if (bizId != -1) {
            Stat.biz(bizId)
                    .ct(Ct.BIZ)
                    .add(0, accountId)
                    .commit();
            // The scene comes from getPageScene, so SMS_LOGIN sends id 100100 with scene
            // "sms_view". k9 is passed as an int here, not as text like most other methods.
            new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                    .addSpmC(getPageScene(pages))
                    .add("k0", accountId)
                    .add("k9", bizId)
                    .commitToWidgetExpose();
        }
    }

    /**
     * which is reduced to a flag: which = 3 sends true and "1", while 0 or any negative value
     * sends false and "0".
     */
    public static void reportHistoryItemDelete(int which) {
        Stat.biz(100506)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, which > 0)
                .commit();
        // 删除历史记录
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("history_view")
                .addSpmD("delete")
                .add("k9", "100506")
                .add("k0", accountId)
                .add("k1", which > 0 ? "1" : "0")
                .commitToWidgetClick();
    }

    /**
     * A click on the history page's other-account entry, with SPM D "other_account" and the same
     * id, 100502, that reportAccountSwitchClick uses when leaving HISTORY_QUICK_LOGIN.
     */
    public static void reportOtherAccountClick() {
        Stat.biz(100502)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .commit();
        // 使用其他账号登录
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("history_view")
                .addSpmD("other_account")
                .add("k9", "100502")
                .add("k0", accountId)
                .commitToWidgetClick();
    }

    /**
     * Long-press on a history item; only the account is attached.
     */
    public static void reportHistoryItemLongClick() {
        Stat.biz(100504)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .commit();
        // 登录的历史记录删除
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("history_view")
                .addSpmD("item_long_click")
                .add("k9", "100504")
                .add("k0", accountId)
                .commitToWidgetClick();
    }

    /**
     * A shown delete dialog is committed as an exposure, not a click, unlike the other
     * history-view events around it.
     */
    public static void reportHistoryDeleteDialog() {
        Stat.biz(100505)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .commit();
        // SPM D "delete_dialog" separates this exposure from the "delete" click sent by
        // reportHistoryItemDelete.
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("history_view")
                .addSpmD("delete_dialog")
                .add("k9", "100505")
                .add("k0", accountId)
                .commitToWidgetExpose();
    }
    // endregion

    // region 移动认证相关

    public static void reportPrecheck(boolean success, String reason, long costTime) {
        // costTime is a start timestamp, not a duration: a caller that passes 1000 and reports at
        // 1450 sends a cost of 450 ms.
        long cost = System.currentTimeMillis() - costTime;
        // success goes out as 1 or 0 here, not as a boolean; reason may be any string, and cost is
        // also copied under k3.
        Stat.biz(100800)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, success ? 1 : 0)
                .add(2, reason)
                .add(3, cost)
                .commit();
        // 预检查
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("mobile_auth_view")
                .addSpmD("precheck")
                .add("k9", "100800")
                .add("k0", accountId)
                .add("k1", success ? 1 : 0)
                .add("k2", reason)
                .add("k3", cost)
                .commitToCustom();
    }

    /**
     * Shown is recorded together with the timer start that reportMobileAuthLogin measures from.
     */
    public static void reportMobileAuthShown() {
        // Calling this again resets the timer, so cost always counts from the latest display.
        startTime = System.currentTimeMillis();
        Stat.biz(100806)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .commit();
    }

    public static void reportMobileAuthLogin(boolean shieldAccount, boolean shieldPage,
                                             String reason, boolean finish) {
        // Elapsed milliseconds since the last reportMobileAuthShown, e.g. shown at 5000 and
        // clicked at 7200 gives 2200.
        long cost = System.currentTimeMillis() - startTime;
        // finish is inverted: field 4 and k4 are 1 when the flow did not finish and 0 when it did.
        Stat.biz(100802)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, shieldAccount ? 1 : 0)
                .add(2, shieldPage ? 1 : 0)
                .add(3, reason)
                .add(4, !finish ? 1 : 0)
                .add(5, cost)
                .commit();
        // 一键登录之登录
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("mobile_auth_view")
                .addSpmD("login_button")
                .add("k9", "100802")
                .add("k0", accountId)
                .add("k1", shieldAccount ? 1 : 0)
                .add("k2", shieldPage ? 1 : 0)
                .add("k3", reason)
                .add("k4", !finish ? 1 : 0)
                .add("k5", cost)
                .commitToCustom();
    }

    /**
     * The close action of the mobile auth view, committed as a custom SPM event rather than a
     * click.
     */
    public static void reportMobileAuthCancel() {
        Stat.biz(100805)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .commit();
        // 一键登录的x键
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("mobile_auth_view")
                .addSpmD("cancel")
                .add("k9", "100805")
                .add("k0", accountId)
                .commitToCustom();
    }

    /**
     * This takes its own start timestamp, like reportPrecheck, and does not use startTime.
     */
    public static void reportMobileAuthResult(boolean success, String reason, boolean finish, long costTime) {
        // The SPM event reuses D "login_button" from reportMobileAuthLogin; k9 (100801 against
        // 100802) tells the two apart.
        long cost = System.currentTimeMillis() - costTime;
        // finish is inverted here too: field 3 is 1 for an unfinished flow.
        Stat.biz(100801)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, success ? 1 : 0)
                .add(2, reason)
                .add(3, !finish ? 1 : 0)
                .add(4, cost)
                .commit();
        // 一键登录开始授权
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("mobile_auth_view")
                .addSpmD("login_button")
                .add("k9", "100801")
                .add("k0", accountId)
                .add("k1", success ? 1 : 0)
                .add("k2", reason)
                .add("k3", !finish ? 1 : 0)
                .add("k4", cost)
                .commitToWidgetExpose();
    }

    // endregion

    // region 日志相关
    public static void reportSessionStart(String account, boolean homeToQuickLogin) {
        // Starting a session replaces the account, so every later event reports this account until
        // the next session or switch-view call.
        accountId = account;
        // loginSource must be set through setLoginSource before this call, or the previous value
        // (0 at first) is sent in field 2 and k2.
        Stat.biz(100000)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, homeToQuickLogin)
                .add(2, loginSource)
                .commit();
        // 登录session 登录触发
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .add("k0", accountId)
                .add("k1", homeToQuickLogin ? "1" : "0")
                .add("k2", loginSource)
                .add("k9", "100000")
                .commitToCustom();
    }

    /**
     * fromResend is a boolean in Stat field 1 and "1" or "0" under k1.
     */
    public static void reportSmsCodeSent(boolean fromResend) {
        Stat.biz(100101)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, fromResend)
                .commit();
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("sms_view")
                .addSpmD("sms_code")
                .add("k9", "100101")
                .add("k0", accountId)
                .add("k1", fromResend ? "1" : "0")
                .commitToCustom();
    }

    /**
     * Showing the switch popup also replaces the shared account for later events.
     */
    public static void reportSwitchLoginViewShown(String account, boolean flag) {
        accountId = account;
        // This is a TECH record: 10112 is shared with switch start and result, which are told
        // apart by the text in field 1.
        Stat.biz(10112)
                .ct(Ct.TECH)
                .add(0, accountId)
                .add(1, "startSwitchLoginView")
                .commit();
        // 账户切换弹窗弹出
        new SpmEventBuilder().addSpmB(ACCOUNT_SWITCH)
                .addSpmC("0")
                .add("k0", accountId)
                .add("k1", flag ? "1" : "0")
                .add("k8", "startSwitchLoginView")
                .add("k9", 10112)
                .commitToCustom();
    }

    /**
     * status is sent unchanged as a long in field 2 and k2.
     */
    public static void reportSwitchLoginStart(long status) {
        Stat.biz(10112)
                .ct(Ct.TECH)
                .add(0, accountId)
                .add(1, "switchLoginStart")
                .add(2, status)
                .commit();
        // 弹窗登录开始
        new SpmEventBuilder().addSpmB(ACCOUNT_SWITCH)
                .addSpmC("switchLoginStart")
                .add("k0", accountId)
                .add("k1", "switchLoginStart")
                .add("k2", status)
                .add("k9", 10112)
                .commitToCustom();
    }

    /**
     * result goes out as the string "1" or "0" in both records; errorCode is sent even when result
     * is true.
     */
    public static void reportSwitchLoginResult(long status, boolean result, int errorCode) {
        Stat.biz(10112)
                .ct(Ct.TECH)
                .add(0, accountId)
                .add(1, "switchLoginResult")
                .add(2, result ? "1" : "0")
                .add(3, errorCode)
                .add(4, status)
                .commit();
        // 弹窗登录结果
        new SpmEventBuilder().addSpmB(ACCOUNT_SWITCH)
                .addSpmC("switchLoginResult")
                .add("k0", accountId)
                .add("k1", "switchLoginResult")
                .add("k2", result ? "1" : "0")
                .add("k3", errorCode)
                .add("k4", status)
                .add("k9", 10112)
                .commitToCustom();
    }

    /**
     * No account is attached: only fields 3 and 4 are written, so fields 0 to 2 stay unset in this
     * record.
     */
    public static void reportErrorCode(int errorCode, String errorCodeUrl) {
        Stat.biz(10024)
                .ct(Ct.TECH)
                .add(3, errorCode)
                .add(4, errorCodeUrl)
                .commit();
    }

    public static void onErrorRetry(int failTimesAccount) {
    }
    // endregion

    // region 按钮事件相关
    public static void reportRememberToggle(boolean remember, boolean autoLogin) {
        // Both toggles are sent as raw booleans, remember in field 1 and autoLogin in field 2.
        Stat.biz(100105)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .add(1, remember)
                .add(2, autoLogin)
                .commit();
    }

    /**
     * Exposure of the SMS view; the SPM event has no D value.
     */
    public static void reportSmsViewShown() {
        Stat.biz(101200)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .commit();
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("sms_view")
                .add("k9", "101200")
                .add("k0", accountId)
                .commitToWidgetExpose();
    }

    /**
     * A resend click, committed as a widget click, again without an SPM D.
     */
    public static void reportSmsResendClick() {
        Stat.biz(101201)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .commit();
        // 重新获取短信
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("sms_view")
                .add("k9", "101201")
                .add("k0", accountId)
                .commitToWidgetClick();
    }

    /**
     * Only SMS_LOGIN and PASSWD_LOGIN targets are handled. The SPM C names the page being left, so
     * a move to SMS_LOGIN is sent from "passwd_view"; other targets keep -1 and send nothing.
     */
    public static void reportPageSwitchClick(Page to) {
        int bizId = -1;
        // A null target throws NullPointerException at this switch.
        switch (to) {
            case SMS_LOGIN:
                bizId = 100202;
                // The SPM event is committed inside the case, before the Stat record below.
                new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                        .addSpmC("passwd_view")
                        .addSpmD("switch_sms")
                        .add("k9", "100202")
                        .add("k0", accountId)
                        .commitToWidgetClick();
                break;
            case PASSWD_LOGIN:
                bizId = 100103;
                new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                        .addSpmC("sms_view")
                        .addSpmD("switch_pw")
                        .add("k9", "100103")
                        .add("k0", accountId)
                        .commitToWidgetClick();
                break;
        }
        // The Stat record follows only when one of the two cases matched.
        if (bizId != -1) {
            Stat.biz(bizId)
                    .ct(Ct.BIZ)
                    .add(0, accountId)
                    .commit();
        }
    }

    /**
     * Events are chosen by the (from, to) pair; for example, MOBILE_AUTH to SMS_LOGIN gives 100803
     * with D "switch_sms". Pairs not listed send nothing.
     */
    public static void reportAccountSwitchClick(Page from, Page to) {
        int bizId = -1;
        // The SPM C value is taken from the source page, so each switch is filed under the view it
        // left.
        String pageScene = getPageScene(from);
        // Unlike the switch in reportPageSwitchClick, these == comparisons accept null pages and
        // simply match nothing.
        if (from == Page.SMS_LOGIN) {
            if (to == Page.PASSWD_LOGIN) {
                bizId = 100103;
                new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                        .addSpmC(pageScene)
                        .addSpmD("switch_pw")
                        .add("k9", "100103")
                        .add("k0", accountId)
                        .commitToWidgetClick();
            } else if (to == Page.MOBILE_AUTH) {
                bizId = 100104;
                new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                        .addSpmC(pageScene)
                        .addSpmD("switch_auth")
                        .add("k9", "100104")
                        .add("k0", accountId)
                        .commitToWidgetClick();
            }
        } else if (from == Page.PASSWD_LOGIN) {
            if (to == Page.SMS_LOGIN) {
                bizId = 100202;
                new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                        .addSpmC(pageScene)
                        .addSpmD("switch_sms")
                        .add("k9", "100202")
                        .add("k0", accountId)
                        .commitToWidgetClick();
            } else if (to == Page.MOBILE_AUTH) {
                bizId = 100203;
                new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                        .addSpmC(pageScene)
                        .addSpmD("switch_auth")
                        .add("k9", "100203")
                        .add("k0", accountId)
                        .commitToWidgetClick();
            }
        } else if (from == Page.HISTORY_QUICK_LOGIN) {
            // Leaving the history page is always filed as "other_account", whatever the target
            // page.
            bizId = 100502;
            new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                    .addSpmC(pageScene)
                    .addSpmD("other_account")
                    .add("k9", "100502")
                    .add("k0", accountId)
                    .commitToWidgetClick();
        } else if (from == Page.MOBILE_AUTH) {
            if (to == Page.SMS_LOGIN) {
                bizId = 100803;
                new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                        .addSpmC(pageScene)
                        .addSpmD("switch_sms")
                        .add("k9", "100803")
                        .add("k0", accountId)
                        .commitToWidgetClick();
            } else if (to == Page.PASSWD_LOGIN) {
                bizId = 100804;
                new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                        .addSpmC(pageScene)
                        .addSpmD("switch_pw")
                        .add("k9", "100804")
                        .add("k0", accountId)
                        .commitToWidgetClick();
            }
        }

        // The Stat record is committed after the SPM event and only when some pair matched.
        if (bizId != -1) {
            Stat.biz(bizId)
                    .ct(Ct.BIZ)
                    .add(0, accountId)
                    .commit();
        }
    }

    /**
     * This maps a page to its SPM C scene, and the five third-party pages share "third_folder".
     * Pages not listed keep the initial value, which callers then pass on unchanged.
     */
    private static String getPageScene(Page page) {
        String pageScene = "";
        // A null page throws NullPointerException here, which makes every caller of this helper
        // fail on null.
        switch (page) {
            case WEIXIN_LOGIN:
            case ALIPAY_LOGIN:
            case TAOBAO_LOGIN:
            case SINA_LOGIN:
            case QQ_LOGIN:
                pageScene = "third_folder";
                break;
            case SMS_LOGIN:
            case FOREIGN_SMS_LOGIN:
                pageScene = "sms_view";
                break;
            case PASSWD_LOGIN:
                pageScene = "passwd_view";
                break;
            case HISTORY_QUICK_LOGIN:
                pageScene = "history_view";
                break;
            case MOBILE_AUTH:
                pageScene = "mobile_auth_view";
                break;
            case PULLUP_LOGIN:
                pageScene = "pullup_view";
                break;
            default:
                break;
        }
        return pageScene;
    }

    /**
     * The switch picks the event id and SPM D for the page. D defaults to "login_button",
     * third-party pages replace it with the provider name, and three pages clear it.
     */
    public static void reportLoginButtonClick(Page page, boolean success, boolean isOnResume) {
        int bizId = -1;
        String pageScene, pageName;
        // The scene is looked up before the switch, so a null page fails here first.
        pageScene = getPageScene(page);
        pageName = "login_button";
        switch (page) {
            case WEIXIN_LOGIN:
                bizId = 100401;
                pageName = "wechat";
                break;
            case ALIPAY_LOGIN:
                bizId = 101101;
                pageName = "alipay";
                break;
            case TAOBAO_LOGIN:
                bizId = 101001;
                pageName = "taobao";
                break;
            case SINA_LOGIN:
                bizId = 100901;
                pageName = "sina";
                break;
            case QQ_LOGIN:
                bizId = 100301;
                pageName = "qq";
                break;
            case SMS_LOGIN:
                bizId = 100102;
                break;
            case FOREIGN_SMS_LOGIN:
                bizId = 101202;
                pageName = "";
                break;
            case PASSWD_LOGIN:
                bizId = 100201;
                break;
            case HISTORY_QUICK_LOGIN:
                bizId = 100501;
                pageName = "";
                break;
            case MOBILE_AUTH:
                bizId = 100701;
                pageName = "";
                break;
            case PULLUP_LOGIN:
                bizId = 100602;
                break;
            default:
                break;
        }

        if (bizId != -1) {
            // Both records are built first and committed together at the end, so the optional
            // fields below can be added case by case.
            Stat bizStat = Stat.biz(bizId)
                    .ct(Ct.BIZ)
                    .add(0, accountId)
                    .add(1, success);

            SpmEventBuilder stat = new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                    .addSpmC(pageScene)
                    .addSpmD(pageName)
                    .add("k9", bizId)
                    .add("k0", accountId)
                    .add("k1", success ? "1" : "0");
            // isOnResume is left out for pull-up and history logins; every other mapped page sends
            // it in field 2 and k2.
            if (page != Page.PULLUP_LOGIN && page != Page.HISTORY_QUICK_LOGIN) {
                bizStat.add(2, isOnResume);
                stat.add("k2", isOnResume ? "1" : "0");
            }

            // Third-party pages also carry the rank of the page seen before the last
            // reportThirdPartyLogin, or 0 if none was recorded.
            if (page == Page.QQ_LOGIN ||
                    page == Page.WEIXIN_LOGIN ||
                    page == Page.ALIPAY_LOGIN ||
                    page == Page.TAOBAO_LOGIN ||
                    page == Page.SINA_LOGIN) {
                bizStat.add(3, lastPage == null ? 0 : lastPage.rankNum());
                stat.add("k3", lastPage == null ? 0 : lastPage.rankNum());
            }

            // On failure, three pages add a code derived as bizId + 1: a failed WEIXIN_LOGIN
            // (100401) sends 100402, and MOBILE_AUTH (100701) sends 100702.
            if (page == Page.QQ_LOGIN || page == Page.WEIXIN_LOGIN || page == Page.MOBILE_AUTH) {
                if (!success) {
                    bizStat.add(4, bizId + 1);
                    stat.add("k4", bizId + 1);
                }
            }

            // Both records are committed only after every optional field has been added.
            bizStat.commit();
            stat.commitToCustom();
        } else {
            // Unmapped pages send nothing and are passed to SkippedLoginStat.check() instead.
            SkippedLoginStat.check();
        }
    }

    /**
     * Records a third-party login attempt and keeps the page it started from for later
     * button-click events.
     */
    public static void reportThirdPartyLogin(LoginType loginType, boolean success, Page preLoginPage) {
        int bizId = -1;
        String feature = "";
        // lastPage is stored before the switch, so even an unmapped login type (or a null page)
        // replaces it.
        lastPage = preLoginPage;
        // Switching on a null loginType throws NullPointerException, after lastPage has already
        // been updated.
        switch (loginType) {
            case QQ:
                bizId = 100300;
                feature = "qq";
                break;
            case WECHAT:
                bizId = 100400;
                feature = "wechat";
                break;
            case TAOBAO:
                bizId = 101000;
                feature = "taobao";
                break;
            case ALIPAY:
                bizId = 101100;
                feature = "alipay";
                break;
            case SINA:
                bizId = 100900;
                feature = "sina";
                break;
            default:
                break;
        }
        if (bizId != -1) {
            // A null preLoginPage reports rank 0 in both field 2 and k2.
            Stat.biz(bizId)
                    .ct(Ct.BIZ)
                    .add(0, accountId)
                    .add(1, success)
                    .add(2, preLoginPage == null ? 0 : preLoginPage.rankNum())
                    .commit();
            new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                    .addSpmC("third_folder")
                    .addSpmD(feature)
                    .add("k9", bizId)
                    .add("k0", accountId)
                    .add("k1", success ? "1" : "0")
                    .add("k2", preLoginPage == null ? 0 : preLoginPage.rankNum())
                    .commitToWidgetClick();
        }
    }
    // endregion

    public static void reportTechStart(String id, String type) {
        // Start, success and failure share id 10111 and are told apart by field 1; field 0 is the
        // caller's id, not the shared account.
        Stat.biz(10111)
                .ct(Ct.TECH)
                .add(0, id)
                .add(1, "start")
                .add(2, type)
                .commit();
    }

    public static void reportTechSuccess(String id, String type) {
        Stat.biz(10111)
                .ct(Ct.TECH)
                .add(0, id)
                .add(1, "succ")
                .add(2, type)
                .commit();
    }

    /**
     * A failure adds error in field 3 and url in field 4 after the same id and type as start and
     * success.
     */
    public static void reportTechFailure(String id, String type, String error, String url) {
        Stat.biz(10111)
                .ct(Ct.TECH)
                .add(0, id)
                .add(1, "fail")
                .add(2, type)
                .add(3, error)
                .add(4, url)
                .commit();
    }

    /**
     * With no type here, error sits in field 2 and url in field 3, one slot earlier than in
     * reportTechFailure.
     */
    public static void reportUrlError(String error, String url) {
        Stat.biz(10111)
                .ct(Ct.TECH)
                .add(0, "")
                .add(1, "url_error")
                .add(2, error)
                .add(3, url)
                .commit();
    }

    public static void initStats() {
    }

    public static void releaseStats() {
    }


    // region pullup

    public static void reportPullupSwitchClick() {
        // A switch click on the pull-up view; the local id matches the "100601" text sent as k9.
        int bizId = 100601;
        Stat.biz(bizId)
                .ct(Ct.BIZ)
                .add(0, accountId)
                .commit();
        new SpmEventBuilder().addSpmB(LOGIN_SCENE)
                .addSpmC("pullup_view")
                .addSpmD("switch")
                .add("k9", "100601")
                .add("k0", accountId)
                .commitToWidgetClick();
    }

    /**
     * The pull-up login met an invalid session ticket and starts the login again; a tech event
     * under 10111 like the reportTech* ones, told apart by field 1.
     */
    public static void statSessionInvalid(int code, String msg) {
        // The code and message are sent unchanged in fields 2 and 3.
        Stat.biz(10111)
                .ct(Ct.TECH)
                .add(0, accountId)
                .add(1, "session_invalid")
                .add(2, code)
                .add(3, msg)
                .commit();
    }

    /**
     * A pull-up login came in while an account is signed in, so only the authorisation is asked.
     */
    public static void statAlreadyLogined(String from, boolean logined) {
        // from and the logined flag are sent unchanged, the flag as a raw boolean.
        Stat.biz(10111)
                .ct(Ct.TECH)
                .add(0, accountId)
                .add(1, "already_logined")
                .add(2, from)
                .add(3, logined)
                .commit();
    }

    // endregion

    public static void setLoginSource(int iLoginSource) {
        // The value is only read by the next reportSessionStart, so it must be set before that
        // call.
        loginSource = iLoginSource;
    }

    public static void flushStats() {
        // Flushing is handed entirely to Stat.sync(); this class keeps no buffer of its own.
        Stat.sync();
    }

    public static void logEvent(String name, String key, String value) {

    }

    public static void logDebug(String message) {

    }

    public static void onPause() {

    }

    public static void logWarning(String tag, String message, String detail) {

    }
}
