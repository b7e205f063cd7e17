/*
 * Runs the main login screen. It inflates a themed layout, shows one child login form at a time in
 * a container (one-click mobile auth, phone code or phone password), and builds an Alipay/Taobao
 * icon row from remote config. Form switching, agreement text, the protocol dialog, loading,
 * results and the area-code sheet are all driven by LiveData on MainLoginViewModel, which
 * observeViewModel subscribes to. adjustPageDistance, resetView and the keyboard-inset listener
 * all animate the header icon's bottom margin, using adjustHeight as the resting value they share.
 * loginSuccess decides whether leaving the screen reports a cancelled login.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import com.r2.diablo.sdk.passport.account.core.util.dpToPxFloat
import com.r2.diablo.sdk.passport.account.core.util.dpToPxInt
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.config.getProtocolLicenseText
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin
import com.r2.diablo.sdk.passport.account.member.entity.ThirdPartyLogin
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import com.r2.diablo.sdk.passport.account.member.style.AreaCodeBottomSheetDlg
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.ThirdPartyLoginListener
import keep.KeepAnnotation
import app.device.DensityUtils
import app.device.MessageToaster
import app.tracking.EventLogBuilder
import albedor.PageTracker
import install.AppInstallChecker
import loading.LoadingDialog
import oauth.OauthServiceProvider
import common.ChannelUtils
import uiutil.ThemeWrapperHelper
import theme.ThemeColors
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min

@KeepAnnotation
internal class MainLoginFragment : PassportBaseFragment() {

    /**
     * Scoped to this fragment; every LiveData it exposes is observed in observeViewModel against
     * the view lifecycle.
     */
    private val mainLoginViewModel by viewModels<MainLoginViewModel>()

    private val animatorSet by lazy {
        AnimatorSet()
    }

    /**
     * Built on the first showLoadingLive emission of either value, so a first false still creates
     * the dialog before dismissing it.
     */
    private val loadingDialog by lazy {
        createLoadingDialog()
    }
    private var rootView: ViewGroup? = null

    /**
     * 承载icon的view距离底部的距离
     */
    private var adjustHeight =
        contentMargin

    /**
     * Written by the loginResultLive observer and the third-party callbacks, reset to false in
     * onViewCreated, and read by onBackPressed.
     */
    private var loginSuccess: Boolean = false

    /**
     * The protocol dialog's click handlers are attached only once, so they read this field to log
     * the login type of the latest showing.
     */
    private var thirdLoginType = ""

    /**
     * Lazy because it needs a context; a picked row is passed to the view model as a (code,
     * country) pair.
     */
    private val areaCodeBottomSheetDlg by lazy {
        AreaCodeBottomSheetDlg.create(requireContext())
            .apply {
                setOnItemClickListener(object : AreaCodeBottomSheetDlg.OnItemClickListener {
                    override fun onClickItemView(code: String, country: String) {
                        mainLoginViewModel.updateAreaCodeContent(Pair(code, country))
                    }

                })
            }
    }
    /**
     * Created on first need and then reused; later showings only replace the content text.
     */
    private var protocolDialog: Dialog? = null

    internal var ivBizNameIcon: AppCompatImageView? = null
    private var cbAgreement: AppCompatCheckBox? = null
    private var tvAgreement: AppCompatTextView? = null
    private var llThirdPartyLogin: LinearLayoutCompat? = null
    private var tvSecondPrompt: AppCompatTextView? = null
    /**
     * One image view per third-party entry, tagged with its loginType; showFragment reads these
     * tags to log exposure.
     */
    private var thirdPartyViews = ArrayList<View>()
    /**
     * Tag of the child form now shown. Read by getSpmb, adjustPageDistance and showFragment, which
     * hides that fragment before showing the next.
     */
    private var currShowFragmentTag: String? = null
    private var oauthPlatformConfig: OauthPlatformConfig? = null

    /**
     * Maps the visible child form to its tracking segment, e.g. the phone-code tag gives
     * "phonecode"; no tag or an unknown tag gives "".
     */
    fun getSpmb(): String {
        return when (currShowFragmentTag) {
            LoginFragmentTag.MOBILE_AUTH_LOGIN.tag -> {
                "oneclick"
            }
            LoginFragmentTag.PHONE_PASSWORD_LOGIN.tag -> {
                "phoneword"
            }
            LoginFragmentTag.PHONE_LOGIN.tag -> {
                "phonecode"
            }
            else -> ""
        }
    }
    fun getSpmc(): String {
        return "trip_panel"
    }

    private fun getSpmd(): String {
        return "result"
    }

    /**
     * Moves the header icon up when the child form's last bottom view comes too close to the
     * third-party row, comparing window coordinates. It returns early if no child is tagged, the
     * child is not a ChildFragment, or it has no last bottom view.
     */
    private fun adjustPageDistance() {
        val tag = currShowFragmentTag ?: return
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment !is ChildFragment) {
            return
        }
        val loginOpenConfig = PassportEntry.getContainerAdapter().loginOpenConfig
        fragment.getLastBottomView()?.let { lastBottomView ->
            val loginViewLocation = IntArray(2)
            val thirdPartyLocation = IntArray(2)
            lastBottomView.getLocationInWindow(loginViewLocation)
            llThirdPartyLogin?.getLocationInWindow(thirdPartyLocation)
            loginViewLocation[1] = loginViewLocation[1] + lastBottomView.height
            // No change when the form's bottom is more than 66dp above the top of the third-party
            // row.
            if (loginViewLocation[1] < thirdPartyLocation[1] - dpToPxInt(66f)) {
                return
            }
            val loginViewLocation1 = IntArray(2)
            val iconLocation = IntArray(2)
            // Bottom edge of the toolbar; the gap between it and the icon's top is the room the
            // icon can give up.
            toolBar?.getLocationInWindow(loginViewLocation1)
            loginViewLocation1[1] =
                loginViewLocation1[1] + (toolBar?.height ?: 0)
            ivIcon?.getLocationInWindow(iconLocation)
            val childLp =
                ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
            //offset是登陆模块需要上移的距离
            val offset =
                loginViewLocation[1] - thirdPartyLocation[1] + dpToPxInt(60f) - ((iconLocation[1] - loginViewLocation1[1]) + contentMargin)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 200
            val list = ArrayList<Animator>()
            if (offset + contentMargin > 0) {//登录模块上移影响到icon移动
                //需要改变icon的尺寸
                adjustHeight = loginViewLocation[1] - thirdPartyLocation[1] + dpToPxInt(60f)
                // Shrinks the icon by the share of its height that must be given up: offset 10 on
                // a 170 px icon gives about 0.94, so width 170 becomes 160.
                val whRatio = 1 - offset.toFloat() / (ivIcon?.height ?: 0)
                val width = childLp?.width ?: 0
                // The new width is capped at the configured icon height (170dp by default).
                list.add(ValueAnimator.ofInt(width, min(
                    (width * whRatio).toInt(),
                    dpToPxInt(loginOpenConfig?.loginIconHeight ?: 170.0f)
                )).apply {
                    // Writes width and height together so the icon stays square, and reassigns
                    // layoutParams so the change is laid out.
                    addUpdateListener {
                        //仅改变icon的宽高，底部margin不变
                        (it.animatedValue as? Int)?.let { w ->
                            childLp?.width = w
                            childLp?.height = w
                            ivIcon?.layoutParams = childLp
                        }
                    }
                })
            } else {
                adjustHeight = contentMargin
            }
            // The margin animation runs alongside any size animation in one 200 ms set.
            list.add(ValueAnimator.ofInt(childLp?.bottomMargin ?: 0, adjustHeight).apply {
                addUpdateListener {
                    (it.animatedValue as? Int)?.let { bm ->
                        childLp?.bottomMargin = bm
                        ivIcon?.layoutParams = childLp
                    }
                }
            })
            animatorSet.playTogether(list)
            animatorSet.start()
        }
    }

    /**
     * Lists Alipay before Taobao, each only when the config flag is on; with both flags off the
     * list is empty and no icons are added.
     */
    private fun getThirdPartyLoginData(): MutableList<ThirdPartyLogin> {
        val data = ArrayList<ThirdPartyLogin>()
        val fetch = AccountConfigFetch.getInstance()
        if (fetch.isShowAlipayLogin) {
            data.add(ThirdPartyLogin().apply {
                name = "支付宝"
                icon = R.mipmap.icon_log_zfb
                loginType = "alipay"
            })
        }
        if (fetch.isShowTaobaoLogin) {
            data.add(ThirdPartyLogin().apply {
                name = "淘宝"
                icon = R.mipmap.icon_log_tb
                loginType = "taobao"
            })
        }
        return data
    }

    private fun getSecondPartyLoginData(): List<SecondPartyLogin> {
        return AccountConfigFetch.getInstance().secondPartyLoginPrompt ?: emptyList()
    }

    /**
     * Adds one 36dp square icon with 17dp margins on each side per entry, in list order.
     */
    private fun initThirdPartyLogin(data: MutableList<ThirdPartyLogin>) {
        thirdPartyViews.clear()
        data.forEach { item ->
            val iv = AppCompatImageView(requireContext())
            // An entry with no icon still gets a blank, clickable view.
            item.icon?.toInt()?.let {
                iv.setImageDrawable(ResourcesCompat.getDrawable(iv.resources, it, null))
            }
            val buttonName = item.loginType?: ""
            iv.tag = buttonName
            thirdPartyViews.add(iv)
            iv.setOnClickListener {
                // "type" is logged as "1" when the protocol is checked and "2" when it is not.
                EventLogBuilder.buildEvent(getSpmb(), getSpmc())
                    .add("button_name", buttonName)
                    .add("type", if (mainLoginViewModel.protocolCheck) "1" else "2")
                    .commitToWidgetClick()
                // Any type other than "alipay" is labelled with the Taobao name.
                val loginType = if(item.loginType == "alipay") "支付宝" else "淘宝"
                // The block is handed to protocolCheckAction, which decides whether it runs.
                // Inside it, a missing client app shows a toast, and the return leaves only this
                // lambda.
                mainLoginViewModel.protocolCheckAction(false, loginType) {
                    when (item.loginType) {
                        "alipay" -> {
                            if (!AppInstallChecker.isAlipayInstalled(context)) {
                                MessageToaster.show("您还没有安装支付宝客户端，请先下载和安装")
                                return@protocolCheckAction
                            }
                            pullUpThirdPartyLogin(OauthPlatformConfig.PLATFORM_ALIPAY)
                        }
                        "taobao" -> {
                            if (!AppInstallChecker.isTaobaoInstalled(context)) {
                                MessageToaster.show("您还没有安装淘宝客户端，请先下载和安装")
                                return@protocolCheckAction
                            }
                            pullUpThirdPartyLogin(OauthPlatformConfig.PLATFORM_TAOBAO)
                        }
                    }
                }
            }
            llThirdPartyLogin?.addView(
                iv, LinearLayoutCompat.LayoutParams(
                    DensityUtils.dpToPx(requireContext(), 36f),
                    DensityUtils.dpToPx(requireContext(), 36f)
                ).apply {
                    marginStart = DensityUtils.dpToPx(requireContext(), 17f)
                    marginEnd = DensityUtils.dpToPx(requireContext(), 17f)
                })
        }
    }

    /**
     * Binds views, builds the icon row, picks the checkbox drawable and starts observing the view
     * model, which picks the first child form. Visibility is set after layout.
     */
    private fun initView(view: View, context: ContextThemeWrapper) {
        llThirdPartyLogin = view.findViewById(R.id.llThirdPartyLogin)
        cbAgreement = view.findViewById(R.id.cbAgreement)
        tvAgreement = view.findViewById(R.id.tvAgreementProtocol)
        ivBizNameIcon = view.findViewById(R.id.ivBizTitle)
        tvSecondPrompt = view.findViewById(R.id.tvSecondPrompt)
        initThirdPartyLogin(getThirdPartyLoginData())
        // Every check change, by the user or in code, goes to the view model with false as its
        // second argument.
        cbAgreement?.setOnCheckedChangeListener { _, isChecked ->
            mainLoginViewModel.protocolCheck(isChecked, false)
        }
        val loginOpenConfig = PassportEntry.getContainerAdapter().loginOpenConfig
        var checkBoxDrawable =
            // 获取CheckBox的设置
            if (loginOpenConfig?.checkBoxDrawableRes != null && loginOpenConfig.checkBoxDrawableRes != 0) {
                ContextCompat.getDrawable(context, loginOpenConfig.checkBoxDrawableRes)
            } else if (ChannelUtils.isBiu()) {
                ContextCompat.getDrawable(
                    context,
                    R.drawable.account_selection_check_box_biu
                )
            } else if (ChannelUtils.isJym()) {
                ContextCompat.getDrawable(
                    context,
                    R.drawable.account_selection_check_box_jym
                )
            } else {
                ContextCompat.getDrawable(
                    context,
                    R.drawable.account_selection_check_box_default
                )
            }

        // Names are joined with spaced bars, e.g. "A" and "B" give "A  |  B"; a null or empty
        // result keeps the layout's text.
        val secondPartyLoginPrompt = AccountConfigFetch.getInstance().secondPartyLoginPrompt
            ?.map { it.name }
            ?.joinToString("  |  ")
        if (!secondPartyLoginPrompt.isNullOrEmpty()) {
            tvSecondPrompt?.text = secondPartyLoginPrompt
        }
        cbAgreement?.buttonDrawable = checkBoxDrawable
        observeViewModel()
        // Posted so it runs after layout, when window coordinates are valid. Landscape hides the
        // agreement and icon row and skips the distance adjustment.
        view.post {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cbAgreement?.visibility = View.GONE
                tvAgreement?.visibility = View.GONE
                llThirdPartyLogin?.visibility = View.GONE
            } else {
                cbAgreement?.visibility = View.VISIBLE
                tvAgreement?.visibility = View.VISIBLE
                llThirdPartyLogin?.visibility = View.VISIBLE
                adjustPageDistance()
            }
        }
    }

    private fun observeViewModel() {
        // The first form is one-click auth when a phone mask exists, else the phone-code form. The
        // tag is set first; no fragment has it yet, so showFragment hides nothing.
        if (mainLoginViewModel.getPhoneLoginMask() != null) {
            currShowFragmentTag = LoginFragmentTag.MOBILE_AUTH_LOGIN.tag
            mainLoginViewModel.showChildFragment(LoginFragmentTag.MOBILE_AUTH_LOGIN)
        } else {
            currShowFragmentTag = LoginFragmentTag.PHONE_LOGIN.tag
            mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_LOGIN)
        }
        mainLoginViewModel.showChildFragmentLive.observe(viewLifecycleOwner, Observer {
            when (it) {
                LoginFragmentTag.MOBILE_AUTH_LOGIN -> {
                    // Passes the current phone info, which may be null; the child then gets a null
                    // phone number.
                    showMobileAuthFragment(mainLoginViewModel.loginPhoneInfoLive.value)
                }
                LoginFragmentTag.PHONE_LOGIN -> {
                    showPhoneLoginFragment()
                }
                LoginFragmentTag.PHONE_PASSWORD_LOGIN -> {
                    showPhonePasswordLoginFragment()
                }
                else -> {
                    // Any other tag falls back to the phone-code form.
                    showPhoneLoginFragment()
                }
            }
        })
        mainLoginViewModel.mobileProtocolLive.observe(viewLifecycleOwner, Observer {
            val agreementText = it?.getProtocolLicenseText(R.string.account_protocol_tips, requireContext(), false)
            // With no protocol text, the checkbox and its label are both hidden, so no agreement
            // is shown.
            if (agreementText.isNullOrEmpty()) {
                tvAgreement?.visibility = View.GONE
                cbAgreement?.visibility = View.GONE
            } else {
                tvAgreement?.visibility = View.VISIBLE
                cbAgreement?.visibility = View.VISIBLE
                tvAgreement?.text = agreementText
                // LinkMovementMethod makes link spans in the text clickable; the transparent
                // highlight removes the tap tint.
                tvAgreement?.movementMethod = LinkMovementMethod.getInstance()
                tvAgreement?.highlightColor = ResourcesCompat.getColor(
                    resources,
                    android.R.color.transparent,
                    null
                )
            }
        })
        mainLoginViewModel.showProtocolDialogLive.observe(viewLifecycleOwner, Observer {
            // The pair is (show mobile-auth license, login type label).
            showProtocolDialog(it.first, it.second)
        })
        mainLoginViewModel.showLoadingLive.observe(viewLifecycleOwner, Observer {
            if (it) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        })
        mainLoginViewModel.loginResultLive.observe(viewLifecycleOwner, Observer {
            MessageToaster.show(it?.prompt)
            // A null result counts as failure. On success, onBackPressed sees loginSuccess true
            // and sends no cancel notice.
            loginSuccess = it?.loginSuccess ?: false
            if (loginSuccess) onBackPressed()
        })

        mainLoginViewModel.showAreaCodeDialogLive.observe(viewLifecycleOwner, Observer {
            // Shows the sheet only for a true value with a non-empty code list, skips it if
            // already showing, and logs exposure each time it opens.
            if (it) {
                val list = MainLoginService.getInstance().usrCountryCodes
                if (!list.isNullOrEmpty()) {
                    if (areaCodeBottomSheetDlg.isShowing()) return@Observer
                    areaCodeBottomSheetDlg.setData(list)
                    areaCodeBottomSheetDlg.show()
                    EventLogBuilder.buildEvent("getcode_panel", "page")
                        .commitToWidgetExpose()
                }
            }
        })
    }

    private fun createLoadingDialog(): Dialog = LoadingDialog(ThemeWrapperHelper.createThemedContext(this))

    /**
     * Starts OAuth login through the service, if there is one; PLATFORM_NONE is ignored. The
     * tracking label is "alipay" unless the platform is Taobao.
     */
    internal fun pullUpThirdPartyLogin(platform: OauthPlatformConfig) {
        if (platform == OauthPlatformConfig.PLATFORM_NONE) return
        var target = "alipay"
        if (platform == OauthPlatformConfig.PLATFORM_TAOBAO) target = "taobao"
        OauthServiceProvider.getService()?.let { oauthPoi ->
            val bundle = Bundle()
            bundle.putString("spmb", getSpmb())
            bundle.putInt("scene_type", mainLoginViewModel.loginSceneType)
            oauthPoi.thirdPartyLogin(platform, bundle, object : ThirdPartyLoginListener {
                override fun onSuccess() {
                    // Success is logged, marked and followed by leaving the screen without a
                    // cancel notice.
                    EventLogBuilder.buildEvent(getSpmb(), getSpmc(), getSpmd(), type = target, result = true).commitToCustom()
                    loginSuccess = true
                    onBackPressed()
                }
                override fun onFail(code: String, message: String) {
                    loginSuccess = false
                    // The toast reads "登录失败" (login failed), with ": message" added when the
                    // message is non-empty; the code and message are also logged.
                    val msg = if(message.isEmpty()) "登录失败" else "登录失败：$message"
                    EventLogBuilder.buildEvent(getSpmb(), getSpmc(), getSpmd(), type = target, result = false).add(
                        mapOf("error_code" to code, "error_msg" to message)
                    ).commitToCustom()
                    MessageToaster.show(msg)
                }
            })
        }
    }

    /**
     * Starts a third-party login named in the arguments. A missing, unknown or NONE platform
     * returns before the checkbox is touched.
     */
    private fun checkPullUpThirdPartyLogin() {
        val oauthPlatformName = bundleArguments.getString(KEY_OAUTH_PLATFORM, "")
        val isAgree = bundleArguments.getBoolean(KEY_IS_AGREE, false)
        oauthPlatformConfig = OauthPlatformConfig.fromString(oauthPlatformName)
        if (oauthPlatformConfig == null ||
            oauthPlatformConfig == OauthPlatformConfig.PLATFORM_NONE) return
        // Setting the box fires its listener, and protocolCheck then runs again with its default
        // second argument. The login starts directly, not through protocolCheckAction.
        cbAgreement?.isChecked = isAgree
        mainLoginViewModel.protocolCheck(isAgree)
        oauthPlatformConfig?.let { pullUpThirdPartyLogin(it) }
    }

    /**
     * Reports a cancel unless a login succeeded, then defers to the base handling.
     */
    override fun onBackPressed(): Boolean {
        if (!loginSuccess) MemberNotifyService.getInstance()
            .onLoginCancel("ACTION_BACK_PRESSED")
        return super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait is spotted by searching the configuration's string form for rotation 0. Then
        // the icon is reset, the agreement and icon row are shown, and the distance is adjusted
        // again after layout. Other rotations change nothing here.
        newConfig.toString().let {
            if (it.contains("mDisplayRotation=ROTATION_0")) {
                resetView()
                cbAgreement?.visibility = View.VISIBLE
                tvAgreement?.visibility = View.VISIBLE
                llThirdPartyLogin?.visibility = View.VISIBLE
                view?.post {
                    adjustPageDistance()
                }
            }
        }
    }

    /**
     * initView must run before checkPullUpThirdPartyLogin, which needs cbAgreement bound.
     */
    override fun onContainerView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = ThemeWrapperHelper.createThemedContext(this)
        val view = inflater.cloneInContext(context)
            .inflate(R.layout.fragment_main_login, container, false)
        initView(view, context)
        checkPullUpThirdPartyLogin()
        rootView = view as? ViewGroup
        // Overwrites contentMargin after initView; the posted adjustPageDistance runs later, so it
        // already sees the configured value.
        PassportEntry.getContainerAdapter().loginOpenConfig?.loginIconMarginBottom?.let {
            contentMargin = dpToPxInt(it)
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scene type defaults to 1 and reaches the view model before any view is built;
        // pullUpThirdPartyLogin passes it on.
        val sceneType = bundleArguments.getInt("scene_type", 1)
        mainLoginViewModel.loginSceneType = sceneType
        PageTracker.create("login_page", enable = true).commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ADJUST_RESIZE lets the window resize for the keyboard; the inset listener relies on the
        // IME insets.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        loginSuccess = false
        init {
            setBackgroundColorRes(android.R.color.white)
            setEnabled(true)
            header {
                val loginOpenConfig =
                    PassportEntry.getContainerAdapter().loginOpenConfig
                // A zero background resource counts as unset and falls back to white.
                if (loginOpenConfig != null && loginOpenConfig.loginBg != 0) {
                    setBackgroundRes(loginOpenConfig.loginBg)
                } else {
                    setBackgroundColorRes(android.R.color.white)
                }
                setIconSize(loginOpenConfig?.loginIconHeight ?: dpToPxFloat(170f))
                setIconRes(loginOpenConfig?.loginIcon)
                setHeight(DensityUtils.dpToPx(requireContext(), 250f))
                val bizNameIcon = loginOpenConfig?.bizNameIcon
                // The business-name icon shows only for a non-null, non-zero resource.
                if (bizNameIcon != null && bizNameIcon != 0) {
                    ivBizNameIcon?.visibility = View.VISIBLE
                    ivBizNameIcon?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            bizNameIcon,
                            null
                        )
                    )
                } else {
                    ivBizNameIcon?.visibility = View.GONE
                }
            }
            titleBar {
                setVisible(true)
                setBackEnabled(true)
            }
        }
    }

    /**
     * Puts the icon back to its configured square size (170dp without config) with contentMargin
     * below it, and resets adjustHeight to match.
     */
    private fun resetView() {
        val loginOpenConfig =
            PassportEntry.getContainerAdapter().loginOpenConfig
        adjustHeight = contentMargin
        val childLp =
            ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
        childLp?.bottomMargin = contentMargin
        childLp?.width = if (loginOpenConfig != null) {
            dpToPxInt(loginOpenConfig.loginIconHeight)
        } else {
            dpToPxInt(170f)
        }
        childLp?.height = if (loginOpenConfig != null) {
            dpToPxInt(loginOpenConfig.loginIconHeight)
        } else {
            dpToPxInt(170f)
        }
        ivIcon?.layoutParams = childLp
    }

    /**
     * Watches IME insets on the child's keyboard control view. The listener is skipped while the
     * child's forgot page is open, and insets are always returned unconsumed.
     */
    private fun setKeyboardHeightListener(childFrament: ChildFragment) {
        childFrament.getKeyboardControlView()?.let { controlView ->
            ViewCompat.setOnApplyWindowInsetsListener(controlView) { v, insets ->
                if (childFrament.isOpenForgotPage()) return@setOnApplyWindowInsetsListener insets
                // When the keyboard hides, the margin animates back to adjustHeight over 200 ms
                // and the child is told.
                if (!insets.isVisible(WindowInsetsCompat.Type.ime())) {
                    val childLp =
                        ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
                    ValueAnimator.ofInt(childLp?.bottomMargin ?: 0, adjustHeight).apply {
                        addUpdateListener {
                            (it.animatedValue as? Int)?.let { bm ->
                                childLp?.bottomMargin = bm
                                ivIcon?.layoutParams = childLp
                            }
                        }
                        duration = 200L
                    }.start()
                    childFrament.onHideKeyBoard()
                } else {
                    val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    val viewLocation = IntArray(2)
                    v.getLocationInWindow(viewLocation)
                    val top = viewLocation[1]
                    val bottom = top + v.height
                    val screenHeight = v.rootView.height
                    // 键盘遮挡登录框的高度
                    val diff = (if (keyboardHeight > 0) keyboardHeight else null)
                        ?.let { max(0, bottom + it - screenHeight) } ?: 0
                    if (diff > 0) {
                        val childLp =
                            ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
                        // ivIcon 要上移，距离底部的距离要增加
                        ValueAnimator.ofInt(
                            childLp?.bottomMargin ?: 0,
                            adjustHeight + diff +  dpToPxInt(58f) - contentMargin
                        ).apply {
                            addUpdateListener {
                                (it.animatedValue as? Int)?.let { bm ->
                                    childLp?.bottomMargin = bm
                                    ivIcon?.layoutParams = childLp
                                }
                            }
                            duration = 200L
                        }.start()
                    }
                }
                return@setOnApplyWindowInsetsListener insets
            }
        }
    }

    /**
     * Hides the current child and shows or adds the new one in one transaction. initFragment is
     * called only when no fragment has the tag, and each add logs exposure for every third-party
     * icon.
     */
    private fun showFragment(
        tag: String,
        initFragment: () -> Fragment
    ) {
        val ft = childFragmentManager.beginTransaction()
        if (currShowFragmentTag != null) {
            childFragmentManager.findFragmentByTag(currShowFragmentTag)?.let {
                ft.hide(it)
            }
        }
        currShowFragmentTag = tag
        var fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = initFragment()
            ft.add(R.id.flLoginContainer, fragment, tag)
            thirdPartyViews.forEach {
                EventLogBuilder.buildEvent(getSpmb(), getSpmc()).add("button_name",  it.tag as? String ?: "").commitToWidgetExpose()
            }
        } else {
            ft.show(fragment)
        }
        ft.commit()
    }

    /**
     * Uses the mobile-auth protocol or the general one, depending on the flag, and logs the
     * dialog's exposure each time it is shown.
     */
    private fun showProtocolDialog(isShowMobileAuthLicense: Boolean, loginType: String) {
        val datas = if (isShowMobileAuthLicense)
            mainLoginViewModel.mobileProtocolLive.value
        else
            mainLoginViewModel.protocolLive.value
        val protocolText = datas?.getProtocolLicenseText(R.string.account_protocol_dialog_content, requireContext(), true)
        thirdLoginType = loginType
        EventLogBuilder.buildEvent("agreement", "page")
            .add(mapOf("login_type" to thirdLoginType))
            .commitToWidgetExpose()
        // On reuse only the content text is refreshed; the handlers from the first creation stay.
        if (protocolDialog != null) {
            protocolDialog!!.findViewById<TextView>(R.id.tvContent)?.text =
                protocolText
            protocolDialog!!.show()
        } else {

            val context = ThemeWrapperHelper.createThemedContext(this)
            protocolDialog = Dialog(context)
            protocolDialog!!.setContentView(R.layout.account_dialog_confirm)
            protocolDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            protocolDialog!!.findViewById<TextView>(R.id.tvTitle)?.let {
                it.text = context.resources.getText(R.string.account_reg_protocol_title)
            }
            val contentView = protocolDialog!!.findViewById<TextView>(R.id.tvContent)
            val tvAgree = protocolDialog!!.findViewById<TextView>(R.id.tvAgree)
            val tvDisagree = protocolDialog!!.findViewById<TextView>(R.id.tvDisagree)
            tvAgree?.setTextColor(ThemeColors.getAgreeTextColor(context))
            contentView?.text = protocolText
            contentView?.movementMethod = LinkMovementMethod.getInstance()
            contentView?.highlightColor =
                ResourcesCompat.getColor(
                    resources,
                    android.R.color.transparent,
                    null
                )

            tvAgree?.setOnClickListener {
                // Checking the box fires its listener, then protocolCheck(true) runs; the button
                // click is logged as "确认" (confirm).
                cbAgreement?.isChecked = true
                mainLoginViewModel.protocolCheck(true)
                EventLogBuilder.buildEvent("agreement", "btn")
                    .add(mapOf("login_type" to thirdLoginType, "button_name" to "确认"))
                    .commitToWidgetClick()
                protocolDialog!!.dismiss()
            }

            tvDisagree?.setOnClickListener {
                // Declining only logs "取消" (cancel) and closes; the agreement state stays as it
                // was.
                EventLogBuilder.buildEvent("agreement", "btn")
                    .add(mapOf("login_type" to thirdLoginType, "button_name" to "取消"))
                    .commitToWidgetClick()
                protocolDialog!!.dismiss()
            }
            protocolDialog!!.show()
        }
    }

    private fun showMobileAuthFragment(phoneInfo: LoginPhoneInfo?) {
        showFragment(LoginFragmentTag.MOBILE_AUTH_LOGIN.tag) {
            MobileAuthLoginFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "arg_phone_number",
                        phoneInfo?.phoneNumber
                    )
                }
            }
        }
    }

    private fun showPhoneLoginFragment() {
        // A new instance is built on every call but used only if no fragment with this tag exists
        // yet.
        val fragment = PhoneLoginFragment().apply {
            setOnViewCreateListener {
                // Once the child's view exists, keyboard insets start driving the header icon.
                setKeyboardHeightListener(it)
            }
        }
        showFragment(LoginFragmentTag.PHONE_LOGIN.tag) {
            fragment
        }
    }

    private fun showPhonePasswordLoginFragment() {
        val fragment = PasswordLoginFragment().apply {
            setOnViewCreateListener {
                setKeyboardHeightListener(it)
            }
        }
        showFragment(LoginFragmentTag.PHONE_PASSWORD_LOGIN.tag) {
            fragment
        }
    }

    /**
     * The two keys name the arguments read by checkPullUpThirdPartyLogin.
     */
    companion object {
        private const val TAG = "MainLoginFragment"
        const val KEY_OAUTH_PLATFORM = "oauthPlatform"
        const val KEY_IS_AGREE = "isAgree"
    }
}
