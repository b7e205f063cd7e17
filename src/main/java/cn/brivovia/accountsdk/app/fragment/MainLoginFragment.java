/*
 * Runs the main account login screen. It swaps a phone-code view and a password view into one
 * content panel, lists the enabled third-party login entries, and makes logins wait for the
 * privacy-license checkbox or a confirm dialog. On activity creation the arguments pick a start
 * path: an immediate third-party pull-up, an automatic login from a history record, the phone
 * page, or the one-key mobile auth flow. A login goes through startLogin. After the license check
 * it either sends a token-less history login back to a matching view, or pushes LoggingFragment
 * and routes that fragment's result to success or failure handling. mResultBundle holds the
 * outcome and becomes this fragment's result in onDestroyView.
 */
package cn.brivovia.accountsdk.app.fragment;

import app.login.LoginParamFactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.fragment.model.MainLoginViewModel;
import cn.brivovia.accountsdk.app.fragment.thirdparty.AlipayLoginFragment;
import cn.brivovia.accountsdk.app.fragment.thirdparty.QQLoginFragment;
import cn.brivovia.accountsdk.app.fragment.thirdparty.SinaLoginFragment;
import cn.brivovia.accountsdk.app.fragment.thirdparty.TaoBaoLoginFragment;
import cn.brivovia.accountsdk.app.fragment.thirdparty.WeChatLoginFragment;
import cn.brivovia.accountsdk.app.uikit.fragment.BaseFragment;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult;
import cn.brivovia.accountsdk.app.uikit.fragment.ThirdPartLoginHelper;
import cn.brivovia.accountsdk.app.uikit.privacy.LicenseConfig;
import cn.brivovia.accountsdk.app.uikit.privacy.LicenseView;
import cn.brivovia.accountsdk.app.uikit.thirdparty.ThirdPartyLoginView;
import cn.brivovia.accountsdk.app.uikit.toolbar.TopToolBar;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.model.LoginParam;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.core.network.bean.request.LoginAgreementInfoParam;
import cn.brivovia.accountsdk.library.network.stat.Page;
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayout;

import ui2.DensityUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.device.MessageToaster;

import account.login.view.LicenseCallback;
import account.login.view.LoginFlow;
import account.login.view.LoginView;
import account.login.view.PhoneLoginView;
import account.login.view.PwdLoginView;

import app.mobileauth.OneKeyLoginFactory;
import app.mobileauth.MobileAuthLauncher;

import account.login.bridge.LoginResults;

import app.sdk.SdkConfig;
import app.util.BundleBuilder2;
import cn.brivovia.library.util.FileSizeUtil;
import login.stat.LoginStat;
import account.stat.LoginReporter;
import account.stat.AccountPageReporter;
import account.login3.ConfirmDialogController;
import auth.callback.AuthListener;
import app.log.LogFacade;
import app.executor.TaskDispatcher;
import config.AccountConfigItem;

/**
 * Implements LoginFlow so the cached LoginView instances can call back into startLogin,
 * checkLicenseStatus and finishLogin. The view model supplies the separate child models that
 * getLoginView binds to each view.
 */
public class MainLoginFragment extends BaseAccountFragment<MainLoginViewModel> implements LoginFlow {

    private ImageView mLogoView;

    private FrameLayout mLoginContentView;

    private TextView mSwitchLoginView;

    private ThirdPartyLoginView mThirdPartyLoginView;

    private LicenseView mLicenseView;

    /**
     * Holds one LoginView per LoginViewType name, so switching back and forth reuses the same
     * instance and its state. Only PwdLoginView (for PASSWORD) and PhoneLoginView (for every other
     * type) are ever created.
     */
    private Map<String, LoginView> mViewCache = new HashMap<>(4);

    private TopToolBar mTopBar;

    private View mMainLoginContainer;

    /**
     * Type of the view currently shown. Lifecycle forwarding, statistics page ranks and non-auto
     * third-party requests all read it, so switchLoginView must update it before building the
     * view.
     */
    private LoginViewType mLastViewType = LoginViewType.PHONE;

    /**
     * Set just before LoggingFragment is pushed and cleared in onUncover. While it is set, onCover
     * hides the root view.
     */
    private boolean mStartLogging;

    /**
     * Starts as a cancel bundle and is replaced only on final success or failure. Leaving the
     * screen without a finished login therefore publishes the cancel bundle from onDestroyView.
     */
    private Bundle mResultBundle = LoginResults.createCancelBundle("unknown");

    private Context mContext;

    /**
     * True when the screen opened straight into a login: a third-party type in the arguments, or
     * one-key auth in auto mode. A failure or cancel of that login then finishes the whole
     * fragment instead of leaving the form open.
     */
    private boolean mAutoThirdPartyLogin;

    /**
     * Receives the local broadcast registered in onActivityCreated. The "loginName" extra prefills
     * the chosen view under "mobile" for the phone view and "login_name" otherwise, the same keys
     * that showPhoneLoginView and showPwdLoginView use.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.brivovia.accounts.open_login_view".equals(intent.getAction())) {
                String loginPlacingKey = intent.getStringExtra("loginName");
                LoginViewType viewType = LoginViewType.toLoginViewType(intent.getStringExtra("accountType"));
                Bundle bundle = new Bundle();
                if (viewType == LoginViewType.PHONE) {
                    bundle.putString("mobile", loginPlacingKey);
                } else {
                    bundle.putString("login_name", loginPlacingKey);
                }
                // The bundle is applied after the view is swapped in. Passing a non-phone type
                // opens that type's cached view even if it is not the password view.
                switchLoginView(viewType, bundle);
            }
        }
    };

    private boolean mCanShowHistory;

    private View mViewKeyboard;

    public InputMethodRelativeLayout mMethodRelativeLayout;

    /**
     * Read from the "login_logo_flag" argument in makeRelatedTip. It is passed as
     * LoginView.Flag.active each time a view is switched in, and defaults to false when there are
     * no arguments.
     */
    private boolean showIconFlag;

    private TextView mTopTipView;

