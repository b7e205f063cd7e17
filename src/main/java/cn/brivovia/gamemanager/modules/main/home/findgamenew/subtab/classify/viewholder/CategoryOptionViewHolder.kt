/*
 * Shows one category option as a text tab and lets its caller restyle it through three methods. It
 * has no bind override, so the text is set only when one of these methods runs. setItemExpand and
 * setItemSelected give the same orange, bold, selected look. setItemUnselected gives grey, regular
 * weight and an unselected background drawable that differs from the one
 * CategoryNavigationViewHolder uses.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationVo
import cn.brivovia.library.stat.BizLogItemViewHolder

class CategoryOptionViewHolder : BizLogItemViewHolder<CategoryNavigationVo> {
    private var text: TextView? = null
    /**
     * The cast has no null check, so the layout must contain a TextView with id text.
     */
    constructor(itemView: View) : super(itemView){
        text = itemView.findViewById(R.id.text) as TextView
    }
    companion object {
        const val VIEW_TYPE = 0
        private val LAYOUT_ID = R.layout.category_option_item_vh
        fun getLayoutId(): Int = LAYOUT_ID
    }

    fun setItemExpand(){
        // data may be null here; the text is then set to null, which a TextView shows as empty.
        this.text?.text = data?.cateName
        this.text?.resources?.also {
            this.text?.setTextColor(it.getColor(R.color.color_main_orange))
        }
        this.text?.setTypeface(Typeface.DEFAULT_BOLD)
        this.text?.setBackgroundResource(R.drawable.bg_tab_open_test_new_selected)
    }
    fun setItemSelected(){
        this.text?.text = data?.cateName
        this.text?.resources?.also {
            this.text?.setTextColor(it.getColor(R.color.color_main_orange))
        }
        this.text?.setTypeface(Typeface.DEFAULT_BOLD)
        this.text?.setBackgroundResource(R.drawable.bg_tab_open_test_new_selected)
    }

    fun setItemUnselected(){
        this.text?.text = data?.cateName
        this.text?.resources?.also {
            this.text?.setTextColor(it.getColor(R.color.color_main_grey_1))
        }
        this.text?.setTypeface(Typeface.DEFAULT)
        this.text?.setBackgroundResource(R.drawable.bg_tab_open_test_new_unselected)
    }
}
