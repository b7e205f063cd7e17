/*
 * Builds item view holders from view types. create finds the registration whose registered view
 * type matches. createViewHolder then inflates that registration's layout against the parent
 * without attaching it, and calls the holder class's View constructor by reflection.
 */
package card.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.ViewHolderFactory
import cn.gardero.hradapter.viewholder.ItemViewHolder
import privitec.PriviTecRegistry
import privitec.PriviTecRegistry.ItemViewHolderRegister
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class ItemViewHolderFactory2 : ViewHolderFactory<ItemViewHolder<*>> {
    private fun createViewHolder(parent: ViewGroup, register: ItemViewHolderRegister): ItemViewHolder<*> {
        try {
            val c = register.clazz
            val cl: Constructor<*> = c.getConstructor(View::class.java)
            val view = LayoutInflater.from(parent.context).inflate(
                register.resId, parent, false
            )
            return cl.newInstance(view) as ItemViewHolder<*>
        } catch (e: Exception) {
            // Constructor failures are unwrapped, so a RuntimeException thrown inside the holder
            // constructor reaches the caller unchanged. Checked causes and other checked
            // exceptions are wrapped in RuntimeException.
            if (e is InvocationTargetException) {
                val t = e.cause
                if (t is RuntimeException) {
                    throw t
                }
                throw RuntimeException(e.cause)
            } else if (e is RuntimeException) {
                throw e
            }
            throw RuntimeException(e)
        }
    }

    override fun create(parent: ViewGroup?, viewType: Int): ItemViewHolder<*> {
        for (register in PriviTecRegistry.ITEM_VIEW_HOLDER_COMPONENT_REGISTERS) {
            if (register.registeredViewType == viewType) {
                // parent is forced non-null, so a null parent throws NullPointerException before
                // any inflation.
                return createViewHolder(parent!!, register)
            }
        }
        // A view type with no registration ends in AssertionError rather than a null holder.
        throw AssertionError("viewType $viewType Not found")
    }
}
