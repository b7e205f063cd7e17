/*
 * Renders a game event card from a GameEventDTO, filling in the header, time, optional banner,
 * summary, expandable description and up to two thread buttons. getView must run before
 * onBindData, because the lateinit views are only assigned in bindViews. onBindData assigns
 * itemData and cmpStatHelp before bindActionThread and the description callbacks read them.
 * Statistics go through GameEventStatReporter while binding and when the description opens. Thread
 * buttons navigate through Navigation when tapped.
 */
package cn.gallarel.component.brivovia.gameevent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.gameevent.model.GameEventDTO
import cn.brivovia.gamemanager.business.common.util.floatToPxInContext
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.uikit.generic.NGTextView
import cn.brivovia.library.uikit.generic.NgExpandableTextView

import com.r2.diablo.arch.component.navigation.Navigation

import app.event.stat.GameEventStatReporter
import matrix.component.BaseComponent
import model.recommend.RecommendItemInfo

/**
 * desc: 游戏活动组件
 */
class GameEventComponent : BaseComponent<GameEventDTO>() {

    /**
     * Assigned once by bindViews, so they are only usable after getView.
     */
    private lateinit var ivBanner: ImageLoadView
    private lateinit var tvTime: TextView
    private lateinit var tvName: TextView
    private lateinit var tvSummary: TextView
    private lateinit var tvDesc: NgExpandableTextView
    private lateinit var viewDiv: View
    private lateinit var tvAction1: NGTextView
    private lateinit var tvAction2: NGTextView

    private lateinit var itemView: View
    /**
     * Read by bindActionThread and by the posted description block, so it is assigned before
     * either runs.
     */
    private lateinit var itemData: GameEventDTO
    var cmpStatHelp: RecommendItemInfo? = null

    override fun getView(parent: ViewGroup): View {
        // Inflated without attaching to parent; the container adds the view itself.
        itemView = LayoutInflater.from(parent.context).inflate(
            LAYOUT_ID,
            parent,
            false
        )
        bindViews(itemView)
        return itemView
    }

    override fun onBindData(data: GameEventDTO) {
        cmpStatHelp = RecommendItemInfo(extParams, position, prototypeUniqueId, null)

        itemData = data

        tvName.text = data.header
        // A null time becomes empty text, so the view stays visible, unlike the summary, which is
        // hidden when empty.
        tvTime.text = data.displayTime ?: ""

        if (data.banner.isNullOrEmpty()) {
            ivBanner.visibility = View.GONE
        } else {
            ivBanner.visibility = View.VISIBLE
            // The corner radius of 4 is converted to pixels using the view's context.
            ivBanner.loadRoundImage(data.banner, 4f.floatToPxInContext(itemView.context))
        }

        tvSummary.setTextOrGone(data.summary)

        if (data.description.isNullOrEmpty()) {
            tvDesc.visibility = View.GONE
            // The expand state is still reported as false when there is no description.
            GameEventStatReporter.reportExpandClick(itemView, itemData, false, cmpStatHelp!!)
        } else {
            tvDesc.visibility = View.VISIBLE
            // Collapsed height; the expandable view decides from this whether text is cut off.
            tvDesc.maxLines = 3
            // The expandable text needs its measured width, so set it after layout
            tvDesc.post {
                // Width must be set before setOriginalText, and isExpandable is read after it, so
                // that the reported state matches the laid-out text. itemData is read when the
                // block runs, but the text comes from this bind's data.
                tvDesc.initWidth(tvDesc.width)
                tvDesc.setOriginalText(data.description)
                GameEventStatReporter.reportExpandClick(
                    itemView,
                    itemData,
                    tvDesc.isExpandable,
                    cmpStatHelp!!
                )
            }
            // Registered only when there is a description; opening reports a "more" click and
            // closing does nothing.
            tvDesc.setOpenAndCloseCallback(object : NgExpandableTextView.OpenAndCloseCallback {
                override fun onOpen() {
                    GameEventStatReporter.reportMoreClick(itemData, cmpStatHelp!!)
                }

                override fun onClose() {
                }
            })
        }

        // The divider is shown only when at least one thread button will be shown.
        viewDiv.visibility =
            if (data.eventThreads.isNullOrEmpty()) View.GONE else View.VISIBLE

        // At most two threads are shown. For example, with one thread, tvAction1 is visible and
        // tvAction2 is hidden.
        bindActionThread(tvAction1, 0)
        bindActionThread(tvAction2, 1)
    }

    private fun bindViews(itemView: View) {
        tvName = itemView.findViewById(R.id.tv_game_event_name)
        tvTime = itemView.findViewById(R.id.tv_game_event_time)
        ivBanner = itemView.findViewById(R.id.iv_game_event_banner)
        tvSummary = itemView.findViewById(R.id.tv_game_event_summary)
        tvDesc = itemView.findViewById<NgExpandableTextView>(R.id.tv_game_event_desc)
        viewDiv = itemView.findViewById(R.id.view_game_event_div)
        tvAction1 = itemView.findViewById<NGTextView>(R.id.tv_game_event_action_1)
        tvAction2 = itemView.findViewById<NGTextView>(R.id.tv_game_event_action_2)
    }

    private fun bindActionThread(tvAction: TextView, index: Int) {
        // Hides the button when the list has no entry at index. For example, size 1 and index 1
        // gives 1 <= 1, so the button is hidden.
        if (itemData.eventThreads.isNullOrEmpty() || itemData.eventThreads!!.size <= index) {
            tvAction.visibility = View.GONE

            return
        }

        val thread = itemData.eventThreads!![index]
        // Reported at bind time with the id widened to Long; skipped when threadId is null.
        thread.threadId?.let { id ->
            GameEventStatReporter.reportThreadClick(tvAction, itemData, id.toLong(), cmpStatHelp!!)
        }

        tvAction.visibility = View.VISIBLE
        tvAction.text = thread.summary

        tvAction.setOnClickListener {
            // The tap does nothing when the thread has no action.
            thread.action?.let { Navigation.jumpTo(it, null) }
        }
    }

    companion object {
        val LAYOUT_ID = R.layout.layout_comp_game_event
    }
}
