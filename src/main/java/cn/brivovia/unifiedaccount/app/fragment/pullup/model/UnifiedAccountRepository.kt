/*
 * Wraps remote game-account calls, plus one local history read, as cold Kotlin flows. Each remote
 * method builds a PublicParams request from its arguments and calls the matching GameAccountApi
 * method on a shared service. It converts the response with ResponseUtils.toRemoteDataResult and
 * emits that one value. An exception is emitted as a Failure rather than thrown to the collector.
 * The remote flows run upstream on Dispatchers.IO via flowOn, and nothing runs until a flow is
 * collected; each collection sends a fresh request.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup.model

import account2.GameAccountApi
import app.activity.FrameworkManager
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameSwitchHomeGroupBean
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.PageGameAccountsRespBean
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.QueryLoginSessionVCodeRespBean
import com.alibaba.fastjson.JSON
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.result.RemoteDataResult
import app.ui.helper.ResponseUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import log.Logger2
import data.model.AccountRemarkBean as AccountRemark
import data.model.ItemList
import data.model.PageParams
import app.mtop.params.PublicParams

object UnifiedAccountRepository {
    /**
     * The service is created on first access, and that one instance then serves every flow in this
     * object. Kotlin's default lazy is synchronized, so concurrent first calls still create it
     * once.
     */
    private val accountService: GameAccountApi by lazy {
        DiablobaseData.getInstance().createMTopInterface(GameAccountApi::class.java)
    }

    fun createAccount(gameId: Int, channelId: String, accountRemark: String): Flow<RemoteDataResult<GameAccountInfoBean>> =
        flow {
            try {
                val params = PublicParams.newBuilder()
                    .putInt("gameId", gameId)
                    .putString("channelId", channelId)
                    .putString("accountRemark", accountRemark)
                    .build()
                // The call and the conversion both sit inside the try. A network or conversion
                // exception therefore ends the flow with one emitted Failure, not an error the
                // collector has to catch.
                emit(ResponseUtils.toRemoteDataResult(accountService.createGameAccount(params)))
            } catch (ex: Exception) {
                // The Failure carries the exception itself. The same holds for every catch in this
                // object.
                emit(RemoteDataResult.Failure(ex))
            }
        }.flowOn(Dispatchers.IO)

    fun generateAccountRemark(gameId: Int): Flow<RemoteDataResult<AccountRemark>> =
        flow {
            try {
                val params = PublicParams.newBuilder()
                    .putInt("gameId", gameId)
                    .build()
                emit(ResponseUtils.toRemoteDataResult(accountService.generateAccountRemark(params)))
            } catch (ex: Exception) {
                emit(RemoteDataResult.Failure(ex))
            }
        }.flowOn(Dispatchers.IO)

    /**
     * This flow has no flowOn and no try, unlike the remote ones. The history load runs on the
     * collector's dispatcher, and any exception it throws reaches the collector. A new
     * PullupCacheViewModel is built on every collection.
     */
    fun getLocalData(): Flow<List<GameAccountInfoBean>> = flow {
        val localData = PullupCacheViewModel().loadGameAccountHistorySync()
        emit(localData)
    }

    /**
     * The st argument is sent under the key "serviceTicket". The page and size values are passed
     * through without checks.
     */
    fun pageGameAccounts(gameId: Int, page: Int, size: Int, localId: Long, st: String): Flow<RemoteDataResult<PageGameAccountsRespBean>> =
        flow {
            try {
                val params = PublicParams.newBuilder()
                    .putLong("localId", localId)
                    .putString("serviceTicket", st)
                    .putInt("gameId", gameId)
                    .putInt("page", page)
                    .putInt("size", size)
                    .build()
                emit(ResponseUtils.toRemoteDataResult(accountService.pageGameAccounts(params)))
            } catch (ex: Exception) {
                emit(RemoteDataResult.Failure(ex))
            }
        }.flowOn(Dispatchers.IO)

    fun queryGameAccSwitchHome(list: List<PageParams>): Flow<RemoteDataResult<List<GameSwitchHomeGroupBean>>> =
        flow {
            try {
                // The list is wrapped in an ItemList and serialized by fastjson into the single
                // "request" string. The server gets the items as JSON text, not as separate
                // parameters.
                val itemList = ItemList()
                itemList.setItems(list)
                val params = PublicParams.newBuilder()
                    .putString("request", JSON.toJSONString(itemList))
                    .build()
                emit(ResponseUtils.toRemoteDataResult(accountService.queryGameAccSwitchHome(params)))
            } catch (ex: Exception) {
                // Only this method logs its exception before emitting the Failure.
                Logger2.log("queryGameAccSwitchHome: exception $ex")
                emit(RemoteDataResult.Failure(ex))
            }
        }.flowOn(Dispatchers.IO)

    fun queryGameRecommendAcc(
        gameId: Int,
        channelId: String,
        apkChannelId: String,
        page: Int,
    ): Flow<RemoteDataResult<PageGameAccountsRespBean>> = flow {
        try {
            // autoCreateAid is always sent as 1 and size is fixed at 10, so callers choose only
            // the page number.
            val params = PublicParams.newBuilder()
                .putInt("gameId", gameId)
                .putInt("autoCreateAid", 1)
                .putString("channelId", channelId)
                .putString("apkChannelId", apkChannelId)
                .putInt("page", page)
                .putInt("size", 10)
                .build()
            emit(ResponseUtils.toRemoteDataResult(accountService.queryGameRecommendAcc(params)))
        } catch (ex: Exception) {
            emit(RemoteDataResult.Failure(ex))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * gameVersion and gamePkgName default to empty strings, and these are still sent as
     * parameters.
     */
    fun queryLoginSessionVCode(
        gameId: Int,
        accountId: String?,
        ucid: Long,
        sceneCode: String,
        st: String,
        localId: String,
        gameVersion: String = "",
        gamePkgName: String = "",
    ): Flow<RemoteDataResult<QueryLoginSessionVCodeRespBean>> = flow {
        try {
            // The oaid is read from the framework context inside the flow, so it is fetched on the
            // IO dispatcher at collection time. A null accountId is sent as an empty string.
            val params = PublicParams.newBuilder()
                .putString("oaid", DensityUtil.getOaid(FrameworkManager.getContext()))
                .putInt("gameId", gameId)
                .putString("accountId", accountId ?: "")
                .putLong("ucid", ucid)
                .putString("serviceTicket", st)
                .putString("localId", localId)
                .putString("sceneCode", sceneCode)
                .putString("gameVersion", gameVersion)
                .putString("gamePkgName", gamePkgName)
                .build()
            emit(ResponseUtils.toRemoteDataResult(accountService.queryLoginSessionVCode(params)))
        } catch (ex: Exception) {
            emit(RemoteDataResult.Failure(ex))
        }
    }.flowOn(Dispatchers.IO)

    fun searchGameAccount(
        word: String,
        gameId: Int,
        page: Int,
    ): Flow<RemoteDataResult<PageGameAccountsRespBean>> = flow {
        // The search word is sent as given, with no trimming or empty check. The page size is
        // fixed at 10, as in queryGameRecommendAcc.
        try {
            val params = PublicParams.newBuilder()
                .putString("searchWord", word)
                .putInt("gameId", gameId)
                .putInt("page", page)
                .putInt("size", 10)
                .build()
            emit(ResponseUtils.toRemoteDataResult(accountService.searchGameAccount(params)))
        } catch (ex: Exception) {
            emit(RemoteDataResult.Failure(ex))
        }
    }.flowOn(Dispatchers.IO)
}
