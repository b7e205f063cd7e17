/*
 * Provides the remote calls for the mine page as cold flows that run on the IO dispatcher. Each
 * public method builds a PublicParams body, calls MinePageApi, and turns the response into a
 * RemoteDataResult, using ResponseUtils or, for welfare claims, the local parser. Exceptions are
 * caught inside each flow and emitted as Failure, so a collector gets one value per collection
 * instead of an error. getMinePageInfo runs two requests in sequence and merges them. Nothing is
 * requested until a flow is collected, and every new collection repeats the requests.
 */
package cn.brivovia.gamemanager.modules.main.home.model

import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.AwardItem
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.MineData
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.UserInfo
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.config.MineConfigList
import cn.brivovia.gamemanager.modules.main.home.model.pojo.MineGames
import cn.brivovia.gamemanager.modules.main.home.model.pojo.ObtainWelfareResult
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.result.RemoteDataResult
import app.ui.helper.ResponseUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.api.response.MtopResult2
import app.mtop.params.PublicParams
import app.mine.remote.MinePageApi

class MineRepository {

    /**
     * The API proxy is created on first use and then shared by every flow of this repository
     * instance.
     */
    private val mineApiService: MinePageApi by lazy {
        DiablobaseData.getInstance().createMTopInterface(MinePageApi::class.java)
    }

    /**
     * 获取我的tab配置列表
     */
    fun getMineConfigs(): Flow<RemoteDataResult<MineConfigList>> = flow {
        try {
            val requestBody = PublicParams.newBuilder().build()
            val response = mineApiService.getMineConfigs(requestBody)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            // The exception itself is emitted, so the Failure keeps the original error.
            emit(RemoteDataResult.Failure(e))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取用户的游戏列表信息
     */
    fun getMineGame(): Flow<RemoteDataResult<MineGames>> = flow {
        // Same shape as the other single-request flows: exactly one value is emitted, either the
        // converted response or a Failure.
        try {
            val requestBody = PublicParams.newBuilder().build()
            val response = mineApiService.getMyGames(requestBody)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取奖励列表
     */
    fun getMinePageAware(): Flow<RemoteDataResult<List<AwardItem>>> = flow {
        try {
            val requestBody = PublicParams.newBuilder().build()
            val response = mineApiService.getAwardItems(requestBody)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取用户基础信息
     */
    fun getMinePageBaseInfo(): Flow<RemoteDataResult<UserInfo>> = flow {
        try {
            val requestBody = PublicParams.newBuilder().build()
            val response = mineApiService.getVipPageBaseInfo(requestBody)
            emit(ResponseUtils.toRemoteDataResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 依次获取用户信息和奖励列表，返回组合结果
     */
    fun getMinePageInfo(): Flow<RemoteDataResult<MineData>> = flow {
        // The award request always runs after the user-info request, even when user info has
        // already failed, and an exception from either call skips everything after it.
        try {
            // 调用用户信息接口
            val vipResult = mineApiService.getVipPageBaseInfo(PublicParams.newBuilder().build())
            val vipResultData = ResponseUtils.toRemoteDataResult(vipResult)

            // 调用奖励接口
            val giftCodeResult = mineApiService.getAwardItems(PublicParams.newBuilder().build())
            val giftData = ResponseUtils.toRemoteDataResult(giftCodeResult)

            // 组合结果
            if (vipResultData is RemoteDataResult.Success && giftData is RemoteDataResult.Success) {
                val combinedData = MineData().apply {
                    userInfo = vipResultData.value
                    awardItems = giftData.value
                }
                emit(RemoteDataResult.Success(combinedData))
            } else if (vipResultData is RemoteDataResult.FailureWithCode) {
                emit(RemoteDataResult.FailureWithCode(vipResultData.code, vipResultData.msg))
            } else if (giftData is RemoteDataResult.FailureWithCode) {
                emit(RemoteDataResult.FailureWithCode(giftData.code, giftData.msg))
            } else {
                // Reached when a result is neither Success nor FailureWithCode, for example user
                // info succeeds but the award conversion yields a Failure, so the specific error
                // is replaced by code 0 and "unknown".
                emit(RemoteDataResult.FailureWithCode(0L, "unknown"))
            }
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 领取福利
     * @param prizeCode 奖品编码
     * @param benefitType 权益类型
     * @param level 等级
     * @param star 星级
     */
    fun obtainWelfare(
        prizeCode: String?,
        benefitType: Int,
        level: Int,
        star: Int
    ): Flow<RemoteDataResult<Boolean>> = flow {
        try {
            val requestBody = PublicParams.newBuilder()
                .putString("prizeCode", prizeCode)
                .putInt("benefitType", benefitType)
                .putInt("level", level)
                .putInt("star", star)
                .build()
            val response = mineApiService.receivePrizeAward(requestBody)
            // The local parser is used because success here depends on a state code inside the
            // returned data, not only on the API call succeeding.
            emit(parseWelfareResult(response))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(e))
        }
    }.flowOn(Dispatchers.IO)

    private fun parseWelfareResult(response: MtopResult2<ObtainWelfareResult>): RemoteDataResult<Boolean> {
        return if (response.isApiSuccess) {
            // If the API succeeds but data or state is null, code falls back to 0 and the result
            // is FailureWithCode(0, null).
            val state = response.data?.state
            val code = state?.code ?: 0L
            // Only this exact state code counts as a successful claim; any other value, such as 0
            // from missing state, is reported with that code and the state message.
            if (code == 2000000L) {
                RemoteDataResult.Success(true)
            } else {
                RemoteDataResult.FailureWithCode(code, response.data?.state?.msg)
            }
        } else {
            val retCode = response.errorCode
            val errMsg = response.retMsg
            // API-level failures always use code 0, with the real error code folded into the
            // message, giving text like "code:<errorCode>,error:<retMsg>".
            RemoteDataResult.FailureWithCode(0L, "code:$retCode,error:$errMsg")
        }
    }
}
