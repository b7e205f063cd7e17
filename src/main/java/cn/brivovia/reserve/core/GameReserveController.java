/*
 * Handles the game reservation messages that arrive through the message broker, and the subscribe
 * and unsubscribe notifications. A reservation intent checks login first. It then posts
 * "msg_reserve_game" back through the broker, which handleMessage routes to reserveGameImpl and
 * the server call in GameReserveModel. The result is split by source: web requests get only a
 * callback, while native requests also get stat logging and a success popup. Status queries read
 * the reserved-id cache held by GameReserveManager. Success and unreserve notifications sent from
 * here update that cache.
 */
package cn.brivovia.reserve.core;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.reserve.GameReserveUtil;
import cn.brivovia.reserve.dialog.EditPhoneReverseDialogFragment;
import cn.brivovia.reserve.pojo.GameReserveStatus;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.component.msgbroker.SubscribedMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;
import app.route.RouteRequest;
import account.login2.LoginCallback2;
import vo.GameReserveModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * 游戏预约Controller，负责游戏预约、取消的逻辑
 */
@SubscribedMessages({"msg_init_reserve", "msg_reserve_game_intent", "msg_un_reserve_game", "msg_reserve_game",
    "msg_get_game_reserve_status", "msg_get_game_reserve_status_sync"
})
@Alias({
        "subscribe_game",
        "unsubscribe_game"
})
public class GameReserveController extends BaseController {

    // Passed to GameReserveUtil.showReserveSuccess after a native reservation succeeds.
    public static final String NEW_GAME_SUB = "subscribe_";

    // Matched by substring against the server error code; when it appears and no phone number was
    // sent, the phone input dialog opens instead of a failure result.
    public static final String ERROR_CODE_CHECK_PHONE = "5002004";

    // The model performs the reserve and unreserve server calls; each callback comes back into the
    // private success and failure helpers below.
    private GameReserveModel mGameReserveModel = new GameReserveModel();

    // Every reservation result goes out in this single Bundle shape: a success flag, a message,
    // and an error code, which is "" on success. A null listener makes the call a no-op, so
    // callers can pass null listeners.
    public static void callBackReserveResult(boolean success, String msg, String extra, IResultListener call) {
        if (call != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("bundle_key_reserve_result_success", success);
            bundle.putString("bundle_key_reserve_result_msg", msg);
            bundle.putString("bundle_key_reserve_error_code", extra);
            call.onResult(bundle);
        }
    }

