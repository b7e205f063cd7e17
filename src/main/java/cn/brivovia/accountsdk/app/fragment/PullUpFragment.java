/*
 * Shows the quick (pull-up) login page: a list of accounts to log in with, a toolbar button for
 * choosing another account, and a delayed loading overlay. The fragment implements
 * AccountLoginView, and PullupViewModel drives it after bindView through calls such as
 * showFirstPage, showCountTick, showLoading and hideLoading. User actions go back to the view
 * model, and several are first reported through LoginReporter: tapping an item, reloading,
 * switching account, closing or pressing back. The pull-up parameters travel in the arguments
 * under the key "parasms" and are given to both the view model and the list adapter. Results from
 * OtherAccountListFragment come back as a command bundle and are routed by
 * handleOtherAccountCallback.
 */
package cn.brivovia.accountsdk.app.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.bean.PullupParam;
import cn.brivovia.accountsdk.app.fragment.pullup.PullupListAdapter;
import cn.brivovia.accountsdk.app.fragment.pullup.model.PullupViewModel;
import cn.brivovia.accountsdk.app.fragment.pullup.other.OtherAccountListFragment;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult;
import cn.brivovia.accountsdk.app.uikit.toolbar.TopToolBar;
import cn.brivovia.unifiedaccount.core.model.LoginType;

import ui2.DensityUtils;

import listitem.AccountItem;
import app.adapter.TypedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import account.login.AccountLoginView;

import track.metalog.SpmEventBuilder;

import account.stat.LoginReporter;

import toast.ToastUtil2;

/**
 * 拉起登录(快速登录)页面Fragment
 */

public class PullUpFragment extends BaseAccountFragment<PullupViewModel> implements AccountLoginView {

    /**
     * Command values looked for under KEY_COMMAND in the bundle returned from
     * OtherAccountListFragment.
     */
    public static final String COMMAND_OTHER_SWITCH_SUCCESS = "otherSwitchSuccess";
    public static final String COMMAND_HANDLE_ST_INVALID = "handleStInvalid";
    public static final String COMMAND_MANUAL_LOGIN = "manualLogin";


    /**
     * Keys read from that returned bundle: KEY_VCODE and KEY_IS_NEW_ACCOUNT go with the
     * switch-success command, and KEY_CODE and KEY_MSG go with the invalid-st command.
     */
    public static final String KEY_COMMAND = "command";
    public static final String KEY_VCODE = "vcode";
    public static final String KEY_IS_NEW_ACCOUNT = "isNewAccount";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";


    private Context mContext;
    private TopToolBar mTopToolBar;
    private TextView mForceLoginByPullupTypeBtn; // 已登录切换到其他用户登录按钮

    private ImageView mAppLogo;
    private ImageView mGameLogo;
    private TextView mLoginAccountText;
    private ImageView mLoginTypeLogo;
    private PullupListAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private View mViewLoading;
    /**
     * Together with mLoadingToken, this lets a delayed showLoading task tell whether loading is
     * still wanted and whether it belongs to the latest request.
     */
    private boolean mIsLoading = false;
    private int mLoadingToken = 0;
    /**
     * A loading request must last this many milliseconds before the overlay appears, so loads that
     * end sooner do not show it.
     */
    private final long SHOW_LOADING_DELAY = 800;

