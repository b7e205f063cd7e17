/*
 * Declares the suspending remote calls behind game account handling: searching, creating,
 * generating remarks, paging bound accounts, listing accounts across games, recommending accounts
 * and fetching a login session verification code. Each method sends one PublicParams as the
 * request body. Each returns an MtopResult wrapping an NGDataResult, so a caller checks both
 * layers before reading the bean.
 */
package account2

import app.marker.Named
import app.mtop.params.PublicParams
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameSwitchHomeGroupBean
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.PageGameAccountsRespBean
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.QueryLoginSessionVCodeRespBean
import com.r2.diablo.base.data.mtop.NGDataResult
import data.model.AccountRemarkBean
import app.api.response.MtopResult2 as MtopResult
import mtop.annotation.MtopApi
import mtop.param.Body

interface GameAccountApi {

    @MtopApi("mtop.com.selberix.sdk.account.login.searchGameAccount")
    @Named("1.0")
    suspend fun searchGameAccount(@Body data: PublicParams): MtopResult<NGDataResult<PageGameAccountsRespBean>>


    @MtopApi("mtop.com.selberix.sdk.account.login.createGameAccount")
    @Named("1.0")
    suspend fun createGameAccount(@Body data: PublicParams): MtopResult<NGDataResult<GameAccountInfoBean>>


    // 生成备注。
    @MtopApi("mtop.com.selberix.sdk.account.login.generateAccountRemark")
    @Named("1.0")
    suspend fun generateAccountRemark(@Body data: PublicParams): MtopResult<NGDataResult<AccountRemarkBean>>

    // 分页查询用户绑定过的登录账号列表
    @MtopApi("mtop.com.selberix.sdk.account.login.getBindAccountByLocalId")
    @Named("1.0")
    suspend fun pageGameAccounts(@Body data: PublicParams): MtopResult<NGDataResult<PageGameAccountsRespBean>>

    // 查询多游戏登录账号列表
    @MtopApi("mtop.com.selberix.sdk.account.login.getMultiLoginAccount")
    @Named("1.0")
    suspend fun queryGameAccSwitchHome(@Body data: PublicParams): MtopResult<NGDataResult<List<GameSwitchHomeGroupBean>>>


    /**
     * Targets the V2 lookup by local id.
     */
    @MtopApi("mtop.com.selberix.sdk.account.login.getLoginAccountByLocalIdV2")
    @Named("1.0")
    suspend fun queryGameRecommendAcc(@Body data: PublicParams): MtopResult<NGDataResult<PageGameAccountsRespBean>>


    /**
     * This is the only endpoint under the vCode path rather than login.
     */
    @MtopApi("mtop.com.selberix.sdk.account.vCode.getVerifyCode")
    @Named("1.0")
    suspend fun queryLoginSessionVCode(@Body data: PublicParams): MtopResult<NGDataResult<QueryLoginSessionVCodeRespBean>>
}
