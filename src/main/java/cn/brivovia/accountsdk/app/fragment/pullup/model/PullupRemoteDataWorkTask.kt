/*
 * Fetches the recommended accounts for a game and writes them into a shared AccountDataResult. The
 * fetch hops from ExecutorFacade to a GlobalScope coroutine, so process returns before the
 * response arrives. The success and failure callbacks both fill in the result code and message and
 * then call succeed(). On success, the response is also cached per local id and game id, but only
 * when a login was present.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.model

import account.data.AccountDataResult
import cn.brivovia.accountsdk.app.bean.PullupParam
import cn.brivovia.accountsdk.app.fragment.pullup.AccountCacheManager
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.request.QueryGameRecommendAccountsReqDTO
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import com.r2.diablo.base.data.DiablobaseData
import app.log.ExecutorFacade
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.login4.LoginManager
import app.CollectionUtils
import work.Work

class PullupRemoteDataWorkTask(
    private var pullUpParam: PullupParam?,
) : Work<AccountDataResult>("PullupRemoteDataWorkTask") {

    private val mAccountService: NewAccountService by lazy {
        DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java)
    }

    /**
     * The result object is shared with the caller and is changed later, from the request
     * callbacks, on whatever thread they run on.
     */
    fun doNetPost(workFlowResult: AccountDataResult) {
        ExecutorFacade.execute {
            val loginInfo = LoginManager.getLoginInfo()
            // With no login info, an empty ticket is sent and nothing is cached afterwards.
            val currentSt = if (loginInfo == null) "" else loginInfo.serviceTicket
            GlobalScope.launch {
                val reqDTO = QueryGameRecommendAccountsReqDTO().apply {
                    this.serviceTicket = currentSt
                    try {
                        // The `!!` throws if pullUpParam or its gameId is null, and the catch
                        // below leaves gameId at the DTO's own default.
                        gameId = pullUpParam?.gameId!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                requestWithChallenge(
                    "reqDTO", reqDTO, { require ->
                        mAccountService.queryGameRecommendAcc(
                            require
                        )
                    },
                    success = { responseCode, responseMessage, dto ->
                        if (dto != null) {
                            // These fields are written only when dto is non-null, but succeed()
                            // below runs in either case.
                            workFlowResult.primaryAccounts = dto.gameAccountInfoList
                            workFlowResult.secondaryAccounts = dto.noGameAccountInfoList
                            workFlowResult.dataType = "remote"
                            workFlowResult.resultCode = responseCode
                            workFlowResult.errorMessage = responseMessage
                        }
                        succeed()
                        if (loginInfo != null) AccountCacheManager.saveGameRecommendAccounts(
                            "${loginInfo.localId}",
                            "${pullUpParam?.gameId}", dto
                        )
                    },
                    failure = { resultCode, resultMsg ->
                        workFlowResult.resultCode = resultCode
                        workFlowResult.errorMessage = resultMsg
                        succeed()
                    })
            }
        }
    }

    /**
     * The emptiness check reads the lists as they stand right after doNetPost returns. The request
     * fills them in later on another thread, so an empty result still gives 3 here.
     */
    override fun process(workFlowResult: AccountDataResult): Int {
        doNetPost(workFlowResult)
        if (CollectionUtils.isEmpty(workFlowResult.primaryAccounts) && CollectionUtils.isEmpty(workFlowResult.secondaryAccounts)) {
            return 3
        }
        return 0
    }

}
