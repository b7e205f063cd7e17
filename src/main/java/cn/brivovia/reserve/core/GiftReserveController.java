/*
 * Runs gift reservation as three broker messages: a reserve intent, the reservation itself and a
 * reserved-status check. A logged-in intent goes straight to the reservation message. Otherwise a
 * web caller is refused, and an app caller is sent to login, after which the status check runs and
 * only an unreserved gift is passed on. The reservation checks its ids, calls the shared
 * GameGiftReserveModel and splits on reserve_from. Web callers get the result bundle and a
 * broadcast; others also get a stat event and, on success, an optional popup.
 */
package cn.brivovia.reserve.core;

import android.os.Bundle;
import android.text.TextUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.keys2.BundleUtils2;
import app.route.RouteRequest;
import account.login2.LoginCallback2;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.reserve.GameReserveUtil;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;

import model.GameGiftReserveModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 领取礼包预约相关流程交互控制器
 */
@RegisterMessages(value = {
        "msg_reserve_gift_intent",
        "msg_reserve_game_gift",
        "msg_get_gift_status"
})
public class GiftReserveController extends BaseController {

    // Passed to GameReserveUtil.showReserveSuccess as the subscription type of the success popup
    // shown for non-web reservations.
    private final String NEW_GIFT_SUB = "subscribe_gift";
    private final String BOOK_TYPE_GIFT = "giftBook";
    // One model instance serves both the status check and the reservation request for the
    // controller's lifetime.
    private GameGiftReserveModel mGameGiftReserveModel = new GameGiftReserveModel();

    // Packs a reservation outcome into the bundle keys callers read (success flag, message, error
    // code) and hands it to the listener. A null listener makes it a no-op, so callers need not
    // check. Success passes an empty error code.
    public static void callBackReserveResult(boolean result, String errorMsg, String errorCode, IResultListener callback) {
        if (callback == null) return;
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_reserve_result_success", result);
        bundle.putString("bundle_key_reserve_result_msg", errorMsg);
        bundle.putString("bundle_key_reserve_error_code", errorCode);
        callback.onResult(bundle);
    }

    // Non-web failure path: the caller is told first, then a re_fail stat event records the
    // server's error code and message alongside the game and scene.
    private void reserveFailFromNative(String code, String msg, int gameId, String scene, IResultListener iResultListener) {
        callBackReserveResult(false, msg, code, iResultListener);
        HashMap<String, Object> statMap = new HashMap<>(2);
        statMap.put("error_code", code);
        statMap.put("error_msg", msg);
        statGiftReserve(gameId, scene, "re_fail", statMap);
    }

    // Web callers only receive the result bundle; no stat event is logged for them.
    private void reserveFailFromWeb(String code, String msg, IResultListener listener) {
        callBackReserveResult(false, msg, code, listener);
    }

    // Web success reports back and broadcasts the success notification, but logs no stat event and
    // shows no popup.
    private void reserveSuccessFromWeb(int gameId, String scene, IResultListener listener) {
        callBackReserveResult(true, "预约成功", "", listener);
        sendGiftReserveSuccess(gameId, scene);
    }

    // Non-web success reports back, broadcasts, and logs re_success with no extra args. It then
    // shows the success popup unless sceneContext is JSON with hidden_popup_window set true.
    private void reserveSuccessFromNative(int gameId, String scene, String sceneContext, IResultListener iResultListener) {
        callBackReserveResult(true, "预约成功", "", iResultListener);
        sendGiftReserveSuccess(gameId, scene);
        statGiftReserve(gameId, scene, "re_success", null);
        // Stays false when sceneContext is empty, is not valid JSON or lacks the key, so the popup
        // is shown in all those cases; for example {"hidden_popup_window":true} suppresses it.
        boolean isHiddenPopupWindow = false;
        if (!TextUtils.isEmpty(sceneContext)) {
            try {
                JSONObject contextJson = new JSONObject(sceneContext);
                isHiddenPopupWindow = contextJson.optBoolean("hidden_popup_window");
            } catch (Exception ignored) {
            }
        }
        if (isHiddenPopupWindow == false) {
            GameReserveUtil.showReserveSuccess(gameId, "", NEW_GIFT_SUB, R.string.reserve_gift_tips);
        }
    }

