/*
 * Sends analytics events for three account screens: the account-switch page, the logout page and
 * the login agreement dialogs and views. Many switch-page methods send two records per action:
 * first a tech record through Stat.biz(10112) with an event name at index 1, then an
 * SpmEventBuilder event whose B segment is a PageScene value. The other switch-page methods, and
 * every logout and agreement method, send only the SpmEventBuilder event. Each builder ends with
 * one of three commits, for a click, an exposure or a custom event, and that choice decides the
 * kind of event recorded. The methods are static and share no state, so they can be called in any
 * order.
 */
package account.stat;

import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;

import track.metalog.SpmEventBuilder;

public class AccountPageReporter {
    /**
     * These three values are the B segment of every SpmEventBuilder event in this class; pointing
     * a method at another constant moves its events to another page bucket.
     */
    public interface PageScene {
        String PAGE_LOGIN_SCENE = "login_scene";
        String PAGE_LOGOUT_SCENE = "logout_page";
        String PAGE_SWITCH_SCENE = "accountSwitch";
    }

    // -----------------------登录切换页------------------------------

    /**
     * 切换页手机号删除按钮被点击
     */
    public static void reportSwitchPhoneDeleteClick() {

        // Field 1 names the action; this Stat record and the SPM event below describe the same
        // click and are sent one after the other.
        Stat.biz(10112)
                .ct(Ct.TECH)
                .add(1, "onSwitchAccountPhoneCateDelBtnClick")
                .commit();

        // C "manageHistory" with D "remove" and k1 "mobile" marks the delete button on a phone
        // entry; reportSwitchRemoveExpose uses the same path with k1 "none".
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                .addSpmC("manageHistory")
                .addSpmD("remove")
                .add("k1", "mobile")
                .commitToWidgetClick();
    }

    /**
     * 切换页手机号item点击事件
     */
    public static void reportSwitchPhoneItemClick(int k2, String k3) {

        // k2 is sent twice, at Stat index 2 and as the SPM "position" field, and k3 goes to index
        // 3 and to "k3"; for example k2 = 0, k3 = "abc" gives fields 2=0, 3="abc" and position=0,
        // k3="abc".
        Stat.biz(10112)
                .ct(Ct.TECH)
                .add(1, "onSwitchAccountPhoneSubItemClick")
                .add(2, k2)
                .add(3, k3)
                .commit();

        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                .addSpmC("userItem")
                .add("k1", "mobile")
                .add("position", k2)
                .add("k3", k3)
                .commitToWidgetClick();
    }

    /**
     * 切换页手机号删除按钮曝光
     */
    public static void reportSwitchPhoneDeleteExpose() {
        // Exposure only, with no Stat record; its C/D path matches the delete click at the top of
        // this section, so the click and the exposure share one path.
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                .addSpmC("manageHistory")
                .addSpmD("remove")
                .add("k1", "mobile")
                .commitToWidgetExpose();
    }

    /**
     * 切换页展示
     */
    public static void reportSwitchPageShown() {

        // Page display is reported as a custom event, not an exposure, and k1 repeats the Stat
        // event name.
        Stat.biz(10112)
                .ct(Ct.TECH)
                .add(1, "onSwitchAccountPageShowed")
                .commit();

        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                .addSpmC("pageShowed")
                .add("k1", "onSwitchAccountPageShowed")
                .commitToCustom();
    }

    /**
     * 切换页添加账号点击
     */
    public static void reportSwitchAddAccountClick() {

        Stat.biz(10112)
                .ct(Ct.TECH)
                .add(1, "onSwitchAccountAddAccountClick")
                .commit();

        // No k1 is added here, unlike the phone-entry events.
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                .addSpmC("addPhoneAccount")
                .commitToWidgetClick();
    }

    /**
     * 切换页数据为空
     */
    public static void reportSwitchFirstPageNull() {

        // The caller decides when the first page is empty; nothing here checks it.
        Stat.biz(10112)
                .ct(Ct.TECH)
                .add(1, "onSwitchAccountFirstPageNull")
                .commit();

        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                .addSpmC("firstPageNull")
                .add("k1", "onSwitchAccountFirstPageNull")
                .commitToCustom();
    }

