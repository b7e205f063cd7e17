/*
 * Base fragment for a resource component: onCreate reads a ComponentInfo from the fragment bundle
 * under RES_COMPONENT_INFO and parses it into data, then onViewCreated hands both to the
 * subclass's onBindData. Without that bundle entry componentInfo stays null and nothing is bound.
 */
package cn.brivovia.resourceposition.component

import android.os.Bundle
import android.view.View
import app.privitec.ComponentHost
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.resourceposition.pojo.ComponentInfo
import privitec.PriviTecLog

abstract class AbsResFragment<T> : BaseBizRootViewFragment(), ComponentHost<T> {


    open var data: T? = null
    open var componentInfo: ComponentInfo? = null

    init {
        PriviTecLog.logInfo("create: ${javaClass.simpleName}")
    }

    fun bindData(info: ComponentInfo) {
        PriviTecLog.logInfo("bind: ${javaClass.simpleName}")
        // data!! throws when makeParseData gave null, so callers must bind only after data is set.
        onBindData(info, data!!)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = bundleWrapper?.getParcelable<ComponentInfo?>("RES_COMPONENT_INFO")
        if (info != null) {
            this.componentInfo = info
            data = info.makeParseData() as T?
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        componentInfo?.apply {
            bindData(this)
        }
    }
}
