/*
 * Shows a one-tap phone-number login or bind page on top of the one-key login controller from
 * OneKeyLoginFactory. onCreate reads whether the controller is available, along with the
 * view-type, autoLogin and startTime arguments. login() then registers an AuthListener, builds the
 * custom overlay through initDynamicView, hands it to the controller and turns loading on. When
 * the controller reports phone info, the overlay is attached to the root view and the number is
 * shown; tapping the button runs the license check and re-initialises the controller. Error codes
 * end the fragment through tokenPageShowFail, while login outcomes go to the
 * ThirdPartyLoginListener passed to login().
 */
package cn.brivovia.accountsdk.app.fragment.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.AccountConfigItem;
import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.fragment.LoginViewType;
import cn.brivovia.accountsdk.app.fragment.model.ThirdPartyLoginViewModel;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult;
import cn.brivovia.accountsdk.app.uikit.privacy.LicenseConfig;
import cn.brivovia.accountsdk.app.uikit.privacy.LicenseView;
import cn.brivovia.accountsdk.app.uikit.thirdparty.ThirdPartyLoginView;
import cn.brivovia.accountsdk.app.uikit.toolbar.TopToolBar;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.core.network.bean.request.LoginAgreementInfoParam;
import cn.brivovia.accountsdk.library.network.stat.Page;
import account.login3.ConfirmDialogController;
import account.login.view.LicenseCallback;
import app.log.LogFacade;
import log.Logger2;
import account.login.bridge.LoginResults;
import login.stat.LoginStat;
import app.mobileauth.AuthListener;
import app.mobileauth.OneKeyLogin;
import app.mobileauth.OneKeyLoginFactory;
import account.stat.AccountPageReporter;
import account.stat.LoginReporter;
import app.sdk.SdkConfig;
import app.executor.TaskDispatcher;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class MobileAuthFragment extends BaseThirdPartyLoginFragment<ThirdPartyLoginViewModel> {

    private RelativeLayout mDynamicView;
    private ThirdPartyLoginView mThirdPartyLoginView;
    private View mOtherPhoneLoginView;
    /**
     * Set from the controller in onCreate; when false and a listener is given, login() ends the
     * fragment with code -3 instead of building the page.
     */
    private boolean mMobileAuthEnable = true;
    /**
     * Never reassigned in this class, so every report that maps it through LoginViewType.toPage
     * uses the MOBILE_AUTH page.
     */
    private LoginViewType mLastViewType = LoginViewType.MOBILE_AUTH;
    /**
     * True only when the argument mobile_auth_view_type equals mobile_auth_bind; together with
     * mIsWithoutThirdPart it selects bind mode through isBindPhoneView.
     */
    private boolean mIsBindPhoneView = false;
    private boolean mIsWithoutThirdPart = false;
    /**
     * Set at the start of login(); the redirect click handlers return early while it is still
     * null.
     */
    private ThirdPartyLoginListener mLoginCallback;
    @Nullable
    private FragmentResult.ResultCallback mobileAuthCallback = null;

    private LicenseView mLicenseView;
    private TopToolBar mTopBar;

    private LinearLayout llLoading;
    private OneKeyLogin mMobileAuthController;

    private TextView mTvAuthLogin;

    private TextView mTvPhoneNumber;

    /**
     * Read from the fragment arguments and passed unchanged to LoginStat when the carrier result
     * is reported; it stays 0 when the arguments lack the view-type key.
     */
    private long mStartTime;

    private boolean mIsAuto;

    @Override
    public String getClientPackage() {
        return null;
    }

    @Override
    public boolean isLoginValid(Context context) {
        return true;
    }
    /**
     * Closes the fragment without setting a result; the return value is always false.
     */
    private boolean goBack(){
        finishFragment();
        return false;
    }

    @Override
    public String getThirdPartyName() {
        return "运营商";
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.MOBILE_AUTH;
    }

    /**
     * Inflates the overlay shown with the one-key controller and wires its controls. It is called
     * from login() after the AuthListener is registered, so each login() call builds a fresh view.
     * hasThirdPart only sets the initial visibility of the third-party row and the other-phone
     * link; login() sets both again right afterwards.
     */
    private void initDynamicView(boolean hasThirdPart) {
        mDynamicView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.account_mobile_auth_layout, null, false);
        // Full width and wrapped height, pinned to the bottom centre of whatever RelativeLayout it
        // is added to.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); // 在水平方向上居中
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); // 在底部对齐
        mDynamicView.setLayoutParams(layoutParams);

        mTopBar = mDynamicView.findViewById(R.id.ac_top_tool_bar);
        mTopBar.setBgColor(Color.TRANSPARENT);
        mTopBar.setStatusBarEnabled(true);
        handleSystemBar(true);
        mTopBar.setBarClickListener(new TopToolBar.BarClickAdapter() {
            @Override
            public void onCloseClick(View v) {
                goBack();
            }
        });


        mLicenseView = mDynamicView.findViewById(R.id.ac_view_privacy);
        //更新手机号
        mTvPhoneNumber = mDynamicView.findViewById(R.id.tv_phone);
        //一键登录按钮
        mTvAuthLogin = mDynamicView.findViewById(R.id.ac_btn_auth_login);

        // The LinkedHashMap keeps the configured agreement order in the license text; a repeated
        // show name overwrites the earlier URL but keeps its first position.
        LinkedHashMap<String, String> privacyLinkInfo = new LinkedHashMap<>();
        List<LoginAgreementInfoParam> infos = SdkConfig.getSysConfig().getLoginAgreementInfos();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                LoginAgreementInfoParam infoParam = infos.get(i);
                privacyLinkInfo.put(infoParam.getShowName(), infoParam.getUrl());
            }
        }

        LicenseConfig licenseConfig = new LicenseConfig.Builder()
                .beginText(mDynamicView.getContext().getResources().getString(R.string.ac_license_begin_text))
                .links(privacyLinkInfo)
                .textColor(R.color.account_default_privacy_color)
                .endText(mDynamicView.getContext().getResources().getString(R.string.ac_license_end_text_common))
                .build();

        mLicenseView.setUiConfig(licenseConfig);
        mLicenseView.setOnCheckViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the checkbox state after each tap, using the page rank mapped from
                // mLastViewType.
                AccountPageReporter.reportLicenseDialogResult(LoginViewType.toPage(mLastViewType).rankNum(), false, mLicenseView.isPrivacyAccepted(), "");
            }
        });

        // Replaces the listener set above. Closing now records an abort result for the mobile-auth
        // type, finishes the fragment, and dispatches the stored result callback once before
        // clearing it through setResultCallback(null).
        mTopBar.setBarClickListener(new TopToolBar.BarClickAdapter() {
            @Override
            public void onCancelClick(View v) {
                super.onCancelClick(v);
            }

            @Override
            public void onCloseClick(View v) {
                super.onCloseClick(v);

                setResult(LoginResults.createAbortBundle(getLoginType().typeName()));
                finishFragment();
                if (mobileAuthCallback != null) {
                    mobileAuthCallback.dispatchResult();
                    setResultCallback(null);
                }
            }
        });

        mThirdPartyLoginView = mDynamicView.findViewById(R.id.ac_view_third_party_login);
        // 设置尺寸档位
        mThirdPartyLoginView.setFolderNumFactor(2);

        mOtherPhoneLoginView = mDynamicView.findViewById(R.id.ac_switch_login_type_phone);
        // Redirects from mobile-auth to phone-code login; the click is ignored until login() has
        // supplied a listener.
        mOtherPhoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginCallback == null) {
                    return;
                }
                mLoginCallback.onRedirectTo(LoginType.MOBILE_AUTH.typeName(), LoginType.PHONE.typeName());
            }
        });

        mTvAuthLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The action runs only once the license is accepted, either already ticked or
                // confirmed in the dialog. Re-initialising the controller with the current context
                // then starts the one-key flow, and in bind mode the bind click is reported first.
                checkLicenseStatus(new LicenseCallback() {
                    @Override
                    public void onLicenseAccepted() {
                        if (isBindPhoneView()) {
                            LoginReporter.reportOneclickBind("");
                        }
                        mMobileAuthController.init(getContext());
                    }

                    @Override
                    public void onLicenseRejected() {
                    }
                });

            }
        });
        // INVISIBLE keeps the space reserved; login() later switches both views to GONE or VISIBLE
        // depending on bind mode.
        mThirdPartyLoginView.setVisibility(hasThirdPart ? View.VISIBLE : View.INVISIBLE);
        mOtherPhoneLoginView.setVisibility(hasThirdPart ? View.VISIBLE : View.INVISIBLE);

        final List<AccountConfigItem> infoList = AccountContext.getInstance().getThirdPartyConfigs();
        // Any configured third party makes the row visible regardless of hasThirdPart, but only
        // types enabled in AccountContext get an item. For example, QQ and wechat configs with
        // only wechat enabled yield one wechat item.
        if (!infoList.isEmpty()) {
            mThirdPartyLoginView.setVisibility(View.VISIBLE);
            for (AccountConfigItem item : infoList) {
                if (AccountContext.getInstance().isThirdPartyLoginEnabled(item.loginType)) {
                    mThirdPartyLoginView.addItemByType(item.loginType);
                }
            }
        }

        mThirdPartyLoginView.setOnClickListener(new ThirdPartyLoginView.ItemClickListener() {
            @Override
            public void onItemClick(View target, ThirdPartyLoginView.LoginItem item) {
                if (mLoginCallback == null) {
                    return;
                }
                String type = item.getTypeName();
                // QQ, wechat and phone redirect with MOBILE_AUTH as the source, while
                // taobao_ucc_havana, alipay and weibo pass their own type as both source and
                // target. Any other type name does nothing.
                if ("qq".equals(type)) {
                    mLoginCallback.onRedirectTo(LoginType.MOBILE_AUTH.typeName(), LoginType.QQ.typeName());
                } else if ("wechat".equals(type)) {
                    mLoginCallback.onRedirectTo(LoginType.MOBILE_AUTH.typeName(), LoginType.WECHAT.typeName());
                } else if ("taobao_ucc_havana".equals(type)) {
                    mLoginCallback.onRedirectTo(LoginType.TAOBAO.typeName(), LoginType.TAOBAO.typeName());
                } else if ("alipay".equals(type)) {
                    mLoginCallback.onRedirectTo(LoginType.ALIPAY.typeName(), LoginType.ALIPAY.typeName());
                } else if ("weibo".equals(type)) {
                    mLoginCallback.onRedirectTo(LoginType.SINA.typeName(), LoginType.SINA.typeName());
                } else if ("phone".equals(type)) {
                    mLoginCallback.onRedirectTo(LoginType.MOBILE_AUTH.typeName(), LoginType.PHONE.typeName());
                }
            }

            @Override
            public void onFolderClick(View target) {
                AccountPageReporter.reportThirdFolderClick(Page.MOBILE_AUTH.rankNum());
            }
        });
    }

    /**
     * Bind mode covers both bind variants read from the arguments.
     */
    private boolean isBindPhoneView() {
        return mIsBindPhoneView || mIsWithoutThirdPart;
    }

    /**
     * If AccountContext provides no dialog controller, the callback is never invoked and the
     * pending action is dropped. Confirming also ticks the license checkbox, so later clicks skip
     * the dialog; the exposure is reported right after the dialog is requested.
     */
    private void showLicenseViewIfNeed(LicenseCallback callback) {
        ConfirmDialogController tipController = AccountContext.getInstance().getConfirmDialogController();
        if (tipController == null) {
            return;
        }
        tipController.showConfirm(getActivity(), new ConfirmDialogController.ConfirmListener() {
            @Override
            public void onCancel() {
                callback.onLicenseRejected();
                AccountPageReporter.reportLicenseAgreeClick(LoginViewType.toPage(mLastViewType).rankNum());
            }

            @Override
            public void onConfirm() {
                mLicenseView.setPrivacyAccepted(true);
                callback.onLicenseAccepted();
                AccountPageReporter.reportLicenseConfirmClick(LoginViewType.toPage(mLastViewType).rankNum());
            }
        });
        AccountPageReporter.reportLicenseDialogExpose(LoginViewType.toPage(mLastViewType).rankNum());
    }

    /**
     * Calls back synchronously when the license is already accepted. Otherwise it posts the dialog
     * on the UI task mode after 100 ms, so the callback runs later or not at all.
     */
    public void checkLicenseStatus(LicenseCallback callback) {
        if (!mLicenseView.isPrivacyAccepted()) {
            TaskDispatcher.postDelayed(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    showLicenseViewIfNeed(callback);
                }
            }, 100);
        } else {
            callback.onLicenseAccepted();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // login() relies on both the controller and its enable flag being set here.
        mMobileAuthController = OneKeyLoginFactory.getInstance();
        mMobileAuthEnable = mMobileAuthController.checkMobileAuthEnable();
        Bundle bundle = getBundleArguments();
        // Arguments are read only when mobile_auth_view_type is present, so autoLogin and
        // startTime keep their defaults of false and 0 otherwise. Any value other than the two
        // bind names leaves both bind flags false.
        if (bundle != null && bundle.containsKey("mobile_auth_view_type")) {
            mIsBindPhoneView = "mobile_auth_bind".equals(bundle.getString("mobile_auth_view_type"));
            mIsWithoutThirdPart = "mobile_auth_bind_without_third_part".equals(bundle.getString("mobile_auth_view_type"));

            mIsAuto = bundle.getBoolean("autoLogin");
            mStartTime = bundle.getLong("startTime");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onLoginCancelled(String clientPackage) {
        if (LogFacade.isLoggable()) {
            LogFacade.debug("MobileAuthFragment", "onLoginCancelled >>>");
        }

        setResult(LoginResults.createAbortBundle(clientPackage));
        finishFragment();
    }

    /**
     * Outside bind mode it reports a failed carrier result, then finishes with an error bundle for
     * the mobile-auth type. A code that is not numeric falls back to -9999; for example "-3"
     * parses to -3, while "abc" yields -9999.
     */
    private void tokenPageShowFail(String msg, String code) {
        if (!isBindPhoneView()) {
            LoginStat.reportMobileAuthResult(false, code, mIsAuto, mStartTime);
        }

        LoginType loginType = getLoginType();
        int resultCode = -9999;
        try {
            resultCode = Integer.parseInt(code);
        } catch (NumberFormatException ignored) {
        }
        setResult(LoginResults.createErrorBundle(loginType.typeName(), msg, resultCode));
        finishFragment();
    }


    @Override
    public void onViewCreated(@NonNull @org.jetbrains.annotations.NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Consumes clicks on the root so that taps do not pass through to views behind the
        // fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 遮罩
            }
        });
        llLoading = view.findViewById(R.id.ll_loading);
    }

    @Override
    public void login(Activity activity, ThirdPartyLoginListener callback) {
        mLoginCallback = callback;
        // When the carrier service is unavailable and a listener is present, the page is never
        // built and the fragment ends with error code -3. With a null listener the flow continues
        // anyway.
        if (!mMobileAuthEnable && callback != null) {
            tokenPageShowFail("请更换其他认证方式", String.valueOf(-3));
            return;
        }
        //注册免密登录回调
        mMobileAuthController.setAuthEventListener(new AuthListener() {
            @Override
            public void onPhoneInfo(LoginPhoneInfo loginPhoneInfo) {
                Logger2.log("MobileAuthFragment onTokenPageShowSuccess >>> " + JSON.toJSONString(loginPhoneInfo));
                //sdk加载token页事件回调
                if (llLoading != null) {
                    llLoading.setVisibility(View.GONE);
                }
                //添加自定义view
                getRootView().addView(mDynamicView);
                mTvPhoneNumber.setText(loginPhoneInfo.getPhoneNumber());
                if (!isBindPhoneView()) {
                    LoginStat.reportMobileAuthResult(true, "", mIsAuto, mStartTime);
                    pageExposed("oneclick_login");

                }
            }

            @Override
            public void onTokenReceived(String msg, String code) {
                if (!isBindPhoneView()) {
                    pageExposed("mobile_login");
                }

                tokenPageShowFail(msg, code);
            }

            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                if (callback != null) {
                    callback.onLoginSuccess(loginInfo);
                }
            }

            @Override
            public void onLoginFailed(String clientPackage, String msg, int code) {
                if (callback != null) {
                    callback.onLoginFailed(clientPackage, msg, code);
                }
            }

            @Override
            public void onLoginCancelled(String clientPackage) {
                if (callback != null) {
                    callback.onLoginCancelled(clientPackage);
                }
            }
        });
        //初始化登录页
        initDynamicView(!mIsBindPhoneView && !mIsWithoutThirdPart);
        if (isBindPhoneView()) {
            // Bind mode gives the controller no custom view and hides the redirect options, while
            // normal mode passes the overlay and shows them.
            mMobileAuthController.addCustomView(null, "绑定手机号", "一键绑定");
            mTopBar.setTitle("绑定手机号");
            mTvAuthLogin.setText("一键绑定");
            mOtherPhoneLoginView.setVisibility(View.GONE);
            mThirdPartyLoginView.setVisibility(View.GONE);
            LoginReporter.reportOneclickBindExpose();
        } else {
            mMobileAuthController.addCustomView(mDynamicView, "", "本机号码一键登录");
            mTopBar.setTitle("");
            mTvAuthLogin.setText("本机号码一键登录");
            mOtherPhoneLoginView.setVisibility(View.VISIBLE);
            mThirdPartyLoginView.setVisibility(View.VISIBLE);
        }
        // Loading is turned on last, after the listener and the custom view have been handed to
        // the controller.
        mMobileAuthController.setLoading(true);
    }

    @Override
    public void setResultCallback(FragmentResult.ResultCallback callback) {
        super.setResultCallback(callback);
        mobileAuthCallback = callback;
    }
}
