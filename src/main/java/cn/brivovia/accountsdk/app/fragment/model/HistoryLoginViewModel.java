/*
 * Loads and deletes locally stored history accounts through the AccountFacade taken from
 * AccountContext on each call. Results go to the caller's callback on the UI thread via
 * ExecutorFacade. When no controller is present, both operations return without ever calling the
 * callback.
 */
package cn.brivovia.accountsdk.app.fragment.model;

import androidx.annotation.NonNull;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.LogoutAccountController;

import account.AccountModel;

import java.util.Collections;
import java.util.List;

import app.login4.AccountSaveCallback;
import app.login4.SyncCallback;

import account.sdk.AccountFacade;

import app.log.ExecutorFacade;

/**
 * 历史登录的ViewModel
 *
 */
public class HistoryLoginViewModel extends BaseViewModel {

    /**
     * 获取当前控制器
     *
     * @return 控制器
     */
    private AccountFacade getController() {
        // The controller is looked up on every use and not cached, so the next call sees whatever
        // AccountContext holds at that moment.
        return AccountContext.get().getAccountController();
    }

    /**
     * 删除本地账号的回调函数
     */
    public interface DeleteCallback {

        /**
         * 删除成功的回调
         *
         * @param succeeds 删除成功的账号列表
         */
        void onDeleted(List<AccountModel> succeeds);
    }

    /**
     * A null callback is skipped. Otherwise the list, which may be null, is delivered on the UI
     * thread.
     */
    private void invokeDeletedCallback(final DeleteCallback cb, final List<AccountModel> succeeds) {
        if (cb == null) {
            return;
        }
        ExecutorFacade.executeOnUi(new Runnable() {
            @Override
            public void run() {
                cb.onDeleted(succeeds);
            }
        });
    }

    /**
     * Both controllers are read before the null check. Only the account controller is required; if
     * the logout controller is absent, the follow-up handling is simply skipped.
     */
    public void deleteLocalRecords(List<AccountModel> pullupItems, final DeleteCallback deleteCallback) {
        final AccountFacade controller = getController();
        final LogoutAccountController logoutController = AccountContext.get().getLogoutAccountController();
        if (controller == null) {
            return;
        }
        controller.fetchAccountList(pullupItems, new AccountSaveCallback() {
            @Override
            public void onSaveFailed(List<AccountModel> failed) {
                // On failure the callback gets null, not the failed list, so implementations must
                // accept a null argument.
                invokeDeletedCallback(deleteCallback, null);
            }

            @Override
            public void onSaveSucceeded(List<AccountModel> succeeds) {
                // The UI callback is posted first. The deleted accounts are then handed to the
                // logout controller on the current callback thread.
                invokeDeletedCallback(deleteCallback, succeeds);
                if (logoutController != null) {
                    logoutController.handleDeletedAccounts(succeeds);
                }
            }
        });
    }

    /**
     * 历史登录账号列表的加载回调
     */
    public interface LoadCallback {

        /**
         * 账号列表加载完成的回调
         *
         * @param items 账号列表
         */
        void onLoaded(List<AccountModel> items);
    }

    /**
     * Despite the NonNull annotation, a null callback is tolerated and silently ignored.
     */
    public void invokeCallback(@NonNull final LoadCallback cb, final List<AccountModel> items) {
        if (cb == null) {
            return;
        }
        ExecutorFacade.executeOnUi(new Runnable() {
            @Override
            public void run() {
                cb.onLoaded(items);
            }
        });
    }

    public void loadLoginHistory(@NonNull final LoadCallback cb) {
        AccountFacade controller = getController();
        if (controller == null) {
            return;
        }
        // A sync failure is reported to the caller as an empty list, and the error code and
        // message are dropped.
        controller.refreshLoginInfo(true, new SyncCallback() {
            @Override
            public void onSyncFailed(int errCode, String errMsg) {
                invokeCallback(cb, Collections.<AccountModel>emptyList());
            }

            @Override
            public void onSyncSuccess(List<AccountModel> succeeds) {
                invokeCallback(cb, succeeds);
            }
        });
    }

}
