/*
 * Shows a screen where the user picks between a game account, built from the service ticket and
 * ucid passed in the arguments, and the account currently signed into the app, then logs in with
 * the chosen one. onCreate builds both AccountInfo objects before onInitView binds them to two row
 * views, so the arguments are read before any view work. onInitView fills in missing names and
 * avatars through refresh, first for the new account and then for the current one. The confirm
 * button leads through notifyItemClick to a login request, and afterLogin stores the chosen ticket
 * as the result bundle and closes the page, while mShouldExit decides whether back finishes the
 * whole host activity.
 */
package cn.brivovia.gamemanager.business.common.navigation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.business.common.user.UserModel;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import dialog2.LoadingDialog;

import app.keys2.BundleUtils2;

import ui2.DensityUtils;

import app.route.RouteRequest;

import account.login2.LoginCallback2;

import app.launch.HostActivityProvider;

/**
 * 切换帐号页面
 */
public class SwitchAccountFragment extends BaseBizRootViewFragment implements HostActivityProvider {
    /**
     * Switched to loading while refresh fetches missing profile data, and back to content when the
     * fetch answers.
     */
    private NGStateView mStateView;
    /**
     * Filled in onCreate from the app's account helper and marked not logged in, a flag that later
     * becomes the route request's ready value and the result's switch_login value.
     */
    private AccountInfo mCurAccount;
    /**
     * Built in onCreate from the arguments; it is marked logged in and is the row preselected in
     * the list.
     */
    private AccountInfo mNewAccount;
    /**
     * When true, back finishes the host activity instead of the normal back handling; read from
     * the outside_pull_up argument and cleared by afterLogin, so the back press that follows a
     * login takes the normal path.
     */
    private boolean mShouldExit = true;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.framgent_switch_account, container, false);
    }

    @Override
    public void onInitView() {
        initToolbar();

        mStateView = (NGStateView) $(R.id.ng_state_view);

        RadioGroup radioGroup = (RadioGroup) $(R.id.rg_accounts);
        View viewAccountNew = $(R.id.fl_account_new);
        View viewAccountCur = $(R.id.fl_account_current);

        AccountItemViewHolder holderNew = new AccountItemViewHolder(viewAccountNew);
        AccountItemViewHolder holderCur = new AccountItemViewHolder(viewAccountCur);

        holderNew.bindItem(mNewAccount);
        holderCur.bindItem(mCurAccount);

        // The new account row starts highlighted, matching the radio button checked below.
        holderNew.itemView.setSelected(true);

        RadioButton radioButtonNew = (RadioButton) $(R.id.rb_account_new);
        RadioButton radioButtonCur = (RadioButton) $(R.id.rb_account_current);
        // The two buttons are kept exclusive by hand: checking one unchecks the other, and each
        // marks its parent row selected, so the row highlight follows the check state. Setting a
        // button to the state it already has fires no change, so the pair does not call each other
        // in a loop.
        radioButtonNew.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ((ViewGroup) buttonView.getParent()).setSelected(isChecked);
            radioButtonCur.setChecked(!isChecked);
        });
        radioButtonCur.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ((ViewGroup) buttonView.getParent()).setSelected(isChecked);
            radioButtonNew.setChecked(!isChecked);
        });
        // Also tells the group which button is checked, so the group's state agrees with the
        // manual pairing above.
        radioGroup.check(R.id.rb_account_new);

        // A tap anywhere on a row checks the first RadioButton found inside it; views that are not
        // groups, or rows without a button, are ignored.
        View.OnClickListener onAccountClickListener = v -> {
            if (v instanceof ViewGroup) {
                RadioButton radioButton = DensityUtils.findFirstChildOfType((ViewGroup) v, RadioButton.class);
                if (radioButton != null) {
                    radioButton.setChecked(true);
                    radioGroup.check(radioButton.getId());
                }
            }
        };
        viewAccountNew.setOnClickListener(onAccountClickListener);
        viewAccountCur.setOnClickListener(onAccountClickListener);

        // Only two choices exist, so anything other than the new account falls back to the current
        // one.
        $(R.id.btn_confirm).setOnClickListener(v -> {
            if (radioButtonNew.isChecked()) {
                notifyItemClick(mNewAccount);
            } else {
                notifyItemClick(mCurAccount);
            }
        });

        // Runs the two refreshes one after the other: the current account is refreshed only once
        // the new account's refresh reports back, whether it succeeded or failed, and the chain
        // ends by setting the state view back to content.
        refresh(holderNew, mNewAccount, new DataCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                refresh(holderCur, mCurAccount, loadedCallback);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                refresh(holderCur, mCurAccount, loadedCallback);
            }

            // A field of the anonymous callback, so it exists as soon as that callback is built,
            // before either refresh can call it.
            private DataCallback<AccountInfo> loadedCallback = new DataCallback<AccountInfo>() {
                @Override
                public void onSuccess(AccountInfo accountInfo) {
                    mStateView.setState(NGStateView.ContentState.CONTENT);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    mStateView.setState(NGStateView.ContentState.CONTENT);
                }
            };
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ticket is read from serviceTicket and falls back to st when that is empty; the ucid
        // comes from st_ucid.
        String serviceTicket = BundleUtils2.getString(getBundleArguments(), "serviceTicket");
        if (TextUtils.isEmpty(serviceTicket)) {
            serviceTicket = BundleUtils2.getString(getBundleArguments(), "st");
        }
        long ucid = BundleUtils2.getLong(getBundleArguments(), "st_ucid");
        mShouldExit = BundleUtils2.getBoolean(getBundleArguments(), "outside_pull_up");

        mNewAccount = new AccountInfo("游戏帐号");
        mNewAccount.loggedIn = true;
        mNewAccount.serviceTicket = serviceTicket;
        mNewAccount.ucid = ucid;

        mCurAccount = new AccountInfo("当前乐玩App帐号");
        mCurAccount.userName = AccountHelper.get().getUserName();
        mCurAccount.avatarUrl = AccountHelper.get().getUserAvatarUrl();
        mCurAccount.serviceTicket = AccountHelper.get().getST();
        mCurAccount.ucid = AccountHelper.get().getUcid();
        mCurAccount.loggedIn = false;

        // When the page was not pulled up from outside, a result describing the current account is
        // stored up front, so leaving without a choice still reports the app account's ticket with
        // switch_login false.
        if (!mShouldExit) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("switch_login", mCurAccount.loggedIn);
            bundle.putString("st", mCurAccount.serviceTicket);
            setResultBundle(bundle);
        }
    }

    @Override
    public String getPageName() {
        return "zhcty";
    }

    /**
     * Logs the click, then starts a login with the chosen account: the ticket travels in the
     * request title and the loggedIn flag in ready. A loading dialog covers the wait and is
     * dismissed in every callback. Only success moves on to afterLogin; failure and cancel just
     * show a toast and leave the page open for another try.
     */
    private void notifyItemClick(AccountInfo accountInfo) {
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("column_name", "xhl")
                .setArgs("column_element_name", accountInfo == mNewAccount ? "yxzh" : "app")
                .setArgs("url", BundleUtils2.getString(getBundleArguments(), "url"))
                .commit();
        RouteRequest request = RouteRequest.of("switch_login");
        request.title = accountInfo.serviceTicket;
        request.ready = accountInfo.loggedIn;
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        AccountHelper.get().startLogin(request, new LoginCallback2() {

            @Override
            public void onLoginSucceed() {
                loadingDialog.dismiss();
                afterLogin(accountInfo);
            }

            @Override
            public void onLoginFailed(String source, int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast("登录失败，请尝试重新连接网络，再试一遍");
            }

            @Override
            public void onLoginCancel() {
                loadingDialog.dismiss();
                ToastUtils.showToast("登录取消, 再试一遍");
            }
        });
    }

    /**
     * Replaces the result bundle with the chosen account and clears mShouldExit so onBackPressed
     * defers to the base class, then triggers back to close the page.
     */
    private void afterLogin(AccountInfo accountInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("switch_login", accountInfo.loggedIn);
        bundle.putString("st", accountInfo.serviceTicket);
        setResultBundle(bundle);
        mShouldExit = false;
        onActivityBackPressed();
    }

    /**
     * 获取帐号信息，信息不全时异步拉取
     */
    public void refresh(AccountItemViewHolder holder, AccountInfo accountInfo, DataCallback<AccountInfo> dataCallback) {
        // A fetch happens only when the name or the avatar is empty. For example, the game
        // account, built with just a ticket and ucid, fetches on its first bind, while a current
        // account with both fields set is bound at once and its callback runs synchronously.
        if (TextUtils.isEmpty(accountInfo.userName) || TextUtils.isEmpty(accountInfo.avatarUrl)) {
            mStateView.setState(NGStateView.ContentState.LOADING);
            UserModel.getInstance().getSimpleUserInfo(accountInfo.ucid, new DataCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    accountInfo.userName = user.nickName;
                    accountInfo.avatarUrl = user.avatarUrl;

                    holder.bindItem(accountInfo);
                    dataCallback.onSuccess(accountInfo);
                    mStateView.setState(NGStateView.ContentState.CONTENT);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // On failure only the name gets a fallback label; the avatar stays empty, and
                    // the error is passed on to the caller's callback.
                    accountInfo.userName = "游戏用户";
                    holder.bindItem(accountInfo);
                    dataCallback.onFailure(errorCode, errorMessage);
                    mStateView.setState(NGStateView.ContentState.CONTENT);
                }
            });
        } else {
            holder.bindItem(accountInfo);
            dataCallback.onSuccess(accountInfo);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Logs a close click and finishes the host activity rather than only popping this page.
        if (mShouldExit) {
            BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("column_name", "gb")
                    .commit();
            if (getActivity() != null) getActivity().finish();
            return true;
        }
        return super.onBackPressed();
    }

    private void initToolbar() {
        ToolBar toolBar = (ToolBar) $(R.id.tool_bar);
        toolBar.setSubMode("帐号冲突");
        toolBar.setBackIcon(R.drawable.ic_ng_navbar_close_icon);
        toolBar.setTransparent(0.0f, false);
        toolBar.getCenterContainer().setAlpha(1.0f);
        toolBar.setListener(new ToolBar.BackTagNavListener("zhct"));
    }

    /**
     * Mutable holder for one row: the display label, name and avatar, plus the ticket, ucid and
     * loggedIn flag that go into the login request and the result bundle.
     */
    public static class AccountInfo {

        /**
         * 标签 如：游戏帐号，当前app帐号
         */
        public String label;

        /**
         * 帐号
         */
        public String userName;
        public String avatarUrl;
        public boolean loggedIn;
        public String serviceTicket;
        public long ucid;

        public AccountInfo(String label) {
            this.label = label;
        }
    }
}
