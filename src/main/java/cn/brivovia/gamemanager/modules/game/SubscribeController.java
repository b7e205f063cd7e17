/*
 * Handles subscribe, unsubscribe and subscription-status messages for a game, and also
 * auto-subscribes a logged-in user when a download-task notification arrives. Each message is
 * first reduced to a game id and then routed. Unsubscribing goes through a confirmation dialog and
 * then login, subscribing goes through login, and both end in GameService.followGame. Their
 * results pass through OutResultCallback, which on success broadcasts the new follow state twice
 * (as a JSON follow-state-change notification and as a subscribe_game or unsubscribe_game
 * notification) before handing the bundle to the caller's listener. Status queries return the
 * service's answer directly.
 */
package cn.brivovia.gamemanager.modules.game;

import android.os.Bundle;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.route.RouteRequest;
import app.util.BundleBuilder2;

import account.login2.LoginCallback2;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.service.FollowGameResult;
import cn.brivovia.gamemanager.model.game.service.GameService;
import cn.brivovia.library.network.DataCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/**
 * @description: 游戏订阅 / 取消订阅的消息处理
 */
@RegisterMessages({"subscribe_init", "subscribe_game", "unsubscribe_game", "is_subscribe_game"})
@Alias("base_biz_download_event_new_download_task")
public class SubscribeController extends BaseController {

