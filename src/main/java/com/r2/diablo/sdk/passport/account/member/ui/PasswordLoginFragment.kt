/*
 * Shows a phone-number-and-password login form inside a parent login screen and passes input to a
 * MainLoginViewModel shared with the parent fragment. onCreateView inflates the layout in a themed
 * context, and initView wires views, length limits and click handlers; onViewCreated then
 * subscribes to area-code changes. One text watcher re-runs checkEditEnable on every edit of
 * either field, which enables the login button and logs its exposure once per shown period. The
 * login button reaches passwordLogin only through protocolCheckAction. A first-show bubble stays
 * until its close button stores a flag in local storage.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import app.device.ViewUtils
import app.tracking.EventLogBuilder
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.core.util.dpToPxInt
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.tracker.TrackItem
import track.annotation.PageAnnotation
import uiutil.BubbleSwitch
import uiutil.EditTextUtils as InputLimiter
import uiutil.ThemeWrapperHelper

@PageAnnotation("phoneword")
class PasswordLoginFragment : ChildFragment() {

    /**
     * One watcher instance is attached to both the phone and password fields, so editing either
     * re-evaluates the login button; only onTextChanged does any work.
     */
    private val textWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkEditEnable()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        }
    }

    private var llLastLayout: View? = null
    private var tvLoginBtn: TextView? = null
    private var etPhone: EditText? = null
    private var etPassword: EditText? = null
    private var llAreaCode: LinearLayoutCompat? = null
    private var tvAreaCode: TextView? = null
    private var ivQuestion: ImageView? = null
    private var ivPwdShow: ImageView? = null
    /**
     * Starts false to match the masked state and hide icon set in initView; visibleIfPwd flips it.
     */
    private var isPwdShow = false
    private var flQuestion: View? = null
    /**
     * Sets the minimum phone length in checkEditEnable: 6 while the area-code box is shown, 11
     * while it is hidden.
     */
    private var mIsShowArea = false

    /**
     * Keeps the bubble ViewStub from being inflated a second time if showBiuBiuPasswordBubble runs
     * again.
     */
    private var isInitBiuBiuBubble = false

    private var tvPhoneLoginBtn: TextView? = null
    /**
     * Latch so the login-button exposure event fires once per hidden/shown cycle; set in
     * checkEditEnable and cleared in onHiddenChanged.
     */
    private var isPasswordBtnExpose: Boolean = false

    /**
     * Scoped to the parent fragment, so protocol check, area code and login scene are shared with
     * the parent and its other children.
     */
    private val mainLoginViewModel by viewModels<MainLoginViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Password mask whose onTextChanged catches and prints any Throwable from the platform
     * implementation, so it does not propagate out of text editing.
     */
    class PasswordMaskTransformation : PasswordTransformationMethod() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                super.onTextChanged(s, start, before, count)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        companion object {
            private var instance: PasswordMaskTransformation? = null

            // Shared lazily created instance
            fun getOrCreate(): PasswordTransformationMethod? {
                // initView and visibleIfPwd both reuse this one object, so switching back to
                // masked does not create a new method each time.
                if (instance != null) {
                    return instance
                }
                instance = PasswordMaskTransformation()
                return instance
            }
        }
    }

    /**
     * The phone field's left padding follows the area-code box: dp_61 while it is shown, dp_0
     * while it is hidden.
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
     * Example: with the area box hidden, a 10-digit phone keeps the button disabled and 11 digits
     * enable it once any non-blank password is typed; with the box shown, 6 digits are enough.
     * Both values are trimmed before checking.
     */
    private fun checkEditEnable() {
        val length = if (mIsShowArea)
            6
        else
            11
        val phoneNum = etPhone?.text?.trim()?.toString() ?: ""
        val pwd = etPassword?.text?.trim()?.toString() ?: ""
        val enable = phoneNum.length >= length && !TextUtils.isEmpty(pwd)
        tvLoginBtn?.isEnabled = enable
        //按钮激活曝光
        if (enable && !isPasswordBtnExpose) {
            EventLogBuilder.buildEvent(
                spmB = "phoneword",
                spmC = "input_panel",
                spmD = "login_button"
            ).commitToWidgetExpose()
            // Later disable/enable cycles log nothing more until onHiddenChanged clears this.
            isPasswordBtnExpose = true
        }
    }

    /**
     * Each of the three views is bound under the input_panel block with its own spmd value.
     */
    private fun initBizLog() {
        // 「一键登录」切换按钮
        tvPhoneLoginBtn?.let {
            TrackItem.bindClickItem(it, "input_panel").putParam("spmd", "oneclick")
        }
        // 国家区号输入框
        llAreaCode?.let {
            TrackItem.bindClickItem(it, "input_panel").putParam("spmd", "country")
        }
        // 「问号」按钮
        flQuestion?.let{
            TrackItem.bindClickItem(it, "input_panel").putParam("spmd", "problem")
        }
    }

    private fun initView(view: View) {
        tvPhoneLoginBtn = view.findViewById(R.id.tvPhoneLoginBtn)
        // Switching to phone login is delegated to the shared view model.
        tvPhoneLoginBtn?.setOnClickListener {
            mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_LOGIN)
        }
        etPassword = view.findViewById<EditText>(R.id.etPassword).apply {
            addTextChangedListener(textWatcher)
            // Starts masked, matching isPwdShow = false and the hide icon set below.
            transformationMethod = PasswordMaskTransformation.getOrCreate()
        }
        etPhone = view.findViewById<EditText>(R.id.etPhone).apply {
            addTextChangedListener(textWatcher)
        }
        ivPwdShow = view.findViewById<ImageView>(R.id.ivPwdShow).apply {
            setOnClickListener {
                visibleIfPwd()
            }
            setImageResource(R.mipmap.login_password_icon_hide)
        }

        llLastLayout = view.findViewById(R.id.llLastLayout)

        tvLoginBtn = view.findViewById<TextView>(R.id.btnLogin).apply {
            setOnClickListener {
                // 埋点
                EventLogBuilder.buildEvent(
                    spmB = "phoneword",
                    spmC = "input_panel",
                    spmD = "login_button",
                    type = if (mainLoginViewModel.protocolCheck) "1" else "2"
                ).commitToWidgetClick()

                // The click is logged either way, with type 1 or 2 for whether the protocol was
                // already checked; the login itself runs only as the callback given to
                // protocolCheckAction.
                mainLoginViewModel.protocolCheckAction(loginType = "密码") {
                    // The leading + is stripped from the shown area code, so "+1" becomes "1";
                    // phone and password are sent untrimmed, unlike the trimmed values checked in
                    // checkEditEnable.
                    mainLoginViewModel.passwordLogin(
                        tvAreaCode?.text.toString().removePrefix("+"),
                        etPhone?.text?.toString() ?: "",
                        etPassword?.text?.toString() ?: "",
                        mainLoginViewModel.loginSceneType
                    )
                }
            }
        }
        flQuestion = view.findViewById<FrameLayout>(R.id.flQuestion).apply {
            setOnClickListener {
                openForgotPage()
            }
        }
        llAreaCode = view.findViewById<LinearLayoutCompat>(R.id.llAreaCode).apply {
            setOnClickListener {
                mainLoginViewModel.showAreaCodeDialog(true)
            }
        }
        tvAreaCode = view.findViewById(R.id.tvAreaCode)
        // The area box is shown only when the country code list is non-null and non-empty.
        val codes = MainLoginService.instance.countryCodes
        val isShowArea = !(codes == null || codes.isEmpty())
        areaVisibility(isShowArea)
        // Max phone length is 11 when the shown code contains 86 or the box is hidden, otherwise
        // 20; observeViewModel applies the same rule when the code changes.
        if (isShowArea) {
            if (tvAreaCode?.text?.contains("86") == true) {
                InputLimiter.setMaxLength(etPhone, 11)
            } else {
                InputLimiter.setMaxLength(etPhone, 20)
            }
        } else {
            InputLimiter.setMaxLength(etPhone, 11)
        }

        showBiuBiuPasswordBubble(view)

        // Set before the explicit checkEditEnable call so the first button state uses the right
        // minimum length.
        mIsShowArea = isShowArea
        checkEditEnable()
        initBizLog()
    }

    private fun observeViewModel() {
        // Only the first element of the pair is used; it is shown with a + prefix, and the phone
        // max length is set again.
        mainLoginViewModel.areaCodeContentLive.observe(viewLifecycleOwner) {
            val areaCode = it.first
            tvAreaCode?.text = "+$areaCode"
            if (tvAreaCode?.text?.contains("86") == true) {
                InputLimiter.setMaxLength(etPhone, 11)
            } else {
                InputLimiter.setMaxLength(etPhone, 20)
            }
        }
    }

    /**
     * Shows the bubble only when BubbleSwitch is enabled and the stored first-show flag is still
     * true, with true as the default when no value is stored.
     */
    private fun showBiuBiuPasswordBubble(view: View) {
        if (BubbleSwitch.isEnabled) {
            if (DiablobaseLocalStorage.getInstance().getBool(BIUBIU_IS_FIRST_SHOW_BUBBLE, true)) {
                val bubble = view.findViewById<ViewStub>(R.id.vsBubble)
                bubble?.run {
                    if (!isInitBiuBiuBubble) {
                        inflate()
                        isInitBiuBiuBubble = true
                    }

                    val llBubble = view.findViewById<View>(R.id.llBubble)
                    val ivClose = view.findViewById<View>(R.id.ivClose)
                    ivClose?.setOnClickListener(
                        BubbleCloseListener(llBubble)
                    )
                }

            }
        }
    }

    /**
     * Hides the bubble and stores false under BIUBIU_IS_FIRST_SHOW_BUBBLE, so later calls to
     * showBiuBiuPasswordBubble skip it.
     */
    class BubbleCloseListener(private val bubble: View?) : View.OnClickListener {
        override fun onClick(v: View?) {
            bubble?.setGone()
            DiablobaseLocalStorage.getInstance().put(BIUBIU_IS_FIRST_SHOW_BUBBLE, false)
        }

    }

    /**
     * Flips isPwdShow, swaps the icon and transformation, then sets the selection back to its end;
     * a cursor at 0 is left alone.
     */
    private fun visibleIfPwd() {
        isPwdShow = !isPwdShow
        if (isPwdShow) {
            ivPwdShow?.setImageResource(R.mipmap.login_password_icon_show)
            etPassword?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            ivPwdShow?.setImageResource(R.mipmap.login_password_icon_hide)
            etPassword?.transformationMethod = PasswordMaskTransformation.getOrCreate()
        }
        etPassword?.run {
            if (selectionEnd > 0) {
                setSelection(selectionEnd)
            }
        }
    }

    override fun getKeyboardControlView(): View? {
        return tvLoginBtn
    }

    override fun getLastBottomView(): View? {
        return llLastLayout
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context: Context =
            ThemeWrapperHelper.createThemedContext(this)
        val layoutInflater = inflater.cloneInContext(context)
        val inflate = layoutInflater.inflate(R.layout.fragment_password_login, container, false)
        initView(inflate)
        return inflate
    }

    /**
     * Clears the exposure latch on every hide or show, so the next enable logs again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isPasswordBtnExpose = false
    }

    /**
     * Also clears focus from both input fields.
     */
    override fun onHideKeyBoard() {
        super.onHideKeyBoard()
        etPhone?.clearFocus()
        etPassword?.clearFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Widens the question button's tap area by 8dp; flQuestion has already been assigned by
        // initView in onCreateView.
        ViewUtils.expandTouchArea(
            flQuestion, 8f.dpToPxInt()
        )
        // Observes with viewLifecycleOwner, so the subscription ends with this view.
        observeViewModel()
    }

    companion object {
        /**
         * Local storage key for the first-show flag, read in showBiuBiuPasswordBubble and set to
         * false by BubbleCloseListener.
         */
        const val BIUBIU_IS_FIRST_SHOW_BUBBLE = "biubiu_is_first_show_bubble"
    }
}
