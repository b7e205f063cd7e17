/*
 * Handles the page bridge action getDownloadRedPointNum: it asks the message broker for the
 * download count and returns it to the page under "count".
 */
package bridge2

import android.taobao.windvane.jsbridge.WVResult
import app.keys2.BundleUtils2
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.BaseWvPlugin
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.PluginResult
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade

class DownloadRedPointPlugin(override val action: String = "getDownloadRedPointNum") : BaseWvPlugin() {

    override suspend fun execute(params: String?): PluginResult<out WVResult> {
        val bundle = MsgBrokerFacade.sendMessageSync("base_biz_read_download_count")
        // No error branch exists here, so whatever count is read goes back wrapped in Success.
        val count = BundleUtils2.getInt(bundle, "count")
        val wvResult = WVResult()
        wvResult.addData("count", count)

        return PluginResult.Success(wvResult)
    }

}