    @Override
    public int getLayoutId() {
        return R.layout.account_pullup;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mContext must be set before initView, which passes it to the adapter, the layout manager
        // and the divider. initView must also run before the toolbar calls below, because it
        // assigns mTopToolBar.
        mContext = getContext();
        initView(view);
        mTopToolBar.setTitle("快速登录");
        mTopToolBar.setCancelText("登录其他账号");
        mTopToolBar.setCancelVisibility(View.VISIBLE);
        mTopToolBar.setStatusBarEnabled(true);
        mTopToolBar.setBgColor(getResources().getColor(R.color.account_bg_grey_color));
        mTopToolBar.setBarClickListener(new TopToolBar.BarClickAdapter() {

            @Override
            public void onCancelClick(View view) {
                getViewModel().stopCountDown();
                LoginReporter.reportQuickLogin(false, getViewModel().getCardType(), getViewModel().getGameId(), "switch", false,
                        builder -> {
                            builder.add("btn_name", "登录其他账号");
                            return Unit.INSTANCE;
                        });
                // The same arguments, including "parasms", are passed on to the other-account
                // list.
                startFragment(OtherAccountListFragment.class,
                        getBundleArguments(),
                        new FragmentResult.ResultCallback() {
                            @Override
                            public void onResult(@Nullable Bundle bundle) {
                                // The in-other-account flag in AccountContext is true only while
                                // the returned bundle is handled, so code reached from
                                // handleOtherAccountCallback can tell that it runs inside this
                                // callback.
                                AccountContext.get().setInOtherAccountCallback(true);
                                handleOtherAccountCallback(bundle);
                                AccountContext.get().setInOtherAccountCallback(false);
                            }
                        });
            }

            @Override
            public void onCloseClick(View view) {
                finishFragment();
                PullUpFragment.this.getViewModel().callbackPullUpResult("", false);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getViewModel().loadData(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setBundleArguments(Bundle mBundleArguments) {
        super.setBundleArguments(mBundleArguments);
        // getParcelable is called on the bundle directly, so it must not be null; getPullUpParam
        // later reads the same "parasms" key for the adapter.
        getViewModel().setPullupParams(mBundleArguments.getParcelable("parasms"));
    }

    public interface PullUpCallback {
        void onSuccess(String vcode, boolean isNewAccount);

        void onError(int code, String msg);
    }

    public void setCallback(final PullUpCallback callback) {
        // Wraps the caller's callback in one that checks for null on each call, so the view model
        // can call it without checks even when null was passed.
        PullUpCallback delayCallback = new PullUpCallback() {
            @Override
            public void onSuccess(String vcode, boolean isNewAccount) {
                if (null != callback) {
                    callback.onSuccess(vcode, isNewAccount);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (null != callback) {
                    callback.onError(code, msg);
                }
            }
        };
        getViewModel().setCallback(delayCallback);
    }

    @Override
    public PullupParam getPullUpParam() {
        return getBundleArguments().getParcelable("parasms");
    }

    @Override
    public boolean onBackPressed() {
        // Back sends the same empty result as the close button and returns true, reporting the
        // press as handled.
        getViewModel().callbackPullUpResult("", false);
        return true;
    }

    /**
     * A null bundle is ignored. The three checks are independent ifs on one command string, and a
     * bundle without a command defaults to "", which matches none of them.
     */
    private void handleOtherAccountCallback(Bundle bundle) {

        if (bundle == null) {
            return;
        }
        String command = bundle.getString(KEY_COMMAND, "");
        if (TextUtils.equals(command, COMMAND_OTHER_SWITCH_SUCCESS)) {
            String vcode = bundle.getString(KEY_VCODE, "");
            boolean isNewAccount = bundle.getBoolean(KEY_IS_NEW_ACCOUNT, false);
            getViewModel().callbackPullUpResult(vcode, isNewAccount);
        }

        if (TextUtils.equals(command, COMMAND_MANUAL_LOGIN)) {
            LoginReporter.reportQuickLogin(false, getViewModel().getCardType(), getViewModel().getGameId(), "re", null,
                    builder -> {
                        builder.addSpmC("other_account").add("card_type", AccountContext.get().getCardType()).add("game_id", String.valueOf(AccountContext.get().getGameId()));
                        return Unit.INSTANCE;
                    });
            getViewModel().requestManualLogin();
        }

        if (TextUtils.equals(command, COMMAND_HANDLE_ST_INVALID)) {
            // getInt falls back to 0 and getString to null when these keys are absent.
            int code = bundle.getInt(KEY_CODE);
            String msg = bundle.getString(KEY_MSG);
            getViewModel().handleStInvalid(code, msg);
        }

    }

    private void initView(@NonNull View view) {
        mTopToolBar = view.findViewById(R.id.ac_top_tool_bar);
        mAppLogo = view.findViewById(R.id.ac_ic_avatar);
        mGameLogo = view.findViewById(R.id.ac_ic_game);
        mLoginAccountText = view.findViewById(R.id.ac_tv_cur_login_phone);
        mLoginTypeLogo = view.findViewById(R.id.ac_iv_cur_login_type);
        mForceLoginByPullupTypeBtn = view.findViewById(R.id.ac_switch_login_type);
        mViewLoading = view.findViewById(R.id.ac_fl_loading);
        mRecyclerView = view.findViewById(R.id.ac_rv_history);
        // The adapter starts with an empty list; showFirstPage later replaces its contents.
        mRecyclerAdapter = new PullupListAdapter(mContext, new ArrayList<>());
        mRecyclerAdapter.setPullupParams(getPullUpParam());
        mRecyclerAdapter.setOnItemClickListener(new PullupListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClicked(View view, AccountItem item, int position) {
                // A tap and a long press both start login with the touched item. They differ only
                // in what is reported: the long press is flagged true and tagged item_type
                // "current".
                LoginReporter.reportQuickLogin(false, getViewModel().getCardType(), getViewModel().getGameId(), null, false, builder -> addClickParams(item, builder));
                getViewModel().onLoginClick(item);
            }

            @Override
            public void onItemLongClick(View view, AccountItem item, int position) {
                LoginReporter.reportQuickLogin(false, getViewModel().getCardType(), getViewModel().getGameId(), null, true, builder -> addLongClickParams(builder));
                getViewModel().onLoginClick(item);
            }

            @Override
            public void onReloadClick() {
                LoginReporter.reportQuickLoginWithStatus(false, getViewModel().getCardType(), getViewModel().getGameId(), "refresh", false);
                getViewModel().forceReload();
            }

            private Unit addClickParams(AccountItem item, SpmEventBuilder builder) {
                // A null adapter or one without auto login reports "manual"; otherwise "auto" is
                // reported.
                String subCardName = mRecyclerAdapter == null || !mRecyclerAdapter.ismNeedAutoLogin() ? "manual" : "auto";
                builder.add("item_type", item.hasPlayed ? "已玩过" : "未玩过");
                builder.add("sub_card_name", subCardName);
                builder.add("k1", item.statK1);
                builder.add("k2", item.statK2);
                return Unit.INSTANCE;
            }

            private Unit addLongClickParams(SpmEventBuilder builder) {
                builder.add("item_type", "current");
                builder.add("sub_card_name", mRecyclerAdapter.ismNeedAutoLogin() ? "auto" : "manual");
                return Unit.INSTANCE;
            }

        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);

        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, RecyclerView.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ac_login_history_list_divider);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // The view model is bound only once the adapter and list are ready, since showFirstPage
        // and showCountTick use mRecyclerAdapter.
        getViewModel().bindView(this);

        // 绑定点击事件
        mForceLoginByPullupTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewModel().onChangeAccountClick();
            }
        });
        DensityUtils.expandTouchArea(mForceLoginByPullupTypeBtn, DensityUtils.dp2px(getContext(), 8.0F));

        // The exposure event uses the default label when there is no switch text and "none" when
        // the login type is null. It reads the adapter's auto-login flag for sub_card_name, so it
        // must run after the adapter exists.
        pageExposed("quick_login", new HashMap<String, String>() {
            {
                put("card_type", getViewModel().getCardType());
                put("game_id", getViewModel().getGameId());
                put("btn_name", TextUtils.isEmpty(getViewModel().getSwitchText()) ? "登录其他账号" : getViewModel().getSwitchText());
                LoginType loginType = getViewModel().getLoginType();
                put("icon_type", (loginType == null ? "none" : loginType.typeName()));
                put("sub_card_name", mRecyclerAdapter.ismNeedAutoLogin() ? "auto" : "manual");
            }
        });
    }

    @Override
    public void showFirstPage(List<TypedItem> modelList, boolean isLoadingNow) {
        // The loading flag is stored in AccountContext before the adapter is given the same flag.
        AccountContext.get().setPullupLoadingNow(isLoadingNow);
        //加载数据
        mRecyclerAdapter.updateListModel(modelList, isLoadingNow);
    }

    @Override
    public void showCountTick(String count, String actionName) {
        mRecyclerAdapter.updateCountTick(count, actionName);
    }

    @Override
    public void showReloading(boolean isLoading) {

    }

    @Override
    public void updateLoginPhone(String phone) {
        // Skips the update when the fragment is not attached or the text view was never found.
        if (!isAdded() || getActivity() == null || mLoginAccountText == null) {
            return;
        }
        mLoginAccountText.setText(mContext.getResources().getString(R.string.ac_pullup_phone_info, phone));
    }

    @Override
    public void updateLoginTypeLogo(int resId) {
        if (!isAdded() || getActivity() == null || mLoginTypeLogo == null) {
            return;
        }
        // A resource id of 0 or less hides the icon instead of loading it.
        if (resId > 0) {
            mLoginTypeLogo.setImageResource(resId);
            mLoginTypeLogo.setVisibility(View.VISIBLE);
        } else {
            mLoginTypeLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // loading 加载延迟优化
        if (mViewLoading == null) {
            return;
        }
        mIsLoading = true;
        // Each call takes a new token. Example: showLoading at 0 ms takes token 1, hideLoading
        // runs at 300 ms, and showLoading at 500 ms takes token 2. The first task at 800 ms sees
        // token 2 and does nothing, and the overlay appears at 1300 ms only if loading is still
        // on.
        final int token = ++mLoadingToken;
        mViewLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getActivity() == null || mViewLoading == null) {
                    return;
                }

                if (mIsLoading && token == mLoadingToken) {
                    mViewLoading.setVisibility(View.VISIBLE);
                }
            }
        }, SHOW_LOADING_DELAY);
    }

    @Override
    public void hideLoading() {
        if (!isAdded() || getActivity() == null || mViewLoading == null) {
            return;
        }
        mIsLoading = false;
        // Clearing mIsLoading also keeps any pending delayed task from showing the overlay.
        mViewLoading.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // The view model's countdown is stopped before the base class tears the fragment down.
        getViewModel().stopCountDown();
        super.onDestroy();
    }

    @Override
    public void exitView() {
        finishFragment();
    }

    @Override
    public void showToast(String text) {
        ToastUtil2.show(text);
    }

    @Override
    public void onLicenseAgreeChange(boolean agree) {
        // Withdrawing agreement closes the page; agreeing changes nothing here.
        if (!agree) {
            finishFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logos and the switch button are refreshed on every resume, not only at creation, and
        // empty switch text hides the button.
        mAppLogo.setImageDrawable(getViewModel().getAppLogo());
        mGameLogo.setImageDrawable(getViewModel().getGameLogo());
        String switchText = getViewModel().getSwitchText();
        if (TextUtils.isEmpty(switchText)) {
            mForceLoginByPullupTypeBtn.setVisibility(View.GONE);
        } else {
            mForceLoginByPullupTypeBtn.setText(switchText);
            mForceLoginByPullupTypeBtn.setVisibility(View.VISIBLE);
        }
    }

}