    @Override
    public int getLayoutId() {
        return R.layout.account_main_login_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        if (LogFacade.isLoggable()) {
            LogFacade.debug("MainLoginFragment", "onActivityCreated()");
        }
        // Runs here and not in onViewCreated because getLoginView builds views with mContext,
        // which is set just above. onViewCreated has already bound the containers and the license
        // view that the start path uses.
        continueActivityCreatedNew();
        // 注册广播接受者
        if (mContext != null) {
            // Registered after the start path has run. It is unregistered in onDestroy, not
            // onDestroyView, so it lives as long as the fragment instance.
            LocalBroadcastManager.getInstance(mContext)
                    .registerReceiver(mReceiver, new IntentFilter("cn.brivovia.accounts.open_login_view"));
        }
    }

    /**
     * Picks the first screen from the arguments in a fixed priority. A login_type naming a
     * third-party provider requests it and skips the form setup. A login_type of ST with a
     * "loginParam" parcelable shows the phone view and logs in from that record. A
     * default_login_page equal to the phone type shows only the phone view. Anything else,
     * including missing arguments, goes to the one-key auth path.
     */
    private void continueActivityCreatedNew() {
        Bundle bundle = getBundleArguments();
        mCanShowHistory = false;
        if (bundle != null) {
            String loginTypeStr = bundle.getString("login_type");
            // 三方登录，直接拉起
            if (!TextUtils.isEmpty(loginTypeStr)) {
                LoginType loginType = LoginType.toLoginType(loginTypeStr);
                // Only the first two provider types honour pullUp. The other three are requested
                // with autoLogin false and so still wait for the license check.
                // mAutoThirdPartyLogin is set for all five.
                if (autoSwitchThirdPartyLogin(loginType, true)) {
                    mAutoThirdPartyLogin = true;
                    return;
                }
            }

            // 历史登录记录，直接登录
            if (TextUtils.equals(loginTypeStr, LoginType.ST.typeName())
                    && bundle.containsKey("loginParam")
            ) {
                // ST is not a provider type, so autoSwitchThirdPartyLogin returned false and
                // control reaches here. The phone view is shown first so a form exists if the
                // history login needs manual input.
                LoginParam loginParam = bundle.getParcelable("loginParam");
                showPhoneLoginView();
                autoLoginByHistoryRecord(loginParam);
                return;
            }

            // 默认页面
            String defaultLoginPage = bundle.getString("default_login_page", "");
            if (TextUtils.equals(defaultLoginPage, LoginType.PHONE.typeName())) {
                showPhoneLoginView();
                return;
            }
        }

        // Also the fallback when arguments are null or name no known start path.
        showMobileAuthViewDelegate();
    }

    /**
     * Builds the phone view first as the fallback form. When one-key token login is wanted, the
     * container is hidden and auth starts in auto mode; otherwise the phone page exposure is
     * recorded.
     */
    private void showMobileAuthViewDelegate() {
        // 尝试应用一键登录配置
        showPhoneLoginView();
        if (OneKeyLoginFactory.getInstance().shouldPullTokenLogin()) {
            mMainLoginContainer.setVisibility(View.GONE);
            showMobileAuthView(true);
        } else {
            pageExposed("mobile_login");
        }
        // 三方登录方式，打点
        {
            // Reports exposure only for the first two configured items, matching the fold factor
            // of 2 set on the list. An item counts when its type is enabled, visible and non-null.
            // Example: with items A visible, B hidden and C visible, only A is reported, because C
            // lies past index 1.
            List<AccountConfigItem> list = AccountContext.getInstance().getAccountConfigItems();
            if (!list.isEmpty()) {
                int maxIndex = 2; // 最多展示2个方式
                int i = 0;
                for (; i < list.size() && i < maxIndex; i++) {
                    AccountConfigItem item = list.get(i);
                    boolean show = AccountContext.getInstance().isTypeEnabled(item.loginType)
                            && AccountContext.getInstance().isTypeVisible(item.loginType);
                    if (show && item.loginType != null) {
                        LoginReporter.reportThirdPartyLogin(true, item.loginType.typeName());
                    }
                }
            }
        }
    }


    /**
     * Starts a login from a stored record. If it ends with result 0 and errorCode 50051 or 50052,
     * the serviceTicket is cleared and startLogin runs once more with no callback, so the retry
     * cannot repeat itself. If the retried record is ST, isUserManual and now ticket-less,
     * startLogin routes it to a matching view instead of LoggingFragment.
     */
    private boolean autoLoginByHistoryRecord(LoginParam loginParam) {
        startLogin(loginParam, new FragmentResult.ResultCallback() {
            @Override
            public void onResult(@Nullable Bundle result) {
                if (result == null) {
                    return;
                }
                int resultCode = result.getInt("result", -1);
                if (resultCode == 0) {
                    result.getString("errorMessage");
                    int errorCode = result.getInt("errorCode");
                    if (errorCode == 50051 || errorCode == 50052) {
                        if (loginParam != null) {
                            loginParam.serviceTicket = null;
                        }
                        startLogin(loginParam, null);
                    }
                }
            }
        });
        return true;
    }

    /**
     * The empty callback discards the caller-side result. Success and failure are still handled
     * inside startLoggingFragment.
     */
    private boolean autoLoginBySubAccountInfo(LoginParam loginParam) {
        startLogin(loginParam, new FragmentResult.ResultCallback() {
            @Override
            public void onResult(@Nullable Bundle result) {
            }
        });
        return true;
    }

    /**
     * Maps the five third-party LoginType values to their login fragments and returns true when
     * one was requested. Any other type, including null, returns false so the caller falls through
     * to the next start path.
     */
    private boolean autoSwitchThirdPartyLogin(LoginType loginType, boolean pullUp) {
        if (loginType == LoginType.QQ) {
            requestThirdPartyLogin(QQLoginFragment.class, pullUp, loginType.typeName());
            return true;
        } else if (loginType == LoginType.WECHAT) {
            requestThirdPartyLogin(WeChatLoginFragment.class, pullUp, loginType.typeName());
            return true;
        } else if (loginType == LoginType.TAOBAO) {
            requestThirdPartyLogin(TaoBaoLoginFragment.class, false, loginType.typeName());
            return true;
        } else if (loginType == LoginType.ALIPAY) {
            requestThirdPartyLogin(AlipayLoginFragment.class, false, loginType.typeName());
            return true;
        } else if (loginType == LoginType.SINA) {
            requestThirdPartyLogin(SinaLoginFragment.class, false, loginType.typeName());
            return true;
        }
        return false;
    }

