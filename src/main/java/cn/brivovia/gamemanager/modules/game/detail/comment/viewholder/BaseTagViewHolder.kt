/*
 * Shows a list of tags as wrapped rows in an NGLineBreakLayout, using a TagAdapter that each
 * subclass supplies to style checked and unchecked tags. On every bind, onBindItemData creates and
 * configures the adapter once, installs fresh listeners that capture the new list, and then hands
 * the tags to the adapter. The layout's line-count callback decides whether the expand or collapse
 * text is shown. Those two texts switch mMaxLine between the limit and -1. A tag click makes that
 * tag the only checked one and reports it through a BaseTagItemListener.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.business.common.util.floatToPxInContext
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.BaseTag
import cn.brivovia.library.uikit.generic.NGLineBreakLayout
import cn.brivovia.library.uikit.generic.NGTextView
import com.r2.diablo.sdk.tracker.TrackItem

/**
 * Subclasses must provide createTagAdapter and may override getMaxLine to change the collapsed
 * line limit.
 */
abstract class BaseTagViewHolder<Tag : BaseTag>(itemView: View) :
    ItemViewHolder<List<Tag>>(itemView), View.OnClickListener {
    private val mLineBreakLayout: NGLineBreakLayout
    private var mTagAdapter: TagAdapter<Tag>? = null

    private val mTvExpend: NGTextView
    private val mTvCollapsing: NGTextView
    /**
     * Line limit currently applied to the layout: getMaxLine() while collapsed, -1 after
     * expandAll.
     */
    private var mMaxLine: Int

    init {
        mLineBreakLayout = itemView.findViewById(R.id.lineBreakLayout)
        mTvExpend = itemView.findViewById(R.id.tvExpend)
        mTvCollapsing = itemView.findViewById(R.id.tvCollapsing)
        // getMaxLine is called here during construction, so an override runs before the subclass's
        // own property initializers and should not read subclass state.
        mMaxLine = getMaxLine()
    }

    private fun collapsingAll() {
        // Collapsing reads getMaxLine again instead of caching it.
        mMaxLine = getMaxLine()
        mLineBreakLayout.maxLine = mMaxLine
        if (mTagAdapter != null) {
            mTagAdapter!!.notifyDataSetChanged()
        }
    }

    private fun expandAll() {
        // With -1 as the limit, onLineCountChanged treats any line count (line > -1) as over the
        // limit, so the collapse text stays visible while expanded.
        mMaxLine = -1
        mLineBreakLayout.maxLine = mMaxLine
        if (mTagAdapter != null) {
            mTagAdapter!!.notifyDataSetChanged()
        }
    }

    abstract fun createTagAdapter(): TagAdapter<Tag>

    open fun getMaxLine(): Int {
        return MAX_LINE_DEFAULT
    }

    private fun hideOptionTv() {
        mTvExpend.visibility = View.GONE
        mTvCollapsing.visibility = View.GONE
    }

    /**
     * Keeps single selection: every tag in the bound list is unchecked before the clicked one is
     * checked, then the adapter redraws so bindTag picks the checked style.
     */
    private fun onTagClick(commentTag: Tag, position: Int) {
        for (tag in this.data) {
            tag.isChecked = false
        }
        commentTag.isChecked = true
        if (mTagAdapter != null) {
            mTagAdapter!!.notifyDataSetChanged()
        }
        if (getListener<Any>() is BaseTagItemListener<*>) {
            (getListener<Any>() as BaseTagItemListener<Tag>).onTagSelected(commentTag, position)
        }
    }

    private fun showTvCollapsing() {
        mTvExpend.visibility = View.GONE
        mTvCollapsing.visibility = View.VISIBLE
    }

    private fun showTvExpend() {
        mTvExpend.visibility = View.VISIBLE
        mTvCollapsing.visibility = View.GONE
    }

    /**
     * Both toggle texts share this handler and are told apart by view id.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.tvCollapsing) {
            collapsingAll()
        } else if (id == R.id.tvExpend) {
            expandAll()
        }
    }

    fun statExposed(statParams: Map<String, Any>) {
        // Attaches the given statistics params to the tag layout as a tracking item bound with an
        // empty name.
        TrackItem.bindTrackItem(mLineBreakLayout, "").putAllParams(statParams)
    }

    //自定义标签观察者，用来绑定数据到标签上，显示为选中态的标签
    abstract class TagAdapter<Tag : BaseTag> : BaseAdapter() {
        /**
         * Stays null until setTags, and getCount then reports 0.
         */
        private var tags: List<Tag>? = null

        fun setTags(tags: List<Tag>?) {
            this.tags = tags
            notifyDataSetChanged()
        }

        /**
         * The common binding runs after the checked or unchecked one, so anything it sets wins
         * over the state-specific styling.
         */
        private fun bindTag(tvTag: TextView, tag: Tag) {
            if (tag.isChecked) {
                bindCheckedState(tvTag, tag)
            } else {
                bindUncheckedState(tvTag, tag)
            }
            bindCommonState(tvTag, tag)
        }

        abstract fun bindCheckedState(tvTag: TextView, tag: Tag)

        abstract fun bindCommonState(tvTag: TextView, tag: Tag)

        abstract fun bindUncheckedState(tvTag: TextView, tag: Tag)

        override fun getCount(): Int {
            return if (tags != null) tags!!.size else 0
        }

        override fun getItem(position: Int): Any? {
            return if (tags != null) tags!![position] else null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView when one is given and inflates the tag item layout otherwise. When
         * tags is null, the view is returned without binding.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_game_comment_tag_item, parent, false)
            }
            val tvTag = convertView!!.findViewById<TextView>(R.id.tvTagName)
            if (tags != null) {
                val tag = tags!![position]
                if (tag != null) {
                    bindTag(tvTag, tag)
                }
            }
            return convertView
        }
    }

    /**
     * A null list returns early and leaves whatever was bound before, including the old listeners
     * and tags.
     */
    override fun onBindItemData(tags: List<Tag>?) {
        super.onBindItemData(tags)
        if (tags == null) {
            return
        }
        // The adapter and the layout's gravity, line limit, margin and spacing are set only once
        // per holder. Later binds reuse them.
        if (mTagAdapter == null) {
            mTagAdapter = createTagAdapter()
            mLineBreakLayout.gravity = Gravity.START
            mLineBreakLayout.maxLine = mMaxLine
            // Sizes are given as floats and converted to pixels for this context.
            mLineBreakLayout.lastLineMargin = 78f.floatToPxInContext(context)
            mLineBreakLayout.setVerticalSpacing(12f.floatToPxInContext(context))
            mLineBreakLayout.setHorizontalSpacing(8f.floatToPxInContext(context))
            mLineBreakLayout.adapter = mTagAdapter
        }
        // Listeners are replaced on every bind so their closures use the current tags list.
        mLineBreakLayout.setOnItemEventListener(object : NGLineBreakLayout.OnItemEventListener() {
            override fun onLineCountChanged(line: Int, childCount: Int) {
                super.onLineCountChanged(line, childCount)
                if (tags.isEmpty()) {
                    hideOptionTv()
                    return
                }
                // Example with 10 tags and mMaxLine 3: all 10 placed on 3 lines hides both texts;
                // all 10 on 4 lines shows collapse; 7 placed within 3 lines shows expand.
                if (childCount == tags.size && line <= mMaxLine) {
                    hideOptionTv()
                } else if (childCount == tags.size && line > mMaxLine) {
                    showTvCollapsing()
                } else if (childCount < tags.size && line <= mMaxLine) {
                    showTvExpend()
                }
            }

            override fun onChildAdded(view: View?, position: Int) {
                super.onChildAdded(view, position)
                // Ignores positions outside the bound list, for example children that belong to an
                // older list.
                if (position < 0 || position >= tags.size) {
                    return
                }
                // Both onTagTapped and onTagViewClick are fired for each child view the layout
                // adds.
                if (getListener<Any>() is BaseTagItemListener<*>) {
                    (getListener<Any>() as BaseTagItemListener<Tag>).onTagTapped(tags[position], position)
                    (getListener<Any>() as BaseTagItemListener<Tag>).onTagViewClick(view, tags[position], position)
                }
            }
        })
        mLineBreakLayout.setOnItemClickListener(object : NGLineBreakLayout.OnItemClickListener {
            override fun onItemClick(layout: NGLineBreakLayout?, view: View?, position: Int) {
                // Guards against click positions that fall outside the current list.
                if (position < 0 || position >= tags.size) {
                    return
                }
                val commentTag = tags.get(position)
                onTagClick(commentTag, position)
            }
        })
        // Tags are handed over after the listeners are installed, so layout callbacks triggered by
        // the refresh already see this list.
        mTagAdapter?.setTags(tags)
        mTvExpend.setOnClickListener(this)
        mTvCollapsing.setOnClickListener(this)
    }

    /**
     * Single listener type that the holder checks for. Selection comes from clicks, and the other
     * two callbacks come from children being added.
     */
    interface BaseTagItemListener<Tag : BaseTag> {
        fun onTagSelected(tag: Tag, index: Int)
        fun onTagTapped(tag: Tag, index: Int)
        fun onTagViewClick(view: View?, tag: Tag, index: Int)
    }

    companion object {
        @JvmField
        val RES_ID: Int = R.layout.layout_game_comment_tag

        const val MAX_LINE_DEFAULT = 3

        const val MAX_LINE_TWO = 2
    }
}
