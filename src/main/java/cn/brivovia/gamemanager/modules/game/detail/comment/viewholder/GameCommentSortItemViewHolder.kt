/*
 * Shows the comment total and the current sort label, and lets the user choose a sort order from a
 * popup menu. The integer sortType in GameCommentSort maps to the label constants through
 * sortTypeToContent and contentToSortType. A menu choice that differs from the current one writes
 * the new type back into the bound data, updates the label and reports old and new types to a
 * CommentSortListener. While attached, the holder listens for a framework notification that
 * removes the longest option from the menu.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.business.common.util.floatToPxInContext
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentSort
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import framework.FrameworkFacade
import app.activity.Notification2 as Notification
import ui.popup2.ListMenuPopup

/**
 * 游戏点评排序内容 [.RES_ID]
 */
class GameCommentSortItemViewHolder(itemView: View) : ItemViewHolder<GameCommentSort>(itemView), View.OnClickListener, INotify {
    private val mViewSort: View
    private val mTvSort: TextView
    private val mTvCommentAllCount: TextView
    /**
     * Menu entries, in display order. They are narrowed to two entries by onNotify and never
     * restored.
     */
    private var mSupportSortArray = arrayOf<String>(SORT_TYPE_HOTTEST, SORT_TYPE_LATEST, SORT_TYPE_LONGEST)

    init {
        mViewSort = itemView.findViewById<View>(R.id.ivSort)
        mTvSort = itemView.findViewById<TextView>(R.id.tvSort)
        mTvCommentAllCount = itemView.findViewById(R.id.tvCommentCount)

        mViewSort.setOnClickListener(this)
        mTvSort.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The sort icon and the sort text both open the menu, after onSortBtnClick is reported.
        if (v === mViewSort || v === mTvSort) {
            if (getListener<Any>() is CommentSortListener) {
                (getListener<Any>() as CommentSortListener).onSortBtnClick()
            }
            //显示菜单
            val selectedContent: String = sortTypeToContent(data.sortType)
            ListMenuPopup.showMenu(getContext(), mSupportSortArray, selectedContent, v, true, 116f.floatToPxInContext(getContext()), object : ListMenuPopup.MenuListener {
                override fun onItemSelected(position: Int, content: String, view: View) {
                    // Choosing the entry that is already selected changes nothing and sends no
                    // callback.
                    val selectChanged = !TextUtils.equals(selectedContent, content)
                    if (selectChanged) {
                        val oldType: Int = data.sortType
                        // Mutates the bound GameCommentSort directly, so a later rebind with the
                        // same object shows the new type.
                        data.sortType = contentToSortType(content)
                        mTvSort.setText(content)
                        if (getListener<Any>() is CommentSortListener) {
                            (getListener<Any>() as CommentSortListener).onSortChanged(oldType, data.sortType)
                        }
                    }
                }

                override fun onDialogDismiss() {}
            })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //监听排序类型 变化
        FrameworkFacade.getInstance().environment.registerNotification("notification_change_support_sort_type", this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkFacade.getInstance().environment.unregisterNotification("notification_change_support_sort_type", this)
    }

    override fun onNotify(notification: Notification) {
        // Any other message name is ignored.
        when (notification.messageName) {
            "notification_change_support_sort_type" ->
                mSupportSortArray = arrayOf<String>(SORT_TYPE_HOTTEST, SORT_TYPE_LATEST)

            else -> {}
        }
    }

    override fun onBindItemData(data: GameCommentSort) {
        super.onBindItemData(data)
        mTvSort.setText(sortTypeToContent(data.sortType))
        mTvCommentAllCount.text = data.commentCount.toString()
    }

    /**
     * Unknown types fall back to the latest label. For example, type 5 displays the same label as
     * 0.
     */
    private fun sortTypeToContent(type: Int): String {
        return when (type) {
            2 -> SORT_TYPE_LONGEST
            1 -> SORT_TYPE_HOTTEST
            0 -> SORT_TYPE_LATEST
            else -> SORT_TYPE_LATEST
        }
    }

    /**
     * Inverse mapping. Any string that is not one of the three labels maps to 0, the latest sort.
     */
    private fun contentToSortType(content: String): Int {
        return when (content) {
            SORT_TYPE_LATEST -> 0
            SORT_TYPE_HOTTEST -> 1
            SORT_TYPE_LONGEST -> 2
            else -> 0
        }
    }

    companion object {
        @JvmField
        val RES_ID: Int = R.layout.layout_game_comment_list_sort

        /**
         * These labels are both shown in the menu and matched in contentToSortType, so changing
         * one changes both.
         */
        private const val SORT_TYPE_HOTTEST: String = "最热点评"
        private const val SORT_TYPE_LATEST: String = "最新点评"
        private const val SORT_TYPE_LONGEST: String = "最高时长"
    }
}
