/*
 * Builds a view-holder factory for ComponentDTO lists. An item's view type is the hash of its
 * prototypeUniqueId, and each ComponentRegistry entry is registered under the hash of its key, so
 * a holder matches only when a registry key equals the item's prototypeUniqueId. Each creator
 * builds a new component and gives it the listener, tracker, lifecycle owner and extParams passed
 * to getFactory.
 */
package cn.gallarel.framework

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.service.ServiceRegistry
import cn.gallarel.framework.model.ComponentDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator
import matrix.component.BaseListener
import matrix.component.ComponentRegistry
import stat.spm.SpmTracker

class ViewHolderFactoryBuilder {

    companion object {
        fun getFactory(
            lifecycleOwner: LifecycleOwner,
            extParams: Map<String, Any>?,
            componentListeners: Map<String, BaseListener>? = null,
        ): ItemViewHolderFactory<ComponentDTO> {
            val factory = ItemViewHolderFactory(object :
                ItemViewHolderFactory.PositionToViewTypeConverter<ComponentDTO> {
                override fun convert(list: MutableList<ComponentDTO>, position: Int): Int {
                    val componentDTO = list[position]
                    // For example, two items with the same prototypeUniqueId string always get the
                    // same view type and go to the same creator.
                    return componentDTO.prototypeUniqueId.hashCode()
                }

            })
            ComponentRegistry.getInstance().getComponents().entries.forEach {
                factory.add(it.key.hashCode(), object : ViewHolderCreator<InnerComponentItemViewHolder> {
                    override fun create(
                        viewGroup: ViewGroup,
                        viewType: Int
                    ): InnerComponentItemViewHolder {
                        val component = it.value.newInstance()
                        // With no listener map, the listener is left untouched. With a map, a key
                        // that is missing from it sets the listener to null.
                        if (componentListeners != null) {
                            component.listener = componentListeners[it.key]
                        }
                        // Each holder gets its own SpmTracker, built over the shared stat service
                        // and extParams.
                        component.statService = SpmTracker(ServiceRegistry.instance.statService, extParams)
                        component.lifecycleOwner = lifecycleOwner
                        component.extParams = extParams
                        return InnerComponentItemViewHolder(component, viewGroup)
                    }
                })
            }
            return factory
        }
    }
}
