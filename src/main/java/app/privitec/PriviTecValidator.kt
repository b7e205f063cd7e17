/*
 * Checks and prepares a PositionInfo's config items before they are shown. fillParseData stores
 * parsed data on each item's cacheParseData, which checkParsed, checkLoaded and applyParseData
 * then hand to the handler registered for that item's component. The two checks stop at the first
 * failing ResultState and return it unchanged. checkFilesReady is separate and only asks the
 * preload cache whether each URL is present.
 */
package app.privitec

import android.content.Context
import cn.brivovia.library.network.util.GenericHelper
import cn.brivovia.resourceposition.component.ComponentFactory
import cn.brivovia.resourceposition.load.PositionCache
import cn.brivovia.resourceposition.load.loader.PriviTecPreloadHelper
import cn.brivovia.resourceposition.pojo.PositionInfo
import telvotix.ComponentHandlerRegistry
import privitec.PriviTecRegistry
import ui.result.ResultState

object PriviTecValidator {

    fun checkParsed(data: PositionInfo?): ResultState {
        // A null PositionInfo fails here, but a null or empty configItems list falls through to
        // the "Server no data." result below.
        if (data == null) return ResultState.fail("Data is null.")
        data.configItems?.let {
            if (it.isNotEmpty()) {
                for (componentInfo in it) {
                    val component = componentInfo.component
                    // Each item needs a non-null component name, since the handler is looked up by
                    // it.
                    val handler = ComponentHandlerRegistry.getHandler(component!!)
                    val result = handler.loadComponent(componentInfo, componentInfo.cacheParseData)
                    if (!result.isSuccess) {
                        return result
                    }
                }
                // Reached only when every item's loadComponent succeeded.
                return ResultState.ok()
            }
        }

        return ResultState.fail("Server no data.")
    }

    fun checkFilesReady(code: String?, vararg urls: String): ResultState {
        // URLs are checked in order, and with no URLs this returns ok. The first URL missing from
        // the cache ends the check, so later URLs are not inspected and only that URL's download
        // error is saved.
        urls.forEach {
            if (!PriviTecPreloadHelper.instance.isCached(it)) {
                // 文件准备不好的情况下更新错误信息
                code?.apply { PositionCache.saveError(this, PositionCache.getDownloadError(it)) }
                return ResultState.fail("File no ready, url = $it")
            }
        }

        return ResultState.ok()
    }

    fun checkLoaded(data: PositionInfo?): ResultState {
        val configItems = data?.configItems
        // Unlike checkParsed, a null configItems list here reports "Data is null." rather than
        // "Server no data."
        if (configItems == null) {
            return ResultState.fail("Data is null.")
        }

        if (configItems.isEmpty()) {
            return ResultState.fail("Server no data.")
        }

        for (componentInfo in configItems) {
            val component = componentInfo.component
            val handler = ComponentHandlerRegistry.getHandler(component!!)
            val result = handler.reloadComponent(componentInfo, componentInfo.cacheParseData)
            if (!result.isSuccess) {
                return result
            }
        }
        return ResultState.ok()
    }

    fun checkByCode(code: String): ResultState {
        return checkLoaded(PositionCache.getInfo(code))
    }

    fun createFirstComponent(context: Context, info: PositionInfo?): ComponentHost<*>? {
        val configItem = info?.configItems
        // Only the first config item becomes a component, and null info or an empty list gives
        // null.
        if (configItem.isNullOrEmpty()) return null
        val componentInfo = configItem[0]
        return ComponentFactory.createComponent(context, componentInfo)
    }

    fun fillParseData(data: PositionInfo?) {
        val configItems = data?.configItems ?: return
        for (configItem in configItems) {
            // Every registered client is scanned for each item. Each client whose registered type
            // value equals the item's component overwrites cacheParseData, so if there are
            // duplicate registrations the last one wins.
            val clients = PriviTecRegistry.componentRegisters
            for (client in clients) {
                if (configItem.component == client.registeredType.value) {
                    val clazz = GenericHelper.getActualClass(client.registeredClazz)
                    // makeParseData is given the class that GenericHelper.getActualClass returns
                    // for the registered class. A null result throws at the !!.
                    configItem.cacheParseData = configItem.makeParseData(clazz!!)
                }
            }
        }
    }

    fun applyParseData(data: PositionInfo) {
        val configItems = data.configItems
        // configItems must be non-null here, unlike in fillParseData. An empty list returns
        // without dispatching anything.
        if (configItems!!.isEmpty()) return

        for (configItem in configItems) {
            // Items that fillParseData never matched keep a null cacheParseData and are skipped.
            if (configItem.cacheParseData != null) {
                val handler = ComponentHandlerRegistry.getHandler(configItem.component)
                handler.dispatchData(configItem, configItem.cacheParseData!!)
            }
        }
    }
}
