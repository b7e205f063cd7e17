/*
 * Fetches ranked game lists and rank category navigation from a remote API, exposing each request
 * as a cold Flow that emits a RemoteDataResult. getRankList builds request params and a
 * prefetch-key header, then converts the raw response with ResponseUtils. It then maps each
 * GameRankDTO through convertRankList into FindGameItemData carrying tracking fields.
 * getRankClassify follows the same params-and-header pattern but emits the converted response
 * unchanged. Both run on Dispatchers.IO and turn a thrown Exception into a Failure emission
 * instead of letting it propagate.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.model

import app.api.rank.RankApi
import log.Logger2
import app.mtop.params.PublicParams
import app.ui.helper.ResponseUtils
import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo.GameRankDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameThirdLineInfo
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankDateType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankType
import cn.brivovia.library.network.pojo.NgPageListResult
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import java.net.URLEncoder

class RankRepository {
    /**
     * Created on first use and then shared by both request methods of this repository instance.
     */
    private val apiService by lazy {
        DiablobaseData.getInstance().createMTopInterface(RankApi::class.java)
    }

    /**
     * A null category still yields a value: the URL-encoded empty JSON object. Otherwise card_id
     * and card_name are encoded as one JSON string for the stat map.
     */
    private fun encodeCategory(category: CategoryNavigationDTO?): String {
        val jsonObj = JSONObject()
        if (category != null) {
            jsonObj.put("card_id", category.cateId)
            jsonObj.put("card_name", category.cateName)
        }
        return URLEncoder.encode(jsonObj.toString(), "UTF-8")
    }

    fun getRankList(
        rankType: RankType?,
        rankDataType: RankDateType?,
        labelId: String?,
        pageNo:Int,
        orderNum: Int,
        rankName: String?,
        category: CategoryNavigationDTO?
    ): Flow<RemoteDataResult<NgPageListResult<FindGameItemData>>>{
        return flow {
            try {
                val request = PublicParams.newBuilder()
                    .putInt("page", pageNo)
                    .putInt("preOrderNum", orderNum)
                    .putString("labelId", labelId)
                    .putString("rankListType", rankType?.code)
                    .putString("rankListTimeRange", rankDataType?.code)
                    .putString("categoryId",category?.cateId ?: "")
                    .build()

                // The key also joins orderNum, time range, type, label and category. A null code
                // is interpolated as the text null, so page 2, orderNum 40, no range, type code
                // hot, label 5 and no category give prefetch_rank_2_40_null_hot_5_.
                val key = "prefetch_rank_${pageNo}_${orderNum}_${rankDataType?.code}_${rankType?.code}_${labelId}_${category?.cateId ?: ""}" // 每页将根据 pageNumber 创建唯一的预取键
                val headers = HashMap<String, String>()
                headers["prefetch-key"] = key
                val response = apiService.getRankList(headers, request)

                val result: RemoteDataResult<NgPageListResult<GameRankDTO>> = ResponseUtils.toRemoteDataResult(response)
                // Conversion sits inside the try, so an exception while mapping items also becomes
                // a Failure emission.
                val dataResult = convertRankList(rankType, rankDataType,labelId, rankName, result, category)

                emit(dataResult)
            } catch (e: Exception) {
                emit(RemoteDataResult.Failure(
                    throwable = e
                ))
            }
        }.flowOn(Dispatchers.IO)
    }

    fun getRankClassify(
        rankType: RankType?,
        rankDataType: RankDateType?
    ): Flow<RemoteDataResult<CategoryNavigationData>> = flow {
        try {
            val request = PublicParams.newBuilder()
                .putString("rankListType", rankType?.code)
                .putString("rankListTimeRange",rankDataType?.code)
                .build()
            // Only type and time range go into this key, so every classify request with the same
            // pair shares one key.
            val key = "prefetch_rank_classify_${rankDataType?.code}_${rankType?.code}"
            val headers = HashMap<String, String>()
            headers["prefetch-key"] = key
            val result = apiService.getNavigatorCategories(headers, request)
            emit(ResponseUtils.toRemoteDataResult(result))
        } catch (e: Exception) {
            emit(RemoteDataResult.Failure(
                throwable = e
            ))
        }
    }.flowOn(Dispatchers.IO)

    private fun convertRankList(
        rankType: RankType?,
        rankDataType: RankDateType?,
        labelId: String?,
        rankName: String?,
        it: RemoteDataResult<NgPageListResult<GameRankDTO>>,
        category: CategoryNavigationDTO?
    ): RemoteDataResult<NgPageListResult<FindGameItemData>> {
        // Success is remapped item by item. Failure is logged and rewrapped with the same
        // throwable, and FailureWithCode keeps its code and msg.
        when (it) {
            is RemoteDataResult.Success -> {
                val data = NgPageListResult<FindGameItemData>()
                val originalData = it.value
                val findGameItemDataList: MutableList<FindGameItemData> = mutableListOf()
                // index is zero-based within the returned page, so positions restart at 0 on every
                // page.
                originalData.list.forEachIndexed { index, item ->
                    val findGameItemData = FindGameItemData()
                    findGameItemData.game = item
                    findGameItemData.button = item.gameButton
                    // Third-line info is attached only when introductionName is non-null and
                    // non-empty; otherwise thirdLineInfo is left unset.
                    item.gameIntroduction.introductionName?.let {
                        if(it.isNotEmpty()){
                            findGameItemData.thirdLineInfo = FindGameThirdLineInfo(item.gameIntroduction)
                        }
                    }
                    // With a null rankType, string concatenation produces null_item.
                    findGameItemData.sceneFrom = rankType?.pageName + "_item"
                    findGameItemData.recId = item.recId
                    findGameItemData.sceneId = item.scenarioId.toString()
                    findGameItemData.position = index
                    // Items without rankExt, or with a null time, get 0L.
                    findGameItemData.beginEventTimeMills = item.rankExt?.beginEventTimeMills ?: 0L
                    // Every item on the page receives the same stat values, since all four come
                    // from the method arguments. encodeCategory runs again for each item.
                    findGameItemData.statMap = mapOf(
                        Pair("filter", encodeCategory(category)),
                        Pair("period_filter", rankDataType?.code),
                        Pair("item_name", rankName),
                        Pair("item_id", labelId)
                    )
                    findGameItemDataList.add(findGameItemData)
                }
                // Page metadata is copied from the response unchanged; only the list element type
                // changes.
                data.page = originalData.page
                data.list = findGameItemDataList

                return RemoteDataResult.Success(data)
            }

            is RemoteDataResult.Failure -> {
                Logger2.e("RemoteDataResult Failure:")
                Logger2.e(it.throwable)
                return RemoteDataResult.Failure(it.throwable)
            }

            is RemoteDataResult.FailureWithCode -> {
                return RemoteDataResult.FailureWithCode(
                    code = it.code,
                    msg = it.msg
                )
            }

            else -> {
                // Any other result variant is reported as FailureWithCode with code 0 and an empty
                // message.
                return RemoteDataResult.FailureWithCode(
                    code = 0L,
                    msg = ""
                )
            }
        }

    }

}
