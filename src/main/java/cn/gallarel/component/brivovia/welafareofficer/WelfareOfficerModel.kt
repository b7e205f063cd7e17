/*
 * Makes one asynchronous network request for a game's member customer-service entrance. A
 * successful response goes through ComponentInfo.makeParseData. Only a WelfareOfficerData result
 * reaches the listener, inside a bundle with "success" set to true and the parsed object under
 * "data". A network failure, or any other parse result, shows a short toast and never calls the
 * listener.
 */
package cn.gallarel.component.brivovia.welafareofficer

import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.impl.NGRequest
import cn.brivovia.library.util.BundleBuilder2
import cn.brivovia.library.util.ToastUtils
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

class WelfareOfficerModel {
    /**
     * iResultListener may be null, in which case a good result is dropped with no error.
     */
    fun requestLatestData(gameId: Int, iResultListener: IResultListener?) {
        val request = NGRequest.createMtop("mtop.selberix.ng.game.discover.membership.customer.entrance")
            .put("gameId", gameId)

        NGNetwork.getInstance().asyncCall(request, object : DataCallback<ComponentInfo>{
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                ToastUtils.showAppShortMessage("网络异常")
            }

            override fun onSuccess(data: ComponentInfo?) {
                val data1 = data?.makeParseData()
                // The type check also rejects null, whether the response is missing or the parse
                // fails.
                if (data1 is WelfareOfficerData) {
                    iResultListener?.onResult(BundleBuilder2()
                        .putBoolean("success", true)
                        .putParcelable("data", data1)
                        .bundle)

                } else {
                    ToastUtils.showAppShortMessage("网络异常")
                }
            }

        })
    }
}
