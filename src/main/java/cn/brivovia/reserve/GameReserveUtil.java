/*
 * Wraps game and gift reservation actions, which are sent as messages through MsgBrokerFacade,
 * along with the dialogs, toasts and tracking around them. Reserve, unreserve and gift calls build
 * a bundle with the game id and scene context and send it under a message name of their own. Each
 * passes the result bundle to an optional listener after showing a toast where needed. The
 * unreserve confirmation dialog and the reserve success dialog both use the current activity from
 * FrameworkManager. Helpers also build the JSON reserve parameters, decide from remote config
 * whether a game's reserve status is shown, and log dialog clicks and exposures.
 */
package cn.brivovia.reserve;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.reserve.core.GameReserveConfig;
import cn.brivovia.reserve.pojo.WechatGroupData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;

import dialog2.BaseDialog;

import app.activity.FrameworkManager;

import java.util.Arrays;
import java.util.List;

import app.util.BundleBuilder2;

import wechat.reserve.WechatGroupDialogFactory;

import app.bizlog.PageTracker;

import app.configs.RemoteConfig;

import log.Logger2;

import app.prefs2.SdkEnvironment;

import track.metalog.MetaLogTracker;

public class GameReserveUtil {

    /**
     * Shows a success or failure toast based on the result flag before handing the bundle to the
     * listener, which may be null.
     */
    public static void unreserveGame(int gameId, @Nullable String sceneContext, @Nullable Bundle statInfoBundle, IResultListener listener) {
        Bundle data = new BundleBuilder2()
                .putInt("gameId", gameId)
                .putString("scene_context", sceneContext)
                .putBundle("from_stat_info_bundle", statInfoBundle)
                .create();
        MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_un_reserve_game", data, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // A missing success key reads as false and is treated as a failure.
                if (bundle.getBoolean("bundle_key_reserve_result_success")) {
                    ToastUtils.showAppShortMessage("操作成功");
                } else {
                    ToastUtils.showAppShortMessage("操作失败");
                }
                if (listener != null) {
                    listener.onResult(bundle);
                }
            }
        });
    }

    /**
     * 展示取消预约弹窗
     */
    public static void showUnreserveDialog(final int gameId, final String sceneContext, @Nullable Bundle statInfoBundle, final IResultListener listener) {
        // Nothing is shown when there is no current activity or it is finishing, and the listener
        // is then never called.
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            BaseDialog baseDialog = new CommonDialog.Builder()
                    .setTitle("确认要取消预约吗？")
                    .setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL)
                    .setCancelable(false)
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setDialogListener(new CommonDialog.DialogListener() {

                        @Override
                        public void onDialogConfirm() {
                            // Confirming sends the unreserve message and logs a click with SPM D
                            // value qd; cancelling only logs a click with qx.
                            unreserveGame(gameId, sceneContext, statInfoBundle, listener);
                            MetaLogTracker.newEventBuilder()
                                    .addSpmB("distribution")
                                    .isVirtualPage(true)
                                    .addSpmC("qxyy")
                                    .addSpmD("qd")
                                    .add("game_id", gameId)
                                    .commitToWidgetClick();
                        }

                        @Override
                        public void onDialogCancel() {
                            MetaLogTracker.newEventBuilder()
                                    .addSpmB("distribution")
                                    .isVirtualPage(true)
                                    .addSpmC("qxyy")
                                    .addSpmD("qx")
                                    .add("game_id", gameId)
                                    .commitToWidgetClick();
                        }
                    }).create(activity);

            // The exposure event is logged only when the dialog was created and shown.
            if (baseDialog != null) {
                baseDialog.show();
                MetaLogTracker.newEventBuilder()
                        .addSpmB("distribution")
                        .isVirtualPage(true)
                        .addSpmC("qxyy")
                        .add("game_id", gameId)
                        .commitToWidgetExpose();
            }
        }
    }

    /**
     * Shorthand for the JSON builder with the hidden-popup flag off.
     */
    public static String buildReserveParams(@Nullable String sceneContext) {
        return buildReserveParamsJson(sceneContext, false);
    }

    /**
     * 构建预约 json 参数
     */
    public static String buildReserveParamsJson(@Nullable String sceneContext, boolean hiddenPopupWindow) {
        // An empty or null scene context falls back to the current page name; for example, null on
        // a page named home gives appScene home, appSubChannel app and hidden_popup_window false.
        String pageName = sceneContext;
        if (TextUtils.isEmpty(sceneContext)) {
            pageName = PageTracker.getInstance().getCurrentPageName();
        }
        JSONObject obj = new JSONObject();
        obj.put("appSubChannel", "app");
        obj.put("appScene", pageName);
        obj.put("hidden_popup_window", hiddenPopupWindow);

        return JSON.toJSONString(obj);
    }

    /**
     * On failure, shows the message from the result bundle, or a default text if it has none;
     * successes pass through without a toast.
     */
    private static IResultListener wrapReserveListener(final IResultListener listener) {
        return new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (!bundle.getBoolean("bundle_key_reserve_result_success")) {
                    ToastUtils.showAppShortMessage(bundle.getString("bundle_key_reserve_result_msg", "预约失败"));
                }
                if (listener != null) {
                    listener.onResult(bundle);
                }
            }
        };
    }

    /**
     * 执行预约游戏操作
     */
    public static void reserveGame(int gameId, @Nullable String sceneContext, @Nullable Bundle statInfoBundle, final IResultListener listener) {
        Bundle data = new BundleBuilder2()
                .putInt("gameId", gameId)
                .putString("scene_context", sceneContext)
                .putBundle("from_stat_info_bundle", statInfoBundle)
                .create();
        // Unlike unreserveGame, a successful reservation shows no toast here.
        MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_reserve_game_intent", data, wrapReserveListener(listener));
    }

    /**
     * 执行预约礼包操作
     *
     * @param gameId    此游戏的id
     * @param sceneId   礼包id
     */
    public static void reserveGift(int gameId, @Nullable String sceneContext, String sceneId, final IResultListener listener) {
        // Carries the gift id under sceneId and, unlike reserveGame, sends no stat info bundle.
        Bundle data = new BundleBuilder2()
                .putInt("gameId", gameId)
                .putString("scene_context", sceneContext)
                .putString("sceneId", sceneId)
                .create();
        MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_reserve_gift_intent", data, wrapReserveListener(listener));
    }


    /**
     * 是否显示预约状态
     */
    public static boolean shouldShowReserveStatus(Game game) {

        // The remote value is a comma-separated list of operation status names, with a built-in
        // default list.
        String targets = RemoteConfig.getInstance().getValueOrDefault("show_reserve_status", "删档内测,删档封测,即将测试,删档精英测试,限号不删档内测");

        // An empty remote value turns the status off for every game.
        if (TextUtils.isEmpty(targets)) {
            return false;
        }

        // Split items are compared exactly, with no trimming, so spaces after commas become part
        // of each name.
        List<String> targetList = Arrays.asList(targets.split(","));
        // Only a commercial game with game type 1 and a non-empty op status found in the list
        // returns true; a status equal to a listed name matches, while the same name with a
        // trailing space does not.
        if (game.getIsCommercial() && 1 == game.getGameType()) {
            if (game.op != null && !TextUtils.isEmpty(game.op.status)) {
                if (targetList.contains(game.op.status)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void showReserveSuccess(final int gameId, String json, @Nullable String sceneId, @StringRes int resId) {
        // When parsing yields null, the group data stays null, the icon null and auto download
        // false.
        JSONObject jo = JSON.parseObject(json);

        WechatGroupData weChatGroupData;
        String reserveGameIcon = null;
        boolean supportAutoDownload = false;
        if (jo != null) {
            try {
                supportAutoDownload = jo.getBooleanValue("supportAutoDownload");
                reserveGameIcon = jo.getString("reserveGameIcon");
                weChatGroupData = jo.getObject("weChatGroupData", WechatGroupData.class);
            } catch (Exception error) {
                Logger2.error(error);
                weChatGroupData = null;
            }
        } else {
            weChatGroupData = null;
        }

        // The wifi tip is shown at most once: the stored flag is set the first time auto download
        // is supported, even without group data, while hasWifiTip uses the value read before that
        // write, so the first such call gets true and later ones false.
        boolean hasShownWifiTip = SdkEnvironment.getInstance().getKeyValueStorage().get("has_show_wifi_auto_download", false);

        if (!hasShownWifiTip && supportAutoDownload) {
            SdkEnvironment.getInstance().getKeyValueStorage().put("has_show_wifi_auto_download", true);
        }

        if (weChatGroupData != null) {
            weChatGroupData.hasWifiTip = supportAutoDownload && !hasShownWifiTip;
            if (weChatGroupData.getContent() != null) {
                // The group icon is replaced with the reserved game's icon, which may be null.
                weChatGroupData.getContent().setGroupIconUrl(reserveGameIcon);
            }
        }

        // When the factory returns no dialog, a plain success toast is shown instead.
        BaseDialog dialog = WechatGroupDialogFactory.Companion.create(FrameworkManager.getInstance().getEnvironment().getCurrentActivity(), gameId, weChatGroupData);
        if (dialog != null) {
            dialog.show();
        } else {
            ToastUtils.showAppShortMessage("预约成功");
        }
    }

    private static void configAutoDownloadTip(Context context, CommonDialog.Builder builder) {
        // When wifi auto download is enabled, the checkbox is shown with the localized text, the
        // value true and the two parsed colours; otherwise it is hidden.
        if (GameReserveConfig.isWifiAutoDownloadEnanble()) {
            builder.setShowCheckBox(true).setCheckBox(context.getString(R.string.reverse_auto_download_wifi),
                    true,
                    Color.parseColor("#F96432"),
                    Color.parseColor("#919499"));
        } else {
            builder.setShowCheckBox(false);
        }
    }

    /**
     * 弹窗内按钮点击的埋点
     */
    private static void logReserveClick(int gameId, String btnName) {
        // Click and exposure logs share the same item fields; only the event type and button name
        // differ.
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("game_id", String.valueOf(gameId))
                .setArgs("btn_name", btnName)
                .setArgs("item_type", "tips")
                .setArgs("item_name", "yycgts")
                .setArgs("status", "book")
                .setArgs("source_type", "book")
                .commit();
    }

    /**
     * 表示弹窗内曝光
     */
    private static void logReserveExposure(int gameId, String btnName) {
        // Reports the exposure of a button in the same reserve tip, keyed by game id and button
        // name.
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("game_id", String.valueOf(gameId))
                .setArgs("btn_name", btnName)
                .setArgs("item_type", "tips")
                .setArgs("item_name", "yycgts")
                .setArgs("status", "book")
                .setArgs("source_type", "book")
                .commit();
    }
}
