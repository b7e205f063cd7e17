/*
 * Drives the switch-account list screen: it loads the first page of accounts, starts logins and
 * closes the screen with a result bundle for the bound PageListView. loadFirstPageRecords chains
 * six tasks that share one TaskContext and then reads that context's result code and items. The
 * login entry points hand callbacks to the logout controller. Each login outcome hides the loading
 * indicator, and a success stores a success bundle and exits. mLoginResultBundle starts as a
 * cancel bundle, so closing without a successful login returns cancel. bindView must come first,
 * because the loading, first-page and exit helpers do nothing while no view is bound.
 */
package cn.brivovia.accountsdk.app.fragment.switchaccount.model;

import android.os.Bundle;

import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.LogoutAccountController;
import cn.brivovia.accountsdk.app.fragment.model.HistoryLoginViewModel;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.core.network.AccountResponseCode;

import account.sdk.AccountFacade;
import account.login.bridge.LoginResults;
import account.stat.LoginReporter;
import app.device.MessageToaster;
import app.list.PageListView;
import app.log.ExecutorFacade;
import app.login4.LoginCallback2;
import app.logging2.Logger;
import work.WorkFlow;

import listitem.AccountItem;
import listitem.ListItem;
import flow.TaskContext;
import account.history.task.PassportLoadHistoryTask;
import account.history.task.LoadLogoutStHistoryTask;
import account.history.task.FilterStHistoryTask;
import account.history.task.DeleteInvalidHistoryTask;
import account.history.task.FormatFirstPageStructTask;
import toast.ToastUtil2;
import account.AccountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 管理切换账号列表界面的ViewModel.
 */
public class SwitchAccountListViewModel extends HistoryLoginViewModel {

    private final String TAG = "SwitchAccountListViewModel";

    /**
     * Set only by bindView and null until then.
     */
    private PageListView mView;

    // 登录结果
    private Bundle mLoginResultBundle = LoginResults.createCancelBundle("unknown");

    /**
     * Flipped by toggleManageStatus; true is the delete mode, in which rows offer removal.
     */
    private boolean isManageStatus = false;

    /**
     * 发起手机账号登录
     */
    public void requestPhoneSubAccountLogin(AccountItem userInfo) {
        // Every outcome in PhoneSubAccountLoginCallback hides this indicator again.
        showLoading();
        // Opens a login_begin event with the same "st"/false type fields that every matching
        // login_end event in PhoneSubAccountLoginCallback uses.
        MemberLogBuilder builder = MemberLogBuilder.make("login_begin");
        LoginReporter.addLoginTypeField("st", false, builder);
        builder.uploadNow();
        AccountContext.getInstance().getLogoutController().loginWithSwitchAccount(userInfo, new PhoneSubAccountLoginCallback());
    }

    /**
     * 直接登录后的处理
     */
    private void onFinalLoginSuccess(LoginInfo loginInfo) {
        hideLoading();
        // Must be assigned before exitFragment, whose UI-thread task reads the field when it runs.
        mLoginResultBundle = LoginResults.createSuccessBundle(loginInfo);
        exitFragment();
    }

    /**
     * 绑定界面容器
     *
     * @param pageListView 界面容器
     */
    public void bindView(PageListView pageListView) {
        this.mView = pageListView;
    }

    /**
     * 切换到其他帐号立即登录回调
     */
    public class OtherRequestLoginCallback implements LoginCallback2 {
        /**
         * Cancel and failure only hide the loading indicator, with no toast or report; success
         * goes through onFinalLoginSuccess and closes the screen.
         */
        @Override
        public void onLoginCancelled(String accountType) {
            Logger.logDebug(TAG, "OtherRequestLoginCallback", "onLoginCancelled");
            hideLoading();
        }

        @Override
        public void onLoginFailed(String accountType, String message, int errorCode) {
            Logger.logDebug(TAG, "OtherRequestLoginCallback", "onLoginFailed");
            hideLoading();
        }

        @Override
        public void onLoginSuccess(LoginInfo loginInfo) {
            Logger.logDebug(TAG, "OtherRequestLoginCallback", "onLoginSuccess");
            onFinalLoginSuccess(loginInfo);
        }
    }


    /**
     * 发起手机登录
     */
    public void openPhoneLoginView() {
        LogoutAccountController logoutController = AccountContext.getInstance().getLogoutController();
        // Without a controller the call does nothing, and no loading indicator was shown to clear.
        if (logoutController != null) {
            logoutController.loginWithType(LoginType.PHONE, new OtherRequestLoginCallback());
        }
    }

    /**
     * 发起手机账号登录回调
     */
    public class PhoneSubAccountLoginCallback implements LoginCallback2 {

        /**
         * Each outcome uploads one login_end event; cancel and failure are marked failure, and
         * success is marked success.
         */
        @Override
        public void onLoginCancelled(String accountType) {
            Logger.logDebug(TAG, ">>requestPhoneSubAccountLogin>>", "onLoginCancelled");
            hideLoading();
            // A cancel is reported with code "2" and message NOTIFY_LOGIN_CANCEL.
            MemberLogBuilder builder = MemberLogBuilder.make("login_end")
                    .put("code", String.valueOf(2))
                    .put("msg", "NOTIFY_LOGIN_CANCEL");
            LoginReporter.addLoginTypeField("st", false, builder);
            builder.failure().uploadNow();
        }

