/*
 * Drives the SMS verification-code step of phone login for a view layer that observes LiveData.
 * sendSmsVerify logs the attempt, requests a code through the repository in viewModelScope, posts
 * a message to smsSendResultLive and records the outcome with smsBizLog. Only a successful send
 * then runs starCountdown in the same coroutine.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.stats.PassportLogHelper
import app.passport.result.isResultSuccess
import app.tracking.EventLogBuilder
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhoneLoginViewModel : ViewModel() {

    companion object {
        /**
         * The loop counts from this value down to 0 inclusive, so there are 61 one-second ticks.
         */
        const val SMS_COUNTDOWN_TIME = 60
    }

    private val repository by lazy { LoginRepository() }

    private val _smsCountdownTime = MutableLiveData<Int>()
    val smsCountdownTime: LiveData<Int> = _smsCountdownTime

    private val _smsBtnEnable = MutableLiveData<Boolean>().apply { value = true }
    val smsBtnEnable: LiveData<Boolean> = _smsBtnEnable

    val smsSendResultLive = MutableLiveData<String>()

    fun sendSmsVerify(phoneNumber: String, areaCode: String) {
        PassportLogHelper.createLog("login_begin", result = true, a1 = "SMS").commitWithTime()

        viewModelScope.launch {
            val result = repository.sendSmsCode2(phoneNumber, areaCode)

            // A null result counts as failure and gets a fixed local code, because there is no
            // server code or message.
            if (result == null) {
                val msg = "发送短信失败"
                smsBizLog(false, "SMS_FAILED_SERVER_RESULT_NULL", msg)
                smsSendResultLive.postValue(msg)
                return@launch
            }

            if (result.isResultSuccess()) {
                smsBizLog(true)
                smsSendResultLive.postValue("发送成功")
                // This suspends the launch block until the countdown ends and the button is
                // enabled again.
                starCountdown()
            } else {
                val resultDTO = result.getData() as ClientResultDTO?
                val code = resultDTO?.code
                val innerMsg = resultDTO?.msg
                smsBizLog(false, code ?: "", innerMsg ?: "")
                // The server message is added after a colon only when it is non-empty, e.g. msg
                // "busy" gives the failure text followed by ":busy".
                smsSendResultLive.postValue("发送短信失败".plus(if (innerMsg.isNullOrEmpty()) "" else ":$innerMsg"))
            }
        }
    }

    private fun smsBizLog(result: Boolean, code: String = "", msg: String = "") {
        EventLogBuilder.buildEvent("phonecode", "input_panel", "coderesult", result = result)
            .add(LinkedHashMap<String, String>().apply {
                // On success the event carries an empty map.
                if (!result) {
                    put("error_msg", msg)
                    put("error_code", code)
                }
            }).commitToCustom()
    }

    // Disables the send button and posts the remaining seconds once per second until zero.
    suspend fun starCountdown() {
        // This uses value, not postValue, so it must run on the main thread.
        _smsBtnEnable.value = false

        for (i in SMS_COUNTDOWN_TIME downTo 0) {
            delay(1000)
            _smsCountdownTime.postValue(i)
        }

        _smsBtnEnable.value = true
    }

}
