/*
 * Loads recommended avatar URLs for the user identified by a service ticket and turns them into
 * TextTriple items for the caller. loadAvatarList launches the request on the view model's scope,
 * and convertData maps each string into a triple. Results reach AvatarCallback on the UI thread
 * through ExecutorFacade.
 */
package cn.brivovia.accountsdk.app.fragment.model

import androidx.lifecycle.viewModelScope
import app.data.TextTriple
import app.log.ExecutorFacade
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.core.network.bean.request.QueryUserInfoByServiceTicketReqDTO
import com.r2.diablo.base.data.DiablobaseData
import kotlinx.coroutines.launch

/**
 * 头像 viewModel
 */
class AvatarViewModel : BaseViewModel() {
    private val mAccountService: NewAccountService by lazy {
        DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java)
    }

    /**
     * Returns an empty list for null input, so callers never receive null. For example, ["a","b"]
     * gives two triples: (a, a, "default") and (b, b, "default").
     */
    private fun convertData(suggestAvatars: List<String>?): ArrayList<TextTriple> {
        val textTriples: ArrayList<TextTriple> = ArrayList()
        if (suggestAvatars == null) {
            return textTriples
        }
        suggestAvatars.forEach {
            textTriples.add(TextTriple(it, it, "default"))
        }
        return textTriples
    }

    /**
     * 获取推荐头像列表
     *
     * @param st 用户 serviceTicket
     */
    fun loadAvatarList(st: String?, callback: AvatarCallback) {
        viewModelScope.launch {
            val req = QueryUserInfoByServiceTicketReqDTO()
            req.serviceTicket = st
            requestWithChallenge(
                "queryUserInfoByServiceTicketReqDTO",
                req,
                { mAccountService.queryUserRecommendAvatarsByServiceTicketRespDTO(it) },
                { _, _, data ->
                    if (data?.avatars == null) {
                        // When the response or its avatar list is null, returns without calling
                        // the callback.
                        return@requestWithChallenge
                    }
                    val avatars = data.avatars
                    ExecutorFacade.executeOnUi { callback.onSuccess(convertData(avatars)) }
                },
                { _, _ ->
                    ExecutorFacade.executeOnUi { callback.onSuccess(convertData(ArrayList())) }
                }
            )
        }
    }

    interface AvatarCallback {
        fun onSuccess(avatarList: ArrayList<TextTriple>?)
        fun onFail(message: String?)
    }
}
