/*
 * Sends client log lines to the passport log API. The two upload overloads reject null or empty
 * input and wrap a single string into a list. uploadGzipData keeps only lines shaped like JSON
 * objects, parses them into ClientAction objects and passes the whole batch to uploadImpl.
 * uploadImpl sends them as one ClientLogReqDTO on a background coroutine. The outcome reaches the
 * listener from the IO dispatcher as either onUploadSuccess or onUploadFailed.
 */
package com.r2.diablo.sdk.passport.account.base.log

import android.text.TextUtils
import app.api.PassportApis
import app.api.response.MtopResult2
import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.component.diablolog.IDiabloLogReport
import com.r2.diablo.arch.component.diablolog.IDiabloLogReportListener
import com.r2.diablo.passport_stat.exception.PassportLogException
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientAction
import com.r2.diablo.sdk.passport.account.api.dto.request.log.ClientLogReqDTO
import com.r2.diablo.sdk.passport.account.base.api.init.PassportLogApi
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveLogReport : IDiabloLogReport {

    companion object {
        const val TAG = "LiveLogReport"
        const val KEY_AC_REPORT_TIME = "ac_report_time"
        const val GZIP_LIMIT = 1024 * 1024
    }

    /**
     * Created on first use, so PassportApis is asked for the log API only once a batch is actually
     * sent.
     */
    private val mLogApiService: PassportLogApi by lazy {
        PassportApis.getPassportLogApi()
    }

    private fun uploadGzipData(
            logCollection: Collection<String>,
            ralviTixReportListener: IDiabloLogReportListener?
    ) {

        val actions: MutableList<ClientAction> = ArrayList<ClientAction>()

        logCollection.forEach {
            try {
                //校验日志格式是否正确
                if (!TextUtils.isEmpty(it) && it.startsWith("{") && it.contains(":") && it.endsWith("}")) {
                    // Parses the text into a generic JSON object first, then its string form into
                    // ClientAction.
                    val action: ClientAction = JSON.parseObject(JSON.parseObject(it).toString(), ClientAction::class.java)
                    actions.add(action)
                }
            } catch (e: Throwable) {
                ralviTixReportListener?.onUploadFailed(PassportLogException("日志上传预处理错误 ", e))
                // This return leaves uploadGzipData itself, not just the forEach lambda, so one
                // bad line drops the whole batch and the listener gets a single failure.
                return
            }
        }

        uploadImpl(actions, ralviTixReportListener)

    }


    private fun uploadImpl(
        actions: Collection<ClientAction>,
        ralviTixReportListener: IDiabloLogReportListener?
    ) {
        // GlobalScope ties the request to no lifecycle, and the caller returns before the upload
        // finishes.
        kotlinx.coroutines.GlobalScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val logReqDTO = ClientLogReqDTO()
                    // The cast holds because uploadGzipData passes an ArrayList.
                    logReqDTO.actions = actions as List<ClientAction>
                    val requestObj = MtopApiRequestObject(logReqDTO)
                    val response: MtopResult2<*>? = mLogApiService.logUpload(requestObj).execute()
                    // Success needs both the outer MtopResult2 and its inner response to report
                    // API success.
                    if (response?.isApiSuccess() == true && response.response.isApiSuccess()) {
                        ralviTixReportListener?.onUploadSuccess()
                    } else {
                        // If response is null, the !! throws, and the catch below reports that
                        // exception through onUploadFailed.
                        ralviTixReportListener?.onUploadFailed(PassportLogException("接口调用失败！" + response!!.errorMsg))
                    }
                } catch (e: Exception) {
                    ralviTixReportListener?.onUploadFailed(e)
                }
            }
        }
    }

    override fun upload(log: String?, ralviTixReportListener: IDiabloLogReportListener?) {
        if (log == null) {
            ralviTixReportListener?.onUploadFailed(PassportLogException("日志为空！"))
            return
        }
        val logList: MutableList<String> = ArrayList()
        logList.add(log)
        upload(logList, ralviTixReportListener)
    }

    override fun upload(logCollection: Collection<String>?, ralviTixReportListener: IDiabloLogReportListener?) {
        // Null or empty input fails at once, before any coroutine starts.
        if (logCollection == null || logCollection.isEmpty()) {
            ralviTixReportListener?.onUploadFailed(PassportLogException("日志为空！"))
            return
        }

        uploadGzipData(logCollection, ralviTixReportListener)
    }
}
