/*
 * Drives the phone-number and SMS-code login form: it inflates the layout, checks the number
 * against the chosen area code, and turns clicks and text edits into calls on a
 * PhoneLoginViewModel and a LoginFlow. Asking for a code goes through LoginFlow.checkLicenseStatus
 * and then viewModel.requestSmsCode, while submitting a code calls viewModel.requestVerifySmsCode.
 * The view model answers through the show callbacks, which set the get-code button and the
 * waitingForSmsCode flag that the phone watcher reads. Login results reach the callback stored by
 * startLogin through onLoginSuccess and onLoginFail.
 */
package account.login.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.fragment.model.PhoneLoginViewModel;
import cn.brivovia.accountsdk.app.fragment.view.foreign.CountryCodeDialog;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.accountsdk.core.model.LoginParam;
import cn.brivovia.unifiedaccount.core.model.LoginType;
import cn.brivovia.accountsdk.core.network.bean.response.CountryCodeDTO;
import cn.brivovia.accountsdk.library.network.stat.Page;

import java.util.List;

import account.login.bridge.PageNavigator;
import account.util.AccountFormatChecker;
import app.CollectionUtils;
import account.util.MaskingHelpers;
import account.util.ToastUtil2;
import app.login4.LoginCallback2;
import app.sdk.SdkConfig;
import login.stat.LoginStat;
import track.metalog.MetaLogTracker;

/**
 * 短信登录
 */
public class PhoneLoginView implements LoginView<PhoneLoginViewModel>, View.OnClickListener, smslogin.LoginView {

    private static final String TAG = "SMSCodeLoginView";

    /**
     * A code is accepted only at exactly this length: the login-button watchers and submitLogin
     * all compare with == against it.
     */
    private static final int SMS_CODE_LENGTH = 4;
    /** 国内电话的长度 */
    private static final int CN_PHONE_LENGTH = 11;
    /** 国外电话的最大长度 */
    private static final int MAX_FOREIGN_PHONE_LENGTH = 20;
    /** 国外电话的最小长度 */
    private static final int MIN_FOREIGN_PHONE_LENGTH = 4;

    /**
     * Root of the inflated layout, which getLoginView hands to the host.
     */
    private View rootView;

    /**
     * 当前等待短信验证码
     */
    private boolean waitingForSmsCode = false;

    private View phoneDivider;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private TextView smsCodeButton;
    private ImageView forgetPhoneIcon;
    /**
     * smsCodeInput and smsCodeField are both looked up by R.id.ac_sms_code_input in initViews, so
     * they refer to the same EditText; the watcher and editor listener are attached through
     * smsCodeField.
     */
    private EditText smsCodeField;
    private TextView loginButton;
    private TextView areaCodePrefixView;
    private TextView areaCodeView;
    /**
     * Built on the first tap of the area code and then reused; see showCountryCodeDialog.
     */
    private CountryCodeDialog countryCodeDialog;
    /**
     * Last non-empty list passed to showCountryCodes; a null or empty list leaves it unchanged.
     */
    private List<CountryCodeDTO> countryCodes;
    /**
     * Stored by startLogin and read by onLoginSuccess and onLoginFail; while it is null, results
     * are not passed on.
     */
    private LoginCallback2 loginCallback;

    private PhoneLoginViewModel viewModel;
    private LoginFlow loginFlow;

    private Context context;

