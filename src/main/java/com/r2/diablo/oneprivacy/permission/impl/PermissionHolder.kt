/*
 * Binds a PermissionItem into a list row showing its title, description, a state label and an
 * arrow. The views are looked up once per holder, and each bind recolours the label and arrow.
 * They turn grey when every permission on the item is granted, and take the theme's link colour
 * otherwise.
 */
package com.r2.diablo.oneprivacy.permission.impl

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.permission2.PermissionHelper
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.oneprivacy.impl.uikit.getThemeColor
import com.r2.diablo.oneprivacy.impl.uikit.ifValid
import com.r2.diablo.oneprivacy.permission.PermissionItem
import com.r2.diablo.oneprivacy.permission.R

class PermissionHolder(itemView: View) : ItemViewHolder<PermissionItem>(itemView) {

    companion object {
        val LAYOUT = R.layout.privacy_item_permission
    }

    /**
     * Resolved once in the constructor, so rebinding a recycled holder reuses these views instead
     * of searching the layout again.
     */
    private val tvTitle: TextView = getHelper().getView(R.id.tv_title)
    private val tvDesc: TextView = getHelper().getView(R.id.tv_desc)
    private val tvState: TextView = getHelper().getView(R.id.tv_state)
    private val ivArrow: ImageView = getHelper().getView(R.id.iv_arrow)


    override fun onBindItemData(data: PermissionItem) {
        super.onBindItemData(data)
        tvTitle.setText(data.title)
        tvDesc.setText(data.desc)
        when {
            // A single ungranted permission in the list sends the item to the else branch.
            PermissionHelper.hasAllGranted(data.permissions) -> {
                tvState.setText("")
                tvState.setTextColor(itemView.resources.getColor(R.color.privacy_color_text_grey))
                ivArrow.setColorFilter(
                    context.resources.getColor(
                        R.color.privacy_color_text_grey
                    )
                )
            }
            else -> {
                tvState.setText("")
                // tint state text and arrow with the theme's link color
                getThemeColor(
                    context,
                    R.attr.privacyDialogLinkTextColor
                ).ifValid {
                    tvState.setTextColor(it)
                    ivArrow.setColorFilter(it)
                }
            }

        }
    }


}
