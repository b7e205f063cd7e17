/*
 * Declares the suspend MTop endpoints of the account login service, each bound by @MtopApi to one
 * exact API name and sent with a single PublicParams body. Callers get an implementation through
 * the companion, which asks DiablobaseData to build one from this interface, so the annotations
 * here fully decide which endpoint each call reaches. Every method returns MtopResult2 wrapping an
 * AccountResponse whose data is that endpoint's DTO, so callers check transport status first and
 * the business code second. The method shape (PublicParams) -> MtopResult2<AccountResponse<T>>
 * fits the request lambda that requestWithChallenge takes.
 */
package cn.brivovia.accountsdk.core.network

import cn.brivovia.accountsdk.core.network.bean.AccountResponse
import cn.brivovia.accountsdk.core.network.bean.response.CheckForeignIpResult
import cn.brivovia.accountsdk.core.network.bean.response.GetUserBasicInfoByServiceTicketRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.LoginByPasswordRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.LoginOutBySTRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.LoginWithAuthCodeRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.LoginWithSmsCodeRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.LoginWithThirdPartyAccountRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.PageGameAccountsRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.QueryAppAccountSwitchHomeInfoRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.QueryGameAccountSwitchHomeInfoRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.QueryGameRecommendAccountsRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.QueryLoginSessionVCodeRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.QueryUserInfoByServiceTicketRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.QueryUserRecommendAvatarsByServiceTicketRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.SendSmsCodeRespDTO
import cn.brivovia.accountsdk.core.network.bean.response.ThirdPartySignatureRespDTO
import app.api.response.MtopResult2
import com.r2.diablo.base.data.DiablobaseData
import mtop.annotation.MtopApi
import app.marker.Named
import mtop.param.Body
import app.mtop.params.PublicParams

/**
 * All members are suspend functions and must be called from a coroutine; the interface adds no
 * fields of its own, so the caller builds the whole body, for example one key holding a JSON
 * string as requestWithChallenge does.
 */
interface NewAccountService {

    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.sendSmsCode")
    @Named(value = "1.0")
    suspend fun sendSmsCode(@Body data: PublicParams): MtopResult2<AccountResponse<SendSmsCodeRespDTO>>

    /**
     * The third-party login and signature calls share the same PublicParams type, so which fields
     * each needs is set only by the caller's body.
     */
    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.loginWithThirdPartyAccount")
    @Named(value = "1.0")
    suspend fun loginWithThirdPartyAccount(@Body data: PublicParams): MtopResult2<AccountResponse<LoginWithThirdPartyAccountRespDTO>>

    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.getThirdPartySignature")
    @Named(value = "1.0")
    suspend fun getThirdPartySignature(@Body data: PublicParams): MtopResult2<AccountResponse<ThirdPartySignatureRespDTO>>

    /**
     * Any paging fields travel inside the body; this declaration puts no bounds on page index or
     * size.
     */
    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.pageGameAccounts")
    @Named(value = "1.0")
    suspend fun pageGameAccounts(@Body data: PublicParams): MtopResult2<AccountResponse<PageGameAccountsRespDTO>>

    /**
     * Game and app switch-home queries hit different API names and return different DTOs,
     * QueryGameAccountSwitchHomeInfoRespDTO here and QueryAppAccountSwitchHomeInfoRespDTO below.
     */
    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.queryGameAccSwitchHome")
    @Named(value = "1.0")
    suspend fun queryGameAccSwitchHome(@Body data: PublicParams): MtopResult2<AccountResponse<QueryGameAccountSwitchHomeInfoRespDTO>>

    /**
     * 游戏通行证推荐账号
     */
    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.queryGameRecommendAcc")
    @Named(value = "1.0")
    suspend fun queryGameRecommendAcc(@Body data: PublicParams): MtopResult2<AccountResponse<QueryGameRecommendAccountsRespDTO>>