    /**
     * The layout is inflated with no parent (null, false), so it stays detached until the host
     * places getLoginView. initViews must finish here because every listener reads the views it
     * assigns.
     */
    public PhoneLoginView(Context context) {
        this.context = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.account_phone_login_layout, null, false);
        initViews(layout);
    }

    /**
     * 发送验证请求
     * @param phone 手机号
     * @param smsCode 验证码
     * @param areaCode 国家代码
     */
    private void verifySmsCode(final String phone, final String smsCode, final String areaCode) {
        // Does nothing until bindViewModel has supplied a view model.
        if (viewModel != null) {
            viewModel.requestVerifySmsCode(phone, smsCode, areaCode);
        }
    }

    /**
     * 打开一个手机找回的网页
     */
    private void openPhoneRecovery() {
        // The URL is read from system config on each call, so a config change takes effect on the
        // next tap.
        PageNavigator.openTitledWebPage(
                "",
                false,
                SdkConfig.getSysConfig().getAcAccountLoginConfig().getForgetPhoneUrl()
        );
    }

    /**
     * 设置手机号输入长度限制
     * @param maxLength 最大值
     */
    private void setSmsCodeMaxLength(final int maxLength) {
        // Works on phoneInput: the new filter array replaces any earlier filters, and a
        // non-positive maxLength leaves them as they were.
        if (phoneInput != null && maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            phoneInput.setFilters(filters);
        }
    }

    /**
     * 显示国家码选择框
     */
    private void showCountryCodeDialog() {
        // The dialog and its country list are set up only once; later showCountryCodes calls
        // update countryCodes but not an existing dialog.
        if (countryCodeDialog == null) {
            countryCodeDialog = new CountryCodeDialog(context);
            countryCodeDialog.setOnDismissListener(dialog -> {
                onCountryCodeDismissed(dialog);
            });
            //设置国家码集合
            countryCodeDialog.setCountryCodes(countryCodes);
        }
        // The tag holds the country short name (CN by default from initViews) and the text holds
        // the numeric code; both preselect the row.
        String countryShortName = (String) areaCodeView.getTag();
        countryCodeDialog.setSelectedCountryCode2(areaCodeView.getText().toString(), countryShortName);
        countryCodeDialog.show();
    }

    /**
     * 提交登录信息
     */
    private void submitLogin() {
        // Called from the login button and the keyboard Done action; each failed check shows a
        // toast and returns before any request.
        String phoneNumber = phoneInput.getText().toString().trim();
        String areaCode = areaCodeView.getText().toString().trim();
        if (!isValidPhoneNumber(phoneNumber)) {
            ToastUtil2.showToast("请输入正确的手机号");
            return;
        }

        String verifyCode = smsCodeField.getText().toString();
        // Exact length, so a 3- or 5-character code is rejected before the view model is asked.
        if (verifyCode.length() != SMS_CODE_LENGTH) {
            ToastUtil2.showToast("请输入正确的短信码");
            return;
        }

        verifySmsCode(phoneNumber, verifyCode, areaCode);
    }

    private void reportGetCodeClick(boolean requestEnabled, String btnText) {
        // The button text tells a first request from a repeat: only the exact initial label counts
        // as get_code, so a countdown or re-get label reports re_get_code. status is true only on
        // the path where the license was accepted.
        boolean isGetCodeBtn = "获取验证码".equals(btnText);
        String btnName = isGetCodeBtn ? "get_code" : "re_get_code";
        MetaLogTracker.newEventBuilder().addSpmB("account").addSpmC("mobile_login").addSpmD("request")
                .add("status", Boolean.valueOf(requestEnabled)).add("btn_name", btnName).commitToWidgetClick();
    }

    private Resources getResources() {
        return context.getResources();
    }

    /**
     * 验证手机号码是否合法
     * @param phoneNumber 手机号码
     * @return true手机号码合法
     */
    private boolean isValidPhoneNumber(String phoneNumber) {
        // Validity depends on the area code, so it is read again from areaCodeView on every call.
        // Example: area 86 with 13800138000 (11 digits) passes and the same area with 10 digits
        // fails; area 1 with 5551234 (7 digits) passes because 4 to 20 digits inclusive are
        // allowed. An empty area is treated like 86.
        final String areaCode = areaCodeView.getText().toString().trim();
        //国内手机号码11位
        if (TextUtils.isEmpty(areaCode) || TextUtils.equals(areaCode, "86")) {
            return phoneNumber.length() == CN_PHONE_LENGTH;
        } else {
            //国外手机号码4-20位
            return !(phoneNumber.length() < MIN_FOREIGN_PHONE_LENGTH || phoneNumber.length() > MAX_FOREIGN_PHONE_LENGTH);
        }
    }

    /**
     * Recomputes both button states after every phone edit; onCountryCodeDismissed also calls it
     * directly, because a new area code changes validity without changing the text.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String phoneNumber = phoneInput.getText().toString().trim();

            // 设置获取验证码按钮可用
            boolean phoneOk = !waitingForSmsCode && isValidPhoneNumber(phoneNumber);
            // While a code request or countdown is in progress, the get-code button stays disabled
            // even for a valid number.
            smsCodeButton.setEnabled(phoneOk);

            String smsCode = smsCodeField.getText().toString().trim();
            int codeLen = TextUtils.isEmpty(smsCode) ? 0 : smsCode.length();
            // Same rule as smsCodeTextWatcher: a valid number plus a trimmed code of exactly
            // SMS_CODE_LENGTH, so 4 digits enable login and 3 do not.
            boolean enableLogin = isValidPhoneNumber(phoneNumber) && codeLen == SMS_CODE_LENGTH;
            loginButton.setEnabled(enableLogin);
        }
    };

    /**
     * Only touches the login button; the get-code button depends on the number and is left to
     * phoneTextWatcher.
     */
    private TextWatcher smsCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String phoneNumber = phoneInput.getText().toString().trim();
            String smsCode = smsCodeField.getText().toString().trim();
            int codeLen = TextUtils.isEmpty(smsCode) ? 0 : smsCode.length();
            // 设置登录按钮可用
            boolean enableLogin = isValidPhoneNumber(phoneNumber) && codeLen == SMS_CODE_LENGTH;
            loginButton.setEnabled(enableLogin);
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Only Done submits and consumes the event; other actions return false so default
            // handling still runs.
            if (i == EditorInfo.IME_ACTION_DONE) {
                submitLogin();
                return true;
            }
            return false;
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            String phoneNumber = phoneInput.getText().toString().trim();

            // A masked number is removed as a whole: when a mask is set (applyArguments sets one
            // for a prefilled valid number) and the text is a phone number, Delete drops the mask,
            // clears the field and consumes the key, so hidden digits are not edited one at a
            // time. In every other case the key passes through.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // 删除已掩码的号码时整体清空
                if (phoneInput.getTransformationMethod() != null && AccountFormatChecker.isPhoneNumber(phoneNumber)) {
                    phoneInput.setTransformationMethod(null);
                    phoneInput.getText().clear();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * 国家码选择框dismiss回调
     * @param dialog dialog
     */
    private void onCountryCodeDismissed(final DialogInterface dialog) {
        // Ignored if the dialog was never built.
        if (countryCodeDialog != null) {
            areaCodeView.setText(countryCodeDialog.getSelectedCode());
            areaCodeView.setTag(countryCodeDialog.getSelectedCountryShortName());
            //国外手机号码支持4-20位
            if (TextUtils.equals(countryCodeDialog.getSelectedCode(), "86")) {
                // The phone field's length limit follows the chosen code: 11 for 86, 20 for any
                // other.
                setSmsCodeMaxLength(CN_PHONE_LENGTH);
            } else {
                setSmsCodeMaxLength(MAX_FOREIGN_PHONE_LENGTH);
            }
            // Run by hand because the phone text did not change but its validity may have.
            phoneTextWatcher.afterTextChanged(phoneInput.getText());

        }
    }

    /**
     * 初始化视图
     * @param view 根视图
     */
    private void initViews(View view) {
        rootView = view;
        phoneInput = view.findViewById(R.id.ac_phone_num_input);
        phoneInput.addTextChangedListener(phoneTextWatcher);
        phoneInput.setOnKeyListener(keyListener);

        phoneDivider = view.findViewById(R.id.view_phone_divider);

        areaCodePrefixView = view.findViewById(R.id.ac_phone_num_area_code_pre);
        areaCodeView = view.findViewById(R.id.ac_phone_num_area_code);
        // Defaults to code 86 with short name CN in the tag, which isValidPhoneNumber treats as
        // the 11-digit case.
        areaCodeView.setText("86");
        areaCodeView.setTag("CN");
        areaCodeView.setOnClickListener(this);

        smsCodeInput = view.findViewById(R.id.ac_sms_code_input);
        smsCodeButton = view.findViewById(R.id.ac_btn_get_sms_code);
        // Starts disabled; phoneTextWatcher or showFirstTimeLogin enables it once the number is
        // valid.
        smsCodeButton.setEnabled(false);
        smsCodeButton.setOnClickListener(this);
        smsCodeField = view.findViewById(R.id.ac_sms_code_input);
        smsCodeField.addTextChangedListener(smsCodeTextWatcher);
        smsCodeField.setOnEditorActionListener(editorActionListener);

        loginButton = view.findViewById(R.id.ac_btn_login);
        loginButton.setOnClickListener(this);

        forgetPhoneIcon = view.findViewById(R.id.ac_btn_forget_phone);
        // When hidden, no click listener is attached, so openPhoneRecovery cannot be reached from
        // this icon.
        if (SdkConfig.getSysConfig().getAcAccountLoginConfig().isForgetPhoneHidden()) {
            forgetPhoneIcon.setVisibility(View.GONE);
        } else {
            forgetPhoneIcon.setVisibility(View.VISIBLE);
            forgetPhoneIcon.setOnClickListener(this);
        }
    }

    /**
     * 检查协议状态并请求短信验证码
     * @param phoneNumber 手机号码
     * @param areaCode 国家码
     */
    private void checkLicenseAndRequestSms(final String phoneNumber, final String areaCode) {
        // Requires loginFlow to be set by setLoginFlow before the get-code button is clicked. A
        // code is requested only after acceptance; a rejection just reports the click with status
        // false.
        loginFlow.checkLicenseStatus(new LicenseCallback() {
            @Override
            public void onLicenseAccepted() {
                // 发起短信验证码请求
                if (viewModel != null) {
                    viewModel.requestSmsCode(phoneNumber, areaCode);
                    reportGetCodeClick(true, smsCodeButton.getText().toString());
                }
            }

            @Override
            public void onLicenseRejected() {
                reportGetCodeClick(false, smsCodeButton.getText().toString());
            }
        });
    }

    @Override
    public void bindViewModel(PhoneLoginViewModel viewModel) {
        this.viewModel = viewModel;
        if (viewModel != null) {
            // The view model gets this view as the target of its show callbacks;
            // checkForeignPhoneBtnStatus is paired with removeForeignPhoneBtnStatusObserver in
            // onViewDetached.
            viewModel.bindLoginView(this);
            this.viewModel.checkForeignPhoneBtnStatus();
        }
    }

    @Override
    public void showLoginError(String errorMessage, int errorCode, Bundle errorData) {
        ToastUtil2.showToast(errorMessage);
        // Any error frees the get-code button and clears the waiting flag so the user can ask
        // again.
        smsCodeButton.setEnabled(true);
        waitingForSmsCode = false;
    }

    @Override
    public void startLogin(LoginParam params, LoginCallback2 callback) {
        // The callback is kept for onLoginSuccess and onLoginFail, and loginFlow receives a null
        // ResultCallback. If loginFlow is unset, the callback is still stored but no login starts.
        this.loginCallback = callback;
        if (loginFlow != null) {
            loginFlow.startLogin(params, null);
        }
    }

    @Override
    public void setLoginFlow(LoginFlow loginFlow) {
        this.loginFlow = loginFlow;
    }

    /**
     * 显示国际码列表
     * @param list 国家码集合
     */
    @Override
    public void showCountryCodes(List<CountryCodeDTO> list) {
        // A null or empty list hides both area code views and keeps the previous countryCodes.
        boolean empty = CollectionUtils.isEmpty(list);
        areaCodeView.setVisibility(empty ? View.GONE : View.VISIBLE);
        areaCodePrefixView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            this.countryCodes = list;
        }
    }

    @Override
    public void applyArguments(Bundle params) {
        // Reported on every call, before the arguments are read.
        LoginStat.reportQuickLoginShown(Page.SMS_LOGIN);

        // 手机号
        if (params.containsKey("mobile")) {
            String phone = params.getString("mobile");
            // A valid prefilled number is set and masked, and setText fires phoneTextWatcher so
            // the buttons update. An invalid value only removes the mask and leaves the field text
            // alone; a missing key changes nothing.
            if (AccountFormatChecker.isPhoneNumber(phone)) {
                phoneInput.setText(phone);
                phoneInput.setTransformationMethod(MaskingHelpers.PasswordMaskTransform.getInstance());
            } else {
                phoneInput.setTransformationMethod(null);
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
    public void onClick(View view) {
        // Dispatches by view id; the area code, get-code, login and forget-phone views all share
        // this listener.
        int clickId = view.getId();
        if (clickId == R.id.ac_btn_get_sms_code) {
            checkLicenseAndRequestSms(
                    phoneInput.getText().toString().trim(),
                    areaCodeView.getText().toString().trim());
        } else if (clickId == R.id.ac_btn_login) {
            submitLogin();
        } else if (clickId == R.id.ac_phone_num_area_code) {
            showCountryCodeDialog();
        } else if (clickId == R.id.ac_btn_forget_phone) {
            openPhoneRecovery();
        }
    }

    @Override
    public void onLoginFail(int bizCode, String message) {
        // The code field is cleared before the failure goes to the stored callback, tagged with
        // the PHONE login type name.
        smsCodeInput.setText("");
        if (loginCallback != null) {
            loginCallback.onLoginFailed(LoginType.PHONE.typeName(), message, bizCode);
        }
    }

    @Override
    public void onLoginSuccess(LoginInfo info) {
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(info);
        }
    }

    @Override
    public void onViewDetached() {
        // Undoes the checkForeignPhoneBtnStatus call made in bindViewModel.
        if (viewModel != null) {
            viewModel.removeForeignPhoneBtnStatusObserver();
        }
    }

    @Override
    public void onViewResume() {

    }

    @Override
    public void onViewStop() {

    }

    @Override
    public void showCountDownAndInputSMSCodeUI() {
        // Focus is requested through post so it runs from the UI message queue after the current
        // callback returns.
        smsCodeInput.post(new Runnable() {
            @Override
            public void run() {
                smsCodeInput.requestFocus();
            }
        });

        // Each tick writes the remaining seconds into the get-code button label; waitingForSmsCode
        // is then set so phone edits do not re-enable the button during the countdown.
        viewModel.startCountDown(new PhoneLoginViewModel.CountDownListener() {
            @Override
            public void onTick(long seconds) {
                smsCodeButton.setText(PhoneLoginView.this.getResources().getString(R.string.ac_login_phone_wait_sms_code, "" + seconds));
            }
        });
        waitingForSmsCode = true;
    }

    @Override
    public void showFirstTimeLogin() {
        smsCodeButton.setVisibility(View.VISIBLE);
        // Enabled only for a number that is valid under the current area code.
        if (isValidPhoneNumber(phoneInput.getText().toString().trim())) {
            smsCodeButton.setEnabled(true);
        } else {
            smsCodeButton.setEnabled(false);
        }
        smsCodeButton.setText(R.string.ac_login_phone_get_sms_code);
    }

    @Override
    public void showGetSmsCodeNotReady() {
        ToastUtil2.showToast("请先获取短信验证码");
    }

    @Override
    public void showLoginSuccessUI() {
        // Closing the flow is left to LoginFlow.finishLogin; nothing happens if no flow is set.
        if (loginFlow != null) {
            loginFlow.finishLogin();
        }
    }

    @Override
    public void showReLoginUI() {
        // Resets for another attempt: re-get label, enabled button, an empty focused code field,
        // and waitingForSmsCode cleared so phone edits can enable the button again.
        smsCodeButton.setVisibility(View.VISIBLE);
        smsCodeButton.setEnabled(true);
        smsCodeButton.setText(R.string.ac_login_phone_re_get_sms_code);
        smsCodeInput.setVisibility(View.VISIBLE);
        smsCodeInput.setText("");
        smsCodeInput.requestFocus();

        waitingForSmsCode = false;
    }

    @Override
    public void showSmsCodeVerifyFailed() {
        // Unlike showReLoginUI, this leaves waitingForSmsCode and the button's enabled state as
        // they were.
        smsCodeInput.setText("");
        smsCodeInput.requestFocus();
        smsCodeButton.setVisibility(View.VISIBLE);
        ToastUtil2.showToastRes(R.string.ac_login_sms_code_verify_error);
    }

    @Override
    public void showVerifyingSMSCodeUI() {
        smsCodeButton.setVisibility(View.VISIBLE);
        // This and the two waiting states below all disable the get-code button and set
        // waitingForSmsCode; only showReLoginUI and showLoginError clear it.
        smsCodeButton.setEnabled(false);
        smsCodeInput.setVisibility(View.VISIBLE);

        waitingForSmsCode = true;
    }

    @Override
    public void showWaitingForSMSCodeRequestUI() {
        smsCodeButton.setEnabled(false);
        waitingForSmsCode = true;
    }

    @Override
    public void showWaitingSMSCodeUI() {
        smsCodeButton.setVisibility(View.VISIBLE);
        smsCodeButton.setEnabled(false);
        smsCodeInput.setVisibility(View.VISIBLE);

        waitingForSmsCode = true;
    }

    @Override
    public void setPageLauncher(Flag flag) {

    }
}