    /**
     * 进入删除管理页面入口点击
     */
    public static void reportSwitchDeleteEntryClick() {

        Stat.biz(10112)
                .ct(Ct.TECH)
                .add(1, "onSwitchAccountDeleteEntryClick")
                .commit();

        // C "manageHistory" with no D segment marks entry into delete management; the confirm,
        // dialog and remove events below add a D segment to the same C.
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                .addSpmC("manageHistory")
                .commitToWidgetClick();
    }

    /**
     * 管理删除页面点击确定按钮
     */
    public static void reportSwitchManageConfirmClick() {
        // Sends only the SPM click; confirm gets no Stat record.
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                .addSpmC("manageHistory")
                .addSpmD("confirm")
                .commitToWidgetClick();
    }

    /**
     * 管理删除页面弹窗曝光
     */
    public static void reportSwitchManageDialogExpose() {
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                .addSpmC("manageHistory")
                .addSpmD("dialog")
                .commitToWidgetExpose();
    }

    /**
     * 手机号item曝光
     */
    public static void reportSwitchPhoneItemExpose(int k2, String k3, boolean isDeleteManageStatus) {
        // The flag picks the path. In delete-management mode the item is reported under C
        // "manageHistory" with D "userItem"; otherwise it goes under C "userItem" with no D. The
        // same item therefore lands in a different bucket in each mode, while its position and k3
        // fields stay the same.
        if (isDeleteManageStatus) {
            new SpmEventBuilder()
                    .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                    .addSpmC("manageHistory")
                    .addSpmD("userItem")
                    .add("k1", "mobile")
                    .add("position", k2)
                    .add("k3", k3)
                    .commitToWidgetExpose();
        } else {
            new SpmEventBuilder()
                    .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                    .addSpmC("userItem")
                    .add("k1", "mobile")
                    .add("position", k2)
                    .add("k3", k3)
                    .commitToWidgetExpose();
        }
    }

    /**
     * 管理删除页面remove按钮曝光
     */
    public static void reportSwitchRemoveExpose() {
        // Same path as reportSwitchPhoneDeleteExpose, but with k1 "none".
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_SWITCH_SCENE)
                .addSpmC("manageHistory")
                .addSpmD("remove")
                .add("k1", "none")
                .commitToWidgetExpose();
    }

// ------------注销页--------------------------------------

    /**
     * 进入注销页面点击事件统计 /logout_page/list #101700
     */
    public static void reportLogoutPageClick(boolean isSwitchOpen) {
        // An open switch maps to "1" and a closed one to "0"; this method sends the value as k1,
        // while the other logout-list methods use a "status" field.
        String status = isSwitchOpen ? "1" : "0";
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGOUT_SCENE)
                .addSpmC("list")
                .add("k1", status)
                .add("k9", "101700")
                .commitToWidgetClick();
    }

    /**
     * 注销页面列表入口点击上报 /logout_page/list #101701
     */
    public static void reportLogoutListEntryClick() {

        // status is fixed to "0"; reportLogoutListEntryResult uses the same k9 "101701" but
        // commits a custom event with the real outcome.
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGOUT_SCENE)
                .addSpmC("list")
                .add("status", "0")
                .add("k9", "101701")
                .commitToWidgetClick();
    }

    /**
     * 注销页面列表入口
     */
    public static void reportLogoutListEntryResult(boolean isSuccess) {
        // true becomes "1" and false "0", sent as a custom event, not a click.
        String status = isSuccess ? "1" : "0";

        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGOUT_SCENE)
                .addSpmC("list")
                .add("status", status)
                .add("k9", "101701")
                .commitToCustom();
    }

    /**
     * 注销页面列表曝光状态
     */
    public static void reportLogoutListStatus(boolean isSuccess) {
        // Same field layout as reportLogoutListEntryResult; only the k9 tag "101705" differs.
        String status = isSuccess ? "1" : "0";
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGOUT_SCENE)
                .addSpmC("list")
                .add("status", status)
                .add("k9", "101705")
                .commitToCustom();
    }

    /**
     * 注销页面列表切换开关 /logout_page/list #101704
     */
    public static void reportLogoutListToggle(boolean isSwitchOpen) {
        // The mapping is reversed from reportLogoutPageClick: an open switch sends "0" and a
        // closed one "1".
        String status = isSwitchOpen ? "0" : "1";
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGOUT_SCENE)
                .addSpmC("list")
                .add("status", status)
                .add("k9", "101704")
                .commitToWidgetClick();
    }

    /**
     * 注销页面列表关闭按键 /logout_page/list #101706
     */
    public static void reportLogoutListCancel() {
        // Only the k9 tag tells the cancel click and the button click apart, since both use B
        // "logout_page" and C "list".
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGOUT_SCENE)
                .addSpmC("list")
                .add("k9", "101706")
                .commitToWidgetClick();
    }

    /**
     * 注销页面列表展示任意按键 /logout_page/list #101702
     */
    public static void reportLogoutListButtonClick() {
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGOUT_SCENE)
                .addSpmC("list")
                .add("k9", "101702")
                .commitToWidgetClick();
    }

