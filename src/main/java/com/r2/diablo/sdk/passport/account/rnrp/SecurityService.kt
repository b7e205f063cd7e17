package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import app.account.stats.PassportLogHelper
import convert.toResponseResult
import app.log2.PassportLog
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartUpdateRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartUpdateRealNameRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SecurityService {

   /**
    * Every path calls listener.onFinish once and files one "realname_end" report. The exception is
    * the routed path, where both wait for the page's result and never happen if it does not call
    * back.
    */
   suspend fun startUpdateRealName(
        windowFeature: Int,
        requestId: String,
        listener: OnSecurityStateChangeListener
    ) {
        val request = StartUpdateRealNameReqDTO().also {
            it.windowFeature = windowFeature
        }

        val passportRequestObject = MtopApiRequestObject(
            request,
            requestId
        )

        val mtopResult = securityRealNameApi.startUpdateRealName(passportRequestObject)

       // The network call runs in the caller's context, and only the outcome handling moves to
       // Main. onRequestFinished runs first, so every branch clears the pending request, including
       // the null result.
       withContext(Dispatchers.Main){
           SecurityManager.getInstance().onRequestFinished()
           // A null result means no response came back, so it is reported as a network failure
           // rather than a service error.
           if (mtopResult == null) {
               val info = SecurityRespInfo.warp().also {
                   it.code = "SECURITY_AUTH_NETWORK_EXCEPTION"
                   it.message = "连接失败，请检查设备网络情况。"
                   listener.onFinish(false, it)
               }
               PassportLogHelper.reportDetailed("realname_end",
                   info.code,
                   info.message,
                   false,
                   "1",
                   "2")

               return@withContext
           }

           mtopResult.toResponseResult().apply {
               when(this){
                   is ResponseResult.Success -> {
                       // Success needs both the transport-level isApiSuccess and the
                       // business-level data.isSuccess. If either fails, the result goes to the
                       // business-error branch below.
                       if (mtopResult.isApiSuccess && mtopResult.data?.isSuccess == true) {
                           val respDTO: StartUpdateRealNameRespDTO? = mtopResult.data?.data
                           if (respDTO == null) {
                               val info = SecurityRespInfo.warp().also {
                                   it.code = "SECURITY_AUTH_ERROR"
                                   it.message = "实名更新服务错误"
                                   listener.onFinish(false, it)
                               }
                               PassportLogHelper.reportDetailed("realname_end",
                                   info.code,
                                   info.message,
                                   false,
                                   "1",
                                   "2")

                               return@withContext
                           }

                           val realNameToken = respDTO.realNameToken

                           //实名认证url
                           val authUrl = respDTO.authUrl
                           PassportLog.logDebug("实名更新 $authUrl")
                           // This routes to authUrl and also passes it under the "url" key. The
                           // outcome arrives later through the callback, so this suspend function
                           // returns before the user finishes on that page.
                           PassportEntry.routerUrl(
                               url = authUrl,
                               bundleArgs = BundleBuilder().putString("url", authUrl).create(),
                               object : IResultListener.BundleResultListener {
                                   override fun onResultCallback(result: Bundle?) {
                                       // getBoolean gives false when the bundle lacks "result", so
                                       // that case counts as a failure. Only a null bundle leaves
                                       // isSuccess null, and the else branch treats it as a
                                       // cancel.
                                       val isSuccess = result?.getBoolean("result")
                                       val authorization = result?.getString("data")
                                       PassportLog.logDebug("实名更新 返回结果 $isSuccess $authorization")
                                       if (isSuccess == true) {
                                           SecurityRespInfo.warp().let {
                                               it.code = "SUCCESS"
                                               it.data = "true"
                                               listener.onFinish(true, it)
                                           }
                                           // Only the success outcome uses reportTimed. All
                                           // failure and cancel outcomes use reportDetailed.
                                           PassportLogHelper.reportTimed("realname_end",
                                               null,null,true,"1","2")

                                       } else if (isSuccess == false) {
                                           SecurityRespInfo.warp().let {
                                               it.code = "SECURITY_AUTH_ERROR"
                                               it.message = "实名更新失败"
                                               it.data = authorization
                                               listener.onFinish(false, it)
                                           }

                                           PassportLogHelper.reportDetailed("realname_end",
                                               "SECURITY_AUTH_ERROR",
                                               "实名更新提交失败",
                                               false,
                                               "1",
                                               "2")

                                       } else {
                                           SecurityRespInfo.warp().let {
                                               it.code = "SECURITY_AUTH_ERROR"
                                               it.message = "用户取消实名更新"
                                               it.data = authorization
                                               listener.onFinish(false, it)
                                           }
                                           // The listener gets SECURITY_AUTH_ERROR here, the same
                                           // code as a failed submit. Only this report's
                                           // SECURITY_AUTH_USER_CANCEL code tells a cancel apart
                                           // from a failure.
                                           PassportLogHelper.reportDetailed("realname_end",
                                               "SECURITY_AUTH_USER_CANCEL",
                                               "用户取消实名更新",
                                               false,
                                               "1",
                                               "2")

                                       }
                                   }
                               })


                       } else {
                           val info = SecurityRespInfo.warp().also {
                               // The fallback code applies only when data is absent. If data is
                               // present but has no code, info.code stays null.
                               it.code = if (mtopResult.data != null) mtopResult.data?.code else "SECURITY_AUTH_ERROR"
                               it.message = "实名更新服务错误 ${mtopResult.data?.msg}"
                               listener.onFinish(false, it)
                           }
                           PassportLogHelper.reportDetailed("realname_end",
                               info.code,
                               info.message,
                               false,
                               "1",
                               "2")
                           PassportLog.logDebug("startUpdateRealName $mtopResult, data is null")

                       }

                   }
                   else -> {
                       PassportLog.logDebug("startUpdateRealName is error response = $mtopResult")

                       val info = SecurityRespInfo.warp().also {
                           // The fallback here is a network exception rather than
                           // SECURITY_AUTH_ERROR, because this branch handles responses that
                           // toResponseResult did not map to Success.
                           it.code = if (mtopResult.data != null) mtopResult.data?.code else "SECURITY_AUTH_NETWORK_EXCEPTION"
                           it.message = "实名更新出错,errorCode:${mtopResult.retCode},errorMsg:${mtopResult.retCode},code:${mtopResult.data?.code},msg:${mtopResult.data?.msg}}"
                           listener.onFinish(false, it)
                       }

                       PassportLogHelper.reportDetailed("realname_end",
                           info.code,
                           info.message,
                           false,
                           "1",
                           "2")

                   }

               }

           }
       }


    }

   /**
    * This sends authenticateToken as realNameToken. The callback gets onData(true) on success and
    * onError otherwise. Unlike startUpdateRealName, success files no report here.
    */
   suspend fun submitRealPerson(
        authenticateToken: String,
        requestId: String,
        callback: IDataCallback
    ) {

        val request = SubmitRealPersonReqDTO().also {
            it.realNameToken = authenticateToken
        }


        val passportRequestObject = MtopApiRequestObject(
            request,
            requestId
        )

        val mtopResult = securityRealPersonApiKtx.submitRealPerson(passportRequestObject)
      withContext(Dispatchers.Main){
          if (mtopResult == null) {
              callback.onError("SECURITY_AUTH_NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。")
              PassportLogHelper.reportBasic("client_error",
                  "SECURITY_AUTH_NETWORK_EXCEPTION",
                  "连接失败，请检查设备网络情况。",
                  false,
                  "submitRealPerson")

              return@withContext
          }
          if (mtopResult.isApiSuccess && mtopResult.data?.isSuccess == true) {
              callback.onData(true)
              return@withContext
          } else {
              // This is null when data exists but has no code. The callback receives that null,
              // while the report below substitutes SECURITY_AUTH_ERROR.
              val code = if (mtopResult.data != null) mtopResult.data?.code else "SECURITY_AUTH_ERROR"
              val errorMsg =
                  "接口调用失败，errorCode:${mtopResult.errorCode},errorMsg:${mtopResult.retMsg} code:${mtopResult.data?.code},errorMsg:${mtopResult.data?.msg}}"
              callback.onError(code, errorMsg)
              PassportLogHelper.reportBasic("client_error", code ?: "SECURITY_AUTH_ERROR",errorMsg, false,  "submitRealPerson")

              return@withContext
          }
      }



    }
}
