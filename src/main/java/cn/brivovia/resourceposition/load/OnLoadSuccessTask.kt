/*
 * Handles a freshly loaded PositionInfo for one code. It validates the info through the code's
 * position loader, stores it according to that loader's cache type, records error state and update
 * time, refreshes the loader and then notifies observers on the main thread. The loader must
 * already be in PositionLoaderCache, because both lookups use !! and throw otherwise.
 */
package cn.brivovia.resourceposition.load

import cn.brivovia.resourceposition.pojo.PositionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.position.PositionLoaderCache
import privitec.PriviTecLog
import app.privitec.PriviTecValidator

class OnLoadSuccessTask constructor(
    private val loader: PriviTecLoader,
    private val info: PositionInfo,
    private val code: String
) : Runnable {

    override fun run() {
        PriviTecValidator.fillParseData(info)
        val positionLoader = PositionLoaderCache.getLoader(code)!!
        val result = PositionLoaderCache.getLoader(code)!!.queryPosition(info)
        // On a failed query nothing is cached and no time is recorded; only onLoadFail runs.
        if (!result.isSuccess) {
            loader.onLoadFail(code, "Data is invalid.", result.failMsg)
            return
        }
        val cacheType = positionLoader.getLoadStrategy().cacheType
        // Config writes go only to disk through persistInfo. Other types replace the memory entry,
        // and also write to disk only for NewestWithCache.
        if (cacheType == CacheType.Config) {
            PositionCache.persistInfo(code, info)
        } else {
            PositionCache.saveInfo(code, info, cacheType == CacheType.NewestWithCache)
        }
        // An empty or null configItems list still counts as a successful load, but it is also
        // stored as the code's error.
        if (info.configItems?.isNotEmpty() == true) {
            PositionCache.removeError(code)
        } else {
            PriviTecLog.logDebug("onLoadSuccess no data:${code}")
            PositionCache.saveError(code, "onLoadSuccess no data:${code}")
        }
        PositionCache.saveLastUpdateTime(code, System.currentTimeMillis())
        positionLoader.refreshPosition(info)
        // Observer callbacks are posted to the main dispatcher rather than run on the thread
        // executing this task.
        GlobalScope.launch(Dispatchers.Main) {
            loader.observerHelper.dispatch(code, info)
        }
    }
}
