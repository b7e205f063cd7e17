/*
 * Checks whether the current account may publish a given piece of content. start first runs the
 * login flow, and only after login succeeds sends a checkPublish request carrying the board id,
 * content id and type. The result goes to the CheckListener: a cancelled or failed login gives
 * onLoginError, and the request's success or failure gives onCheckSuccess or onCheckError. All
 * inputs are final fields set once at construction.
 */
package cn.brivovia.gamemanager.modules.community.verify;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import account.login2.LoginCallback2;

import app.route.RouteRequest;

public class CheckPostTask {
    /**
     * Values for the type field sent with the checkPublish request.
     */
    public static final int TYPE_THEME = 1;
    public static final int TYPE_REPLY = 2;
    public static final int TYPE_COMMENT = 3;

    private final int type;
    private final String contentId;
    private final int boardId;
    /**
     * Called without a null check on every path, so it must not be null.
     */
    private final CheckListener listener;

    public CheckPostTask(int type, String contentId, int boardId,
                         CheckListener listener) {
        this.type = type;
        this.contentId = contentId;
        this.boardId = boardId;
        this.listener = listener;
    }

    public interface CheckListener {
        void onLoginError();

        void onCheckSuccess(CheckPostResult data);

        void onCheckError();
    }

    /**
     * The runnable runs only on onLoginSucceed. Cancel and failure both go to the same listener
     * callback, and the error site, code and message are dropped.
     */
    private static void requireLogin(Runnable runnable, CheckListener listener) {
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("bbs"), new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                runnable.run();
            }

            @Override
            public void onLoginCancel() {
                listener.onLoginError();
            }

            @Override
            public void onLoginFailed(String authSite, int errorCode, String errorMsg) {
                listener.onLoginError();
            }
        });
    }

    private void checkPublish() {
        // Each result is forwarded as is: success passes the parsed result, and failure passes no
        // error details.
        NGRequest.createMtop("mtop.brivovia.cscore.content.checkPublish")
                .put("boardId", boardId)
                .put("contentId", contentId)
                .put("type", type)
                .execute(new DataCallback<CheckPostResult>() {
                    @Override
                    public void onSuccess(CheckPostResult data) {
                        listener.onCheckSuccess(data);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        listener.onCheckError();
                    }
                });
    }

    private static void performCheck(CheckPostTask task) {
        task.checkPublish();
    }

    /**
     * The check runs from the login success callback, never directly, so no request is sent
     * without a completed login.
     */
    public void start() {
        requireLogin(new Runnable() {
            @Override
            public void run() {
                CheckPostTask.performCheck(CheckPostTask.this);
            }
        }, listener);
    }
}
