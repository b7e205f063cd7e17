/*
 * Asks the server for the home info of the app-account switch page, using the service tickets of
 * login histories collected earlier. process builds the ticket list on ExecutorFacade and then
 * sends the request from a coroutine through requestWithChallenge, with the current login ticket
 * attached. The outcome is stored through setResult on the shared TaskContext, with null data on
 * failure. succeed() completes the work in both cases, so the caller must check the stored code
 * rather than assume success.
 */
package cn.brivovia.accountsdk.app.fragment.switchaccount.model

import flow.TaskContext as SwitchAccountResult
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.request.QueryAppAccountSwitchHomeInfoReqDTO
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.core.network.bean.response.AccountHistoryInfoDTO
import app.log.ExecutorFacade
import com.r2.diablo.base.data.DiablobaseData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.login4.LoginManager
import work.Work

/**
 * 登录态记录收集完成之后，获取远程的信息
 */
class RemoteFirstPageListWorkTask :
    Work<SwitchAccountResult>("CookRecordsFromRemoteWork") {
    private val mAccountService by lazy {
        DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java)
    }

    override fun process(workFlowResult: SwitchAccountResult): Int {
        ExecutorFacade.execute {
            val list = workFlowResult.validStHistories
            val queryAccountHistoryList = ArrayList<AccountHistoryInfoDTO>()
            val serviceTicketList = arrayListOf<String>()
            for (i in list.indices) {
                val dto = AccountHistoryInfoDTO()
                list[i].let {
                    // The uid is converted without a null check, so each history must carry a
                    // value that converts to a Long.
                    dto.ucid = it.uid.toLong()
                    dto.st = it.serviceTicket
                }
                queryAccountHistoryList.add(dto)
                serviceTicketList.add(list[i].serviceTicket)
            }
            // Falls back to an empty ticket when no one is logged in.
            val currentTicket = LoginManager.getLoginInfo().let { if (it == null) "" else it.serviceTicket }
            // The request runs after process has returned, so the work ends only when one of the
            // callbacks calls succeed().
            GlobalScope.launch {
                requestWithChallenge(
                    "reqDTO",
                    reqBean = QueryAppAccountSwitchHomeInfoReqDTO().also {
                        it.currentServiceTicket = currentTicket
                        it.serviceTicketList = serviceTicketList
                    },
                    request = { requestDTO ->
                        getAccountService()
                            .queryAccSwitchHome(requestDTO)
                    },
                    success = { code, msg, data ->
                        workFlowResult.setResult(code, msg, data)
                        succeed()
                    },
                    failure = { code, msg ->
                        workFlowResult.setResult(code, msg, null)
                        succeed()
                    }
                )
            }
        }
        // 异步执行，完成后通过 succeed() 通知
        return 3
    }

    /**
     * Single access point to the lazily created service.
     */
    private fun getAccountService(): NewAccountService {
        return mAccountService
    }
}
