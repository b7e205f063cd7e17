/*
 * Sends the locally valid service-ticket histories to the account-switch home query and stores the
 * answer in the shared task context. The request runs on a GlobalScope coroutine through
 * requestWithChallenge. process therefore returns before the request ends. Completion is signalled
 * later when either callback calls succeed().
 */
package cn.brivovia.accountsdk.passport

import passport.PassportAccount
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.request.QueryAppAccountSwitchHomeInfoReqDTO
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.core.network.bean.response.AccountHistoryInfoDTO
import com.r2.diablo.base.data.DiablobaseData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import work.Work
import flow.TaskContext as TaskContext2

internal class PassportRemoteFirstPageListWorkTask :
    Work<TaskContext2>("CookRecordsFromRemoteWork") {

    /**
     * Created on first use, which happens inside the coroutine rather than in process itself.
     */
    private val mAccountService by lazy {
        DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java)
    }

    override fun process(workFlowResult: TaskContext2): Int {

        val records = workFlowResult.validStHistories

        val stHistories = ArrayList<AccountHistoryInfoDTO>()
        val serviceTicketList = ArrayList<String>()
        for (i in records.indices) {
            val st = AccountHistoryInfoDTO().apply {
                this.ucid = records[i].uid.toLong()
                this.st = records[i].serviceTicket
            }
            stHistories.add(st)
            // serviceTicketList keeps the same order as validStHistories and is the list actually
            // sent.
            serviceTicketList.add(records[i].serviceTicket)
        }

        //当前账号的ST，可以为null
        val passport = PassportAccount.getInstance()
        // takeIf keeps bizSid only when it is non-empty, so null or "" falls back to
        // PassportInit.getServiceTicket().
        val currentSt = passport.memberComponent.bizSid?.takeIf {
            //bizSid可能为null或空，则从PassportInit中取
            !it.isNullOrEmpty()
        } ?: PassportInit.getServiceTicket()

        //调用接口的过程可能触发挑战，因此放到协程中
        GlobalScope.launch {
            val reqBody = QueryAppAccountSwitchHomeInfoReqDTO().apply {
                this.currentServiceTicket = currentSt
                this.serviceTicketList = serviceTicketList
            }
            // Both outcomes call setResult and then succeed(), so the work completes even on
            // error, with null data in that case.
            requestWithChallenge("reqDTO",
                reqBody,
                { mAccountService.queryAccSwitchHome(it) },
                { code, msg, data -> workFlowResult.setResult(code, msg, data); succeed() },
                { code, msg -> workFlowResult.setResult(code, msg, null); succeed() })
        }
        return 3
    }
}
