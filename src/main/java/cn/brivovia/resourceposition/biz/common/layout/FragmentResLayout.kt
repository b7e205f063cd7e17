/*
 * Renders nothing itself; binding a PositionInfo opens a fragment through the framework
 * environment. The fragment class comes from the first config item's component, and that item
 * travels to the fragment as a parcelable together with a mode int.
 */
package cn.brivovia.resourceposition.biz.common.layout

import android.content.Context
import android.widget.FrameLayout

import androidx.annotation.Keep

import cn.brivovia.resourceposition.component.AbsResFragment
import cn.brivovia.resourceposition.pojo.PositionInfo

import com.r2.diablo.arch.component.navigation.BundleBuilder

import framework.FrameworkFacade

import position.PositionComponent

import privitec.PriviTecRegistry

/**
 * 跳转Fragment
 */
@Keep
open class FragmentResLayout(context: Context) : PositionComponent(context) {
    lateinit var itemView: FrameLayout

    override fun onBindData(info: PositionInfo) {
        // A null configItems list counts as zero items, and nothing happens.
        val componentCount = info.configItems?.size ?: 0
        if (componentCount > 0) {
            val c = PriviTecRegistry.findComponentClazz(info.configItems!![0].component!!)
            // Only the first item is used; if its class is not an AbsResFragment subclass, binding
            // does nothing.
            if (AbsResFragment::class.java.isAssignableFrom(c)) {
                val bundle = BundleBuilder()
                    .putParcelable("RES_COMPONENT_INFO", info.configItems!![0])
                    .putInt("extra_ba_mode", 128)
                    .create()

                // The fragment is started by class name.
                FrameworkFacade.getInstance().environment.startFragment(c!!.name, bundle)
            }

        }
    }
}
