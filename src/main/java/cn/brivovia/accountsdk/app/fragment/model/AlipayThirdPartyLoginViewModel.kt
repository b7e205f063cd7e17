/*
 * Requests an Alipay third-party login signature from the account service and passes the outcome
 * to a caller-supplied callback. The request runs in a coroutine on the view model's scope and
 * goes through requestWithChallenge together with the service call. Both outcomes reach one
 * onResponse method, whose first argument tells success from failure.
 */
package cn.brivovia.accountsdk.app.fragment.model

import androidx.lifecycle.viewModelScope
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.ServiceCallback
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.core.network.bean.request.ThirdPartySignatureReqDTO
import cn.brivovia.accountsdk.core.network.bean.response.ThirdPartySignatureRespDTO
import com.r2.diablo.base.data.DiablobaseData
import kotlinx.coroutines.launch

/**
 * 支付宝第三方登录 viewModel
 */
class AlipayThirdPartyLoginViewModel : ThirdPartyLoginViewModel() {

    /**
     * Built on first use, so the service interface is only created once a request is made.
     */
    private val mAccountService by lazy {
        DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java)
    }

    fun getAlipayLoginAuthSignInfo(callback: ServiceCallback<ThirdPartySignatureRespDTO?>?) {
        viewModelScope.launch {
            val req = ThirdPartySignatureReqDTO()
            req.thirdPartyName = "alipay"
            // On success the data is forwarded with true; on failure the callback gets false and
            // null data. A null callback drops the result.
            requestWithChallenge(
                "thirdPartySignatureReqDTO",
                req,
                { mAccountService.getThirdPartySignature(it) },
                { code, msg, data -> callback?.onResponse(true, code, msg, data) },
                { code, msg -> callback?.onResponse(false, code, msg, null) }
            )
        }
    }
}
