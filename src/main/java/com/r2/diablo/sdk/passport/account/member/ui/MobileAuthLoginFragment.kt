/*
 * A fragment nested in a parent login fragment that offers one-tap login for a shown phone number,
 * with a button to switch to phone-number login. onCreateView inflates the layout and wires clicks
 * and tracking; onViewCreated then registers the token observer. A login click goes through the
 * parent's protocol check, shows loading and requests a token. The token observer hides loading
 * and either hands the token to mobileAuthLogin or logs a failure, shows an error toast and
 * switches to phone login.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.device.MessageToaster
import app.tracking.EventLogBuilder
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.viewmodel.LoginType
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account.member.viewmodel.MobileAuthLoginViewModel
import com.r2.diablo.sdk.tracker.TrackItem
import track.annotation.PageAnnotation
import font.TypefaceProvider
import uiutil.ThemeWrapperHelper

@PageAnnotation(MobileAuthLoginFragment.SPMB)
class MobileAuthLoginFragment : ChildFragment() {

    // Shared with the parent login fragment
    private val mainLoginViewModel by viewModels<MainLoginViewModel>({ requireParentFragment() })
    /**
     * Scoped to this fragment itself, unlike the parent-scoped model above.
     */
    private val mobileAuthLoginViewModel by viewModels<MobileAuthLoginViewModel>()

    private var btnAuthLogin: TextView? = null
    private var btnGoPhoneLogin: TextView? = null

    private fun initView(rootView: View) {
        btnGoPhoneLogin = rootView.findViewById<TextView>(R.id.btnGoPhoneLogin).apply {
            setOnClickListener {
                mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_LOGIN)
            }
        }
        btnAuthLogin = rootView.findViewById<TextView>(R.id.btnAuthLogin).apply {
            setOnClickListener {
                EventLogBuilder.buildEvent(
                    SPMB, "input_panel", "login_button",
                    type = if (mainLoginViewModel.protocolCheck) "1" else "2"
                ).commitToWidgetClick()
                // Loading and the token request are passed as a block, so they only run as and
                // when protocolCheckAction invokes it.
                mainLoginViewModel.protocolCheckAction(loginType = "一键") {
                    mainLoginViewModel.showLoading(true)
                    mobileAuthLoginViewModel.getLoginToken()
                }
            }
        }

        // The argument is shown first; any later loginPhoneInfoLive emission overwrites it, and a
        // null emission clears it.
        val phoneNum = arguments?.getString(ARG_PHONE_NUMBER)
        rootView.findViewById<TextView>(R.id.tvPhone).apply {
            text = phoneNum
            typeface = TypefaceProvider.getInstance().getTypeface()
        }.run {
            mainLoginViewModel.loginPhoneInfoLive.observe(viewLifecycleOwner) {
                text = it?.phoneNumber
            }
        }

        initBizTrackLog()
    }

    private fun initBizTrackLog() {
        // The expose event is sent once per view creation.
        btnAuthLogin?.run {
            EventLogBuilder.buildEvent(SPMB, "input_panel", "login_button").commitToWidgetExpose()
        }
        btnGoPhoneLogin?.run {
            TrackItem.bindClickItem(this, "input_panel").putParam("spmd", "other_phone")
        }
    }

    private fun initViewModelObserver() {
        mobileAuthLoginViewModel.tokenLive.observe(viewLifecycleOwner) {
            mainLoginViewModel.showLoading(false)
            val token = it?.token
            // Null and blank tokens both take the failure path, logged with code "-1".
            if (token.isNullOrBlank()) {
                mainLoginViewModel.loginBizLog(LoginType.MOBILE_AUTH, false, "-1", "token is null")
                MessageToaster.showError( "一键登录失败，试试手机号登录吧～")
                mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_LOGIN)
                return@observe
            }
            // loginSceneType is read when the token arrives, not when login was clicked.
            mainLoginViewModel.mobileAuthLogin(token, mainLoginViewModel.loginSceneType)
        }
    }

    override fun getLastBottomView(): View? {
        return btnGoPhoneLogin
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // cloneInContext makes the layout inflate with the themed context instead of the
        // container's.
        return inflater.cloneInContext(ThemeWrapperHelper.createThemedContext(this))
            .inflate(R.layout.fragment_mobile_auth_login, container, false).also {
                initView(it)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModelObserver()
    }

    companion object {
        const val TAG = "MobileAuthLoginFragment"
        const val SPMB = "oneclick"
        const val ARG_PHONE_NUMBER = "arg_phone_number"
    }
}
