/*
 * Supplies the cached accounts recommended for the pull-up screen, keyed by the local account id
 * and the current session's user id. The async and sync paths run the same checks. A missing local
 * account or an empty local id gives null, and so does a missing session; otherwise AccountsCache
 * builds the list. The async path hands every outcome, null included, to the callback through
 * invokeCallback, so callers must treat null as having no accounts to show.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import account.cache.AccountsCache;
import cn.brivovia.unifiedaccount.app.AccountContext;
import cn.brivovia.accountsdk.app.fragment.model.BaseViewModel;
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean;

import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import java.util.List;

import util.ThreadHelper;
import passport.PassportAccount;

public class PullupCacheViewModel extends BaseViewModel {

    public interface AccountsCallback {
        void onAccountsLoaded(List<GameAccountInfoBean> accounts);
    }

    /**
     * Posts the delivery through ThreadHelper.runOnUi, so onAccountsLoaded runs on the UI thread
     * even when this is called from a worker. A null callback returns without posting anything.
     */
    public void invokeCallback(@NonNull AccountsCallback callback, List<GameAccountInfoBean> accounts) {
        if (callback == null) {
            return;
        }
        ThreadHelper.runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onAccountsLoaded(accounts);
            }
        });

    }

    public void loadGameAccountHistory(@NonNull final AccountsCallback callback) {
        QueryUserInfo localAccountInfo = PassportAccount.getInstance().getMemberComponent().getLocalAccountInfo();
        if (localAccountInfo == null || TextUtils.isEmpty(localAccountInfo.getLocalId())) {
            //当前没有登录的账号，去除当前登录用户
            invokeCallback(callback, null);
            return;
        }

        // 登录状态下过滤
        AccountContext.AccountSession session = AccountContext.getInstance().getSession();
        if (session != null) {
            // Both keys are passed as strings. For example, local id "abc" and session userId 42
            // become "abc" and "42".
            invokeCallback(callback, AccountsCache.INSTANCE.getRecommendAccounts(localAccountInfo.getLocalId() + "", String.valueOf(session.userId)));
        } else {
            invokeCallback(callback, null);
        }
    }

    /**
     * Same checks and same result as loadGameAccountHistory, but returned directly on the calling
     * thread with nothing posted to the UI thread.
     */
    public List<GameAccountInfoBean> loadGameAccountHistorySync() {
        QueryUserInfo localAccountInfo = PassportAccount.getInstance().getMemberComponent().getLocalAccountInfo();
        if (localAccountInfo == null || TextUtils.isEmpty(localAccountInfo.getLocalId())) {
            return null;
        }

        // 登录状态下过滤
        AccountContext.AccountSession session = AccountContext.getInstance().getSession();
        if (session != null) {
            return AccountsCache.INSTANCE.getRecommendAccounts(localAccountInfo.getLocalId() + "", String.valueOf(session.userId));
        } else {
            return null;
        }
    }
}
