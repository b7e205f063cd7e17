/*
 * Reports login-flow analytics. Each public method turns one user or technical event into a
 * numbered BgStatBuilder record, at business or tech level with positional slots. Most business
 * events also send a matching SpmEventBuilder event, whose B/C/D path names the scene, view and
 * control, with k9 repeating the numeric id and k0 the account. Four static fields carry state
 * between calls. The account name is set by setAccountAndReport or reportSwitchLoginView and is
 * read by nearly every report. The source code is read only by setAccountAndReport, the
 * third-party origin page is stored by reportThirdPartyLogin for reportLoginClick, and
 * markAuthStart stamps the start time that reportMobileAuthResult reads.
 */
package account.login.stats;

import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.unifiedaccount.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Page;

import track.metalog.SpmEventBuilder;
import app.stat3.BgStatBuilder;
import util.SkippedLoginStat;

/**
 * 埋点统计
 */
public class LoginStats {

    // 帐号
    private static String accountName = "";
    // 来源
    private static int sourceCode = 0;
    // 记录最新的三方授权来源页面
    private static Page lastPage;

    // 记录手机认证开始时间
    private static long authStartTime = 0;

    /**
     * SPM B value shared by the three switch-login reports; every other SPM event in this class
     * uses LOGIN_SCENE.
     */
    private static final String ACCOUNT_SWITCH = "accountSwitch";
    private static final String LOGIN_SCENE = "login_scene";

