/*
 * Receives the result of the carrier number prefetch and forwards the phone info into the view
 * model's loginPhoneInfoLive.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.viewModelScope
import com.mobile.auth.gatewayauth.OnLoginPhoneListener
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhoneLoginMaskListener(private val viewModel: MainLoginViewModel) : OnLoginPhoneListener {
    /**
     * A null result is posted as it is, which clears the LiveData.
     */
    override fun onGetLoginPhone(loginPhoneInfo: LoginPhoneInfo?) {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.loginPhoneInfoLive.postValue(loginPhoneInfo)
        }
    }

    override fun onGetFailed(message: String?) {
    }
}
