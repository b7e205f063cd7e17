/*
 * Shows the user's search history as keyword chips in an NGExpandLineBreakLayout, fed by a
 * SearchHistoryAdapter that onBindData refreshes. Tapping a chip reaches two listeners on the
 * adapter: onItemClickListener builds a click tracker, and the shared ItemClickNotifier sends a
 * "search_item_click" notification carrying the tapped KeywordInfo. The clear button asks for
 * confirmation first, then logs the entry count and clears the history through
 * SearchHistoryManager. This component does not reset the adapter's data itself after clearing.
 */
package cn.brivovia.gamemanager.modules.searchnew.component

import android.view.View
import app.activity.FrameworkManager
import app.search3.SearchHistoryManager
import adapter.SearchHistoryAdapter
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog
import cn.brivovia.gamemanager.modules.search.R
import cn.brivovia.modules.model.pojo.KeywordInfo
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchHistoryDTO
import cn.brivovia.library.uikit.generic.NGExpandLineBreakLayout
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.atlog.BizLogBuilder
import search.stat.SearchStatReporter
import track.metalog.MetaLogTracker

class SearchHistoryComponent(itemView: View) :
    AbsResComponentItemViewHolder<SearchHistoryDTO>(itemView) {
    private lateinit var mHistoryLinearLayout: NGExpandLineBreakLayout
    private lateinit var mAdapter: SearchHistoryAdapter

    companion object {
        val LAYOUT_ID = R.layout.layout_search_history_suggestions_container
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initHistoryView(convertView)
        initHistoryClear(convertView)
    }

    private fun initHistoryClear(convertView: View) {
        convertView.findViewById<View>(R.id.clear_view).setOnClickListener {
            CommonDialog.Builder()
                .setTitle("清空")
                .setMessage("清空全部搜索历史？")
                .setConfirmText("清空")
                .showOnCurrentActivityWithListener(object : CommonDialog.DialogListener {
                    override fun onDialogConfirm() {
                        // The count is read before clearHistory runs, so the log records how many
                        // entries the user cleared.
                        val count = mAdapter.count

                        // 清空事件
                        BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("card_name", "history")
                            .setArgs("btn_name", "btn_delete")
                            .setArgs("num", count)
                            .commit()

                        SearchHistoryManager.getInstance().clearHistory()
                    }

                    override fun onDialogCancel() {
                        // do nothing
                    }
                })
        }
    }

    private fun initHistoryView(itemView: View) {
        mAdapter = SearchHistoryAdapter(context)
        mAdapter.textSize = 13f
        mAdapter.onItemClickListener =
            SearchHistoryAdapter.OnItemClickListener { v: View, position: Int ->
                if (position in 0 until mAdapter.count) {
                    val keywordInfo = mAdapter.getItem(position)
                    // The keyword is sent as both "item_name" and "keyword", tagged with
                    // keyword_type "history".
                    MetaLogTracker.getInstance().createClickTracker(v, "history")
                        .putParam("item_name", keywordInfo.keyword)
                        .putParam("keyword", keywordInfo.keyword)
                        .putParam("keyword_type", "history")
                        .putParam("recid", keywordInfo.recId)
                        .putParam("position", position + 1)
                        .putParam("num", mAdapter.count)
                }
            }
        // A singleton object is used, so all instances of this component share one stateless
        // notifier.
        mAdapter.itemClickListener = ItemClickNotifier
        mHistoryLinearLayout = itemView.findViewById(R.id.ly_items)
        // The layout starts limited to one line, and collapsing is turned off.
        mHistoryLinearLayout.setMaxCollapseLine(1)
        mHistoryLinearLayout.setCollapsable(false)
        mHistoryLinearLayout.setAdapter(mAdapter)
        mHistoryLinearLayout.setCollapseListener(CollapseListener())
    }

    override fun onBindData(info: ComponentInfo, data: SearchHistoryDTO) {
        // Each bind replaces the adapter's whole list with the DTO's list.
        mAdapter.data = data.list
    }

    /**
     * Reports the "ssls" widget only when isCollapsed is true: an exposure on a collapse change,
     * and a click on the expand control.
     */
    class CollapseListener : NGExpandLineBreakLayout.OnExpandListener {
        override fun onCollapseChanged(isCollapsed: Boolean) {
            if (isCollapsed) {
                SearchStatReporter.reportWidgetExpose("ssls")
            }
        }

        override fun onExpandClicked(isCollapsed: Boolean) {
            if (isCollapsed) {
                SearchStatReporter.reportWidgetClick("ssls")
            }
        }
    }

    object ItemClickNotifier : SearchHistoryAdapter.ItemClickListener<KeywordInfo?> {
        /**
         * data may be null, and it is placed in the bundle under "keyword" as is; position and
         * count are not used.
         */
        override fun onItemClick(v: View, data: KeywordInfo?, position: Int, count: Int) {
            val bundle = BundleBuilder()
                .putParcelable("keyword", data)
                .create()
            // Uses the framework environment, so any registered observer of "search_item_click",
            // not just this page, receives the tapped keyword.
            FrameworkManager.getInstance().environment
                .sendNotification("search_item_click", bundle)
        }
    }
}