    // Follows only when the server reports the game as not yet followed, so an already-followed
    // game is left alone, and ids of zero or below are ignored. There is no login step here
    // because onNotify checks isLogin before calling this. The OutResultCallback has no outer
    // listener, so the only visible effect of success is its two notifications.
    private void autoSubscribe(final int gameId) {
        if (gameId <= 0) {
            return;
        }
        isSubscribe(gameId, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                boolean isSucc = bundle.getBoolean("success");
                // A failed status query ("success" false) ends the flow without trying to follow.
                if (!isSucc) {
                    return;
                }
                boolean state = bundle.getBoolean("state");
                if (!state) {
                    startSubscribe(gameId, true, new OutResultCallback(gameId, null, true, null));
                }
            }
        });
    }

    // Follow results carry only "state", and OutResultCallback treats false as failure and skips
    // its notifications, so this reports failure without broadcasting anything. A null listener is
    // accepted.
    private void invokeFailCallback(IResultListener outResultListener) {
        if (outResultListener != null) {
            outResultListener.onResult(new BundleBuilder2().putBoolean("state", false).create());
        }
    }

    // State true is what makes OutResultCallback broadcast the change before forwarding the
    // bundle.
    private void invokeSuccCallback(IResultListener outResultListener) {
        if (outResultListener != null) {
            outResultListener.onResult(new BundleBuilder2().putBoolean("state", true).create());
        }
    }

    // This bundle separates outcome from answer: "success" says whether the query went through and
    // "state" whether the game is followed. On failure, the error code and message are added
    // instead of "state".
    private void isSubscribe(final int gameId, final IResultListener listener) {
        // 请求
        GameService.getInstance().isFollowGame(gameId, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (listener != null) {
                    listener.onResult(new BundleBuilder2().putBoolean("success", true).putBoolean("state", result).create());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onResult(new BundleBuilder2().putBoolean("success", false).putString("result_failed_error_code", errorCode).putString("result_failed_error_msg", errorMessage).create());
                }
            }
        });
    }

    // Posts base_biz_follow_state_change with a JSON array string under follow_game_array. The
    // array holds one object, for example gameId 42 with isFollow true after a subscribe.
    private void notifyH5(int gameId, boolean isSubscribe) {
        Bundle bundle = new Bundle();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gameId", gameId);
        jsonObject.put("isFollow", isSubscribe);
        jsonArray.add(jsonObject);
        bundle.putString("follow_game_array", jsonArray.toString());
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtainWithBundle("base_biz_follow_state_change", bundle));
    }

    // The notification name matches the message name that triggered the change, and the game may
    // be null when the caller sent only an id.
    private void sendSubscribeNotification(int gameId, Game game, boolean isSubscribe) {
        Notification2 notification = null;
        if (isSubscribe) {
            notification = Notification2.obtain("subscribe_game");
        } else {
            notification = Notification2.obtain("unsubscribe_game");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        bundle.putParcelable("game", game);
        bundle.putBoolean("state", isSubscribe);
        notification.bundleData = bundle;
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification);
    }

    // With no current activity, nothing is shown and the listener is never called. Confirming
    // continues to login and unfollow, while closing the dialog reports failure.
    private void showUnSubscribeDialog(final int gameId, final IResultListener listener) {
        if (FrameworkManager.getInstance().getEnvironment().getCurrentActivity() == null) {
            return;
        }
        new CommonDialog.Builder()
                .setTitle("取消关注")
                .setContent("取消后你将无法及时收到礼包上架和开测提醒、精品内容推荐哦~确定取消吗？")
                .setCancelText("关闭")
                .setConfirmText("确定")
                .setDialogListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        unSubscribeApp(gameId, listener);
                    }

                    @Override
                    public void onDialogCancel() {
                        invokeFailCallback(listener);
                    }
                })
                .show();
    }

    // isSubscribe true follows and false unfollows. The FollowGameResult is not inspected, so any
    // service success reports state true.
    private void startSubscribe(int gameId, final boolean isSubscribe, final IResultListener listener) {
        GameService.getInstance().followGame(gameId, isSubscribe, new DataCallback<FollowGameResult>() {
            @Override
            public void onSuccess(FollowGameResult result) {
                invokeSuccCallback(listener);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                invokeFailCallback(listener);
            }

        });
    }

    // Following happens only after the login callback reports success, and a cancelled or failed
    // login reports state false.
    private void subscribeApp(final int gameId, final IResultListener outResultListener) {
        AccountHelper.getAccountService().startLogin(RouteRequest.of("subscribe"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                startSubscribe(gameId, true, outResultListener);
            }

            @Override
            public void onLoginCancel() {
                invokeFailCallback(outResultListener);
            }

            @Override
            public void onLoginFailed(String errorCode, int resultCode, String message) {
                invokeFailCallback(outResultListener);
            }
        });
    }

    // Mirrors subscribeApp but unfollows. It is reached only after the user confirms the dialog.
    private void unSubscribeApp(final int gameId, final IResultListener outResultListener) {
        AccountHelper.getAccountService().startLogin(RouteRequest.of("unSubscribe"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                startSubscribe(gameId, false, outResultListener);
            }

            @Override
            public void onLoginCancel() {
                invokeFailCallback(outResultListener);
            }

            @Override
            public void onLoginFailed(String errorCode, int resultCode, String message) {
                invokeFailCallback(outResultListener);
            }
        });
    }

    // subscribe_init is accepted but does nothing.
    @Override
    public void handleMessage(String srcModule, Bundle bundle, IResultListener listener) {
        if ("subscribe_init".equals(srcModule)) {
            return;
        }
        // getInt yields 0 when the key is absent, so the id falls back to the parcelled game. For
        // example, a bundle carrying only a game whose id is 42 resolves to 42, while a bundle
        // with neither resolves to 0 and fails.
        int gameId = bundle.getInt("gameId");
        Game game = bundle.getParcelable("game");
        if (gameId == 0 && game != null) {
            gameId = game.getGameId();
        }
        if (gameId == 0) {
            invokeFailCallback(listener);
            return;
        }

        // Subscribe and unsubscribe wrap the listener so that success is broadcast first.
        // is_subscribe_game passes it through unwrapped, so it receives the success/state bundle
        // and no notification is sent.
        if ("unsubscribe_game".equals(srcModule)) {
            showUnSubscribeDialog(gameId, new OutResultCallback(gameId, game, false, listener));
        } else if ("subscribe_game".equals(srcModule)) {
            subscribeApp(gameId, new OutResultCallback(gameId, game, true, listener));
        } else if ("is_subscribe_game".equals(srcModule)) {
            isSubscribe(gameId, listener);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Sent after the base init has run.
        MsgBrokerFacade.INSTANCE.sendMessage("msg_init_reserve");
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // Only the download-task notification is handled. A missing gameId reads as 0, which
        // autoSubscribe rejects.
        if ("base_biz_download_event_new_download_task".equals(notification.messageName)) {
            if (!AccountHelper.getAccountService().isLogin()) {
                return;
            }

            Bundle notificationBundle = notification.bundleData;
            if (notificationBundle == null) {
                return;
            }

            int gameId = notificationBundle.getInt("gameId");
            autoSubscribe(gameId);
            return;
        }
    }

    // As an inner class it can call the controller's notify methods. It remembers the id, the game
    // and the direction so the broadcasts can describe the change.
    public class OutResultCallback implements IResultListener {

        public final int gameId;
        public final Game gameInfo;
        public final boolean subscribe;
        public final IResultListener listener;

        public OutResultCallback(int gameId, Game gameInfo, boolean subscribe, IResultListener listener) {
            this.gameId = gameId;
            this.gameInfo = gameInfo;
            this.subscribe = subscribe;
            this.listener = listener;
        }

        @Override
        public void onResult(Bundle bundle) {
            // On success, the game is added to the same bundle before forwarding. The wrapped
            // listener receives the bundle on failure too.
            boolean isSuss = bundle.getBoolean("state");
            if (isSuss) {
                if (gameInfo != null) {
                    bundle.putParcelable("game", gameInfo);
                }
                notifyH5(gameId, subscribe);
                sendSubscribeNotification(gameId, gameInfo, subscribe);
            }
            if (listener != null) {
                listener.onResult(bundle);
            }
        }
    }
}
