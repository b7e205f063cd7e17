/*
 * Base class for the login child pages that keeps a forgot-password URL, read from the locally
 * stored login init config, and opens it through the passport router. onViewCreated first calls
 * the listener given to setOnViewCreateListener, then caches the URL. openForgotPage reads the
 * config again when the cached URL is still empty, so it also works before the view exists. The
 * isOpenForgotPage flag stays true from the moment the page is routed until the router's result
 * callback runs.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import passport.local.LocalLoginTicketRepository

/**
 * ChildFragment for common handle
 *
 */
abstract class ChildFragment : PassportBaseFragment() {

    /**
     * Created on first use and shared by onViewCreated and openForgotPage.
     */
    private val localLoginRepository by lazy {
        LocalLoginTicketRepository()
    }

    private var isOpenForgotPage = false

    open fun isOpenForgotPage() = isOpenForgotPage

    //忘记密码按钮的url地址
    private var mForgotPasswordUrl: String = ""
    private var onViewCreateListener: ((ChildFragment) -> Unit)? = null

    /**
     * 返回键盘控制view
     */
    open fun getKeyboardControlView(): View? {
        return null
    }

    /**
     * 隐藏键盘
     */
    open fun onHideKeyBoard() {
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    open fun getLastBottomView(): View? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreateListener?.invoke(this)
        mForgotPasswordUrl =
            localLoginRepository.getLoginInitConfig()?.forgetPasswordUrl ?: ""
    }

    /**
     * 打开忘记密码页面
     */
    fun openForgotPage() {
        // Covers a call made before onViewCreated, or a config that was missing when the view was
        // created.
        if (mForgotPasswordUrl.isEmpty()) {
            mForgotPasswordUrl =
                localLoginRepository.getLoginInitConfig()?.forgetPasswordUrl ?: ""
        }
        // If the URL is still empty after the reload, nothing is opened and the flag stays false.
        if (!TextUtils.isEmpty(mForgotPasswordUrl)) {
            isOpenForgotPage = true
            val bundle = Bundle().apply {
                this.putBoolean("transparent", true)
                this.putBoolean("fullscreen", true)
                this.putBoolean("isNeedLoading", true)
            }
            PassportEntry.routerUrl(
                mForgotPasswordUrl,
                bundle,
                object : IResultListener.BundleResultListener {
                    override fun onResultCallback(result: Bundle?) {
                        // Any result, including a null bundle, clears the flag, so a later call
                        // can open the page again.
                        isOpenForgotPage = false
                    }
                })
        }
    }

    fun setOnViewCreateListener(listener: (ChildFragment) -> Unit) {
        this.onViewCreateListener = listener
    }


}
