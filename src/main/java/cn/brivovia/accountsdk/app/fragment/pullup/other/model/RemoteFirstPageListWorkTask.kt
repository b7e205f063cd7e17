/*
 * Asks the server for the home info of the game-account switch page, using the service tickets of
 * login histories gathered earlier in the work flow. process hands the work to ExecutorFacade,
 * builds a ticket list from validStHistories, and then starts a coroutine. The coroutine sends the
 * request through requestWithChallenge with the current login ticket and, when one is set, the
 * pulled-up game id. Both outcomes write the code and message, plus the response on success, into
 * the shared FirstPageResult and then call succeed(), so later steps read the outcome from that
 * object.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.other.model

import cn.brivovia.accountsdk.app.AccountContext
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.request.QueryGameAccountSwitchHomeInfoReqDTO
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.core.network.bean.response.AccountHistoryInfoDTO
import app.log.ExecutorFacade
import com.r2.diablo.base.data.DiablobaseData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.login4.LoginManager
import work.Work
import g4.FirstPageResult as WorkFlowResult

/**
 * 登录态记录收集完成之后，获取远程的信息
 */
class RemoteFirstPageListWorkTask(
    private var pullUpParam: AccountContext.PullUpParam?
) :
    Work<WorkFlowResult>("CookRecordsFromRemoteWork") {
    /**
     * Built on first use by the data layer's MTop interface factory and then reused by every
     * request this task sends.
     */
    private val mAccountService by lazy {
        DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java)
    }

    override fun process(workFlowResult: WorkFlowResult): Int {
        ExecutorFacade.execute {
            val list = workFlowResult.validStHistories
            val queryAccountHistoryList = ArrayList<AccountHistoryInfoDTO>()
            val serviceTicketList = arrayListOf<String>()
            // Tickets keep the order of validStHistories, and an empty history list sends an empty
            // ticket list.
            for (i in list.indices) {
                val dto = AccountHistoryInfoDTO()
                list[i].let {
                    // Each history needs a uid that converts to a Long.
                    dto.ucid = it.uid?.toLong()!!
                    dto.st = it.serviceTicket
                }
                queryAccountHistoryList.add(dto)
                serviceTicketList.add(list[i].serviceTicket)
            }
            // Falls back to an empty ticket when there is no login info.
            val currentTicket = LoginManager.getLoginInfo().let { if (it == null) "" else it.serviceTicket }
            GlobalScope.launch {
                requestWithChallenge(
                    "reqDTO",
                    reqBean = QueryGameAccountSwitchHomeInfoReqDTO().also {
                        it.currentServiceTicket = currentTicket
                        it.serviceTicketList = serviceTicketList
                        // The game id is copied only when a pull-up param exists and its id is
                        // above zero, so an id of 0 leaves the request field unset.
                        pullUpParam?.also { param ->
                            if (param.gameId > 0) {
                                it.gameId = param.gameId
                            }
                        }
                    },
                    request = { requestDTO ->
                        accountService
                            .queryGameAccSwitchHome(requestDTO)
                    },
                    success = { code, msg, data ->
                        workFlowResult.response = data
                        workFlowResult.setCode(code)
                        workFlowResult.setMessage(msg)
                        succeed()
                    },
                    failure = { code, msg ->
                        workFlowResult.setCode(code)
                        workFlowResult.setMessage(msg)
                        succeed()
                    }
                )
            }
        }
        // 异步执行，完成后通过 succeed() 通知
        return 3
    }

    /**
     * Its first read happens inside the request lambda, so the lazy service is built there.
     */
    private val accountService: NewAccountService
        get() = mAccountService

}
