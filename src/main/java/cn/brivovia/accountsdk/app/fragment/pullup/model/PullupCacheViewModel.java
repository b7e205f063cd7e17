/*
 * Reads recommended-account lists from AccountCacheManager and passes them to a HistoryCallback
 * through ExecutorFacade.executeOnUi instead of returning them. Every path of both loaders ends in
 * exactly one invokeCallback call, with null when nothing applies, so a non-null callback gets one
 * onResult per load.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.model;

import androidx.annotation.NonNull;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.fragment.model.BaseViewModel;
import cn.brivovia.accountsdk.app.fragment.pullup.AccountCacheManager;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.network.bean.response.QueryGameRecommendAccountsRespDTO;

import app.login4.LoginManager;
import app.log.ExecutorFacade;

/**
 * 账号历史，加载账号历史记录类
 */
public class PullupCacheViewModel extends BaseViewModel {
    public void loadUcidHistory(@NonNull final HistoryCallback callback) {
        QueryGameRecommendAccountsRespDTO result = AccountCacheManager.INSTANCE.getRecommendAccounts();

        invokeCallback(callback, result);
    }

    public void loadGameAccountHistory(@NonNull final HistoryCallback callback) {
        LoginInfo info = LoginManager.getLoginInfo();
        // Missing login info or a localId of 0 gives a null result, and so does a missing pull-up
        // parameter below.
        if (info == null || info.localId == 0) {
            invokeCallback(callback, null);
            return;
        }

        AccountContext.PullUpParam pullUpParam = AccountContext.getInstance().getPullUpParam();
        if (pullUpParam == null) {
            invokeCallback(callback, null);
        } else {
            // The cache is keyed by both ids as strings: localId 1024 and gameId 7 look up "1024"
            // and "7".
            QueryGameRecommendAccountsRespDTO result = AccountCacheManager.INSTANCE.getGameRecommendAccounts(info.localId + "", String.valueOf(pullUpParam.gameId));

            invokeCallback(callback, result);
        }

    }

    public void invokeCallback(@NonNull final HistoryCallback callback, QueryGameRecommendAccountsRespDTO result) {
        // A null callback is dropped. Otherwise the result, null included, reaches onResult from
        // inside the Runnable.
        if (callback == null) return;
        ExecutorFacade.executeOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public interface HistoryCallback {
        void onResult(QueryGameRecommendAccountsRespDTO dto);
    }
}
