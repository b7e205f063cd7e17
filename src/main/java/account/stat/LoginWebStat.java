/*
 * Reports login web-page loads, load failures and user closes, plus avatar-picker events on the
 * account page. Each web-page method first sends a Stat.biz(100333) tech record. Then, unless the
 * system config sets the forbid flag to "1", it sends the same data through MetaLogTracker as a
 * custom event, using a map whose keys k2, k3, k5 and k6 mirror the record's indices. Both steps
 * sit in one try block that swallows any exception, so reporting never throws to the caller. The
 * avatar methods use SpmEventBuilder directly and ignore the flag.
 */
package account.stat;

import android.text.TextUtils;

import cn.brivovia.accountsdk.library.network.netstat.StatConst;
import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;

import java.util.HashMap;
import java.util.Map;

import app.sdk.SdkConfig;
import track.metalog.MetaLogTracker;
import track.metalog.SpmEventBuilder;

public class LoginWebStat implements StatConst {

    /**
     * 关闭metalog上报的标识值
     */
    private static final String FORBID_FLAG_VALUE = "1";


    /**
     * 是否关闭metalog上报行为
     */
    private static boolean isMetalogForbidden() {
        // A missing system config leaves MetaLog reporting on.
        if (SdkConfig.getSysConfig() == null) {
            return false;
        }

        // TextUtils.equals accepts a null flag, which also counts as not forbidden; only the exact
        // string "1" turns reporting off.
        return TextUtils.equals(SdkConfig.getSysConfig().getForbidMetalog(), FORBID_FLAG_VALUE);
    }

    /**
     * 头像选择弹窗条目点击上报
     *
     * @param itemType
     */
    public static void reportAvatarItemClick(String itemType) {
        new SpmEventBuilder()
                .addSpmB("account_manage")
                .addSpmC("infor_avator")
                .add("item_type", itemType)
                .commitToWidgetClick();
    }

    /**
     * 头像选择弹窗条目点击成功上报
     *
     * @param itemType
     */
    public static void reportAvatarItemResult(String itemType) {
        // result is fixed to "success", so this is meant for the success path only.
        new SpmEventBuilder()
                .addSpmB("account_manage")
                .addSpmC("infor_avator")
                .add("item_type", itemType)
                .add("result", "success")
                .commitToCustom();
    }

    /**
     * 头像选择弹窗条目曝光
     */
    public static void reportAvatarExpose() {
        new SpmEventBuilder()
                .addSpmB("account_manage")
                .addSpmC("infor_avator")
                .commitToWidgetExpose();
    }

    /**
     * 登录流程web页标题上报
     *
     * @param title 网页标题
     */
    public static void reportWebPageLoad(String title) {
        try {
            // The Stat record is sent before the flag check, so it goes out even when MetaLog
            // reporting is off.
            Stat.biz(100333)
                    .ct(Ct.TECH)
                    .add(0, "login_scene")
                    .add(1, "web_process")
                    .add(2, title) // 标题
                    .add(4, "title")
                    .commit();

            // 关闭时，直接返回
            if (isMetalogForbidden()) {
                return;
            }
            // The event path is "login_scene" / "web_process" / "title", with the title under k2.
            Map<String, String> map = new HashMap<>(4);
            map.put("k2", title);
            MetaLogTracker.getInstance().sendCustomEventSimple("login_scene", "web_process", "title", map);
        } catch (Exception e) {
            // 吃掉异常
        }
    }

    /**
     * 登录流程web页加载失败上报
     *
     * @param title     网页标题
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @param url       未使用
     */
    public static void reportWebPageLoadFailed(String title, int errorCode, String errorMsg, String url) {
        try {
            Stat.biz(100333)
                    .ct(Ct.TECH)
                    .add(0, "login_scene")
                    .add(1, "web_process")
                    .add(2, title) // 标题
                    .add(3, "登录流程web页加载失败") // 描述
                    .add(4, "failed") // 状态
                    .add(5, String.valueOf(errorCode))
                    .add(6, errorMsg)
                    .commit();

            // 关闭时，直接返回
            if (isMetalogForbidden()) {
                return;
            }
            // errorCode is turned into a string for both sinks; the map keys match Stat indices 2,
            // 3, 5 and 6.
            Map<String, String> map = new HashMap<>(8);
            map.put("k2", title);
            map.put("k3", "登录流程web页加载失败");
            map.put("k5", String.valueOf(errorCode));
            map.put("k6", errorMsg);
            MetaLogTracker.getInstance().sendCustomEventSimple("login_scene", "web_process", "failed", map);
        } catch (Exception e) {
            // 吃掉异常
        }
    }

    /**
     * 登录流程web页主动关闭上报
     *
     * @param title 网页标题
     */
    public static void reportWebPageBreak(String title) {
        try {
            Stat.biz(100333)
                    .ct(Ct.TECH)
                    .add(0, "login_scene")
                    .add(1, "web_process")
                    .add(2, title)
                    .add(3, "登录流程web页主动关闭")
                    .add(4, "break")
                    .commit();

            // 关闭时，直接返回
            if (isMetalogForbidden()) {
                return;
            }
            // The break event carries only the title, unlike the failure event.
            Map<String, String> map = new HashMap<>(4);
            map.put("k2", title);
            MetaLogTracker.getInstance().sendCustomEventSimple("login_scene", "web_process", "break", map);
        } catch (Exception e) {
            // 吃掉异常
        }
    }
}
