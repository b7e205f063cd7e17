/*
 * Adapts the library view holder so its own item view is the LayoutContainer root used for view
 * lookups.
 */
package cn.brivovia.gamemanager.modules.common.util

import android.view.View
import kotlinx.android.extensions.LayoutContainer

@Suppress("unused")
open class BizLogItemViewHolder<D>(itemView: View?) :
    cn.brivovia.library.stat.BizLogItemViewHolder<D>(itemView), LayoutContainer {
    override val containerView: View = this.itemView
}
