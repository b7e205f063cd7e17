/*
 * Adapts the shared allowance view holder into a resource-position component. The constructor
 * wraps the whole item view in an AllowanceViewHolder bound to a fresh view model. Attach, detach
 * and recycle callbacks are forwarded to it after the base class has run, and binding hands it
 * only the DTO's allowance field.
 */
package cn.gallarel.component.brivovia.welfare.allowance

import android.view.View

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.welfare.model.AllowanceDTO
import cn.brivovia.gamemanager.allowance.AllowanceViewHolder
import cn.brivovia.gamemanager.allowance.AllowanceViewModel
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

class AllowanceComponent(itemView: View) : AbsResComponentItemViewHolder<AllowanceDTO>(itemView) {

    private val mAllowanceViewHolder: AllowanceViewHolder

    init {
        mAllowanceViewHolder = AllowanceViewHolder(itemView)
        // Each component instance builds its own view model, and the two strings are passed
        // through as given.
        mAllowanceViewHolder.bindViewModel(AllowanceViewModel(), "welfare", "game_zone")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mAllowanceViewHolder.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAllowanceViewHolder.onDetachedFromWindow()
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        mAllowanceViewHolder.onViewRecycled()
    }

    /**
     * The ComponentInfo argument is unused; only data.allowance reaches the inner holder.
     */
    override fun onBindData(info: ComponentInfo, data: AllowanceDTO) {
        mAllowanceViewHolder.bindItem(data.allowance)
    }

    companion object {
        val LAYOUT_ID = R.layout.layout_comp_allowance

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
