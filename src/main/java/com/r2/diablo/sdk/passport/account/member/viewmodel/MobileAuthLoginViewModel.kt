package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.log2.PassportLog
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.r2.diablo.base.DiablobaseApp

/**
 * 一键登录取号：向运营商取登录 token，结果发到 tokenLive（失败时为 null）。
 */
class MobileAuthLoginViewModel : ViewModel() {

    val tokenLive = MutableLiveData<TokenRet?>()

    fun getLoginToken() {
        PhoneNumberAuthHelper.getInstance(DiablobaseApp.getInstance().application)
            .getLoginToken(TIMEOUT, object : TokenResultListener {
                override fun onTokenSuccess(result: String?) {
                    PassportLog.logDebug(TAG, "getLoginToken onTokenSuccess $result")
                    tokenLive.postValue(result?.let { TokenRet.fromJson(it) })
                }

                override fun onTokenFailed(result: String?) {
                    PassportLog.logDebug(TAG, "getLoginToken onTokenFailed $result")
                    tokenLive.postValue(null)
                }
            })
    }

    companion object {
        private const val TAG = "MobileAuthLoginViewModel"
        private const val TIMEOUT = 5000
    }
}