    // Broadcasts the success with gameId and sceneId to observers of
    // notify_base_biz_gift_reserve_success, for both web and non-web callers.
    private void sendGiftReserveSuccess(int gameId, String scene) {
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        bundle.putString("sceneId", scene);
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("notify_base_biz_gift_reserve_success", bundle));
    }

    // Logs event 13001 with the scene as gift_id and the status string (re_success or re_fail).
    // statMap carries the error fields and is null on success.
    private void statGiftReserve(int gameId, String scene, String status, HashMap<String, Object> statMap) {
        BizLogBuilder.make("event_state")
                .eventOf(13001)
                .setArgs("game_id", gameId)
                .setArgs("gift_id", scene)
                .setArgs("status", status)
                .setArgs("source_type", "book")
                .setArgs(statMap).commit();
    }

    // Answers msg_get_gift_status: the model's success callback means the gift is already
    // reserved, and any failure is read as not reserved.
    private void handleGiftStatusCheck(final IResultListener listener, final int gameId, final String sceneContext, String scene) {
        mGameGiftReserveModel.checkGiftReserveStatus(gameId, sceneContext, scene, new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isReserve", true);
                // Only the reserved case broadcasts a status change, so observers learn isReserve
                // true before the caller's listener gets the same value.
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("notify_base_biz_gift_reserve_status_change", bundle));
                handleGiftStatusCheckResult(true, listener);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                handleGiftStatusCheckResult(false, listener);
            }
        });
    }

    // Wraps the status in the isReserve key that handleReserveGiftAfterLogin reads back.
    private void handleGiftStatusCheckResult(boolean isReserve, IResultListener listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReserve", isReserve);
        listener.onResult(bundle);
    }

    // Runs after a fresh login. It asks the status check first and only reserves when the answer
    // is not reserved; an already reserved gift ends here.
    private void handleReserveGiftAfterLogin(int gameId, String sceneContext, String scene, Bundle statInfo, String from, IResultListener iResultListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        bundle.putString("scene_context", sceneContext);
        bundle.putString("sceneId", scene);
        bundle.putString("reserve_from", from);
        MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_get_gift_status", bundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // A missing key counts as not reserved, which lets the reservation go ahead.
                boolean isReserve = BundleUtils2.getBoolean(bundle, "isReserve", false);
                if (!isReserve) {
                    // 该礼包尚未预约
                    reserveGiftWhenLogin(gameId, scene, sceneContext, statInfo, from, iResultListener);
                }
            }
        });
    }

    // Repackages the arguments under the keys handleMessage reads and goes back through the
    // broker, so the reservation runs in reserveGameGift. statInfo travels along but is not read
    // by this controller's handler.
    private void reserveGiftWhenLogin(int gameId, String scene, String sceneContext, Bundle statInfo, String from, IResultListener iResultListener) {
        Bundle b = new Bundle();
        b.putInt("gameId", gameId);
        b.putString("sceneId", scene);
        b.putString("scene_context", sceneContext);
        b.putParcelable("from_stat_info_bundle", statInfo);
        b.putString("reserve_from", from);
        MsgBrokerFacade.INSTANCE.sendMessageForResult("msg_reserve_game_gift", b, iResultListener);
    }

    // Reorders its arguments for realReserveGame, where the scene string becomes the giftId.
    private void reserveGameGift(int gameId, String sceneContext, String scene, String from, IResultListener iResultListener) {
        realReserveGame(gameId, scene, sceneContext, from, iResultListener);
    }

    // Entry point for a reserve intent. An app-originated intent logs a btn_book click before any
    // login check.
    private void handleReserveGiftIntent(Bundle bundle, final IResultListener iResultListener) {
        final int gameId = bundle.getInt("gameId");
        final Bundle statInfo = bundle.getParcelable("from_stat_info_bundle");
        final String sceneContext = BundleUtils2.getString(bundle, "scene_context");
        final String scene = BundleUtils2.getString(bundle, "sceneId");
        final String from = BundleUtils2.getString(bundle, "reserve_from");
        if ("reserve_from_app".equals(from)) {
            BizLogBuilder.make("btn_book")
                    .eventOfItemClick()
                    .setArgs("gameId", gameId)
                    .setArgs("source_type", "book")
                    .setArgs(statInfo).commit();
        }
        // An already logged-in user skips the status check that follows a fresh login and reserves
        // directly.
        if (AccountHelper.getAccountManager().isLogin()) {
            reserveGiftWhenLogin(gameId, scene, sceneContext, statInfo, from, iResultListener);
        } else {
            // Web callers are not sent to login; they get a failed result with code login_invalid.
            if ("reserve_from_web".equals(from)) {
                callBackReserveResult(false, "登录态失效", "login_invalid", iResultListener);
                return;
            }
            // Other callers are sent to login. Only a successful login continues the flow; cancel
            // or failure returns nothing to iResultListener.
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("yy"), new LoginCallback2() {
                        @Override
                        public void onLoginSucceed() {
                            handleReserveGiftAfterLogin(gameId, sceneContext, scene, statInfo, from, iResultListener);
                        }

                        @Override
                        public void onLoginCancel() {
                        }

                        @Override
                        public void onLoginFailed(String errorCode, int stCode, String errmsg) {
                        }

                    }
            );

        }
    }

    // Validates before any network call. Bundle.getInt yields 0 for a missing gameId, so an absent
    // id fails as invalid_game_id, and a null or empty giftId fails as invalid_gift_id.
    private void realReserveGame(int gameId, String giftId, String sceneContext, String from, IResultListener iResultListener) {
        if (gameId == 0) {
            callBackReserveResult(false, "预约失败，无效的gameId", "invalid_game_id", iResultListener);
            return;
        }
        if (TextUtils.isEmpty(giftId)) {
            callBackReserveResult(false, "预约失败，无效的giftId", "invalid_gift_id", iResultListener);
            return;
        }
        mGameGiftReserveModel.reserveGift(gameId, sceneContext, giftId, new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The reserve_from value picks the reporting path. Anything other than
                // reserve_from_web, including null, takes the native path.
                if ("reserve_from_web".equals(from)) {
                    reserveSuccessFromWeb(gameId, giftId, iResultListener);
                } else {
                    reserveSuccessFromNative(gameId, giftId, sceneContext, iResultListener);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if ("reserve_from_web".equals(from)) {
                    reserveFailFromWeb(errorCode, errorMessage, iResultListener);
                } else {
                    reserveFailFromNative(errorCode, errorMessage, gameId, giftId, iResultListener);
                }
            }
        });

    }

    // Dispatches the three registered message names; any other name is ignored and its listener is
    // not called.
    @Override
    public void handleMessage(String messageName, Bundle bundle, IResultListener iResultListener) {
        if ("msg_reserve_gift_intent".equals(messageName)) {
            handleReserveGiftIntent(bundle, iResultListener);
        } else if ("msg_reserve_game_gift".equals(messageName)) {
            reserveGameGift(bundle.getInt("gameId"),
                    BundleUtils2.getString(bundle, "scene_context"),
                    BundleUtils2.getString(bundle, "sceneId"),
                    BundleUtils2.getString(bundle, "reserve_from"),
                    iResultListener);
        } else if ("msg_get_gift_status".equals(messageName)) {
            handleGiftStatusCheck(iResultListener,
                    bundle.getInt("gameId"),
                    BundleUtils2.getString(bundle, "scene_context"),
                    BundleUtils2.getString(bundle, "sceneId"));
        }
    }
}
