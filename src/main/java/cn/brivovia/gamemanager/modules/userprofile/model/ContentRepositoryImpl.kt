/*
 * Sends like and vote requests for a content item as cold flows. Each flow builds a request body
 * with PublicParams, calls the lazily created MTop interface, and emits one RemoteDataResult
 * converted from the response, or a Failure carrying the caught exception. Nothing is sent until
 * the flow is collected, and each collection sends a new request.
 */
package cn.brivovia.gamemanager.modules.userprofile.model

import community.api.ContentInteractApi
import cn.brivovia.gamemanager.model.content.post.Vote
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.data.mtop.BooleanResult
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONArray
import app.mtop.params.PublicParams
import community.ContentInteractionApi
import response.toRemoteDataResult

class ContentRepositoryImpl : ContentInteractionApi {

    /**
     * Created by DiablobaseData on first use and reused by every later call.
     */
    private val contentApi: ContentInteractApi by lazy {
        DiablobaseData.getInstance()
            .createMTopInterface(ContentInteractApi::class.java)
    }

    override fun likeContent(contentId: String)
            : Flow<RemoteDataResult<BooleanResult>> {
        // flowOn runs the request on Dispatchers.IO while the collector keeps its own context. An
        // exception is emitted as a Failure holding it instead of being thrown to the collector.
        return flow {
            try {
                val requestBody = PublicParams
                    .newBuilder()
                    .putBoolean("cancel", false)
                    .putString("contentId", contentId)
                    .build()
                emit(contentApi.likeContent(requestBody).toRemoteDataResult())
            } catch (e: Exception) {
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
    }

    override fun voteContent(contentId: String, optionIds: List<String>?)
            : Flow<RemoteDataResult<Vote>> {
        // Uses the same shape as likeContent: it runs on Dispatchers.IO and turns an exception
        // into an emitted Failure.
        return flow {
            try {
                val requestBody = PublicParams
                    .newBuilder()
                    .putString("contentId", contentId)
                    .putString("optionIds", JSONArray(optionIds).toString())
                    .build()
                emit(contentApi.voteContent(requestBody).toRemoteDataResult())
            } catch (e: Exception) {
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)
    }
}
