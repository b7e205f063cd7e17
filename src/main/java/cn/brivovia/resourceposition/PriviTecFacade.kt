/*
 * Provides static entry points, marked for Java callers, that forward to the loader singleton, the
 * model, the validator, the preload helper and the shared registries. A launch is a two-step flow:
 * launch fetches a PositionInfo through PriviTecModel, and its success callback hands the result
 * to launchLayout. launchLayout builds a view with LayoutViewFactory, binds the data, and reports
 * the outcome through the optional LaunchFailureListener. The register and add methods append to
 * lists held in PriviTecRegistry and PriviTecListeners, so what they add is shared process-wide.
 */
package cn.brivovia.resourceposition

import android.content.Context

import androidx.lifecycle.Observer

import cn.brivovia.library.network.DataCallback
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.layoutview.LayoutViewFactory
import cn.brivovia.resourceposition.load.LoadStrategy
import cn.brivovia.resourceposition.load.LoadTiming
import cn.brivovia.resourceposition.load.PriviTecLoader
import cn.brivovia.resourceposition.load.loader.PriviTecPreloadHelper
import cn.brivovia.resourceposition.model.PriviTecModel
import cn.brivovia.resourceposition.pojo.PositionInfo

import com.alibaba.fastjson.JSONObject

import component.ResComponentProvider

import java.io.File

import kotlin.jvm.JvmStatic

import lazyload.LazyItemLoader

import app.position.PositionLoader

import position.PositionBinder
import position.PositionComponentFactory

import privitec.PriviTecListeners
import privitec.PriviTecLog
import privitec.PriviTecRegistry

import ui.result.ResultState

import app.privitec.PriviTecValidator

/**
 * Static entry point for resource positions. Loading, caching and observer calls all go to the
 * PriviTecLoader singleton.
 */
object PriviTecFacade {
    /**
     * Receives both outcomes of a launch: onFailure for model or view-creation errors, and
     * onLayoutCreated on success.
     */
    interface LaunchFailureListener {

        /**
         * The code is "-1" when no layout view could be created; otherwise both values come from
         * the model callback's failure.
         */
        fun onFailure(errorCode: String?, errorMessage: String?)

        /**
         * The view passed here has already had onBindData called with the launched info.
         */
        fun onLayoutCreated(layout: PositionBinder)
    }

    /**
     * Only returns the validator's ResultState for the code; no layout is built here.
     */
    @JvmStatic
    fun getLayoutByCode(code: String): ResultState {
        return PriviTecValidator.checkByCode(code)
    }

    @JvmStatic
    fun getPreloadedFile(url: String): File? {
        // The result is nullable, so callers must handle a url with no cached file.
        return PriviTecPreloadHelper.instance.getCachedFile(url)
    }

    @JvmStatic
    fun getCachedPosition(code: String): PositionInfo? {
        // Reads the loader's cache by position code and returns null when it holds no entry.
        return PriviTecLoader.getInstance().getCache(code)
    }

    @JvmStatic
    fun init(context: Context) {
        PriviTecLog.logInfo("init")
        PriviTecLoader.getInstance().init(context)
    }

    @JvmStatic
    fun launch(
        context: Context,
        positionCode: String,
        extParams: JSONObject?,
        launchFailureListener: LaunchFailureListener?
    ) {
        PriviTecLog.logInfo("launch, code:$positionCode")

        PriviTecModel.loadPriviTecInfo(
            positionCode,
            extParams,
            object : DataCallback<PositionInfo> {
                override fun onSuccess(info: PositionInfo?) {
                    // A success with null info ends here, so neither listener method is called.
                    val data = info ?: return
                    launchLayout(context, data, launchFailureListener)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    PriviTecLog.logInfo("launch, fail, $errorCode, $errorMessage")
                    // With no listener, the failure is only logged.
                    launchFailureListener?.onFailure(errorCode, errorMessage)
                }
            })
    }

    /**
     * Returns true only when the factory produced a view; for example, a null from the factory
     * logs, calls onFailure("-1", message) and returns false.
     */
    @JvmStatic
    fun launchLayout(
        context: Context,
        info: PositionInfo,
        launchFailureListener: LaunchFailureListener?
    ): Boolean {
        PriviTecLog.logInfo("launch:" + info.layout)
        val layoutView = LayoutViewFactory.createLayoutView(context, info)
        // Data is bound before the listener sees the view.
        layoutView?.onBindData(info)
        return if (layoutView == null) {
            PriviTecLog.logInfo("create layoutView failure, layout:" + info.layout)
            launchFailureListener?.onFailure(
                "-1",
                "create layoutView failure, layout:" + info.layout
            )
            false
        } else {
            PriviTecLog.logInfo("launch, success.")
            launchFailureListener?.onLayoutCreated(layoutView)
            true
        }
    }

    @JvmStatic
    fun loadDataOnActivate() {
        PriviTecLog.logInfo("LoadData on activate.")
        // The two load methods differ only in the LoadTiming they pass.
        PriviTecLoader.getInstance().loadData(LoadTiming.Activate)
    }

    @JvmStatic
    fun loadDataOnAppStart() {
        PriviTecLog.logInfo("LoadData on app start.")
        PriviTecLoader.getInstance().loadData(LoadTiming.AppStart)
    }

    @JvmStatic
    fun registerObserver(code: String, observer: Observer<PositionInfo>) {
        // Observers are keyed by position code, so unregisterObserver must receive the same code
        // and observer to remove one.
        PriviTecLoader.getInstance().registerObserver(code, observer)
    }

    @JvmStatic
    fun registerLoadStrategy(positionCode: String, strategy: LoadStrategy) {
        // Strategies and loaders both go through registerPositionLoader, chosen by argument type.
        PriviTecLoader.getInstance().registerPositionLoader(positionCode, strategy)
    }

    @JvmStatic
    fun registerPositionLoader(positionCode: String, loader: PositionLoader) {
        PriviTecLoader.getInstance().registerPositionLoader(positionCode, loader)
    }

    fun registerComponent(
        type: PriviTecConstant.ComponentType,
        clazz: Class<out AbsResComponentItemViewHolder<*>>,
        resId: Int,
        clazzLoader: Class<out LazyItemLoader<*, *>>? = null
    ) {
        // The lookup uses type.value, and run executes only when it returns null.
        PriviTecRegistry.findItemViewHolderRegister(type.value) ?: run {
            PriviTecRegistry.ITEM_VIEW_HOLDER_COMPONENT_REGISTERS.add(
                PriviTecRegistry.ItemViewHolderRegister(type, clazz, resId, clazzLoader)
            )
        }
    }

    @JvmStatic
    fun unregisterObserver(code: String, observer: Observer<PositionInfo>) {
        PriviTecLoader.getInstance().unregisterObserver(code, observer)
    }

    fun loadNewestData(positionCode: String) {
        PriviTecLoader.getInstance().loadNewestData(positionCode)
    }

    fun addLayoutRegister(register: PriviTecRegistry.ComponentRegister) {
        // This appends to componentRegisters; unlike registerComponent, nothing checks for an
        // earlier entry.
        PriviTecRegistry.componentRegisters.add(register);
    }

    fun addComponentFactory(factory: ResComponentProvider) {
        PriviTecListeners.componentListeners.add(factory)
    }

    fun addComponentRegister(register: PriviTecRegistry.LayoutViewRegister) {
        // This appends to layoutViewRegisters.
        PriviTecRegistry.layoutViewRegisters.add(register)
    }

    fun addLayoutFactory(factory: PositionComponentFactory) {
        PriviTecListeners.layoutListeners.add(factory)
    }
}
