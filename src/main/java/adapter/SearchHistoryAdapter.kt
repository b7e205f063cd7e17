package adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.brivovia.modules.model.pojo.KeywordInfo

/**
 * The search history keywords as clickable words. A click reaches onItemClickListener with the
 * position, then itemClickListener with the keyword.
 */
class SearchHistoryAdapter(private val context: Context) : BaseAdapter() {

    fun interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    interface ItemClickListener<T> {
        fun onItemClick(v: View, data: T, position: Int, count: Int)
    }

    /** Text size of the words, in sp. */
    var textSize: Float = 14f

    var onItemClickListener: OnItemClickListener? = null

    var itemClickListener: ItemClickListener<KeywordInfo?>? = null

    /** Replaces the words shown. */
    var data: List<KeywordInfo>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int = data?.size ?: 0

    override fun getItem(position: Int): KeywordInfo = data!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as? TextView ?: TextView(context).apply {
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics
            ).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
            maxLines = 1
        }
        val item = getItem(position)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        view.text = item.keyword
        view.setOnClickListener { v ->
            onItemClickListener?.onItemClick(v, position)
            itemClickListener?.onItemClick(v, item, position, count)
        }
        return view
    }
}