// -----------------------登录协议管理------------------------------

    /**
     * third_folder曝光 101300
     */
    public static void reportThirdFolderExpose() {
        // Login-scene events use C "third_folder", "license_dialog" or "license_view", each tagged
        // by k9.
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGIN_SCENE)
                .addSpmC("third_folder")
                .add("k9", "101300")
                .commitToWidgetExpose();
    }

    /**
     * third_folder点击事件统计 101301
     */
    public static void reportThirdFolderClick(int checkedValid) {
        // checkedValid is passed through as an int k1; nothing here limits its range.
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGIN_SCENE)
                .addSpmC("third_folder")
                .add("k1", checkedValid)
                .add("k9", "101301")
                .commitToWidgetClick();
    }

    /**
     * 协议管理弹窗回调 101601
     *
     * @param dialogType   弹窗类型
     * @param isSwitchOpen 开关状态
     * @param isChecked    是否勾选协议
     */
    public static void reportLicenseDialogResult(int dialogType, boolean isSwitchOpen, boolean isChecked, String code) {
        // Both flags are turned into strings the inverted way, true to "0" and false to "1". So
        // isSwitchOpen = true and isChecked = false give k2 "0" and k3 "1". code goes to k8 as
        // given.
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGIN_SCENE)
                .addSpmC("license_dialog")
                .add("k1", dialogType)
                .add("k2", isSwitchOpen ? "0" : "1")
                .add("k3", isChecked ? "0" : "1")
                .add("k8", code)
                .add("k9", "101601")
                .commitToWidgetClick();
    }

    /**
     * 协议弹窗按钮点击数据上报 101501
     *
     * @param dialogType 弹窗类型
     */
    public static void reportLicenseConfirmClick(int dialogType) {
        // Sends the same fields as reportLicenseAgreeClick: dialogType as k1, status "0" and k9
        // "101501".
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGIN_SCENE)
                .addSpmC("license_dialog")
                .add("k1", dialogType)
                .add("status", "0")
                .add("k9", "101501")
                .commitToWidgetClick();
    }

    /**
     * 协议弹窗按钮点击数据上报 101501
     *
     * @param dialogType 弹窗类型
     */
    public static void reportLicenseAgreeClick(int dialogType) {
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGIN_SCENE)
                .addSpmC("license_dialog")
                .add("k1", dialogType)
                .add("status", "0")
                .add("k9", "101501")
                .commitToWidgetClick();
    }

    /**
     * 协议管理弹窗展示 101500
     *
     * @param dialogType 弹窗类型
     */
    public static void reportLicenseDialogExpose(int dialogType) {
        // Exposure keyed by k9 "101500"; no status field is added.
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGIN_SCENE)
                .addSpmC("license_dialog")
                .add("k1", dialogType)
                .add("k9", "101500")
                .commitToWidgetExpose();
    }

    /**
     * 协议管理页面展示 101600
     */
    public static void reportLicenseViewExpose(int viewType) {
        // viewType goes to k1 under C "license_view", not "license_dialog".
        new SpmEventBuilder()
                .addSpmB(PageScene.PAGE_LOGIN_SCENE)
                .addSpmC("license_view")
                .add("k1", viewType)
                .add("k9", "101600")
                .commitToWidgetExpose();
    }

}
