/*
 * Binds one top category tab. It shows the tab's name and styles it as selected or not by
 * comparing its cateId with one selection id shared by every instance, and it registers a
 * click-tracking record for the item. A click stores the item's cateId as the shared selection and
 * posts an on_category_menu_change notification carrying a CategoryOption built from the item. A
 * click restyles neither this holder nor the others, so the new highlight only shows when the
 * items are bound again.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationVo
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryOption
import cn.brivovia.library.stat.BizLogItemViewHolder

import com.r2.diablo.arch.component.navigation.BundleBuilder

import framework.FrameworkFacade
import app.activity.Notification2

import track.metalog.MetaLogTracker

class CategoryNavigationViewHolder : BizLogItemViewHolder<CategoryNavigationVo>, View.OnClickListener {

    private var text: TextView? = null

    /**
     * The cast has no null check, so the layout must contain a TextView with id text or
     * construction throws.
     */
    constructor(itemView: View) : super(itemView) {
        text = itemView.findViewById(R.id.text) as TextView
    }

    companion object {
        /**
         * Lives in the companion, so one value is shared by every instance and outlives any one
         * list. It starts at DEF_CATE_ID and changes only through onClick or setCurSelectedCateId.
         */
        private var curSelectedCateId: String? = CategoryOption.DEF_CATE_ID

        fun getCurSelectedCateId(): String? {
            return curSelectedCateId
        }

        fun setCurSelectedCateId(cateId: String?) {
            curSelectedCateId = cateId
        }

        private val LAYOUT_ID: Int = R.layout.category_navigation_item_vh

        fun getLayoutId(): Int = LAYOUT_ID
    }

    override fun onBindItemData(data: CategoryNavigationVo?) {
        super.onBindItemData(data)
        // On null data the view keeps whatever an earlier bind set, including its listener and
        // style.
        if (data == null) {
            return
        }

        val cateId = data.cateId

        // == on String? uses equals, so two null ids also count as a match. For example, with the
        // selection at "10001", the item whose cateId is "10001" turns orange, bold and gets the
        // selected background, and every other item is grey and regular.
        if (curSelectedCateId == cateId) {
            text?.also {
                it.text = data.cateName
                it.resources?.also {
                    this.text?.setTextColor(it.getColor(R.color.color_main_orange))
                }
                this.text?.setTypeface(Typeface.DEFAULT_BOLD)
                this.text?.setBackgroundResource(R.drawable.bg_tab_open_test_new_selected)
            }
        } else {
            text?.also {
                it.text = data.cateName
                it.resources?.also {
                    this.text?.setTextColor(it.getColor(R.color.color_main_grey_1))
                }
                this.text?.setTypeface(Typeface.DEFAULT)
                this.text?.setBackgroundResource(R.drawable.bg_tab_open_test_new)
            }
        }

        // The listener is set on the TextView, not on itemView, so only taps on the text switch
        // category.
        text?.setOnClickListener(this)
        // adapterPosition is zero-based, so the first item reports position 1.
        MetaLogTracker.getInstance().createClickTracker(itemView, "card_list")
            .putParam("position", this.adapterPosition + 1)
            .putParam("card_id", data.cateId)
            .putParam("card_name", data.cateName)
            .putParam("recid", data.recId)
            .putParam("scene_id", data.scenarioId)
            .markReported()
    }

    /**
     * Sets the shared selection before sending, so anything that rebinds in response already sees
     * the new id. The sent option keeps the default sort and filters and a null secondCateId.
     */
    override fun onClick(v: View?) {
        curSelectedCateId = data.cateId
        CategoryOption().apply {
            scenarioId = data.scenarioId
            cateId = data.cateId
            cateName = data.cateName
            recId = data.recId
            // Inside apply, this is the new CategoryOption, not the view holder, which is why
            // putParcelable receives this. "from" marks the top category menu as the source.
            FrameworkFacade.getInstance().environment.sendNotification(Notification2.create(
                "on_category_menu_change", BundleBuilder()
                    .putParcelable("data", this)
                    .putString("from", "top_cate_menu")
                    .create()
            ))
        }
    }
}
