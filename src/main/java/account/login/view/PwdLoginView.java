/*
 * Password login form: it inflates its layout, keeps the account and password fields, the login
 * button and the forgot-password icon, and hands the trimmed credentials to the LoginFlow set by
 * setLoginFlow. One text watcher on both fields enables the button only while both trimmed values
 * are non-empty; a click then runs checkInput and, if that passes, doLogin. applyArguments may
 * prefill the account and mask it, and the key listener clears such a masked account with a single
 * press of delete. onLoginFail and onLoginSuccess are the flow's way back: the first clears the
 * password, the second asks the flow to finish.
 */
package account.login.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.login.LoginParamFactory;
import app.sdk.SdkConfig;
import account.login.bridge.PageNavigator;
import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.fragment.model.PwdLoginViewModel;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.library.network.stat.Page;
import login.stat.LoginStat;
import account.util.AccountFormatChecker;
import account.util.ToastUtil2;
import account.util.MaskingHelpers;

public class PwdLoginView implements LoginView<PwdLoginViewModel>, View.OnClickListener {
    private static final String TAG = "PwdLoginView";

    /**
     * Both minimums are compared against the trimmed text in checkInput, so leading and trailing
     * spaces do not count toward them.
     */
    public static final int LOGIN_NAME_MIN_LENGTH = 4;
    public static final int LOGIN_PASSWD_MIN_LENGTH = 6;

    private Context context;
    private View rootView;
    private EditText accountInput;
    private EditText pwdInput;
    private TextView loginButton;
    private View forgetPwdIcon;
    private PwdLoginViewModel viewModel;
    private AnimatorSet loginAnimator;
    private LoginFlow loginCallback;
    private View accountDivider;
    private View pwdDivider;
    private View pwdLayout;

    /**
     * Re-reads both fields on every edit of either one. Example: account "abcd" with password "
     * " trims to an empty password, so the button is disabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            final String account = accountInput.getText().toString().trim();
            final String pwd = pwdInput.getText().toString().trim();

            final boolean enable = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd);
            loginButton.setEnabled(enable);
        }
    };

    /**
     * When the account is displayed masked and still matches one of the maskable formats, delete
     * wipes the whole field and drops the mask instead of removing one hidden character, and
     * returning true consumes the key. Any other key, or an unmasked account, returns false so
     * normal editing goes on.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            final String account = accountInput.getText().toString().trim();

            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (accountInput.getTransformationMethod() != null && (
                        AccountFormatChecker.isMaskableFormat(account) || AccountFormatChecker.isMaskableAltFormat(account))) {
                    accountInput.setTransformationMethod(null);
                    accountInput.getText().clear();

                    return true;
                }
            }

            return false;
        }
    };


    public PwdLoginView(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and not attached; the host gets this view through getLoginView.
        View loginView = inflater.inflate(R.layout.account_password_login_layout, null, false);

        bindViews(loginView);
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast. Example: "ab c" fails
     * on the inner space despite having length 4, "abc" fails as too short, and password "12345"
     * fails the six-character minimum.
     */
    private boolean checkInput() {
        String name = accountInput.getText().toString().trim();
        if (name.contains(" ")) {
            ToastUtil2.show(R.string.ac_login_name_had_space);
            return false;
        }

        if (name.length() < LOGIN_NAME_MIN_LENGTH) {
            ToastUtil2.show(R.string.ac_login_name_too_shot);
            return false;
        }

        String password = pwdInput.getText().toString().trim();
        if (password.length() < LOGIN_PASSWD_MIN_LENGTH) {
            ToastUtil2.show(R.string.ac_login_passwd_too_shot);
            return false;
        }

        return true;
    }

    private void doLogin() {

        String loginName = accountInput.getText().toString().trim();
        String password = pwdInput.getText().toString().trim();

        // With no flow set, the click does nothing visible, even though checkInput has already
        // passed.
        if (loginCallback != null) {
            loginCallback.startLogin(LoginParamFactory.forPassword(loginName, password), null);
        }
    }

    /**
     * The login button's enabled state is not set here, so it keeps the layout's value until the
     * first edit fires the watcher.
     */
    private void bindViews(View loginView) {
        rootView = loginView;
        accountInput = loginView.findViewById(R.id.ac_account_input);
        accountDivider = loginView.findViewById(R.id.view_account_divider);
        pwdLayout = loginView.findViewById(R.id.layout_pwd_input);
        pwdInput = loginView.findViewById(R.id.ac_pwd_input);
        pwdDivider = loginView.findViewById(R.id.view_pwd_divider);
        forgetPwdIcon = loginView.findViewById(R.id.ac_iv_forget_passwd);
        forgetPwdIcon.setOnClickListener(this);
        accountInput.addTextChangedListener(textWatcher);
        accountInput.setOnKeyListener(keyListener);

        loginButton = loginView.findViewById(R.id.ac_btn_pwd_login);
        pwdInput.addTextChangedListener(textWatcher);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void setLoginFlow(LoginFlow flow) {
        this.loginCallback = flow;
    }

    @Override
    public void setPageLauncher(Flag flag) {

    }

    @Override
    public void applyArguments(Bundle args) {
        // The shown event is reported on every call, before the arguments are read; args itself
        // must not be null.
        Page page = Page.PASSWD_LOGIN;
        LoginStat.reportQuickLoginShown(page);

        // 设置传入的登录名，符合格式时以遮挡方式显示
        if (args.containsKey("login_name")) {
            String loginName = args.getString("login_name");
            // setText triggers the text watcher, so the button state is updated for the prefilled
            // name.
            accountInput.setText(loginName);

            if (AccountFormatChecker.isMaskableFormat(loginName) ||
                    AccountFormatChecker.isMaskableAltFormat(loginName)) {
                accountInput.setTransformationMethod(MaskingHelpers.PasswordMaskTransform.getInstance());
            } else {
                accountInput.setTransformationMethod(null);
            }
        }
    }

    @Override
    public String getLoginTitle() {
        return context.getString(R.string.ac_txt_login);
    }

    @Override
    public View getLoginView() {
        return rootView;
    }

    @Override
    public void bindViewModel(PwdLoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onViewResume() {

    }

    @Override
    public void onViewStop() {

    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.ac_btn_pwd_login) {
            if (checkInput()) {
                doLogin();
            }
        } else if (viewId == R.id.ac_iv_forget_passwd) {
            // The app id is appended directly to the end of the URL string taken from resources.
            String url = context.getString(R.string.ac_forget_passwd_url) + SdkConfig.getAppId();
            String title = context.getString(R.string.ac_title_forget_passwd);
            PageNavigator.openTitledWebPage(title, false, url);
        }
    }


    @Override
    public void onLoginFail(int errorCode, String message) {
        // Only the password is cleared, so the account stays for a retry; clearing fires the
        // watcher and disables the button.
        pwdInput.getText().clear();
    }

    @Override
    public void onLoginSuccess(LoginInfo info) {
        if (loginCallback != null) {
            loginCallback.finishLogin();
        }
    }
}