    /**
     * 游戏通行证推荐账号（备用接口）
     */
    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.queryGameRecommendAccBackup")
    @Named(value = "1.0")
    suspend fun queryGameRecommendAccBackup(@Body data: PublicParams): MtopResult2<AccountResponse<QueryGameRecommendAccountsRespDTO>>

    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.loginWithSmsCode")
    @Named(value = "1.0")
    suspend fun loginWithSmsCode(@Body data: PublicParams): MtopResult2<AccountResponse<LoginWithSmsCodeRespDTO>>

    /**
     * The Kotlin name loginWithPasswd is bound to loginByPassword, so search by the API string
     * when tracing this call.
     */
    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.loginByPassword")
    @Named(value = "1.0")
    suspend fun loginWithPasswd(@Body data: PublicParams): MtopResult2<AccountResponse<LoginByPasswordRespDTO>>

    /**
     * loginWithMobileAuth is bound to the loginWithAuthCode endpoint.
     */
    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.loginWithAuthCode")
    @Named(value = "1.0")
    suspend fun loginWithMobileAuth(@Body data: PublicParams): MtopResult2<AccountResponse<LoginWithAuthCodeRespDTO>>

    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.queryUserInfoBySt")
    @Named(value = "1.0")
    suspend fun queryUserInfoBySt(@Body data: PublicParams): MtopResult2<AccountResponse<QueryUserInfoByServiceTicketRespDTO>>

    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.queryAccSwitchHome")
    @Named(value = "1.0")
    suspend fun queryAccSwitchHome(@Body data: PublicParams): MtopResult2<AccountResponse<QueryAppAccountSwitchHomeInfoRespDTO>>

    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.supportCountryCodeV2")
    @Named(value = "1.0")
    suspend fun queryIsOverseaUser(@Body data: PublicParams): MtopResult2<AccountResponse<CheckForeignIpResult>>

    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.queryLoginSessionVCode")
    @Named(value = "1.0")
    suspend fun queryLoginSessionVCode(@Body data: PublicParams): MtopResult2<AccountResponse<QueryLoginSessionVCodeRespDTO>>

    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.loginOutByST")
    @Named(value = "1.0")
    suspend fun loginOutByST(@Body data: PublicParams): MtopResult2<AccountResponse<LoginOutBySTRespDTO>>

    /**
     * Despite the method name ending in RespDTO, this is a request bound to
     * queryUserDefaultAvatarsBySt.
     */
    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.queryUserDefaultAvatarsBySt")
    @Named(value = "1.0")
    suspend fun queryUserRecommendAvatarsByServiceTicketRespDTO(@Body data: PublicParams): MtopResult2<AccountResponse<QueryUserRecommendAvatarsByServiceTicketRespDTO>>

    /**
     * Mtop.ieu.member.account.login.jiuyou.evaElevateBySt
     *
     * V1.0
     */
    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.evaElevateBySt")
    @Named(value = "1.0")
    suspend fun getUserBasicInfoByGameSt(@Body data: PublicParams): MtopResult2<AccountResponse<GetUserBasicInfoByServiceTicketRespDTO>>

    /**
     * Mtop.ieu.member.account.login.jiuyou.getUserBasicInfoBySt
     *
     * V1.0
     */
    @MtopApi(value = "mtop.ieu.member.account.login.jiuyou.getUserBasicInfoBySt")
    @Named(value = "1.0")
    suspend fun getUserBasicInfoBySt(@Body data: PublicParams): MtopResult2<AccountResponse<GetUserBasicInfoByServiceTicketRespDTO>>

    companion object {
        /**
         * The MTop client of this service; NewAccountService() gives the same.
         */
        @JvmStatic
        fun getInstance(): NewAccountService =
            DiablobaseData.getInstance().createMTopInterface(NewAccountService::class.java)

        // Each call goes back to createMTopInterface, so whether instances are shared depends on
        // DiablobaseData.
        operator fun invoke(): NewAccountService = getInstance()
    }
}
