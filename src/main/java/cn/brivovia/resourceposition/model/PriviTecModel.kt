/*
 * Wraps the remote calls for resource positions. Each public method builds an NGRequest for a
 * named mtop API, sends it through NGNetwork asynchronously, and passes the result to an optional
 * DataCallback, logging start, success and failure through PriviTecLog. loadPriviTecInfo routes by
 * position code to one of four sources: the discover-resource API, the deprecated V1 pipeline API,
 * a bundled default file behind a test switch, or the config-position API. Each load path stamps
 * position codes onto the config items before the callback sees the data. The object keeps no
 * state of its own.
 */
package cn.brivovia.resourceposition.model

import android.os.Handler
import app.channel2.ChannelProviderFactory
import app.privitec.toPositionInfo
import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.impl.NGRequest
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.library.util.StorageFileUtil
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.pojo.PositionInfo
import cn.brivovia.resourceposition.pojo.PositionsResult
import cn.brivovia.resourceposition.pojo.PriviTecInfoV1
import com.alibaba.fastjson.JSONObject
import privitec.PriviTecLog
import app.prefs2.SdkEnvironment as EnvironmentSettings
object PriviTecModel {
    /**
     * This sends the same request as the default branch of loadPriviTecInfo, but ignores the
     * test switch and the per-code routing.
     */
    fun loadLazyPriviTecInfo(
        positionCode: String, params: JSONObject?, callback: DataCallback<in PositionInfo>?) {

        PriviTecLog.logInfo("api >> loadPriviTecInfoNew $positionCode")
        // A non-null params object is the caller's own, so the flavor entry is written into it in
        // place and stays there after the call; the whole object is then sent as one JSON string
        // under params.
        val loadParams = params ?: JSONObject()
        loadParams["falvor"] = ChannelProviderFactory.getFlavor()
        val request = NGRequest.createMtop("mtop.ieu.rds.distribute.config.postion.get")
            .put("positionCode", positionCode)
            .put("params", loadParams.toJSONString())

        NGNetwork.getInstance().asyncCall(request, object : DataCallback<PositionInfo> {
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                callback?.onFailure(errorCode, errorMessage)
                PriviTecLog.logInfo(
                    "api >> loadPriviTecInfoNew $positionCode fail, errorCode:$errorCode, " +
                            "errorMessage:$errorMessage")
            }

            override fun onSuccess(data: PositionInfo) {
                // Stamping happens before the callback so that consumers see each config item
                // already carrying the requested code.
                assignPositionCode(positionCode, data)
                callback?.onSuccess(data)
                PriviTecLog.logInfo("api >> loadPriviTecInfoNew $positionCode success")
            }
        })
    }

    fun loadPriviTecInfo(
        positionCode: String, params: JSONObject?, callback: DataCallback<in PositionInfo>?) {
        // Routing is by exact string match: NG_BOX_BOOTSTRAP_SPLASH goes to the discover API,
        // SPLASH and MAJOR_AD_POPUP go to the V1 pipeline, and any other code, such as square,
        // falls through to the test switch or the config-position API.
        if ("NG_BOX_BOOTSTRAP_SPLASH" == positionCode) {
            loadPositionInfo(positionCode, params, callback)
        } else if ("SPLASH" ==
            positionCode || "MAJOR_AD_POPUP" == positionCode) {
            @Suppress("DEPRECATION")
            loadPriviTecInfoV1(positionCode, params, callback)
        } else {
            val instance = EnvironmentSettings.getInstance()
            // The switch defaults to false, so when it has never been stored the request goes to
            // the network.
            val fakeOpen =
                instance.keyValueStorage.get("TEST_CLOSE_NEW_HOME_FAKE", false)
            // Handler() binds to the calling thread's Looper, so this branch must be entered on a
            // Looper thread; the default data then arrives on a later pass of that thread, and
            // this branch never calls onFailure.
            if (fakeOpen) {
                // Test switch: answer with the bundled default data instead of requesting it
                Handler().post {
                    val positionInfo = loadDefaultPositionInfo()
                    assignPositionCode(positionCode, positionInfo)
                    callback?.onSuccess(positionInfo)
                }
            } else {
                // This branch sends the same request and handles the reply the same way as
                // loadLazyPriviTecInfo.
                PriviTecLog.logInfo("api >> loadPriviTecInfoNew $positionCode")
                val loadParams = params ?: JSONObject()
                loadParams["falvor"] = ChannelProviderFactory.getFlavor()
                val request = NGRequest.createMtop("mtop.ieu.rds.distribute.config.postion.get")
                    .put("positionCode", positionCode)
                    .put("params", loadParams.toJSONString())
                NGNetwork.getInstance().asyncCall(request, object : DataCallback<PositionInfo> {
                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        callback?.onFailure(errorCode, errorMessage)
                        PriviTecLog.logInfo(
                            "api >> loadPriviTecInfoNew $positionCode fail, " +
                                    "errorCode:$errorCode, errorMessage:$errorMessage")
                    }

                    override fun onSuccess(data: PositionInfo) {
                        assignPositionCode(positionCode, data)
                        callback?.onSuccess(data)
                        PriviTecLog.logInfo("api >> loadPriviTecInfoNew $positionCode success")
                    }
                })
            }
        }
    }

    open fun loadPositionInfo(
        positionCode: String,
        params: JSONObject?,
        callback: DataCallback<in PositionInfo>?
    ) {
        PriviTecLog.logInfo("api >> loadPositionInfo $positionCode")
        val loadParams = params ?: JSONObject()
        loadParams["falvor"] = ChannelProviderFactory.getFlavor()
        // This API takes the position under the key code rather than positionCode, with the params
        // string built the same way as the config-position request.
        val request = NGRequest.createMtop("mtop.selberix.ng.game.discover.resource.get")
            .put("code", positionCode)
            .put("params", loadParams.toJSONString())

        NGNetwork.getInstance().asyncCall(request, object : DataCallback<PositionInfo> {
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                callback?.onFailure(errorCode, errorMessage)
                PriviTecLog.logInfo(
                    "api >> loadPositionInfo $positionCode fail, errorCode:$errorCode, " +
                            "errorMessage:$errorMessage")
            }

            override fun onSuccess(data: PositionInfo) {
                // For the bootstrap splash the layout is forced to the FRAGMENT value whatever the
                // server returned, and this is set before codes are stamped and the callback runs.
                if ("NG_BOX_BOOTSTRAP_SPLASH" == positionCode) {
                    data.layout = PriviTecConstant.LayoutType.FRAGMENT.value
                }
                assignPositionCode(positionCode, data)
                callback?.onSuccess(data)
                PriviTecLog.logInfo("api >> loadPositionInfo $positionCode success")
            }
        })
    }

    /**
     * @deprecated V1准备废弃，请用cn.brivovia.resourceposition.model.PriviTecModel
     * .loadPriviTecInfo
     */
    @Deprecated(message = "V1准备废弃，请用cn.brivovia.resourceposition.model.PriviTecModel.loadPriviTecInfo")
    fun loadPriviTecInfoV1(positionCode: String, params: JSONObject?, callback:
    DataCallback<in PositionInfo>?) {
        PriviTecLog.logInfo("api >> loadPriviTecInfo $positionCode")
        // Unlike the other loads, params are merged as top-level request fields through putAll
        // instead of being sent as one JSON string, and no flavor entry is added.
        val request = NGRequest.createMtop("mtop.ieu.rds.distribute.pipeline.get")
            .put("positionCode", positionCode)
            .putAll(params)
        NGNetwork.getInstance().asyncCall(request, object : DataCallback<PriviTecInfoV1?> {
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                callback?.onFailure(errorCode, errorMessage)
                PriviTecLog.logInfo(
                    "api >> loadPriviTecInfo $positionCode fail, errorCode:$errorCode, " +
                            "errorMessage:$errorMessage")
            }

            override fun onSuccess(data: PriviTecInfoV1?) {
                // The reply is typed as a nullable PriviTecInfoV1 and converted with
                // toPositionInfo. A null body or a null conversion is turned into onFailure with a
                // null error code, so onSuccess only ever receives a non-null PositionInfo.
                val positionInfo = data?.toPositionInfo()
                if (positionInfo == null) {
                    callback?.onFailure(null, "empty position info")
                    PriviTecLog.logInfo("api >> loadPriviTecInfo $positionCode fail, empty position info")
                    // Returning here keeps the callback from receiving both a failure and a
                    // success for one reply.
                    return
                }
                assignPositionCode(positionCode, positionInfo)
                callback?.onSuccess(positionInfo)
                PriviTecLog.logInfo("api >> loadPriviTecInfo $positionCode success")
            }
        })
    }

    private fun loadDefaultPositionInfo(): PositionInfo {
        // The file is looked up by name in app storage through StorageFileUtil and deserialized
        // into a PositionInfo; in this object only the test-switch branch of loadPriviTecInfo
        // calls it.
        val file = StorageFileUtil.getFile(EnvironmentSettings.getInstance().application,
                                           "index_new_default_data.json")
        return JsonUtil.deserialize(file, PositionInfo::class.java)
    }

    private fun loadSamplePositionsResult(): PositionsResult {
        // Parses a fixed inline response into the same PositionsResult shape the batch call
        // delivers. It holds two positions: square, with a tabFragment layout and two tab items,
        // and easterEgg, with one item carrying stat data under ext.
        val sampleResponse = """{
    "successList":
    [
        {
            "positionCode": "square",
            "layout": "tabFragment",
            "configItems":
            [
                {
                    "component": "nativeFragment",
                    "content":
                    {
                        "tabId": "follow",
                        "name": "关注",
                        "isDefault": true,
                        "fragmentName": "cn.brivovia.gamemanager.modules.community.index.IndexFollowFragment"
                    }
                },
                {
                    "component": "webFragment",
                    "content":
                    {
                        "tabId": "hot_game",
                        "name": "游热点",
                        "isDefault": false,
                        "webUrl": "https://render.app.example/p/r/63ff61d6a138660b1c15ea5f/index"
                    }
                }
            ]
        },
        {
            "positionCode": "easterEgg",
            "configItems":
            [
                {
                    "component": "indexEasterEgg",
                    "content":
                    {
                        "url": "https://media.app.example/gamebase/2023/3/16/2e3b347adeb9fafb9bd9170e56859302.gif",
                        "targetUrl": "https://web.app.example/share?pageType=gameDetail"
                    },
                    "ext":
                    {
                        "stat":
                        {
                            "from_source": "materialId_11"
                        }
                    }
                }
            ]
        }
    ]
}"""
        return JsonUtil.deserialize(sampleResponse, PositionsResult::class.java)
    }

    private fun assignPositionCode(positionCode: String, position: PositionInfo) {
        // The items are changed in place, and any code they already held is overwritten; a null
        // configItems list leaves the position untouched.
        position.configItems?.forEach {
            it.positionCode = positionCode
        }
    }

    fun loadPriviTecInfoBatch(
        codes: List<String?>,
        params: JSONObject?,
        callback: DataCallback<PositionsResult?>?
    ) {
        // For codes square and easterEgg this gives [square, easterEgg], which is reused in every
        // log line and as the item_id stat.
        val codesStr = codes.toString()
        PriviTecLog.logInfo("api >> loadPriviTecInfoBatch $codesStr")

        val request = NGRequest.createMtop("mtop.ieu.rds.distribute.config.postion.getBatch")
            .put("positionCodes", codes)
            .put("params", params?.toJSONString())
        request.statMap["item_id"] = codes.toString()
        // When params is given, codes must hold at least one entry, because first() throws on an
        // empty list. item_name is the params entry keyed by that first code, as a string, and it
        // is null when params has no object under that key.
        params?.let {
            request.statMap["item_name"] = params.getJSONObject(codes.first())?.toString()
        }

        NGNetwork.getInstance().asyncCall(request, object : DataCallback<PositionsResult> {
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                callback?.onFailure(errorCode, errorMessage)
                PriviTecLog.logInfo(
                    "api >> loadPriviTecInfoBatch $codesStr fail, errorCode:$errorCode, " +
                            "errorMessage:$errorMessage")
            }

            override fun onSuccess(result: PositionsResult) {
                // Each returned position is stamped with the positionCode the server reports for
                // it, not matched against the requested list, so a position missing from
                // successList is simply absent.
                result.successList?.forEach { assignPositionCode(it.positionCode, it) }
                callback?.onSuccess(result)
                PriviTecLog.logInfo("api >> loadPriviTecInfoBatch $codesStr success")
            }
        })
    }

    fun reportResComponentEvent(
        event: String,
        eventData: String,
        callback: DataCallback<String?>?
    ) {
        // The event name appears only in the log; the server receives eventData alone, under the
        // event key.
        PriviTecLog.logInfo("api >> reportResComponentEvent $event")
        val request = NGRequest.createMtop("mtop.ieu.rds.distribute.pipeline.event")
            .put("event", eventData)
        NGNetwork.getInstance().asyncCall(request, object : DataCallback<String> {
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                callback?.onFailure(errorCode, errorMessage)
                PriviTecLog.logInfo(
                    "api >> reportResComponentEvent $event fail, errorCode:$errorCode, " +
                            "errorMessage:$errorMessage")
            }

            override fun onSuccess(data: String) {
                callback?.onSuccess(data)
                PriviTecLog.logInfo("api >> reportResComponentEvent $event success")
            }
        })
    }

    fun reportResComponentEventV2(
        event: String,
        eventData: String,
        callback: DataCallback<String?>?
    ) {
        PriviTecLog.logInfo("api >> reportResComponentEventV2 $event")
        // This differs from reportResComponentEvent only in the API it calls,
        // distribute.config.postion.event instead of the pipeline event API. The request and
        // callback handling are the same.
        val request = NGRequest.createMtop("mtop.ieu.rds.distribute.config.postion.event")
            .put(
                "event", eventData
            )
        NGNetwork.getInstance().asyncCall(request, object : DataCallback<String> {
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                callback?.onFailure(errorCode, errorMessage)
                PriviTecLog.logInfo(
                    "api >> reportResComponentEvent $event fail, errorCode:$errorCode, " +
                            "errorMessage:$errorMessage")
            }

            override fun onSuccess(data: String) {
                callback?.onSuccess(data)
                PriviTecLog.logInfo("api >> reportResComponentEvent $event success")
            }
        })
    }
}
