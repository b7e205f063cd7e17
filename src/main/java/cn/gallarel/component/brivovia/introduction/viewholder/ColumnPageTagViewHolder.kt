/*
 * Renders rows of ColumnPageTag chips through BaseTagViewHolder, limited to two lines, with one
 * adapter created together with the holder. The adapter's common state sets the text from
 * categoryTitle. Checked tags get an orange-tinted filled rounded background and orange text.
 * Unchecked tags get a transparent fill, a grey border and grey text.
 */
package cn.gallarel.component.brivovia.introduction.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.gallarel.component.brivovia.introduction.model.ColumnPageTag
import cn.brivovia.gamemanager.business.common.util.floatToPxInContext
import cn.brivovia.gamemanager.business.common.util.setBackgroundRadius
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.BaseTagViewHolder

class ColumnPageTagViewHolder(itemView: View) :
    BaseTagViewHolder<ColumnPageTag>(itemView) {

    /**
     * Created once per holder, so createTagAdapter returns the same adapter on every call.
     */
    private val adapter = ColumnPageTagAdapter()

    override fun getMaxLine(): Int {
        return 2
    }

    override fun createTagAdapter(): TagAdapter<ColumnPageTag> {
        return adapter
    }

    class ColumnPageTagAdapter : TagAdapter<ColumnPageTag>() {

        override fun bindCheckedState(tvTag: TextView, tag: ColumnPageTag) {
            // Both states use a 14 corner radius and a 0.5 stroke, each converted to pixels for
            // the tag's context, so only the colors differ between checked and unchecked.
            tvTag.setBackgroundRadius(
                ContextCompat.getColor(tvTag.context, R.color.color_ffd9cc),
                14f.floatToPxInContext(tvTag.context), 0.5f.floatToPxInContext(tvTag.context),
                ContextCompat.getColor(tvTag.context, R.color.color_ffb399)
            )
            tvTag.setTextColor(ContextCompat.getColor(tvTag.context, R.color.color_main_orange))
        }

        override fun bindCommonState(tvTag: TextView, tag: ColumnPageTag) {
            tvTag.text = tag.categoryTitle
        }

        override fun bindUncheckedState(tvTag: TextView, tag: ColumnPageTag) {
            tvTag.setBackgroundRadius(
                Color.TRANSPARENT,
                14f.floatToPxInContext(tvTag.context),
                0.5f.floatToPxInContext(tvTag.context),
                ContextCompat.getColor(tvTag.context, R.color.color_main_grey_5)
            )
            tvTag.setTextColor(ContextCompat.getColor(tvTag.context, R.color.color_main_grey_4))
        }
    }

    interface ColumnPageTagListener : BaseTagItemListener<ColumnPageTag>
}