    /**
     * goBack finishes the fragment but returns false, so super.onBackPressed still runs
     * afterwards.
     */
    @Override
    public boolean onBackPressed() {
        if (goBack()) {
            return true;
        }
        return super.onBackPressed();
    }

    private boolean goBack() {
        finishFragment();
        return false;
    }

    /**
     * Detaches every cached view, hides the keyboard, then publishes mResultBundle. The cache is
     * not cleared here, so getLoginView hands back the same instances if the view hierarchy is
     * rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (LogFacade.isLoggable()) {
            LogFacade.debug("MainLoginFragment", "onDestroyView()");
        }

        if (mViewCache != null) {
            for (LoginView loginView : mViewCache.values()) {
                if (loginView != null) {
                    loginView.onViewDetached();
                }
            }
        }
        hideKeyboard();
        // Publishing here means the last outcome recorded by onFinalLoginSuccess or
        // onFinalLoginFail wins; otherwise the initial cancel bundle is published.
        setResult(mResultBundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LogFacade.isLoggable()) {
            LogFacade.debug("MainLoginFragment", "onDestroy()");
        }
        // 注销广播
        if (mContext != null) {
            // Uses the context captured in onActivityCreated; if that was null the receiver was
            // never registered and this is skipped.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LogFacade.isLoggable()) {
            LogFacade.debug("MainLoginFragment", "onStop()");
        }
        // Only the view currently shown gets stop and resume. getLoginView creates it if it was
        // never built.
        LoginView loginView = getLoginView(mLastViewType);
        if (loginView != null) {
            loginView.onViewStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogFacade.isLoggable()) {
            LogFacade.debug("MainLoginFragment", "onResume()");
        }
        LoginView loginView = getLoginView(mLastViewType);
        if (loginView != null) {
            loginView.onViewResume();
        }
    }

    @Override
    public void onCover() {
        super.onCover();
        if (LogFacade.isLoggable()) {
            LogFacade.debug("MainLoginFragment", "onCover()");
        }
        // While LoggingFragment covers this one, the form is made INVISIBLE, which keeps its
        // layout but does not draw it.
        if (mStartLogging && getRootView() != null) {
            getRootView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUncover() {
        super.onUncover();
        if (LogFacade.isLoggable()) {
            LogFacade.debug("MainLoginFragment", "onUncover()");
        }
        // Restoring is posted to the UI queue with a 1 ms delay, so refreshRootView runs on a
        // later pass and reads mResultBundle as it stands then.
        if (mStartLogging) {
            TaskDispatcher.postDelayed(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    refreshRootView();
                }
            }, 1);
        }
        // Cleared in every uncover, so a later cover without a new login leaves the form visible.
        mStartLogging = false;
    }

    /**
     * Shows the form again only if it is still INVISIBLE and mResultBundle does not hold result 1.
     * After a recorded success the form stays hidden until the screen closes.
     */
    private void refreshRootView() {
        ViewGroup view = getRootView();
        if (view != null) {
            // 没登陆成功，登录还没结束,直接显示登录界面
            if (view.getVisibility() == View.INVISIBLE
                    && mResultBundle.getInt("result") != 1
            ) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds views and listeners. The third-party list, license text and top tip come from
     * AccountContext, SdkConfig and the arguments. No login view is switched in here; that happens
     * in onActivityCreated.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (LogFacade.isLoggable()) {
            LogFacade.debug("MainLoginFragment", "onViewCreated()");
        }
        mMethodRelativeLayout = view.findViewById(R.id.container);
        mViewKeyboard = view.findViewById(R.id.view_keyboard);
        initMethodRelativeLayout();

        mMainLoginContainer = view.findViewById(R.id.ac_main_login_container);
        mLoginContentView = view.findViewById(R.id.ac_content_panel);
        mLogoView = view.findViewById(R.id.ac_ic_avatar);

        mSwitchLoginView = view.findViewById(R.id.ac_switch_login_type);
        mSwitchLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSwitchLoginView();
            }
        });
        DensityUtils.setLeftMargin(mSwitchLoginView, DensityUtils.dp2px(getContext(), 8));

        // 三方登录列表
        List<AccountConfigItem> list = AccountContext.getInstance().getAccountConfigItems();
        // Items after the first two are folded behind a folder control; taps on it are reported
        // through onFolderClick.
        mThirdPartyLoginView = view.findViewById(R.id.ac_view_third_party_login);
        // 折叠
        mThirdPartyLoginView.setFolderNumFactor(2);
        // An empty config hides the list with INVISIBLE rather than GONE, so it still takes its
        // layout space.
        if (!list.isEmpty()) {
            mThirdPartyLoginView.setVisibility(View.VISIBLE);
            for (AccountConfigItem item : list) {
                boolean show = AccountContext.getInstance().isTypeEnabled(item.loginType)
                        && AccountContext.getInstance().isTypeVisible(item.loginType);
                if (show) {
                    mThirdPartyLoginView.addItemByType(item.loginType);
                }
            }
        } else {
            mThirdPartyLoginView.setVisibility(View.INVISIBLE);
        }
        // Each tap maps an item type name to its provider fragment with autoLogin false, so the
        // license check runs first. The "phone" entry only switches to the phone view. An unknown
        // name does nothing.
        mThirdPartyLoginView.setOnClickListener(new ThirdPartyLoginView.ItemClickListener() {
            @Override
            public void onItemClick(View view, ThirdPartyLoginView.LoginItem item) {
                String typeName = item.getTypeName();
                if ("qq".equals(typeName)) {
                    requestThirdPartyLogin(QQLoginFragment.class, false, "qq");
                } else if ("wechat".equals(typeName)) {
                    requestThirdPartyLogin(WeChatLoginFragment.class, false, "wechat");
                } else if ("taobao_ucc_havana".equals(typeName)) {
                    requestThirdPartyLogin(TaoBaoLoginFragment.class, false, "taobao_ucc_havana");
                } else if ("alipay".equals(typeName)) {
                    requestThirdPartyLogin(AlipayLoginFragment.class, false, "alipay");
                } else if ("weibo".equals(typeName)) {
                    requestThirdPartyLogin(SinaLoginFragment.class, false, "weibo");
                } else if ("phone".equals(typeName)) {
                    showPhoneLoginView();
                }
            }

            @Override
            public void onFolderClick(View view) {
                AccountPageReporter.reportThirdFolderClick(LoginViewType.toPage(mLastViewType).rankNum());
            }
        });

        // 用户协议
        mLicenseView = view.findViewById(R.id.ac_view_privacy);
        // A LinkedHashMap keeps the agreements in config order. A repeated show name overwrites
        // the earlier URL but keeps its first position.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        List<LoginAgreementInfoParam> loginAgreementInfos = SdkConfig.getSysConfig().getLoginAgreementInfos();
        if (loginAgreementInfos != null) {
            for (int i = 0; i < loginAgreementInfos.size(); i++) {
                LoginAgreementInfoParam infoParam = loginAgreementInfos.get(i);
                map.put(infoParam.getShowName(), infoParam.getUrl());
            }
        }
        mLicenseView.setUiConfig(new LicenseConfig.Builder()
                .beginText(view.getContext().getResources().getString(R.string.ac_license_begin_text))
                .agreements(map).textColor(R.color.account_default_privacy_color)
                .endText(view.getContext().getResources().getString(R.string.ac_license_end_text_common))
                .build());
        // Reports the checkbox state after each tap, tagged with the page rank of the view
        // currently shown.
        mLicenseView.setOnCheckViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 协议框点击打点
                AccountPageReporter.reportLicenseDialogResult(LoginViewType.toPage(mLastViewType).rankNum(),
                        false, mLicenseView.isPrivacyAccepted(), "");
            }
        });

        mTopBar = view.findViewById(R.id.ac_top_tool_bar);
        mTopBar.setBgColor(0);
        mTopBar.setStatusBarEnabled(true);
        handleSystemBar(true);
        // Close only finishes the fragment; unlike back, no super.onBackPressed follows.
        mTopBar.setBarClickListener(new TopToolBar.BarClickAdapter() {
            @Override
            public void onCloseClick(View v) {
                goBack();
            }
        });

        mTopTipView = view.findViewById(R.id.tv_top_tip);
        // makeRelatedTip must run before any switchLoginView so showIconFlag is set.
        // initPrivacyViewStatus needs mLicenseView, which is bound above.
        makeRelatedTip();
        initPrivacyViewStatus();
        pageExposed("");
    }

    /**
     * On state -1 the keyboard spacer can only grow; on any other state it takes the reported
     * height. Example: with the spacer at 600 px, state -1 with 400 keeps 600, state -1 with 700
     * sets 700, and state 1 with 0 sets 0.
     */
    private void initMethodRelativeLayout() {
        if (mMethodRelativeLayout != null) {
            mMethodRelativeLayout.setInTranslucentMode();
            mMethodRelativeLayout.setOnKeyboardStateChangedListener(new InputMethodRelativeLayout.OnKeyboardStateChangedListener() {

                @Override
                public void onKeyboardStateChanged(int state, int height) {
                    if (state == -1) {
                        if (height > mViewKeyboard.getHeight()) {
                            setKeyBoardHeight(height);
                        }
                    } else {
                        setKeyBoardHeight(height);
                    }
                }
            });
        }
    }

    /**
     * Acts only when the SDK enables extended pull-up licensing. The checkbox is set from
     * "license_has_been_agreed", which is false when absent, and a pre-agreed license is reported
     * with source "pullup". With the setting off, the checkbox keeps its default.
     */
    private void initPrivacyViewStatus() {
        if (SdkConfig.getSysConfig().isEnableExtendPullUpLicense()) {
            // 拉起时已同意协议，需要把协议勾选
            Bundle arguments = getBundleArguments();
            boolean agreeLicense = arguments != null && arguments.getBoolean("license_has_been_agreed", false);
            mLicenseView.setPrivacyAccepted(agreeLicense);
            if (agreeLicense) {
                AccountPageReporter.reportLicenseDialogResult(LoginViewType.toPage(mLastViewType).rankNum(),
                        true, true, "pullup");
            }
        }
    }

    private void makeRelatedTip() {
        if (getBundleArguments() != null) {
            String tip = getBundleArguments().getString("login_top_tip");
            if (!TextUtils.isEmpty(tip)) {
                mTopTipView.setVisibility(View.VISIBLE);
                mTopTipView.setText(tip);
            } else {
                mTopTipView.setVisibility(View.GONE);
            }
            // Without arguments this block is skipped: the tip view keeps its layout visibility
            // and showIconFlag stays false.
            showIconFlag = getBundleArguments().getBoolean("login_logo_flag", false);
        }
    }

    /**
     * 登录时候，设置高度，使得界面有弹性变化
     *
     * @param height 键盘高度
     */
    private void setKeyBoardHeight(int height) {
        // The spacer takes exactly the reported height. The logo check is posted so it reads the
        // logo height after the next layout pass, once the spacer change has squeezed it.
        if (mViewKeyboard != null) {
            ViewGroup.LayoutParams layoutParams = mViewKeyboard.getLayoutParams();
            layoutParams.height = height;
            mViewKeyboard.setLayoutParams(layoutParams);
        }

        // 动态控制Logo显示
        mLogoView.post(new Runnable() {
            @Override
            public void run() {
                // 小于设定的高度的高度，隐藏
                int height = mLogoView.getHeight();
                // Hides the logo when layout has squeezed it below 28 dp. A height of 0 (not yet
                // laid out) keeps it visible, as does any height at or above the threshold.
                if (height > 0 && height < DensityUtils.dp2px(getContext(), 28)) {
                    mLogoView.setVisibility(View.INVISIBLE);
                } else {
                    mLogoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A cache miss builds the view, binds the matching child view model, and registers this
     * fragment as its LoginFlow before storing it under the type name. Later calls return the
     * cached instance without rebinding.
     */
    private LoginView getLoginView(LoginViewType placingType) {
        String tag = placingType.typeName();
        LoginView loginView = mViewCache.get(tag);
        if (loginView != null) {
            return loginView;
        }
        MainLoginViewModel model = getViewModel();
        // 创建
        if (placingType == LoginViewType.PASSWORD) {
            // mContext must already be set; views built before onActivityCreated would receive a
            // null context.
            loginView = new PwdLoginView(mContext);
            loginView.bindViewModel(model.getPwdLoginViewModel());
        } else {
            loginView = new PhoneLoginView(mContext);
            loginView.bindViewModel(model.getPhoneLoginViewModel());
        }

        loginView.setLoginFlow(this);
        mViewCache.put(tag, loginView);
        return loginView;
    }

    /**
     * 默认显示的登录方式
     */
    private void handleDefaultLoginView(String loginAccountName) {
        // Prefills the phone view only when FileSizeUtil.isPhoneNumber accepts the account.
        // Otherwise it passes "", which still puts an empty "mobile" key into the bundle.
        if (FileSizeUtil.isPhoneNumber(loginAccountName)) {
            showPhoneLoginView(loginAccountName);
        } else {
            // 手机号登录
            showPhoneLoginView("");
        }
    }

    /**
     * Toggles between the two views and reports the page being switched to. For any other current
     * type the tap does nothing.
     */
    private void doSwitchLoginView() {
        if (mLastViewType == LoginViewType.PHONE) {
            LoginStat.reportPageSwitchClick(Page.PASSWD_LOGIN);
            showPwdLoginView();
        } else if (mLastViewType == LoginViewType.PASSWORD) {
            LoginStat.reportPageSwitchClick(Page.SMS_LOGIN);
            showPhoneLoginView();
        }
    }

    private void showPhoneLoginView() {
        showPhoneLoginView(null);
    }

    /**
     * A null mobile leaves the bundle empty, while "" still sets the key. The switch button is
     * shown only when account login is enabled in the SDK config, and it is always labelled for
     * password login.
     */
    private void showPhoneLoginView(String mobile) {
        Bundle bundle = new Bundle();
        if (mobile != null) {
            bundle.putString("mobile", mobile);
        }
        switchLoginView(LoginViewType.PHONE, bundle);
        // 设置页面
        boolean canShowOtherLogin = SdkConfig.getSysConfig().getAcAccountLoginConfig().isAccountLoginEnabled();
        mSwitchLoginView.setVisibility(canShowOtherLogin ? View.VISIBLE : View.GONE);
        mSwitchLoginView.setText(R.string.ac_login_type_pwd);
    }

    private void showPwdLoginView() {
        showPwdLoginView(null);
    }

    /**
     * The password view always shows the switch button labelled for phone login and records an
     * account_login exposure. The phone path records no exposure here, so its callers do that
     * themselves.
     */
    private void showPwdLoginView(String account) {
        Bundle bundle = new Bundle();
        if (account != null) {
            bundle.putString("login_name", account);
        }
        switchLoginView(LoginViewType.PASSWORD, bundle);
        pageExposed("account_login");
        // 设置按钮
        mSwitchLoginView.setText(R.string.ac_login_type_phone);
        mSwitchLoginView.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters. mLastViewType is set first because getLoginView reads it. The panel is
     * emptied before the new view is added so only one view is attached. Arguments are applied
     * last, once the view is in the hierarchy. The main container is re-shown because auth paths
     * may have hidden it.
     */
    private void switchLoginView(LoginViewType newPlacing, Bundle bundle) {
        mLastViewType = newPlacing;
        mMainLoginContainer.setVisibility(View.VISIBLE);
        // 切换不同的layout
        mLoginContentView.removeAllViews();
        LoginView loginView = getLoginView(mLastViewType);
        LoginView.Flag flag = new LoginView.Flag();
        flag.active = showIconFlag;
        loginView.setPageLauncher(flag);
        mLoginContentView.addView(loginView.getLoginView());
        mTopBar.setTitle(loginView.getLoginTitle());
        loginView.applyArguments(bundle);
    }

    /**
     * Auto requests are tagged PULLUP; manual ones carry the current view type, so statistics can
     * tell a pull-up from a tap.
     */
    private void requestThirdPartyLogin(@NonNull Class<? extends BaseFragment> clazz, boolean autoLogin,
                                        String name
    ) {
        requestThirdPartyLogin(clazz, autoLogin, autoLogin ? LoginViewType.PULLUP : mLastViewType, name);
    }

    private void requestThirdPartyLogin(@NonNull final Class<? extends BaseFragment> clazz,
                                        final boolean autoLogin, final LoginViewType loginViewType,
                                        final String name) {
        // Auto requests skip the license check before opening the provider and report login_begin
        // first. The login that follows a provider result still passes through startLogin's
        // license check.
        if (autoLogin) {
            MemberLogBuilder memberLogBuilder = MemberLogBuilder.make("login_begin")
                    .put("a3", loginViewType.typeName());
            LoginReporter.addLoginTypeField(name, false, memberLogBuilder);
            memberLogBuilder.uploadNow();  // 直接发送数据
            doRequestThirdPartyLogin(clazz, autoLogin, loginViewType, name);
            return;
        }
        // With the license accepted, the provider opens before login_begin is reported. On
        // rejection the form container is re-shown in case an auth path had hidden it.
        checkLicenseStatus(new LicenseCallback() {
            @Override
            public void onLicenseAccepted() {
                doRequestThirdPartyLogin(clazz, autoLogin, loginViewType, name);
                MemberLogBuilder memberLogBuilder = MemberLogBuilder.make("login_begin")
                        .put("a3", loginViewType.typeName());
                LoginReporter.addLoginTypeField(name, false, memberLogBuilder);
                memberLogBuilder.uploadNow();  // 直接发送数据
                LoginReporter.reportThirdPartyLoginWithStatus(false, name, true);
            }

            @Override
            public void onLicenseRejected() {
                mMainLoginContainer.setVisibility(View.VISIBLE);
                LoginReporter.reportThirdPartyLoginWithStatus(false, name, false);
            }
        });
    }

    /**
     * Passes the view type to the provider fragment and turns its auth outcome into a login. A
     * LoginInfo becomes a LoginParam that goes to startLogin with no callback. An error shows a
     * toast and is reported with its code; a cancel is reported with code "-1". Either one closes
     * the screen only in auto mode.
     */
    private void doRequestThirdPartyLogin(Class<? extends BaseFragment> clazz, final boolean autoLogin,
                                          final LoginViewType loginViewType, final String name) {

        Bundle extra = new BundleBuilder2()
                .put("view_type", loginViewType)
                .build();

        AuthListener listener = new AuthListener() {
            @Override
            public void onLogin(LoginInfo loginInfo) {
                LoginParam connectResult = LoginParamFactory.fromLoginInfoExtras(loginInfo);
                startLogin(connectResult, null);
            }

            @Override
            public void onError(String message, int code) {
                MessageToaster.showToast(message);
                onThirdLoginFailed();
                LoginReporter.reportThirdPartyLoginFull(null, loginViewType.typeName(), null,
                        String.valueOf(code), message, name);
            }

            @Override
            public void onAuthCanceled() {
                LoginReporter.reportThirdPartyLoginFull(null, loginViewType.typeName(), null,
                        "-1", "cancel", name);
                onThirdLoginFailed();
            }
        };
        ThirdPartLoginHelper.launchLoginFragment(clazz, extra, listener);
    }

    /**
     * Closing is limited to auto-launched logins. A failed tap-initiated login keeps the form open
     * for another try.
     */
    private void onThirdLoginFailed() {
        if (mAutoThirdPartyLogin) {
            finishFragment();
        }
    }

    /**
     * Shared entry point for views and auth paths. It hides the keyboard and waits for the
     * license. An ST login that isUserManual and has no serviceTicket is then sent to a matching
     * view for manual entry; anything else runs in LoggingFragment with the caller's callback. On
     * rejection the form is re-shown and a refused login_begin is reported.
     */
    @Override
    public void startLogin(LoginParam loginParam, FragmentResult.ResultCallback result) {
        hideKeyboard();
        checkLicenseStatus(new LicenseCallback() {
            @Override
            public void onLicenseAccepted() {
                if (loginParam.loginType == LoginType.ST && loginParam.isUserManual
                        && TextUtils.isEmpty(loginParam.serviceTicket)
                ) {
                    // 没有token，需要走登录方式逻辑
                    dispatchLoginWithHistory(loginParam);
                    return;
                }

                startLoggingFragment(loginParam, result);
            }

            @Override
            public void onLicenseRejected() {
                mMainLoginContainer.setVisibility(View.VISIBLE);
                LoginReporter.reportLoginBegin(loginParam, false);
            }
        });
    }

    /**
     * Opens the screen that matches the record's lastLoginType, prefilled with its account. PHONE
     * goes to the phone view. UC and SWITCH_SUB_ACCOUNT go to the password view. MOBILE_AUTH
     * retries one-key auth in manual mode when token login is wanted. The five provider types are
     * requested without auto-login. A null or other type falls back to handleDefaultLoginView.
     */
    private void dispatchLoginWithHistory(LoginParam loginParam) {
        LoginType lastLoginType = loginParam.lastLoginType;
        if (lastLoginType != null) {
            switch (lastLoginType) {
                case PHONE:
                    showPhoneLoginView(loginParam.account);
                    break;
                case UC:
                    showPwdLoginView(loginParam.account);
                    break;
                case SWITCH_SUB_ACCOUNT:
                    showPwdLoginView(loginParam.account);
                    break;
                case MOBILE_AUTH:
                    // Manual mode (false) keeps mAutoThirdPartyLogin false, so a failed auth here
                    // leaves the screen open.
                    if (OneKeyLoginFactory.getInstance().shouldPullTokenLogin()) {
                        mMainLoginContainer.setVisibility(View.GONE);
                        showMobileAuthView(false);
                    } else {
                        handleDefaultLoginView(loginParam.account);
                    }
                    break;
                case QQ:
                case WECHAT:
                case TAOBAO:
                case SINA:
                case ALIPAY:
                    autoSwitchThirdPartyLogin(loginParam.lastLoginType, false);
                    break;
                default:
                    handleDefaultLoginView(loginParam.account);
                    break;
            }
        } else {
            handleDefaultLoginView(loginParam.account);
        }
    }

    /**
     * 开启获取登录的Fragment，内部消化登录事件
     */
    private void startLoggingFragment(LoginParam loginParam, FragmentResult.ResultCallback result) {
        // The caller's callback gets the raw result first through setResult2 and dispatchResult,
        // even when it is null. A non-null bundle then becomes this fragment's result, and result
        // 1, -1 or 0 leads to success handling, a cancel log, or failure handling. Any other code
        // is only set as the result.
        final LoginType loginType = loginParam.loginType;
        LoginReporter.reportLoginBegin(loginParam, true);
        Bundle bundle = new BundleBuilder2()
                .putParcelable("loginParam", loginParam)
                .build();
        // Set before the push so onCover, triggered when LoggingFragment covers this one, hides
        // the form.
        mStartLogging = true;
        startFragment(LoggingFragment.class, bundle, new FragmentResult.ResultCallback() {
            @Override
            public void onResult(Bundle bundle) {
                if (result != null) {
                    result.setResult2(bundle);
                    result.dispatchResult();
                }

                if (bundle == null) {
                    if (LogFacade.isLoggable()) {
                        LogFacade.debug("", "登录过程结束，但是结果为NULL");
                    }
                    return;
                }
                // Set here as well as in onDestroyView, so the result exists even if the screen is
                // not torn down. For codes 1 and 0, mResultBundle is then replaced with a bundle
                // built by LoginResults.
                setResult(bundle);
                int resultCode = bundle.getInt("result", -1);
                switch (resultCode) {
                    case 1:
                        onFinalLoginSuccess(loginParam, LoginInfo.toObject(bundle));
                        break;
                    case -1:
                        if (LogFacade.isLoggable()) {
                            LogFacade.debug("", "用户取消登录： " + loginType.typeName());
                        }
                        break;
                    case 0:
                        String error = bundle.getString("errorMessage");
                        int errorCode = bundle.getInt("errorCode");
                        onFinalLoginFail(loginParam, loginType, errorCode, error);
                        break;
                }
            }
        });
    }

    /**
     * 登录成功
     */
    private void onFinalLoginSuccess(LoginParam loginParam, LoginInfo loginInfo) {
        // The success bundle replaces mResultBundle, so onDestroyView publishes it. PHONE, UC and
        // ST results go to the view currently shown to finish the flow. Any other type closes the
        // screen here.
        mResultBundle = LoginResults.createSuccessBundle(loginInfo);
        LoginReporter.reportLoginSuccess(loginParam, loginInfo);
        switch (loginInfo.loginType) {
            case PHONE:
                getLoginView(mLastViewType).onLoginSuccess(loginInfo);
                break;
            case UC:
                getLoginView(mLastViewType).onLoginSuccess(loginInfo);
                break;
            case ST:
                getLoginView(mLastViewType).onLoginSuccess(loginInfo);
                break;
            default:
                // 直接关闭界面
                if (LogFacade.isLoggable()) {
                    LogFacade.debug("", "没有LoginView支持的，直接关闭当前界面");
                }
                finishFragment();
                break;
        }
    }

    /**
     * 登录失败
     */
    private void onFinalLoginFail(LoginParam loginParam, LoginType loginType,
                                  int errorCode, String errorMessage
    ) {
        // Records an error bundle, toasts the message and reports the failure. PHONE, ST and UC
        // failures go to the view currently shown. A MOBILE_AUTH failure falls back to the phone
        // view. Other types close the screen only in auto mode.
        mResultBundle = LoginResults.createErrorBundle(loginType.typeName(), errorMessage, errorCode);
        MessageToaster.showToast(errorMessage);
        LoginReporter.reportLoginEnd(loginParam, false, String.valueOf(errorCode), errorMessage, null);
        switch (loginType) {
            case PHONE:
            case ST:
            case UC:
                getLoginView(mLastViewType).onLoginFail(errorCode, errorMessage);
                break;
            case MOBILE_AUTH:
                showPhoneLoginView();
                break;
            default:
                if (mAutoThirdPartyLogin) {
                    finishFragment();
                }
                break;
        }
    }

    /**
     * Mirrors an outside license change onto the checkbox through the UI queue. The null check
     * covers calls that arrive before onViewCreated binds the view.
     */
    @Override
    public void onLicenseAgreeChange(final boolean accepted) {
        super.onLicenseAgreeChange(accepted);
        TaskDispatcher.post(TaskMode.UI, new Runnable() {
            @Override
            public void run() {
                if (mLicenseView != null) {
                    mLicenseView.setPrivacyAccepted(accepted);
                }
            }
        });
    }

    /**
     * Launches one-key auth and acts on its result code. 1 marks the license accepted and logs in
     * with the returned info. -2 switches to the method named by "toAccountType". -1 and -3 count
     * as failure, which closes the screen in auto mode. 0 shows a toast and falls back to the
     * phone view, and so does any other code. A null result is treated as a failure.
     */
    private void showMobileAuthView(boolean autoLogin) {
        mAutoThirdPartyLogin = autoLogin;
        MobileAuthLauncher.launchMobileAuthLogin(mLastViewType, false, autoLogin, new FragmentResult.ResultCallback() {
            @Override
            public void onResult(@Nullable Bundle result) {
                if (result == null) {
                    onThirdLoginFailed();
                    return;
                }

                final int resultCode = result.getInt("result", -1);
                // Only -1 and -3 keep auto mode, so onThirdLoginFailed can still close the screen
                // for them. Every other outcome, including a switch to another method, turns auto
                // mode off first.
                if (resultCode != -1 && resultCode != -3) {
                    mAutoThirdPartyLogin = false;
                }
                switch (resultCode) {
                    case 1:
                        if (LogFacade.isLoggable()) {
                            LogFacade.debug("", "用户授权成功，拉起登录过程界面");
                        }
                        // A successful auth counts as license acceptance. The checkbox is ticked
                        // before startLogin, so its license check passes at once without a dialog.
                        LoginParam connectResult = LoginParamFactory.fromLoginInfoExtras(LoginInfo.toObject(result));
                        // 设置page对象值
                        mLicenseView.setPrivacyAccepted(true);
                        AccountPageReporter.reportLicenseDialogResult(LoginViewType.toPage(mLastViewType).rankNum(),
                                true, true, "mobileauth");
                        // This callback only reports statistics; the result bundle itself is
                        // handled inside startLoggingFragment.
                        startLogin(connectResult, new FragmentResult.ResultCallback() {
                            @Override
                            public void onResult(@Nullable Bundle bundle) {
                                if (bundle == null) {
                                    return;
                                }
                                final int resultCode = bundle.getInt("result", -1);
                                switch (resultCode) {
                                    case 1:
                                        LoginInfo loginInfo = LoginInfo.toObject(bundle);
                                        LoginStat.reportMobileAuthLogin(true, loginInfo.isNewAccount, "", autoLogin);
                                        break;
                                    case -1:
                                        LoginStat.reportMobileAuthCancel();
                                        break;
                                    case 0:
                                        bundle.getString("errorMessage");
                                        int errorCode = bundle.getInt("errorCode");
                                        LoginStat.reportMobileAuthLogin(false, false, "" + errorCode, autoLogin);
                                        break;
                                }
                            }
                        });
                        break;
                    // The requested type picks the next step. Provider types open their fragments
                    // tagged MOBILE_AUTH, UC opens the password view, and PHONE reports exposures
                    // and then opens the phone view. An unlisted or null type does nothing
                    // further.
                    case -2:
                        String toAccountType = result.getString("toAccountType");
                        LoginType loginType = LoginType.toLoginType(toAccountType);
                        if (LoginType.QQ == loginType) {
                            requestThirdPartyLogin(QQLoginFragment.class, false, LoginViewType.MOBILE_AUTH, loginType.typeName());
                        } else if (LoginType.WECHAT == loginType) {
                            requestThirdPartyLogin(WeChatLoginFragment.class, false, LoginViewType.MOBILE_AUTH, loginType.typeName());
                        } else if (LoginType.UC == loginType) {
                            showPwdLoginView();
                            LoginStat.reportAccountSwitchClick(Page.MOBILE_AUTH, Page.PASSWD_LOGIN);
                        } else if (LoginType.PHONE == loginType) {
                            pageExposed("mobile_login");
                            // 三方登录方式，打点
                            List<AccountConfigItem> items = AccountContext.getInstance().getAccountConfigItems();
                            if (!items.isEmpty()) {
                                int maxIndex = 2; // 最多展示2个方式
                                int i = 0;
                                for (; i < items.size() && i < maxIndex; i++) {
                                    AccountConfigItem item = items.get(i);
                                    boolean show = AccountContext.getInstance().isTypeEnabled(item.loginType)
                                            && AccountContext.getInstance().isTypeVisible(item.loginType);
                                    if (show && item.loginType != null) {
                                        LoginReporter.reportThirdPartyLogin(true, item.loginType.typeName());
                                    }
                                }
                            }
                            showPhoneLoginView();
                            LoginStat.reportAccountSwitchClick(Page.MOBILE_AUTH, Page.SMS_LOGIN);
                        } else if (LoginType.TAOBAO == loginType) {
                            requestThirdPartyLogin(TaoBaoLoginFragment.class, false, LoginViewType.MOBILE_AUTH, loginType.typeName());
                        } else if (LoginType.ALIPAY == loginType) {
                            requestThirdPartyLogin(AlipayLoginFragment.class, false, LoginViewType.MOBILE_AUTH, loginType.typeName());
                        } else if (LoginType.SINA == loginType) {
                            requestThirdPartyLogin(SinaLoginFragment.class, false, LoginViewType.MOBILE_AUTH, loginType.typeName());
                        }
                        break;
                    case -1:
                        onThirdLoginFailed();
                        break;
                    case -3:
                        onThirdLoginFailed();
                        LoginStat.reportMobileAuthCancel();
                        break;
                    case 0:
                        result.getString("errorMessage");
                        int errorCode = result.getInt("errorCode");
                        // When errorData is present it is reported instead of the numeric error
                        // code.
                        String errorData = result.getString("errorData");
                        LoginStat.reportMobileAuthLogin(false, false,
                                TextUtils.isEmpty(errorData) ? "" + errorCode : errorData, autoLogin);
                        // 显示错误的Toast
                        String toastMessage = "运营商登录失败，请更换其他登录方式";
                        MessageToaster.showToast(toastMessage);
                        showPhoneLoginView();
                        break;
                    default:
                        showPhoneLoginView();
                        break;
                }

            }
        });
    }

    /**
     * If the license is already accepted, the callback runs synchronously. Otherwise the dialog is
     * posted to the UI queue with a 100 ms delay, and the callback runs only when the user
     * answers. Nothing runs if no dialog controller is configured.
     */
    @Override
    public void checkLicenseStatus(final LicenseCallback licenseCallback) {
        // 需要拉起页面的，必须先同意协议
        if (!mLicenseView.isPrivacyAccepted()) {
            TaskDispatcher.postDelayed(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    showLicenseViewIfNeed(licenseCallback);
                }
            }, 100);
        } else {
            licenseCallback.onLicenseAccepted();
        }
    }

    /**
     * Both answers broadcast "cn.brivovia.accounts.license.change" with the choice before calling
     * back. sendBroadcastSync delivers to local receivers before it returns, so they see the new
     * state before the login continues or is refused. Exposure is reported once the dialog has
     * been requested.
     */
    private void showLicenseViewIfNeed(final LicenseCallback licenseCallback) {
        ConfirmDialogController dialogController = AccountContext.getInstance().getConfirmDialogController();
        if (dialogController == null) {
            return;
        }
        dialogController.showConfirm(getActivity(), new ConfirmDialogController.ConfirmListener() {
            @Override
            public void onConfirm() {
                // 发送服务协议变化
                Context targetContext = getActivity().getApplicationContext();
                Intent intent = new Intent("cn.brivovia.accounts.license.change");
                boolean accept = true;
                intent.putExtra("license_agree", accept);
                LocalBroadcastManager.getInstance(targetContext).sendBroadcastSync(intent);

                licenseCallback.onLicenseAccepted();
                // 服务协议弹框内确定按钮打点
                AccountPageReporter.reportLicenseConfirmClick(LoginViewType.toPage(mLastViewType).rankNum());
            }

            @Override
            public void onCancel() {
                // 发送服务协议变化
                Context targetContext = getActivity().getApplicationContext();
                Intent intent = new Intent("cn.brivovia.accounts.license.change");
                boolean accept = false;
                intent.putExtra("license_agree", accept);
                LocalBroadcastManager.getInstance(targetContext).sendBroadcastSync(intent);
                licenseCallback.onLicenseRejected();
                // 服务协议不同意打点
                AccountPageReporter.reportLicenseAgreeClick(LoginViewType.toPage(mLastViewType).rankNum());
            }
        });
        // 服务协议曝光打点
        AccountPageReporter.reportLicenseDialogExpose(LoginViewType.toPage(mLastViewType).rankNum());
    }

    /**
     * Called by login views through LoginFlow. It only finishes the fragment; onDestroyView then
     * publishes whatever mResultBundle holds.
     */
    @Override
    public void finishLogin() {
        finishFragment();
    }
}
