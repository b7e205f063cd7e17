/*
 * Acts as a facade over login, stored accounts and user profiles. Login state and login flows are
 * delegated to the static LoginManager, profiles go through a UserProfileModel and saved accounts
 * through an AccountStore. init must run first: it initialises LoginManager and creates both
 * models. Before init, the store-backed methods fail or do nothing, and the profile methods have
 * no model to use. Slow work runs on ExecutorFacade's executor. Profile and avatar results are
 * posted back to the UI thread, while save and load callbacks run on the worker thread.
 */
package app.login4;

import android.os.Bundle;

import androidx.annotation.NonNull;

import account.AccountModel;
import account.AccountStore;
import app.log.ExecutorFacade;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.model.UserProfile;
import cn.brivovia.accountsdk.core.model.UserProfileModel;
import cn.brivovia.accountsdk.core.network.bean.response.QueryUserRecommendAvatarsByServiceTicketRespDTO;
import cn.brivovia.accountsdk.library.network.common.ClientErrorResCode;
import login.stat.LoginStat;
import login2.LoginInfoMapper;
import sdk.core.ServiceContainer;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {

    private AccountStore accountStore;

    private UserProfileModel profileModel;

    public void updateProfile(UserProfile profile){
        getProfileModel().saveSessionToCache(profile);
    }

    public void saveAccounts(final List<AccountModel> accounts, final AccountSaveCallback callback) {
        // Before init, the failure is reported at once on the caller's thread, with the caller's
        // own list.
        if (accountStore == null) {
            if (callback != null) {
                callback.onSaveFailed(accounts);
            }
            return;
        }
        ExecutorFacade.execute(new Runnable() {
            @Override
            public void run() {
                // saveAll receives this copy and both callbacks get it, so the caller's list
                // object never reaches the store.
                ArrayList<AccountModel> results = new ArrayList<>();
                results.addAll(accounts);
                // saveAll's return is treated as a count, and only a value above zero counts as
                // success, so saving 0 rows reports failure.
                int saved = accountStore.saveAll(results);
                if (callback != null) {
                    if (saved > 0) {
                        callback.onSaveSucceeded(results);
                    } else {
                        callback.onSaveFailed(results);
                    }
                }
                if (saved > 0) {
                    // A successful save is followed by query(true), the same flag loadAccounts
                    // passes for a refresh, after the callback has already run.
                    accountStore.query(true);
                }
            }
        });
    }

    public LoginInfo getLoginInfo(){
        return LoginManager.getLoginInfo();
    }

    public UserProfile getCachedProfile() {
        return profileModel.getProfile();
    }

    public UserProfileModel getProfileModel() {
        return profileModel;
    }

    /**
     * LoginManager.init ignores repeat calls, but the profile model and account store are rebuilt
     * on every call, replacing any earlier instances.
     */
    public void init(@NonNull ServiceContainer container){
        LoginManager.init(container);
        profileModel = new UserProfileModel(container.getKeyValueStore());
        accountStore = new AccountStore(container.getContext());
    }

    public boolean isInitialized() {
        return LoginManager.isInitialized();
    }

    public boolean isLoginPageShowing() {
        return LoginManager.isLoginPageShowing();
    }

    public boolean isLoggedIn() {
        return LoginManager.isLoggedIn();
    }

    public boolean isLoginCancelable() {
        return LoginManager.isLoginCancelable();
    }

    public void loadAccounts(final boolean refresh, @NonNull final SyncCallback callback) {
        // Before init, the callback receives -1 with an empty message on the caller's thread.
        if (accountStore == null) {
            if (callback != null) {
                callback.onSyncFailed(-1,"");
            }
            return;
        }
        ExecutorFacade.execute(new Runnable() {
            @Override
            public void run() {
                List<AccountModel> accounts = accountStore.query(refresh);
                if (callback != null) {
                    callback.onSyncSuccess(accounts);
                }
                // The login source statistic is set to the account count, or 0 when the query
                // returns null; for example, three stored accounts set it to 3.
                LoginStat.setLoginSource(accounts == null ? 0 : accounts.size());
            }
        });
    }

    public LoginInfo getLastLoginInfo() {
        return LoginManager.getLastLoginInfo();
    }

    public void fetchProfileForTicket(boolean refresh, String serviceTicket, final UserProfileCallback callback) {
        // The inner callback moves delivery to the UI thread before the caller's callback runs,
        // whichever thread the model reports on.
        getProfileModel().loadUserProfile(refresh, serviceTicket, new UserProfileCallback() {
            @Override
            public void onUserProfileLoad(final UserProfile profile) {
                ExecutorFacade.executeOnUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserProfileLoad(profile);
                    }
                });
            }
        });
    }

    public void fetchUserProfile(boolean refresh, final UserProfileCallback callback) {
        // Both early exits deliver null on the UI thread, like the asynchronous path. isLoggedIn
        // throws if LoginManager has no instance yet.
        if (!isLoggedIn()) {
            ExecutorFacade.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    callback.onUserProfileLoad(null);
                }
            });
            return;
        }
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo == null) {
            ExecutorFacade.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    callback.onUserProfileLoad(null);
                }
            });
            return;
        }
        fetchProfileForTicket(refresh, loginInfo.serviceTicket, callback);
    }

    public UserProfile getCurrentProfile() {
        return getProfileModel().getOrLoadProfile();
    }

    public void fetchDefaultProfile(UserProfileCallback callback) {
        // Passes an empty ticket with refresh false and goes through the same UI-thread hop as the
        // other profile fetches.
        fetchProfileForTicket(false, "", callback);
    }

    public void login(Bundle bundle, LoginCallback2 callback) {
        LoginManager.startLogin(bundle, callback);
    }

    public void logout(final LogoutCallback callback) {
        // The cached profile session is cleared before logout is dispatched, so it is gone even if
        // LoginManager.logout then throws.
        getProfileModel().clearSession();
        LoginManager.logout(callback);
    }

    public void startExtraLogin(Bundle bundle, LoginCallback2 callback) {
        LoginManager.startExtraLogin(bundle, callback);
    }

    public void saveLoginInfo(LoginInfo info){
        if(accountStore == null){
            return;
        }
        // The LoginInfo is converted to an AccountModel and saved on the caller's thread, unlike
        // saveAccounts; before init it is silently skipped.
        AccountModel accountModel = LoginInfoMapper.convert(info);
        accountStore.saveOne(accountModel);
    }

    public void saveAccount(AccountModel accountModel){
        if(accountStore == null){
            return;
        }
        accountStore.saveOne(accountModel);
    }

    public void queryRecommendAvatars(final UserProfileModel.SuggestInfoCallback callback) {
        if (!isLoggedIn()) {
            ExecutorFacade.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    // Not being logged in is reported as code -2 and a missing LoginInfo as -9999,
                    // each with the message ClientErrorResCode maps for it. Like the success path,
                    // both are delivered on the UI thread.
                    callback.onSuggestResult(-2, ClientErrorResCode.toErrorMsg(-2), null);
                }
            });
            return;
        }
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo == null) {
            ExecutorFacade.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    callback.onSuggestResult(-9999, ClientErrorResCode.toErrorMsg(-9999), null);
                }
            });
            return;
        }
        getProfileModel().getSuggestInfo(loginInfo.serviceTicket, new UserProfileModel.SuggestInfoCallback() {
            @Override
            public void onSuggestResult(final int code, final String errMsg, final QueryUserRecommendAvatarsByServiceTicketRespDTO data) {
                ExecutorFacade.executeOnUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuggestResult(code, errMsg, data);
                    }
                });
            }
        });
    }
}
