/*
 * Wraps the refresh-component remote call in a cold Flow. refreshComponent packs the scene id, the
 * extra map and the scene parameters into a PublicParams body, calls the lazily created service
 * and emits one RemoteDataResult. The request runs on the IO dispatcher, and any exception is
 * emitted as a single Failure instead of ending the flow with an error.
 */
package cn.gallarel.component.brivovia.welfare.loader

import cn.gallarel.component.brivovia.model.RefreshComponentResponse
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.framework.base.result.RemoteDataResult
import app.ui.helper.ResponseUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.mtop.params.PublicParams

class ComponentRepository {

    /**
     * Created on first use, so the service proxy is only built once a refresh is requested.
     */
    private val mApiService by lazy {
        DiablobaseData.getInstance().createMTopInterface(RefreshComponentService::class.java)
    }

    fun refreshComponent(
        sceneId: String, extraMap: Map<String, Any>, sceneParams: SceneParams
    ): Flow<RemoteDataResult<RefreshComponentResponse>> {
        return flow {
            try {
                emit(
                    ResponseUtils.toRemoteDataResult(
                        mApiService.refreshComponent(PublicParams.newBuilder().apply {
                            putString("sceneUniqueId", sceneId)
                            putString("extra", JSON.toJSONString(extraMap))
                            // With circular reference detection turned off, fastjson writes shared
                            // objects out in full rather than as $ref markers.
                            putString(
                                "sceneParams",
                                JSON.toJSONString(sceneParams, SerializerFeature.DisableCircularReferenceDetect)
                            )
                        }.build())
                    )
                )
            } catch (e: Exception) {
                emit(RemoteDataResult.Failure(e))
            }
        }.flowOn(Dispatchers.IO)

    }

}
