package cn.brivovia.resourceposition.load

import android.content.Context
import androidx.lifecycle.Observer
import app.position.PositionLoader
import app.position.PositionLoaderCache
import cn.brivovia.library.network.DataCallback
import cn.brivovia.resourceposition.model.PriviTecModel
import cn.brivovia.resourceposition.pojo.PositionInfo
import cn.brivovia.resourceposition.pojo.PositionsResult
import com.alibaba.fastjson.JSONObject
import privitec.PriviTecLog
import java.util.concurrent.Executors

/**
 * Loads the positions (server-configured page slots) at the moments their strategies name, in
 * one batch request per moment, keeps them (PositionCache) and tells the observers of each code.
 */
class PriviTecLoader {

    companion object {
        @get:JvmName("loaderInstance")
        val instance: PriviTecLoader by lazy { PriviTecLoaderFactory() }

        @JvmStatic
        fun getInstance(): PriviTecLoader = instance
    }

    val observerHelper = PositionObserverRegistry()
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "privitec-loader") }
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun registerPositionLoader(positionCode: String, strategy: LoadStrategy) {
        PositionLoaderCache.registerStrategy(positionCode, strategy)
    }

    fun registerPositionLoader(positionCode: String, loader: PositionLoader) {
        PositionLoaderCache.registerLoader(positionCode, loader)
    }

    @Suppress("UNCHECKED_CAST")
    fun registerObserver(code: String, observer: Observer<PositionInfo>) {
        observerHelper.register(code, observer as Observer<PositionInfo?>)
    }

    @Suppress("UNCHECKED_CAST")
    fun unregisterObserver(code: String, observer: Observer<PositionInfo>) {
        observerHelper.unregister(code, observer as Observer<PositionInfo?>)
    }

    /** The kept position of the code, or null. */
    fun getCache(code: String): PositionInfo? = PositionCache.getInfo(code)

    /** Keeps a position given from outside (in storage too when persist) and tells its observers. */
    fun putInfo(code: String, info: PositionInfo, persist: Boolean) {
        info.positionCode = code
        PositionCache.saveInfo(code, info, persist)
        observerHelper.dispatch(code, info)
    }

    /** Loads every loadable position whose strategy answers to the moment. */
    fun loadData(timing: LoadTiming) {
        load(PositionLoaderCache.getPositionCodesForTiming(timing), timing)
    }

    /** Like loadData, but only the positions that have nothing kept or failed last time. */
    fun complementLoadData(timing: LoadTiming) {
        val codes = PositionLoaderCache.getPositionCodesForTiming(timing).filter {
            PositionCache.getInfo(it) == null || PositionCache.getError(it) != null
        }
        load(codes, timing)
    }

    /** Loads one position now, whatever its strategy. */
    fun loadNewestData(positionCode: String) {
        load(listOf(positionCode), null)
    }

    fun onLoadFail(code: String, msg: String, failMsg: String?) {
        PriviTecLog.logInfo("load $code failed: $msg ${failMsg ?: ""}")
        PositionCache.saveError(code, "$msg ${failMsg ?: ""}".trim())
    }

    private fun load(codes: List<String>, timing: LoadTiming?) {
        val loadable = codes.filter { PositionLoaderCache.getLoader(it)?.isLoadable() ?: true }
        if (loadable.isEmpty()) {
            return
        }
        PriviTecLog.logInfo("load ${loadable.size} positions at ${timing ?: "request"}")
        var params: JSONObject? = null
        for (code in loadable) {
            PositionLoaderCache.getLoader(code)?.getPositionExtra()?.let {
                if (params == null) {
                    params = JSONObject()
                }
                params!![code] = it
            }
        }
        PriviTecModel.loadPriviTecInfoBatch(loadable, params, object : DataCallback<PositionsResult?> {
            override fun onSuccess(data: PositionsResult?) {
                executor.execute {
                    data?.successList?.forEach { info ->
                        if (PositionLoaderCache.getLoader(info.positionCode) != null) {
                            OnLoadSuccessTask(this@PriviTecLoader, info, info.positionCode).run()
                        }
                    }
                    data?.errorList?.forEach { error ->
                        onLoadFail(error.positionCode, "Server error.", error.errorMsg)
                    }
                }
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                loadable.forEach { onLoadFail(it, "Request failed: $errorCode", errorMessage) }
            }
        })
    }
}
