/*
 * Follows or unfollows a forum board for the current user. subscribe and unsubscribe replace a
 * null AcStat and both delegate to requestFollow. requestFollow starts the login flow and sends
 * the follow request only after login succeeds. On a true result it shows a toast, passes the
 * board id to the callback and, when requested, broadcasts the new state as an app notification. A
 * failed login is reported as code -1 with a localized failure text.
 */
package cn.brivovia.gamemanager.business.common.content;

import android.content.Context;
import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.stat.AcStat;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.ToastUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import account.login2.LoginCallback2;

import app.route.RouteRequest;
import app.prefs2.SdkEnvironment;

/**
 * 板块关注相关类
 */
public class ForumSubscribeHelper {

    /**
     * onSuccess3 receives the board id that was requested. onFailure2 receives either the server's
     * code and message or "-1" with the localized failure tip after a failed login.
     */
    public interface SubscribeCallback {
        void onFailure2(String errorCode, String errorMsg);
        void onSuccess3(int boardId);
    }

    /**
     * tiSubState decides whether a forum_subscribe_state_change notification is broadcast after a
     * successful request.
     */
    public static void subscribe(final int boardId, AcStat acStat, final SubscribeCallback callback, boolean tiSubState) {
        if (acStat == null) {
            acStat = new AcStat();
        }
        requestFollow(boardId, acStat, false, callback, tiSubState);
    }

    public static void unsubscribe(final int boardId, AcStat acStat, final SubscribeCallback callback, boolean tiSubState) {
        if (acStat == null) {
            acStat = new AcStat();
        }
        requestFollow(boardId, acStat, true, callback, tiSubState);
    }

    /**
     * 关注、取关板块
     *
     * @param boardId 板块id
     * @param cancel  是否取消关注
     */
    private static void requestFollow(final int boardId, AcStat acStat, final boolean cancel, final SubscribeCallback callback, final boolean tiSubState) {
        // Both tips are resolved from the application context before login starts, so the async
        // callbacks can use them. failTip is used only when login fails.
        final Context context = SdkEnvironment.getInstance().getApplication();
        final String successTip = context.getString(cancel ? R.string.forum_unSubscribe_success : R.string.forum_subscribe_success);
        final String failTip = context.getString(cancel ? R.string.forum_unSubscribe_fail : R.string.forum_subscribe_fail);
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("bbs"), new LoginCallback2() {
            // A cancelled login ends the flow without calling the callback.
            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLoginSucceed() {
                NGRequest.createMtop("mtop.brivovia.cscore.board.follow")
                        .put("boardId", boardId)
                        .put("cancel", cancel)
                        .execute(new DataCallback<BooleanResult>() {
                            @Override
                            public void onSuccess(BooleanResult data) {
                                // A false result shows no toast and calls neither callback method.
                                if (data.result) {
                                    ToastUtils.showShortMessage(context, successTip);
                                    if (callback != null) {
                                        callback.onSuccess3(boardId);
                                    }

                                    // 通知订阅状态的变化
                                    if (tiSubState) {
                                        Notification2 notification2 = Notification2.create("forum_subscribe_state_change");
                                        Bundle b = new Bundle();
                                        b.putInt("board_id", boardId);
                                        // The state extra carries the cancel flag, so true means
                                        // the board was unfollowed and false means it was
                                        // followed.
                                        b.putBoolean("state", cancel);
                                        notification2.bundle = b;
                                        FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                if (callback != null) {
                                    callback.onFailure2(errorCode, errorMessage);
                                }
                            }
                        });

            }

            @Override
            public void onLoginFailed(String account, int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure2("-1", failTip);
                }
            }
        });
    }
}
