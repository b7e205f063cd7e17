/*
 * Runs the SMS-code login form: phone number, optional area code, verification code, and links to
 * password login and a help page. initView stores each view in a nullable field and wires
 * listeners; text watchers re-run the two enable checks, which read mIsShowArea and the SMS view
 * model's button flag. Requesting a code and logging in both go through the parent-scoped
 * MainLoginViewModel's protocolCheckAction, while sending the SMS is done by PhoneLoginViewModel.
 * Views are bound in onCreateView, before onViewCreated registers the LiveData observers that
 * close the loading state, toast results, drive the countdown label and apply chosen area codes.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import app.device.MessageToaster
import app.device.ViewUtils
import app.tracking.EventLogBuilder
import com.r2.diablo.sdk.passport.account.core.util.dpToPxInt
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account.member.viewmodel.PhoneLoginViewModel
import com.r2.diablo.sdk.tracker.TrackItem
import track.annotation.PageAnnotation
import uiutil.ThemeWrapperHelper
import uiutil.EditTextUtils

@PageAnnotation(value = "phonecode")
internal class PhoneLoginFragment : ChildFragment() {

    /**
     * Scoped to the parent fragment, so this instance is shared with the parent and its other
     * child fragments. Switching screens, the area-code dialog, loading and login all go through
     * it.
     */
    private val mainLoginViewModel by viewModels<MainLoginViewModel>({ requireParentFragment() })
    /**
     * Scoped to this fragment; owns SMS sending, the countdown and the get-code button flag.
     */
    private val phoneLoginViewModel by viewModels<PhoneLoginViewModel>()

    /**
     * Set once near the end of initView. Both enable checks read it to pick the minimum phone
     * length: 6 when the area row is shown, 11 when it is hidden.
     */
    private var mIsShowArea = false

    private var etPhone: EditText? = null
    private var etVerifyCode: EditText? = null
    private var btnLogin: TextView? = null
    private var tvAreaCode: TextView? = null
    private var llAreaCode: LinearLayoutCompat? = null
    private var ivQuestion: ImageView? = null
    private var btnGetVerifyCode: TextView? = null
    private var tvLoginByPassword: TextView? = null
    private var flQuestion: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The inflater is cloned with the context from ThemeWrapperHelper, so the layout resolves
        // its attributes against that context rather than the host's.
        val cloneInflater = inflater.cloneInContext(ThemeWrapperHelper.createThemedContext(this))
        val rootView = cloneInflater.inflate(R.layout.fragment_phone_login, container, false)
        initView(rootView)

        return rootView
    }

    /**
     * Both inputs lose focus when the base class reports the keyboard hidden.
     */
    override fun onHideKeyBoard() {
        super.onHideKeyBoard()
        etPhone?.clearFocus()
        etVerifyCode?.clearFocus()
    }

    private fun initView(rootView: View) {
        rootView.findViewById<TextView>(R.id.tvLoginByPassword).apply {
            setOnClickListener {
                mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_PASSWORD_LOGIN)
            }
        }.also {
            tvLoginByPassword = it
        }

        rootView.findViewById<TextView>(R.id.btnLogin).apply {
            setOnClickListener {
                // Logged on every click, before protocolCheckAction runs. The type is "1" when the
                // protocol box is checked and "2" when it is not.
                EventLogBuilder.buildEvent(SPMB, "input_panel", "login_button", type = if (mainLoginViewModel.getProtocolCheck()) "1" else "2").commitToWidgetClick()
                mainLoginViewModel.protocolCheckAction(loginType = "验证码") {
                    // The area code loses its leading "+", so "+86" is sent as "86".
                    mainLoginViewModel.smsLogin(
                        tvAreaCode?.text.toString().removePrefix("+"),
                        etPhone?.text.toString(),
                        etVerifyCode?.text.toString(),
                        mainLoginViewModel.loginSceneType
                    )
                }
            }

            // Starts disabled; only checkLoginBtnEnable turns it on.
            isEnabled = false
        }.also {
            btnLogin = it
        }

        rootView.findViewById<TextView>(R.id.btnGetVerifyCode).apply {
            setOnClickListener {
                mainLoginViewModel.protocolCheckAction(loginType = "验证码") {
                    // The smsSendResultLive observer turns this loading state off again.
                    mainLoginViewModel.showLoading(true)
                    phoneLoginViewModel.sendSmsVerify(
                        etPhone?.text.toString(),
                        tvAreaCode?.text?.toString()?.replace("+", "") ?: ""
                    )
                }
            }
        }.also {
            btnGetVerifyCode = it
        }

        rootView.findViewById<EditText>(R.id.etPhone).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Phone edits re-check both buttons, because the login button also depends on
                // phone length. The current code field text is passed in for that check.
                override fun afterTextChanged(s: Editable?) {
                    checkVerifyBtnEnable(s)
                    checkLoginBtnEnable(etVerifyCode?.text)
                }

            })
        }.also {
            etPhone = it
        }

        rootView.findViewById<TextView>(R.id.tvAreaCode).apply {
        }.also {
            tvAreaCode = it
        }

        rootView.findViewById<LinearLayoutCompat>(R.id.llAreaCode).apply {
        }.also {
            llAreaCode = it
        }

        rootView.findViewById<EditText>(R.id.etVerifyCode).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Only the login button depends on the verification code.
                override fun afterTextChanged(s: Editable?) {
                    checkLoginBtnEnable(s)
                }
            })
        }.also {
            etVerifyCode = it
        }

        rootView.findViewById<FrameLayout>(R.id.flQuestion).apply {
            setOnClickListener {
                openForgotPage()
            }
        }.also {
            flQuestion = it
        }

        llAreaCode?.setOnClickListener {
            mainLoginViewModel.showAreaCodeDialog(true)
        }

        val countryCode = MainLoginService.getInstance().usrCountryCodes
        // The area row appears only when the service returns a non-empty country code list.
        val isShowArea = !countryCode.isNullOrEmpty()
        areaVisibility(isShowArea)
        // Numbers with an area code containing "86" are limited to 11 digits, others to 20
        if (isShowArea) {
            // This uses the layout's initial area text. Note that "+886" also contains "86" and so
            // gets the 11-digit limit.
            if (tvAreaCode?.text?.contains("86") == true) {
                EditTextUtils.setMaxLength(etPhone, 11)
            } else {
                EditTextUtils.setMaxLength(etPhone, 20)
            }
        } else {
            EditTextUtils.setMaxLength(etPhone, 11)
        }
        // The enable checks read this value, so it has to be set before the user starts typing.
        mIsShowArea = isShowArea

        initBizLog()
    }

    /**
     * Attaches "input_panel" click tracking with distinct spmd values to four views. The login
     * button is logged by hand in its own click listener instead.
     */
    private fun initBizLog() {
        tvLoginByPassword?.let {
            TrackItem.bindClickItem(it, "input_panel").putParam("spmd", "password_button")
        }
        flQuestion?.let {
            TrackItem.bindClickItem(it, "input_panel").putParam("spmd", "problem")
        }
        llAreaCode?.let {
            TrackItem.bindClickItem(it, "input_panel").putParam("spmd", "country")
        }

        btnGetVerifyCode?.let {
            TrackItem.bindClickItem(it, "input_panel").putParam("spmd", "getcode")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Widens the help icon's tap area by 8dp. This runs after initView has set flQuestion.
        ViewUtils.expandTouchArea(flQuestion, 8f.dpToPxInt())
        initViewModelObserver()
    }

    @SuppressLint("SetTextI18n")
    private fun initViewModelObserver() {
        // Closes the loading state opened by the get-code click and toasts the result.
        phoneLoginViewModel.smsSendResultLive.observe(viewLifecycleOwner) {
            mainLoginViewModel.showLoading(false)
            MessageToaster.show(it)
        }

        // The emitted value is ignored; checkVerifyBtnEnable reads smsBtnEnable.value itself,
        // together with the phone length.
        phoneLoginViewModel.smsBtnEnable.observe(viewLifecycleOwner) {
            checkVerifyBtnEnable(etPhone?.text)
        }

        phoneLoginViewModel.smsCountdownTime.observe(viewLifecycleOwner) {
            // Only 0 restores the default label. Any other value is shown as a countdown, so 59
            // becomes "59s后重新获取".
            if (it != null && it == 0) {
                btnGetVerifyCode?.text = "获取验证码"
            } else {
                btnGetVerifyCode?.text = "${it}s后重新获取"
            }
        }

        mainLoginViewModel.areaCodeContentLive.observe(viewLifecycleOwner) {
            // The label is built from the pair's first element, e.g. 852 gives "+852". The length
            // limit is then reapplied by the same rule as initView, while mIsShowArea stays
            // unchanged.
            tvAreaCode?.text = "+${it.first}"
            if (tvAreaCode?.text?.contains("86") == true) {
                EditTextUtils.setMaxLength(etPhone, 11)
            } else {
                EditTextUtils.setMaxLength(etPhone, 20)
            }
        }
    }

    /**
     * The phone field gets left padding of dp_61 while the area row is visible and dp_0 when the
     * row is gone.
     */
    private fun areaVisibility(visibility: Boolean) {
        if (visibility) {
            llAreaCode?.visibility = View.VISIBLE
            etPhone?.setPadding(resources.getDimensionPixelSize(R.dimen.dp_61), 0, 0, 0)
        } else {
            llAreaCode?.visibility = View.GONE
            etPhone?.setPadding(resources.getDimensionPixelSize(R.dimen.dp_0), 0, 0, 0)
        }
    }

    /**
     * With the area row shown, 6 phone digits and a 4-character code enable login. Without it the
     * phone needs 11 characters, which is also its maximum length. The expose event fires on every
     * check that passes, so it repeats on each keystroke while the button stays enabled.
     */
    private fun checkLoginBtnEnable(verifyEdit: Editable?) {
        val maxLength = if (mIsShowArea) 6 else 11
        val phoneLength = etPhone?.text?.length ?: 0
        val verifyLength = verifyEdit?.length ?: 0
        val isShow = phoneLength >= maxLength && (verifyLength >= 4)
        btnLogin?.isEnabled = isShow
        if (isShow) {
            EventLogBuilder.buildEvent(SPMB, "input_panel", "login_button").commitToWidgetExpose()
        }
    }

    /**
     * Despite its name, the argument is the phone text. A null smsBtnEnable value counts as false,
     * which keeps the button disabled.
     */
    private fun checkVerifyBtnEnable(verifyEdit: Editable?) {
        val maxLength = if (mIsShowArea) 6 else 11
        val phoneLength = verifyEdit?.length ?: 0
        btnGetVerifyCode?.isEnabled =
            phoneLength >= maxLength && (phoneLoginViewModel.smsBtnEnable.value == true)
    }

    /**
     * Returns the password-login link, which is null until initView has run.
     */
    override fun getLastBottomView(): View? {
        return tvLoginByPassword
    }

    override fun getKeyboardControlView(): View? {
        return btnLogin
    }

    companion object {
        /**
         * The same value as the PageAnnotation; used as the page id for manual event logs.
         */
        const val SPMB = "phonecode"
    }
}
