/*
 * Supplies the per-tag styling for a row of game comment tags: the holder hands the base class a
 * TagAdapter whose hooks set each tag's text and then its look for the checked or unchecked state.
 * A checked tag gets a filled orange rounded chip. An unchecked tag gets an outline-only chip
 * coloured by tagType.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.brivovia.gamemanager.business.common.util.floatToPxInContext
import cn.brivovia.gamemanager.business.common.util.setBackgroundRadius
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentTag

class GameCommentTagViewHolder(itemView: View) : BaseTagViewHolder<GameCommentTag>(itemView),
    View.OnClickListener {

    /**
     * A single adapter is created with the holder and returned on every createTagAdapter call, so
     * the base class always gets the same instance.
     */
    private var adapter = TagAdapter()

    override fun createTagAdapter(): BaseTagViewHolder.TagAdapter<GameCommentTag> {
        return adapter
    }

    class TagAdapter : BaseTagViewHolder.TagAdapter<GameCommentTag>() {
        override fun bindCommonState(tvTag: TextView, tag: GameCommentTag) {
            // Id 0 shows the bare name; any other id appends the count, e.g. name "Fun" with
            // commentCount 12 gives "Fun(12)".
            if (tag.tagId.toInt() == 0) {
                tvTag.text = tag.tagName
            } else {
                tvTag.text = String.format("%s(%s)", tag.tagName, tag.commentCount)
            }
        }

        override fun bindCheckedState(
            tvTag: TextView,
            tag: GameCommentTag,
        ) {
            // The checked chip keeps the same 14 radius and 0.5 stroke geometry as the unchecked
            // chips, converted via floatToPxInContext, so toggling changes only the colours and
            // the fill.
            tvTag.setBackgroundRadius(
                solidColor = ContextCompat.getColor(tvTag.context, R.color.color_ffd9cc),
                cornerRadius = 14f.floatToPxInContext(tvTag.context),
                strokeWidth = 0.5f.floatToPxInContext(tvTag.context),
                strokeColor = ContextCompat.getColor(tvTag.context, R.color.color_ffb399)
            )
            tvTag.setTextColor(ContextCompat.getColor(tvTag.context, R.color.color_main_orange))
        }

        override fun bindUncheckedState(tvTag: TextView, tag: GameCommentTag) {
            // Types 1, 2 and any unlisted value share the orange outline; only type 3 is grey,
            // e.g. tagType 7 renders orange.
            when (tag.tagType) {
                1 -> {
                    applyOrangeStyle(tvTag)
                }
                2 -> {
                    applyOrangeStyle(tvTag)
                }
                3 -> {
                    applyGreyStyle(tvTag)
                }
                else -> {
                    applyOrangeStyle(tvTag)
                }
            }
        }

        private fun applyOrangeStyle(tvTag: TextView) {
            // solidColor 0 is the fully transparent ARGB value, so only the stroke and the text
            // carry colour.
            tvTag.setBackgroundRadius(
                solidColor = 0,
                cornerRadius = 14f.floatToPxInContext(tvTag.context),
                strokeWidth = 0.5f.floatToPxInContext(tvTag.context),
                strokeColor = ContextCompat.getColor(tvTag.context, R.color.color_ffb399)
            )
            tvTag.setTextColor(ContextCompat.getColor(tvTag.context, R.color.color_main_orange))
        }

        private fun applyGreyStyle(tvTag: TextView) {
            tvTag.setBackgroundRadius(
                solidColor = 0,
                cornerRadius = 14f.floatToPxInContext(tvTag.context),
                strokeWidth = 0.5f.floatToPxInContext(tvTag.context),
                strokeColor = ContextCompat.getColor(tvTag.context, R.color.color_main_grey_5)
            )
            tvTag.setTextColor(ContextCompat.getColor(tvTag.context, R.color.color_main_grey_4))
        }

    }

    /**
     * Narrows the base listener to GameCommentTag without adding methods.
     */
    interface TagClickListener : BaseTagViewHolder.BaseTagItemListener<GameCommentTag>

}