    //================================================
    /**
     * 吊起登录页
     */
    public static void reportLoginEntry() {
        // Sends only the stored accountName, which stays empty until setAccountAndReport or
        // reportSwitchLoginView has stored one.
        BgStatBuilder.createWithIntId(200100).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName).commit();
    }

    /**
     * 登录方式按钮点击的上报
     *
     * @param viewInfo 登陆方式标识
     * @param isCheck  密码登录钮是否选中
     */
    public static void reportAccountOperation(int viewInfo, boolean isCheck, int count) {
        // Slot 1 carries the caller's view identifier, slot 2 the checkbox state and slot 3 the
        // count as passed; this report has no SPM counterpart.
        BgStatBuilder.createWithIntId(200101).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setIntParam(1, viewInfo)
                .setBoolParam(2, isCheck)
                .setIntParam(3, count)
                .commit();
    }

    // ==============================统计 =====================================
    /**
     * 登录时，账号切换开关上报
     */
    public static void reportAccountSwitchToggle(boolean isCheck) {
        // Slot 2 encodes the toggle as 2 when checked and 1 when not, so isCheck=false sends 1;
        // slot 1 is left unset.
        BgStatBuilder.createWithIntId(200200).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setIntParam(2, isCheck ? 2 : 1)
                .commit();
    }

    /**
     * 最近一次登录账号开关 上报
     */
    public static void reportAccountSwitchOption(boolean isCheck, boolean isFail) {

        // Unlike the toggle report, the checked state goes into slot 1 as a boolean, and slot 2
        // holds the outcome code.
        BgStatBuilder.createWithIntId(200201).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setBoolParam(1, isCheck)
                .setIntParam(2, isFail ? 2 : 1) // 1 成功  2 失败
                .commit();
    }

    /**
     * 最后一次登录 登录框的确认按钮上报
     */
    public static void reportSwitchConfirm(boolean isFail) {
        // Only the failure flag is sent, as a boolean in slot 1, with no SPM event.
        BgStatBuilder.createWithIntId(200202).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setBoolParam(1, isFail)
                .commit();
    }

    /**
     * 设置sourceCode
     */
    public static void setSourceCode(int source_code) {
        // The stored value is read only by setAccountAndReport, so it must be set before that call
        // to reach record 100000; nothing resets it afterwards.
        sourceCode = source_code;
    }

    /**
     * 帐号输入框按钮点击的上报
     *
     * @param isPasswordCheck 密码登录钮是否选中
     * @param isShowCheck     查看密码按钮是否选中
     */
    public static void reportSmsLoginOption(boolean isPasswordCheck, boolean isShowCheck) {
        // Business-only record; the password-mode and show-password flags land in slots 1 and 2.
        BgStatBuilder.createWithIntId(100105).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setBoolParam(1, isPasswordCheck)
                .setBoolParam(2, isShowCheck)
                .commit();
    }

    /**
     * 发送验证码操作的上报
     *
     * @param vCodeSendStatus 表示发送验证码是否成功
     */
    public static void reportSmsCodeSend(boolean vCodeSendStatus) {
        // The send outcome goes into slot 1 as a boolean here, and into k1 of the SPM event as the
        // string "1" or "0".
        BgStatBuilder.createWithIntId(100101).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setBoolParam(1, vCodeSendStatus)
                .commit();

        // Committed through commitToCustom rather than as a widget click, under the sms_view C and
        // sms_code D path.
        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("sms_view")
                .addSpmD("sms_code")
                .add("k9", "100101")
                .add("k0", accountName)
                .add("k1", vCodeSendStatus ? "1" : "0")
                .commitToCustom();
    }

    /**
     * 免密登录是否开关自动登录
     */
    public static void reportAutoLogin(boolean isChecked) {
        // The auto-login checkbox state goes into slot 1 and, as "1" or "0", into k1; the SPM D
        // here is the literal "0".
        BgStatBuilder.createWithIntId(100503).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setBoolParam(1, isChecked)
                .commit();

        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("auto_login")
                .addSpmD("0")
                .add("k9", "100503")
                .add("k0", accountName)
                .add("k1", isChecked ? "1" : "0")
                .commitToCustom();
    }

    /**
     * Reports a cancel on the mobile-auth view with nothing beyond the account, as a 100805 record
     * plus an SPM custom event.
     */
    public static void reportAuthCancel() {
        BgStatBuilder.createWithIntId(100805).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName).commit();

        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("mobile_auth_view")
                .addSpmD("cancel")
                .add("k9", "100805")
                .add("k0", accountName)
                .commitToCustom();
    }

    /**
     * 免密登录其他账号
     */
    public static void reportHistoryOtherAccount() {
        // reportSwitchPage sends the same 100502 record and click event when the current page is
        // HISTORY_QUICK_LOGIN, so calling both for one tap records it twice.
        BgStatBuilder.createWithIntId(100502).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName).commit();

        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("history_view")
                .addSpmD("other_account")
                .add("k9", "100502")
                .add("k0", accountName)
                .commitToWidgetClick();
    }

    /**
     * 免密登录历史账号长按
     */
    public static void reportHistoryItemLongClick() {
        // The long-press, delete and delete-dialog reports all sit under the history_view C.
        BgStatBuilder.createWithIntId(100504).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName).commit();

        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("history_view")
                .addSpmD("item_long_click")
                .add("k9", "100504")
                .add("k0", accountName)
                .commitToWidgetClick();
    }

    /**
     * 点击删除按钮
     */
    public static void reportHistoryRemove(int deleteCount) {
        // Only whether deleteCount is positive is sent. For example, 3 becomes true and "1", while
        // 0 or a negative count becomes false and "0"; the count itself is dropped.
        BgStatBuilder.createWithIntId(100506).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setBoolParam(1, deleteCount > 0)
                .commit();

        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("history_view")
                .addSpmD("delete")
                .add("k9", "100506")
                .add("k0", accountName)
                .add("k1", deleteCount > 0 ? "1": "0")
                .commitToWidgetClick();
    }

    /**
     * 出现删除弹窗
     */
    public static void reportHistoryDeleteDialog() {
        // Committed as a widget exposure, while the neighbouring history reports go out as clicks.
        BgStatBuilder.createWithIntId(100505).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .commit();

        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("history_view")
                .addSpmD("delete_dialog")
                .add("k9", "100505")
                .add("k0", accountName)
                .commitToWidgetExpose();
    }

    //////////////////////////验证码登录埋点//////////////////////////////
    /**
     * 验证码页面显示
     */
    public static void reportSmsViewExpose() {
        // The SPM event has no D part, so it identifies the whole sms_view rather than a control
        // on it.
        BgStatBuilder.createWithIntId(101200).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .commit();

        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("sms_view")
                .add("k9", "101200")
                .add("k0", accountName)
                .commitToWidgetExpose();
    }

    /**
     * 点击验证码页面
     */
    public static void reportSmsViewClick() {
        // Same path as the exposure above, but committed as a click under id 101201.
        BgStatBuilder.createWithIntId(101201).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .commit();

        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("sms_view")
                .add("k9", "101201")
                .add("k0", accountName)
                .commitToWidgetClick();
    }

    ////////////////////////// 手机认证--统计上报 ////////////////////////////
    /**
     * 手机认证是否可用消息上报
     */
    public static void reportPrecheck(boolean enable, String errorCode, long startTime) {

        // Elapsed time is measured from the caller's startTime, not from authStartTime; a
        // startTime 350 ms in the past yields 350 in slot 3 and k3.
        long useTime = System.currentTimeMillis() - startTime;
        // enable is sent as the int 1 or 0 in slot 1, and errorCode is stored as a key-value
        // string in slot 2 exactly as passed.
        BgStatBuilder.createWithIntId(100800).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setIntParam(1, enable ? 1 : 0)
                .putKeyValue(2, errorCode)
                .setLongParam(3, useTime) // 统计检查耗时
                .commit();

        // Here k1 and k3 receive numbers, not the "1"/"0" strings most other SPM events in this
        // class use.
        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("mobile_auth_view")
                .addSpmD("precheck")
                .add("k9", "100800")
                .add("k0", accountName)
                .add("k1", enable ? 1 : 0)
                .add("k2", errorCode)
                .add("k3", useTime)
                .commitToCustom();
    }

    /**
     * 手机认证登录按钮消息上报
     */
    public static void reportMobileAuthLogin(boolean enable, String errorCode, boolean isCancel, long startTime) {
        // Timed the same way as reportPrecheck, but the elapsed milliseconds go into slot 4.
        long useTime = System.currentTimeMillis() - startTime;
        // isCancel is inverted: a cancelled attempt sends 0 and a completed one sends 1, in slot 3
        // and k3.
        BgStatBuilder.createWithIntId(100801).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setIntParam(1, enable ? 1 : 0)
                .putKeyValue(2, errorCode)
                .setIntParam(3, isCancel ? 0 : 1)
                .setLongParam(4, useTime)
                .commit();

        // Goes out as a widget exposure under the mobile_auth_view/login_button path.
        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("mobile_auth_view")
                .addSpmD("login_button")
                .add("k9", "100801")
                .add("k0", accountName)
                .add("k1", enable ? 1 : 0)
                .add("k2", errorCode)
                .add("k3", isCancel ? 0 : 1)
                .add("k4", useTime)
                .commitToWidgetExpose();
    }


    /**
     * Starts the timer that reportMobileAuthResult reads and records event 100806. Calling it
     * again overwrites the start time, so the result report measures from the most recent call.
     */
    public static void markAuthStart() {
        authStartTime = System.currentTimeMillis();

        BgStatBuilder.createWithIntId(100806).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .commit();
    }

    /**
     * 手机认证（sdk 验证）消息上报
     */
    public static void reportMobileAuthResult(boolean isLocal, boolean enable, String errorCode, boolean isCancel) {
        // markAuthStart must have run first; if it never has, authStartTime is still 0 and useTime
        // equals the current epoch time in milliseconds.
        long useTime = System.currentTimeMillis() - authStartTime;
        // Slot order: 1 local flag, 2 enable, 3 error code, 4 completed (0 when cancelled), 5
        // elapsed time.
        BgStatBuilder.createWithIntId(100802).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName)
                .setIntParam(1, isLocal ? 1 : 0)
                .setIntParam(2, enable ? 1 : 0)
                .putKeyValue(3, errorCode)
                .setIntParam(4, isCancel ? 0 : 1)
                .setLongParam(5, useTime) // 统计认证耗时
                .commit();

        // Shares the mobile_auth_view/login_button path with reportMobileAuthLogin; the k9 value
        // and commitToCustom tell the two apart.
        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("mobile_auth_view")
                .addSpmD("login_button")
                .add("k9", "100802")
                .add("k0", accountName)
                .add("k1", isLocal ? 1 : 0)
                .add("k2", enable ? 1 : 0)
                .add("k3", errorCode)
                .add("k4", isCancel ? 0 : 1)
                .add("k5", useTime)
                .commitToCustom();
    }

    //////////////////////////////////////////////////////////////////////////

    //===============================tech==========================
    public static void reportTechStart(String accountId, String status) {
        // The start, success and failure reports all use id 10111 at tech level and differ by the
        // stage string in slot 1. The account comes from the argument, not from the stored
        // accountName.
        BgStatBuilder.createWithIntId(10111).setLevel(Ct.TECH)
                .putKeyValue(0, accountId)
                .putKeyValue(1, "start")
                .putKeyValue(2, status)
                .commit();
    }

    public static void reportTechSuccess(String accountId, String status) {
        BgStatBuilder.createWithIntId(10111).setLevel(Ct.TECH)
                .putKeyValue(0, accountId)
                .putKeyValue(1, "succ")
                .putKeyValue(2, status)
                .commit();
    }

    /**
     * The failure form fills slots 2 to 4 with applyId, origin and failure text instead of a
     * single status.
     */
    public static void reportTechFailure(String accountId, String applyId, String from, String failInfo) {
        BgStatBuilder.createWithIntId(10111).setLevel(Ct.TECH)
                .putKeyValue(0, accountId)
                .putKeyValue(1, "fail")
                .putKeyValue(2, applyId)
                .putKeyValue(3, from)
                .putKeyValue(4, failInfo)
                .commit();
    }

    //===============================switch account==========================

    /**
     * @param nextShowSwitch 是否切换到 cardView 状态
     */
    public static void reportSwitchLoginView(String accountId, boolean nextShowSwitch) {
        // Overwrites the shared accountName before reporting, so this call and every later report
        // carry the new account.
        accountName = accountId;
        BgStatBuilder.createWithIntId(10112).setLevel(Ct.TECH)
                .putKeyValue(0, accountName)
                .putKeyValue(1, "startSwitchLoginView")
                .commit();

        // The SPM C is the literal "0" and k9 is passed as an int, while k8 repeats the stage name
        // from the record's slot 1.
        new SpmEventBuilder()
                .addSpmB(ACCOUNT_SWITCH)
                .addSpmC("0")
                .add("k0", accountName)
                .add("k1", nextShowSwitch ? "1" : "0")
                .add("k8", "startSwitchLoginView")
                .add("k9", 10112)
                .commitToCustom();

    }

    /**
     * 切换登录开始
     *
     * @param startTime 切换账号按钮，点开卡片的时间
     */
    public static void reportSwitchLoginStart(long startTime) {
        // startTime is sent unchanged in slot 2 and k2; no elapsed time is computed here.
        BgStatBuilder.createWithIntId(10112).setLevel(Ct.TECH)
                .putKeyValue(0, accountName)
                .putKeyValue(1, "switchLoginStart")
                .setLongParam(2, startTime)
                .commit();

        new SpmEventBuilder()
                .addSpmB(ACCOUNT_SWITCH)
                .addSpmC("switchLoginStart")
                .add("k0", accountName)
                .add("k1", "switchLoginStart")
                .add("k2", startTime)
                .add("k9", 10112)
                .commitToCustom();
    }

    /**
     * Slot 2 holds success as the string "1" or "0", slot 3 the result code, and slot 4
     * enableSwitchTime as passed.
     */
    public static void reportSwitchLoginResult(long enableSwitchTime, boolean isSuccess, int code) {
        BgStatBuilder.createWithIntId(10112).setLevel(Ct.TECH)
                .putKeyValue(0, accountName)
                .putKeyValue(1, "switchLoginResult")
                .putKeyValue(2, isSuccess ? "1" : "0")
                .setIntParam(3, code)
                .setLongParam(4, enableSwitchTime)
                .commit();

        new SpmEventBuilder()
                .addSpmB(ACCOUNT_SWITCH)
                .addSpmC("switchLoginResult")
                .add("k0", accountName)
                .add("k1", "switchLoginResult")
                .add("k2", isSuccess ? "1" : "0")
                .add("k3", code)
                .add("k4", enableSwitchTime)
                .add("k9", 10112)
                .commitToCustom();
    }

    /**
     * Tech error record with only slots 3 and 4 filled; no account is attached.
     */
    public static void reportTechError(int bussId, String applyId) {
        BgStatBuilder.createWithIntId(10024).setLevel(Ct.TECH)
                .setIntParam(3, bussId)
                .putKeyValue(4, applyId)
                .commit();
    }

    /**
     * Reuses id 10111 with stage "url_error" and an empty account in slot 0, which separates it
     * from the start/succ/fail records.
     */
    public static void reportUrlError(String urlType, String errmsgToast) {
        BgStatBuilder.createWithIntId(10111).setLevel(Ct.TECH)
                .putKeyValue(0, "")
                .putKeyValue(1, "url_error")
                .putKeyValue(2, urlType)
                .putKeyValue(3, errmsgToast)
                .commit();
    }

    //===============================pullup==========================

    /**
     * 切换账号
     */
    public static void reportPullupSwitch() {
        // Records a switch-account tap on the pull-up view as a widget click.
        BgStatBuilder.createWithIntId(100601).setLevel(Ct.BIZ)
                .putKeyValue(0, accountName).commit();

        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .addSpmC("pullup_view")
                .addSpmD("switch")
                .add("k9", "100601")
                .add("k0", accountName)
                .commitToWidgetClick();
    }

    /**
     * Maps the login page to its click id and, when one exists, sends a BIZ record plus an SPM
     * custom event. Which optional slots are filled depends on the page and outcome, and the same
     * mapping chooses SPM D.
     */
    public static void reportLoginClick(Page page, boolean isSuccess, boolean isChecked) {

        int viewInfo;
        String xType = "login_button";
        // page must not be null, because a switch on a null enum throws NullPointerException.
        // Pages without a case get -1 and only reach SkippedLoginStat.check(). SMS, password and
        // pull-up keep "login_button" as SPM D, while history, foreign SMS and mobile auth send an
        // empty one.
        switch (page) {
            case SMS_LOGIN:
                viewInfo = 100102;
                break;
            case PASSWD_LOGIN:
                viewInfo = 100201;
                break;
            case HISTORY_QUICK_LOGIN:
                viewInfo = 100501;
                xType = "";
                break;
            case PULLUP_LOGIN:
                viewInfo = 100602;
                break;
            // Third-party pages set SPM D to the same short type name that reportThirdPartyLogin
            // uses for the matching LoginType.
            case QQ_LOGIN:
                viewInfo = 100301;
                xType = "qq";
                break;
            case WEIXIN_LOGIN:
                viewInfo = 100401;
                xType = "wechat";
                break;
            case FOREIGN_SMS_LOGIN:
                viewInfo = 101202;
                xType = "";
                break;
            case TAOBAO_LOGIN:
                viewInfo = 101001;
                xType = "taobao";
                break;
            case ALIPAY_LOGIN:
                viewInfo = 101101;
                xType = "alipay";
                break;
            case SINA_LOGIN:
                viewInfo = 100901;
                xType = "sina";
                break;
            case MOBILE_AUTH:
                viewInfo = 100701;
                xType = "";
                break;
            default:
                viewInfo = -1;
                xType = "";
                break;
        }

        // The -1 sentinel sends nothing and hands off to SkippedLoginStat.check() instead.
        if (viewInfo != -1) {
            BgStatBuilder builder = BgStatBuilder.createWithIntId(viewInfo).setLevel(Ct.BIZ)
                    .putKeyValue(0, accountName)
                    .setBoolParam(1, isSuccess);

            // getViewName supplies SPM C, which is "third_folder" for all five third-party pages,
            // so D is what tells the providers apart.
            SpmEventBuilder eventBuilder = new SpmEventBuilder()
                    .addSpmB(LOGIN_SCENE)
                    .addSpmC(getViewName(page))
                    .addSpmD(xType)
                    .add("k9", viewInfo)
                    .add("k0", accountName)
                    .add("k1", isSuccess ? "1" : "0");

            // 历史账号列表和拉起登录不上报勾选状态
            if (!(page == Page.PULLUP_LOGIN || page == Page.HISTORY_QUICK_LOGIN)) {
                // Slot 2 and k2 are therefore present for the SMS, foreign SMS, password,
                // mobile-auth and third-party pages.
                builder.setBoolParam(2, isChecked);
                eventBuilder.add("k2", isChecked ? "1" : "0");
            }

            // 三方授权页面增加统计
            if (page == Page.QQ_LOGIN
                    || page == Page.WEIXIN_LOGIN
                    || page == Page.ALIPAY_LOGIN
                    || page == Page.TAOBAO_LOGIN
                    || page == Page.SINA_LOGIN) {

                // 状态 进入第三方授权按钮前一个页面
                builder.setIntParam(3, lastPage == null ? 0 : lastPage.rankNum());
                // lastPage comes from the latest reportThirdPartyLogin call, or 0 if none ran;
                // nothing in this class clears it, so it carries over to later logins.
                eventBuilder.add("k3", lastPage == null ? 0 : lastPage.rankNum());
            }

            // A failed login from two of the third-party pages or mobile auth adds the click id
            // plus one; for example, a failed MOBILE_AUTH (100701) sends 100702 in slot 4 and k4.
            if ((page == Page.QQ_LOGIN || page == Page.WEIXIN_LOGIN
                    || page == Page.MOBILE_AUTH)
                    && !isSuccess) {
                builder.setIntParam(4, viewInfo + 1);
                eventBuilder.add("k4", viewInfo + 1);
            }

            // Both commits wait until all conditional slots above have been added to the builders.
            builder.commit();
            eventBuilder.commitToCustom();
        } else {
            SkippedLoginStat.check();
        }
    }

    /**
     * Maps a page to the SPM C view name used by reportLoginClick, reportSwitchPage and
     * reportSuperSdkPageShow. Unlisted pages get an empty string, and a null page throws
     * NullPointerException from the enum switch.
     */
    private static String getViewName(Page thisPage) {
        switch (thisPage) {
            case PASSWD_LOGIN:
                return "passwd_view";

            // Both SMS pages share sms_view, so only the k9 id separates their events.
            case SMS_LOGIN:
            case FOREIGN_SMS_LOGIN:
                return "sms_view";

            case HISTORY_QUICK_LOGIN:
                return "history_view";

            case PULLUP_LOGIN:
                return "pullup_view";

            case MOBILE_AUTH:
                return "mobile_auth_view";

            // 第三方授权页面折叠
            case ALIPAY_LOGIN:
            case SINA_LOGIN:
            case QQ_LOGIN:
            case TAOBAO_LOGIN:
            case WEIXIN_LOGIN:
                return "third_folder";

            default:
                return "";
        }
    }


    /**
     * Infers the page being left from the target: moving to PASSWD_LOGIN is logged as leaving
     * sms_view, and moving to SMS_LOGIN as leaving passwd_view. The SPM event is sent inside each
     * case and the BIZ record after the switch; other targets send neither.
     */
    public static void reportPageSwitch(Page nextPage) {
        int viewInfo;
        // nextPage must not be null, because switching on a null enum throws.
        switch (nextPage) {
            case PASSWD_LOGIN:
                viewInfo = 100103;

                // login_scene  sms_view switch_pw 100103
                new SpmEventBuilder()
                        .addSpmB(LOGIN_SCENE)
                        .addSpmC("sms_view")
                        .addSpmD("switch_pw")
                        .add("k9", "100103")
                        .add("k0", accountName)
                        .commitToWidgetClick();
                break;

            case SMS_LOGIN:
                // login_scene  passwd_view switch_sms 100202
                new SpmEventBuilder()
                        .addSpmB(LOGIN_SCENE)
                        .addSpmC("passwd_view")
                        .addSpmD("switch_sms")
                        .add("k9", "100202")
                        .add("k0", accountName)
                        .commitToWidgetClick();
                viewInfo = 100202;
                break;

            default:
                viewInfo = -1;
                break;
        }
        if (viewInfo != -1) {
            BgStatBuilder.createWithIntId(viewInfo).setLevel(Ct.BIZ)
                    .putKeyValue(0, accountName).commit();
        }
    }

    /**
     * Like reportPageSwitch, but keyed on both pages: the current page picks SPM C through
     * getViewName, and together with the target it picks the id and D. Pairs not listed leave
     * viewInfo at -1 and send nothing.
     */
    public static void reportSwitchPage(Page thisPage, Page nextPage) {
        int viewInfo = -1;
        String xType = "";
        // Runs before any check, so a null thisPage throws here; a null nextPage only matches no
        // branch.
        String spmC = getViewName(thisPage);
        if (thisPage == Page.SMS_LOGIN) {
            // 验证码登录页的切换页面
            if (nextPage == Page.PASSWD_LOGIN) {
                viewInfo = 100103;
                xType = "switch_pw";

                // login_scene sms_view switch_pw 100103
                new SpmEventBuilder()
                        .addSpmB(LOGIN_SCENE)
                        .addSpmC(spmC)
                        .addSpmD(xType)
                        .add("k9", "100103")
                        .add("k0", accountName)
                        .commitToWidgetClick();

            } else if (nextPage == Page.MOBILE_AUTH) {
                viewInfo = 100104;
                xType = "switch_auth";

                new SpmEventBuilder()
                        .addSpmB(LOGIN_SCENE)
                        .addSpmC(spmC)
                        .addSpmD(xType)
                        .add("k9", "100104")
                        .add("k0", accountName)
                        .commitToWidgetClick();
            }

        } else if (thisPage == Page.PASSWD_LOGIN) {
            // 密码登录页的切换页面
            if (nextPage == Page.SMS_LOGIN) {
                viewInfo = 100202;
                xType = "switch_sms";

                // login_scene passwd_view switch_sms 100202
                new SpmEventBuilder()
                        .addSpmB(LOGIN_SCENE)
                        .addSpmC(spmC)
                        .addSpmD(xType)
                        .add("k9", "100202")
                        .add("k0", accountName)
                        .commitToWidgetClick();
            } else if (nextPage == Page.MOBILE_AUTH) {
                viewInfo = 100203;
                xType = "switch_auth";
                new SpmEventBuilder()
                        .addSpmB(LOGIN_SCENE)
                        .addSpmC(spmC)
                        .addSpmD(xType)
                        .add("k9", "100203")
                        .add("k0", accountName)
                        .commitToWidgetClick();
            }
        } else if (thisPage == Page.MOBILE_AUTH) {
            // mobile_auth_view  switch_sms 100803
            // mobile_auth_view  switch_pw 100804
            if (nextPage == Page.SMS_LOGIN) {
                viewInfo = 100803;
                xType = "switch_sms";

                new SpmEventBuilder()
                        .addSpmB(LOGIN_SCENE)
                        .addSpmC(spmC)
                        .addSpmD(xType)
                        .add("k9", "100803")
                        .add("k0", accountName)
                        .commitToWidgetClick();
            } else if (nextPage == Page.PASSWD_LOGIN) {
                viewInfo = 100804;
                xType = "switch_pw";
                new SpmEventBuilder()
                        .addSpmB(LOGIN_SCENE)
                        .addSpmC(spmC)
                        .addSpmD(xType)
                        .add("k9", "100804")
                        .add("k0", accountName)
                        .commitToWidgetClick();
            }

        } else if (thisPage == Page.HISTORY_QUICK_LOGIN) {
            // history_view  other_account 100502
            viewInfo = 100502;
            // For the history list the target is ignored, so any nextPage yields id 100502 with D
            // other_account.
            xType = "other_account";
            new SpmEventBuilder()
                    .addSpmB(LOGIN_SCENE)
                    .addSpmC(spmC)
                    .addSpmD(xType)
                    .add("k9", "100502")
                    .add("k0", accountName)
                    .commitToWidgetClick();
        } else {
            // Current pages other than SMS, password, mobile auth and history return before the
            // BIZ record.
            return;
        }

        // Reached with -1 when the current page matched but the target did not, for example
        // SMS_LOGIN to PULLUP_LOGIN.
        if (viewInfo != -1) {
            BgStatBuilder.createWithIntId(viewInfo).setLevel(Ct.BIZ)
                    .putKeyValue(0, accountName).commit();
        }
    }

    /**
     * 点击三方登录按钮
     *
     * @param type     登录方式
     * @param isSec    密码登录钮是否选中
     * @param fromPage 代表切换至三发页的 那个页面
     */
    public static void reportThirdPartyLogin(LoginType type, boolean isSec, Page fromPage) {
        // lastPage is stored before the type is checked, so even a login type without a case
        // changes the page that reportLoginClick later reports.
        lastPage = fromPage;
        int customCode = -1;
        String xType = "";
        // A null type throws here. Types without a case leave customCode at -1 and send no event.
        switch (type) {
            case WECHAT:
                customCode = 100400;
                xType = "wechat";
                break;
            case QQ:
                customCode = 100300;
                xType = "qq";
                break;

            case ALIPAY:
                customCode = 101100;
                xType = "alipay";
                break;

            case TAOBAO:
                customCode = 101000;
                xType = "taobao";
                break;

            case SINA:
                customCode = 100900;
                xType = "sina";
                break;
        }
        if (customCode != -1) {
            // fromPage goes out as its rankNum, or 0 when null, in slot 2 and k2.
            BgStatBuilder.createWithIntId(customCode).setLevel(Ct.BIZ)
                    .putKeyValue(0, accountName)
                    .setBoolParam(1, isSec)
                    .setIntParam(2, fromPage == null ? 0 : fromPage.rankNum())
                    .commit();

            new SpmEventBuilder()
                    .addSpmB(LOGIN_SCENE)
                    .addSpmC("third_folder")
                    .addSpmD(xType)
                    .add("k9", customCode)
                    .add("k0", accountName)
                    .add("k1", isSec ? "1" : "0")
                    .add("k2", fromPage == null ? 0 : fromPage.rankNum())
                    .commitToWidgetClick();
        }
    }

    /**
     * Only four pages map to an exposure id here. Mobile auth, foreign SMS and third-party pages
     * reach SkippedLoginStat.check() and send no event.
     */
    public static void reportSuperSdkPageShow(Page page) {
        int eventId = -1;
        switch (page) {
            case SMS_LOGIN:
                eventId = 100100;
                break;
            case PASSWD_LOGIN:
                eventId = 100200;
                break;

            case HISTORY_QUICK_LOGIN:
                eventId = 100500;
                break;
            case PULLUP_LOGIN:
                eventId = 100600;
                break;

            default:
                break;
        }

        if (eventId != -1) {
            BgStatBuilder.createWithIntId(eventId).setLevel(Ct.BIZ)
                    .putKeyValue(0, accountName)
                    .commit();

            // The exposure has no SPM D, and k9 carries the id as an int.
            new SpmEventBuilder()
                    .addSpmB(LOGIN_SCENE)
                    .addSpmC(getViewName(page))
                    .add("k0", accountName)
                    .add("k9", eventId)
                    .commitToWidgetExpose();
        } else {
            SkippedLoginStat.check();
        }
    }

    /**
     * 进入登录页
     *
     * @param isChecked 自动登录 checkbox 是否选中
     */
    public static void setAccountAndReport(String accountName, boolean isChecked) {
        // The parameter shadows the field, so the class-qualified name is needed to store the
        // value that later reports read.
        LoginStats.accountName = accountName;
        // Record 100000 is the only one that carries sourceCode, in slot 2.
        BgStatBuilder.createWithIntId(100000)
                .setLevel(Ct.BIZ)
                .putKeyValue(0, LoginStats.accountName)
                .setBoolParam(1, isChecked)
                .setIntParam(2, sourceCode)
                .commit();

        new SpmEventBuilder()
                .addSpmB(LOGIN_SCENE)
                .add("k0", LoginStats.accountName)
                .add("k1", isChecked ? "1" : "0")
                .add("k2", sourceCode)
                .add("k9", "100000")
                .commitToCustom();
    }

    public static void flushReports() {
        // Delegates to BgStatBuilder.reset(); no stored field of this class is cleared.
        BgStatBuilder.reset();
    }

    // 以下方法为空实现，不上报
    public static void reportNoOpEvent() {}

    public static void reportNoOpExpose() {}

    public static void reportNoOpCount(int count) {}

    public static void reportNoOpClick() {}

    public static void reportNoOpTechEvent(String key, String value, String extra) {}

    public static void reportNoOpMessage(String message) {}

    public static void reportNoOpTechError(String key, String value, String extra) {}
}