    // A null list is replaced by an empty one, so a non-null listener always receives a list under
    // "bundle_reserve_game_list".
    private void callBackReserveStatus(@Nullable ArrayList<GameReserveStatus> list, IResultListener call) {
        if (call == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<GameReserveStatus>();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bundle_reserve_game_list", list);
        call.onResult(bundle);
    }

    // Empty or null input returns without calling the listener at all. A logged-out user gets an
    // empty list rather than a status for each id.
    private void getReserveGameStatus(@Nullable ArrayList<Integer> gameIds, IResultListener call) {
        if (gameIds == null || gameIds.isEmpty()) {
            return;
        }
        if (!AccountHelper.getAccountManager().isLogin()) {
            // 未登陆
            callBackReserveStatus(new ArrayList<GameReserveStatus>(), call);
            return;
        }
        // 已经登陆了，查看service 游戏状态
        ConcurrentLinkedQueue<Integer> gameReserveInfo = GameReserveManager.getInstance().getGameReserveInfo();
        ArrayList<GameReserveStatus> result = new ArrayList<>();
        for (Integer id : gameIds) {
            GameReserveStatus status = new GameReserveStatus();
            status.gameId = id;
            // Status 1 means the id is in the cached reserved set, and 2 means it is not. For
            // example, ids [101, 202] with 101 cached give [101→1, 202→2].
            status.status = gameReserveInfo.contains(id) ? 1 : 2;
            result.add(status);
        }
        callBackReserveStatus(result, call);
    }

    // Same lookup as getReserveGameStatus, but it returns the list directly for handleMessageSync;
    // empty input and the logged-out case both give an empty list.
    private ArrayList<GameReserveStatus> getReserveGameStatusSync(@Nullable ArrayList<Integer> gameIds) {
        if (gameIds == null || gameIds.isEmpty()) {
            return new ArrayList<>();
        }
        if (!AccountHelper.getAccountManager().isLogin()) {
            // 未登陆
            return new ArrayList<>();
        }
        // 已经登陆了，查看service 游戏状态
        ConcurrentLinkedQueue<Integer> gameReserveInfo = GameReserveManager.getInstance().getGameReserveInfo();
        ArrayList<GameReserveStatus> result = new ArrayList<>();
        for (Integer id : gameIds) {
            GameReserveStatus status = new GameReserveStatus();
            status.gameId = id;
            status.status = gameReserveInfo.contains(id) ? 1 : 2;
            result.add(status);
        }
        return result;
    }

    // Asks through the broker for this single game's status and reserves only when the game is not
    // already reserved. A logged-out status query returns an empty list, which also leads to a
    // reservation.
    private void handleReserveGameAfterLogin(final int gameId, final String sceneJson, final Bundle statInfo,
                                             final String reserveFrom, final IResultListener iResultListener) {
        // 判断是否已经预约
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(gameId);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("game_id_list", ids);
        MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_get_game_reserve_status", bundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                ArrayList<GameReserveStatus> gameStatusList = bundle.getParcelableArrayList("bundle_reserve_game_list");
                // An empty or missing status list is treated as not reserved, so the reservation
                // goes ahead.
                if (gameStatusList == null || gameStatusList.size() == 0) {
                    reserveGameWhenLogin(gameId, sceneJson, statInfo, reserveFrom, iResultListener);
                } else {
                    GameReserveStatus status = gameStatusList.get(0);
                    // When the status is 1 (already reserved), nothing is sent, and the listener
                    // receives no result.
                    if (status.status != 1) {
                        reserveGameWhenLogin(gameId, sceneJson, statInfo, reserveFrom, iResultListener);
                    }
                }
            }
        });
    }

    // Entry point for "msg_reserve_game_intent". It reads the game id, stats, scene and source
    // from the extras and either reserves at once or first routes through login.
    private void handleReserveGameIntent(Bundle extra, final IResultListener callback) {
        final int gameId = extra.getInt("gameId");
        final Bundle statInfo = extra.getParcelable("from_stat_info_bundle");
        final String sceneJson = BundleUtils2.getString(extra, "scene_context");
        final String reserveFrom = BundleUtils2.getString(extra, "reserve_from");
        // 统计点击事件
        if ("reserve_from_app".equals(reserveFrom)) {
            BizLogBuilder.make("btn_book")
                    .eventOfItemClick()
                    .setArgs("gameId", gameId)
                    .setArgs("source_type", "book")
                    .setArgs(statInfo)
                    .commit();
        }
        if (AccountHelper.getAccountManager().isLogin()) {
            reserveGameWhenLogin(gameId, sceneJson, statInfo, reserveFrom, callback);
        } else {
            // A web caller that is not logged in gets a "login_invalid" failure right away and is
            // not sent to a login page.
            if ("reserve_from_web".equals(reserveFrom)) {
                callBackReserveResult(false, "登录态失效", "login_invalid", callback);
                return;
            }
            // After a successful login, the flow rechecks reserve status before reserving, because
            // the account may already hold this game. On login failure or cancel, the callback is
            // left unanswered.
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("yy"), new LoginCallback2() {
                @Override
                public void onLoginSucceed() {
                    handleReserveGameAfterLogin(gameId, sceneJson, statInfo, reserveFrom, callback);
                }

                @Override
                public void onLoginFailed(String errorCode, int status, String msg) {

                }

                @Override
                public void onLoginCancel() {

                }
            });
        }
    }

    // Native failures are reported to the caller and also logged as a "re_fail" state event with
    // the error code and message.
    private void reserveFailFromNative(String errorCode, String msg, int gameId, IResultListener call) {
        callBackReserveResult(false, msg, errorCode, call);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("error_code",errorCode);
        params.put("error_msg",msg);
        statGameReserve(gameId,"re_fail", params);
    }

    private void reserveFailFromWeb(String errorCode, String msg, IResultListener call) {
        callBackReserveResult(false, msg, errorCode, call);
    }

    // Static entry that does not call reserveGameImpl directly. It packs the arguments into a
    // Bundle and sends "msg_reserve_game", which reaches handleMessage of the subscribed
    // controller.
    public static void reserveGame(int gameId, String phone, String sceneJson, Bundle statInfo, String reserveFrom
            , IResultListener callback) {
        Bundle bundle = new BundleBuilder2()
                .putInt("gameId", gameId)
                .putString("bundle_key_reserve_phone_number", phone)
                .putString("scene_context", sceneJson)
                .putString("reserve_from", reserveFrom)
                .putParcelable("from_stat_info_bundle", statInfo)
                .create();
        MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_reserve_game", bundle, callback);
    }

    /**
     * 游戏预约接口，包含两次（未输入手机号检查，弹窗预约）预约都走这个接口
     */
    private void reserveGameImpl(final int gameId, @Nullable String phoneNumber, final String sceneJson,
                                 final Bundle stat, final String reserveFrom
            , @Nullable final IResultListener iResultListener) {
        // A game id of 0 fails at once with "invalid_game_id" and makes no server call. Note that
        // getInt returns 0 when the bundle lacks "gameId".
        if (gameId == 0) {
            // gameId 无效
            callBackReserveResult(false, "预约失败，无效的gameId", "invalid_game_id", iResultListener);
            return;
        }
        // Decides whether a phone-check error should open the dialog. The first attempt passes ""
        // from reserveGameWhenLogin, so hasPhone is false; the dialog's retry carries a number.
        final boolean hasPhone = !TextUtils.isEmpty(phoneNumber);
        mGameReserveModel.reserveGame(gameId, sceneJson, phoneNumber, new DataCallback<String>() {
            @Override
            public void onSuccess(String gameName) {
                // 预约接口返回成功,判断是哪里过来的
                if ("reserve_from_web".equals(reserveFrom)) {
                    reserveSuccessFromWeb(gameId, iResultListener);
                } else {
                    reserveSuccessFromNative(gameId, sceneJson, gameName, iResultListener);
                }
            }

            // On failure, the phone-check code combined with a missing phone opens the dialog, and
            // the listener is handed on for later. Any other failure goes to the web or native
            // failure path, chosen by reserveFrom.
            @Override
            public void onFailure(String errorCode, String desc) {
                // 如果未输入手机号则弹窗
                if (errorCode.contains(ERROR_CODE_CHECK_PHONE) && !hasPhone) {
                    // 需要弹出
                    showEditPhoneReserveDialog(gameId, sceneJson, stat, iResultListener);
                } else {
                    if ("reserve_from_web".equals(reserveFrom)) {
                        reserveFailFromWeb(errorCode, desc, iResultListener);
                    } else {
                        reserveFailFromNative(errorCode, desc, gameId, iResultListener);
                    }
                }
            }
        });
    }

    // Reserves with an empty phone number, so the first server attempt is always made without one.
    private void reserveGameWhenLogin(int gameId, String sceneJson, Bundle statInfo, String reserveFrom, IResultListener callback) {
        reserveGame(gameId, "", sceneJson, statInfo, reserveFrom, callback);
    }

    private void reserveSuccessFromNative(int gameId, String sceneJson, String gameName, IResultListener iResultListener) {
        callBackReserveResult(true, "预约成功", "", iResultListener);
        sendReserveResult(gameId);
        // 预约成功之后判断是否是静默预约
        statGameReserve(gameId,"re_success", null);
        // The success popup is skipped only when sceneJson parses and has "hidden_popup_window"
        // true. For example, {"hidden_popup_window":true} gives no popup, while empty or malformed
        // JSON leaves it false and shows the popup.
        boolean slient = false;
        if (!TextUtils.isEmpty(sceneJson)) {
            try {
                slient = new JSONObject(sceneJson).optBoolean("hidden_popup_window");
            } catch (Exception e) {
            }
        }
        if (!slient) {
            GameReserveUtil.showReserveSuccess(gameId, gameName, NEW_GAME_SUB, R.string.reserve_game_tips);
        }
    }

    // Web reservations answer the listener and broadcast the success, but log no stats and show no
    // popup.
    private void reserveSuccessFromWeb(int gameId, IResultListener iResultListener) {
        callBackReserveResult(true, "预约成功", "", iResultListener);
        sendReserveResult(gameId);
    }

    // Broadcasts the single reserved id under "game_id_list". GameReserveManager listens for this
    // notification and adds the id to its cache, which is how later status queries see it.
    private void sendReserveResult(int gameId) {
        // 发送预约成功通知
        Bundle bundle = new Bundle();
        ArrayList<Integer> gameList = new ArrayList<>();
        gameList.add(gameId);
        bundle.putIntegerArrayList("game_id_list", gameList);
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.createWithBundle("notify_base_biz_game_reserve_success", bundle));
    }

    // Broadcasts "unreserve_game" with the id. GameReserveManager removes that id from its cache
    // and then sends a status-change notification.
    private void sendUnReserveResult(int gameId) {
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.createWithBundle(
                "unreserve_game",
                new BundleBuilder2().putInt("gameId", gameId).create())
        );
    }

    // The listener is wrapped in ParcelableResultListener so it can ride in the dialog's argument
    // Bundle; the dialog is expected to report the final result through it.
    private void showEditPhoneReserveDialog(int gameId, String sceneJson, Bundle statInfo, IResultListener call) {
        Bundle bundle = new BundleBuilder2()
                .putInt("gameId", gameId)
                .putParcelable("from_stat_info_bundle", statInfo)
                .putString("scene_context", sceneJson)
                .putParcelable("bundle_key_reserve_call_back", new ParcelableResultListener(call))
                .create();
        FrameworkManager.getInstance().getEnvironment().startDialogFragment(
                EditPhoneReverseDialogFragment.class.getName(), bundle);
    }

    // Logs state events with id 13001; params may be null, as on the success path.
    private void statGameReserve(int gameId, String status, HashMap<String, Object> params) {
        BizLogBuilder.make("event_state")
                .eventOf(13001)
                .setArgs("game_id", gameId)
                .setArgs("item_type", "game_btn")
                .setArgs("status", status)
                .setArgs("source_type", "book")
                .setArgs(params)
                .commit();
    }

    // Requires login and otherwise fails with "login_invalid". On success, the listener is
    // answered first, and then the cache is updated through the unreserve notification.
    private void unReserveGameImpl(final int gameId, String sceneJson, Bundle bundle, @Nullable final IResultListener call) {
        if (!AccountHelper.getAccountManager().isLogin()) {
            callBackReserveResult(false, "登录态失效", "login_invalid", call);
            return;
        }
        mGameReserveModel.unreserveGame(gameId, sceneJson, new DataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callBackReserveResult(true, "", "", call);
                sendUnReserveResult(gameId);
            }

            @Override
            public void onFailure(String errorCode, String desc) {
                callBackReserveResult(false, desc, errorCode, call);
            }
        });
    }

    // Asynchronous dispatch on the message id. "msg_init_reserve" is accepted and ignored, and ids
    // this method does not list are ignored with no callback.
    @Override
    public void handleMessage(String msgId, Bundle bundle, final IResultListener iResultListener) {
        if ("msg_init_reserve".equals(msgId)) {
            // 暂时不需要处理
        } else if ("msg_reserve_game".equals(msgId)) {
            // 预约游戏
            int gameId = bundle.getInt("gameId");
            String sceneJson = BundleUtils2.getString(bundle, "scene_context");
            String phoneNumber = bundle.getString("bundle_key_reserve_phone_number");
            Bundle statInfo = bundle.getParcelable("from_stat_info_bundle");
            String reserveFrom = bundle.getString("reserve_from");
            reserveGameImpl(gameId, phoneNumber, sceneJson, statInfo, reserveFrom, iResultListener);
        } else if ("msg_get_game_reserve_status".equals(msgId)) {
            ArrayList<Integer> ids = bundle.getIntegerArrayList("game_id_list");
            getReserveGameStatus(ids, iResultListener);
        } else if ("msg_reserve_game_intent".equals(msgId)) {
            // intent 格式的预约
            handleReserveGameIntent(bundle, iResultListener);
        } else if ("msg_un_reserve_game".equals(msgId)) {
            int gameId = bundle.getInt("gameId");
            String sceneJson = BundleUtils2.getString(bundle, "scene_context");
            Bundle statInfo = bundle.getParcelable("from_stat_info_bundle");
            unReserveGameImpl(gameId, sceneJson, statInfo, iResultListener);
        }
    }

    // Only "msg_get_game_reserve_status_sync" is answered; any other id returns an empty Bundle.
    @Override
    public Bundle handleMessageSync(String msgId, Bundle bundle) {
        if ("msg_get_game_reserve_status_sync".equals(msgId)) {
            ArrayList<Integer> ids = bundle.getIntegerArrayList("game_id_list");
            ArrayList<GameReserveStatus> result = getReserveGameStatusSync(ids);
            Bundle resultBundle = new Bundle();
            resultBundle.putParcelableArrayList("bundle_reserve_game_list", result);
            return resultBundle;
        }
        return new Bundle();
    }

    @Override
    public void onInit() {
        super.onInit();
        // Sends "subscribe_init" with no payload once the controller has initialised.
        MsgBrokerFacade.INSTANCE.sendMessage("subscribe_init");
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // Subscribe applies only to type-0 games or games that GameReserveUtil says should show
        // reserve status, and never to games already marked reserved.
        if ("subscribe_game".equals(notification.name)) {
            Game game = notification.bundle.getParcelable("game");
            if (game == null) {
                return;
            }
            if (game.getGameType() == 0 || GameReserveUtil.shouldShowReserveStatus(game)) {
                // 已预约则不再处理
                if (game.reserve != null && game.reserve.status == 1) {
                    return;
                }
                String sceneJson = GameReserveUtil.buildReserveParamsJson("game_subscribe", true);
                // Goes through the status check instead of the login check, with a null listener
                // and null stats, so no result is delivered to anyone.
                handleReserveGameAfterLogin(game.getGameId(), sceneJson, null, "reserve_from_app", null);
            }
        } else if ("unsubscribe_game".equals(notification.name)) {
            Game game = notification.bundle.getParcelable("game");
            if (game == null) {
                return;
            }
            // Unsubscribe skips the type and status checks that subscribe uses and calls
            // unReserveGameImpl with null stats and a null listener.
            String sceneJson = GameReserveUtil.buildReserveParamsJson("game_subscribe", true);
            unReserveGameImpl(game.getGameId(), sceneJson, null, null);
        }
    }
}