        @Override
        public void onLoginFailed(String accountType, String message, int errorCode) {
            Logger.logDebug(TAG, ">>requestPhoneSubAccountLogin>>", "onLoginFailed");
            hideLoading();
            // The ternary covers the whole argument: an errorCode equal to
            // USER_SESSION_IS_INVALID's code shows the fixed session-expired text, and any other
            // code shows the given message.
            ToastUtil2.show(errorCode == AccountResponseCode.USER_SESSION_IS_INVALID.getCode() ? "当前登录态过期，请重新登录" : "" + message);
            MemberLogBuilder builder = MemberLogBuilder.make("login_end")
                    .put("code", String.valueOf(errorCode))
                    .put("msg", message);
            LoginReporter.addLoginTypeField("st", false, builder);
            builder.failure().uploadNow();
        }

        @Override
        public void onLoginSuccess(LoginInfo loginInfo) {
            Logger.logDebug(TAG, ">>requestPhoneSubAccountLogin>>", "onLoginSuccess");
            // The screen is closed first, and the success event is uploaded after.
            onFinalLoginSuccess(loginInfo);
            MemberLogBuilder builder = MemberLogBuilder.make("login_end");
            LoginReporter.addLoginTypeField("st", false, builder);
            builder.success().uploadNow();
        }
    }

    /**
     * 删除本地账号下的某一个账号的登录历史
     *
     * @param userInfo 待删除的账号
     */
    public void deleteLocalRecordHistory(AccountItem userInfo) {
        List<AccountModel> accountInfos = new ArrayList<>(2);
        // Only the account ID is carried into the AccountModel that deleteLocalRecords receives.
        accountInfos.add(transToAccountInfo(userInfo));
        deleteLocalRecords(accountInfos, null);
    }

    /**
     * AccountItem转AccountModel
     */
    private AccountModel transToAccountInfo(AccountItem userInfo) {
        // A null item maps to null rather than to an empty model.
        if (userInfo == null) {
            return null;
        }
        AccountModel accountInfo = new AccountModel();
        accountInfo.setAccountId(userInfo.accountId);
        return accountInfo;
    }

    /**
     * 加载首页账号列表
     */
    public void loadFirstPageRecords() {
        // 请求过程中，显示loading
        showLoading();
        // Each node supplier returns this same instance, so each task reads what the earlier ones
        // stored. The finish listener then reads its result code and items.
        TaskContext taskContext = new TaskContext();
        WorkFlow.Builder builder = new WorkFlow.Builder("GetSwithAccountsTaskExecutor");
        builder.add(new PassportLoadHistoryTask()).addNode(() -> taskContext);
        builder.add(new LoadLogoutStHistoryTask()).addNode(() -> taskContext);
        builder.add(new FilterStHistoryTask()).addNode(() -> taskContext);
        builder.add(new RemoteFirstPageListWorkTask()).addNode(() -> taskContext);
        builder.add(new DeleteInvalidHistoryTask()).addNode(() -> taskContext);
        builder.add(new FormatFirstPageStructTask()).addNode(() -> taskContext);

        builder.setFallback(WorkFlow.createStopWork());
        builder.setFinishListener(new WorkFlow.FinishListener() {
            @Override
            public void onFinished(WorkFlow workFlow) {
                hideLoading();
                // An invalid-st code logs out when a facade exists, closes the screen with the
                // current bundle (still cancel unless a login succeeded) and shows the expiry
                // toast. Otherwise the items are shown.
                if (AccountResponseCode.INSTANCE.isStInvalid(taskContext.getResultCode())) {
                    AccountFacade accountFacade = AccountContext.getInstance().getAccountFacade();
                    if (accountFacade != null) {
                        accountFacade.logout(null);
                    }
                    exitFragment();
                    MessageToaster.show("当前登录态过期，请重新登录");
                } else {
                    List<ListItem> list = taskContext.getItems();
                    // The first page always shows the manage button.
                    showFirstPage(list, true);
                }
            }
        });
        builder.build().start();
    }

    /**
     * 显示首屏数据
     *
     * @param showManageBtn 是否显示管理按键
     */
    private void showFirstPage(List<ListItem> itemList, boolean showManageBtn) {
        // If no view is bound, the items are dropped.
        if (mView == null) {
            return;
        }
        // Both updates run in one UI task, so the list and the manage button change together.
        ExecutorFacade.executeOnUi(() -> {
            mView.showFirstPage(itemList);
            mView.updateManageBtnVisibility(showManageBtn);
        });
    }

    /**
     * 关闭界面，带回登录结果
     */
    private void exitFragment() {
        if (mView != null) {
            ExecutorFacade.executeOnUi(() -> mView.exitFragment(mLoginResultBundle));
        }
    }

    /**
     * 切换管理状态
     */
    public void toggleManageStatus() {
        isManageStatus = !isManageStatus;
        // Pushes the new state to the view so that rows can redraw in or out of delete mode.
        mView.toggleManageStatus(isManageStatus);
    }

    /**
     * 管理状态
     *
     * @return true: 管理状态，可以显示删除
     */
    public boolean isManageStatus() {
        return isManageStatus;
    }


    /**
     * Posted to the UI thread because loginWithSwitchAccount callbacks and the workflow finish
     * listener may call it from other threads.
     */
    private void showLoading() {
        if (mView != null) {
            ExecutorFacade.executeOnUi(() -> mView.showLoading());
        }
    }

    private void hideLoading() {
        if (mView != null) {
            ExecutorFacade.executeOnUi(() -> mView.hideLoading());
        }
    }
}
