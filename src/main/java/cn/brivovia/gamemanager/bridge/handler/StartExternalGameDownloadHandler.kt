/*
 * Handles the startExternalGameDownload web bridge call: it reads game id, task id, URLs, item
 * type and type from the JSON params, fetches basic game info asynchronously, and on success packs
 * that info with the download details into a request started through ExternalDownloadFacade. The
 * web callback is answered later, not from handleAction: an error on lookup failure, or an empty
 * success right after the download is started.
 */
package cn.brivovia.gamemanager.bridge.handler

import android.os.Bundle
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import androidx.annotation.Keep
import bundle.BundleUtils
import cn.brivovia.download.ExternalDownloadFacade
import cn.brivovia.download.externaldownload.data.ExternalDownloadData
import cn.brivovia.download.pojo.DownLoadItemDataWrapper
import cn.brivovia.download.pojo.SimpleGameInfo
import cn.brivovia.gamemanager.InstalledGameItem
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.SyncWvPlugin
import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.util.ToastUtils
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import downloadpage.DownloadPageLauncher
import app.download.stats.DownloadStats
import app.gameapi.GameApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class StartExternalGameDownloadHandler @JvmOverloads constructor(override val action: String = "startExternalGameDownload") : SyncWvPlugin() {

    @Keep
    class LocalInstallGameResult {
        var installGameList: List<InstalledGameItem> = ArrayList()
        var gameIds: String = ""
    }


    /**
     * Returns false only when params is null; otherwise it returns true as soon as the game lookup
     * is started, before any callback fires.
     */
    override fun handleAction(params: String?, callback: WVCallBackContext?) = params?.run {
        // Malformed JSON makes this constructor throw JSONException, which escapes handleAction.
        val jsonObject = JSONObject(params)
        // A missing or non-numeric gameId becomes 0 and is still sent to the lookup.
        val gameId = jsonObject.optInt("gameId")
        val taskId = jsonObject.optString("taskId")
        val itemType = jsonObject.optString("itemType")
        val newReferUrl = jsonObject.optString("referUrl") ?: return@run false
        val downloadUrl = jsonObject.optString("downloadUrl") ?: return@run false
        val type = jsonObject.optString("type")

        GameApi.getSimpleGameInfo(gameId, object : DataCallback<SimpleGameInfo> {
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                // The failure is switched onto the main thread before the web callback, stats
                // report and toast run.
                GlobalScope.launch(Dispatchers.Main) {
                    // The error text is code and message joined by an underscore, e.g.
                    // "500_timeout"; a null part appears as "null".
                    callback?.error(genErrorJsonString("${errorCode}_${errorMessage}"))
                    DownloadStats.reportDownloadStatus(taskId, newReferUrl, "getGameSimpleInfoError", "nd_apk", errorMessage, errorCode)
                    errorMessage?.let { ToastUtils.showAppShortMessage(it) }
                }
            }

            override fun onSuccess(data: SimpleGameInfo) {
                val externalDownloadData = ExternalDownloadData()
                // Changes the shared info object in place, e.g. "Foo" with refer URL "r" becomes
                // "Foo—r".
                data.gameName = data.gameName + "—" + newReferUrl
                externalDownloadData.game = data
                externalDownloadData.downloadUrl = downloadUrl
                externalDownloadData.referUrl = newReferUrl
                externalDownloadData.type = type
                externalDownloadData.taskId = taskId
                val wrapper = DownLoadItemDataWrapper.wrapper(externalDownloadData)
                wrapper.setExtSetTaskId(externalDownloadData.taskId)
                ExternalDownloadFacade.startNetDiskDownload(wrapper, null,
                    object : IResultListener {
                        override fun onResult(result: Bundle?) {
                            // The click stat is sent only when the result bundle carries
                            // bundle_no_downloaded as true.
                            if (BundleUtils.getBoolean(result, "bundle_no_downloaded", false)) {
                                DownloadStats.reportDownloadClick(wrapper, null, "nd_disk", itemType)
                            }
                        }
                    })
                // Success is sent without waiting for the download result listener.
                callback?.success(WVResult())
                DownloadPageLauncher.setLoading(false)
            }
        })
        true
    } ?: false

}
