/*
 * Handles the page bridge action getPackageInfoByPackageName. It reads pkgName from the JSON
 * params, checks through PackageHelper whether that package is installed and which version code it
 * has, and returns both under pkgInfo. Null or empty params return RET_PARAM_ERR, and JSON
 * failures are logged and return a parse-error result.
 */
package bridge2

import android.taobao.windvane.jsbridge.WVResult
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.BaseWvPlugin
import cn.brivovia.gamemanager.business.common.bridge.wvPlugin.PluginResult
import cn.brivovia.library.util.PackageHelper
import com.r2.diablo.base.DiablobaseApp
import org.json.JSONException
import org.json.JSONObject
import log.Logger2

class PackageInfoPlugin(override val action: String = "getPackageInfoByPackageName") : BaseWvPlugin() {

    override suspend fun execute(params: String?): PluginResult<out WVResult> {
        params?.takeIf { it.isNotEmpty() }?.let {
            try {
                val context = DiablobaseApp.getInstance().applicationContext
                val json = JSONObject(params)
                // A missing pkgName throws here, so PackageHelper is never queried with an absent
                // name.
                val pkgName = json.getString("pkgName")

                val isInstall = PackageHelper.isAppInstalled(context, pkgName)
                val versionCode = PackageHelper.getInstalledVersionCode(context, pkgName)
                // The requested name is echoed back beside the results so the page can match the
                // reply to its query.
                val packageJo = JSONObject().apply {
                    put("pkgName", pkgName)
                    put("install", isInstall)
                    put("localVersionCode", versionCode)
                }

                return PluginResult.Success(WVResult().apply {
                    addData("pkgInfo", packageJo)
                })

            } catch (e: JSONException) {
                Logger2.log("NgGameWvBridge Exception：$e")
                return PluginResult.Error(getErrorResultDate("参数解析错误"))
            }
        }

        return PluginResult.Error(WVResult.RET_PARAM_ERR)
    }

}
