/*
 * Shows a full-width dropdown list of rank categories below an anchor view, animating both the
 * list and its background in and out. setAnchorAndAdapter must run before show, because show reads
 * the lateinit anchor. dismiss plays the exit animations and posts the real PopupWindow dismissal
 * 300 ms later, while show cancels any such pending dismissal so a quick reopen is not closed by
 * it. The showing flag turns false as soon as the exit starts, not when the window is actually
 * gone.
 */
package rank.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import cn.gardero.hradapter.RecyclerViewAdapter
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankCategoryItem

import app.activity.FrameworkManager

import sysutil.ScreenUtil2

class RankCategoryPopup(val context: Context): PopupWindow(context) {

    private var rootView: View
    private lateinit var anchorView: View
    private var recyclerView: RecyclerView
    /**
     * Holds the delayed super.dismiss task so that show or a later dismiss can cancel it.
     */
    private var pendingDismiss: Runnable? = null
    var showing = false
        private set

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.rank_category_list, null)
        recyclerView = rootView.findViewById(R.id.recycler_view)
        contentView = rootView
        // Focusable plus outside-touchable lets a back press or an outside touch close the window
        // through the overridden, animated dismiss.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(null)

        // A click on the root view also goes through the animated dismiss below.
        rootView.setOnClickListener {
            dismiss()
        }
    }

    fun setAnchorAndAdapter(adapter: RecyclerViewAdapter<RankCategoryItem>, anchor: View) {
        anchorView = anchor
        recyclerView.adapter = adapter
    }

    override fun dismiss() {
        showing = false
        val exitAnim = AnimationUtils.loadAnimation(
            FrameworkManager.getContext(),
            R.anim.anim_rank_category_list_exit
        )
        recyclerView.startAnimation(exitAnim)

        val bgExitAnim: Animation = AnimationUtils.loadAnimation(
            FrameworkManager.getContext(),
            R.anim.anim_rank_category_background_exit
        )
        rootView.startAnimation(bgExitAnim)
        // The earlier pending task is cancelled first, so repeated dismiss calls schedule just one
        // super.dismiss, 300 ms after the latest call.
        rootView.removeCallbacks(pendingDismiss)
        val task = Runnable { super.dismiss() }
        pendingDismiss = task
        rootView.postDelayed(task, 300)
    }

    fun show() {
        rootView.removeCallbacks(pendingDismiss)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // The popup height is the screen height minus the anchor's top on screen minus its height,
        // so it fills the screen below the anchor. For example, 1920 - 300 - 100 = 1520 px.
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val h = ScreenUtil2.getScreenHeight(context) - location[1]
        height = h - anchorView.height
        showAsDropDown(anchorView)
        showing = true
        val enterAnim = AnimationUtils.loadAnimation(
            FrameworkManager.getContext(),
            R.anim.anim_rank_category_list_enter
        )
        recyclerView.startAnimation(enterAnim)

        val bgEnterAnim: Animation = AnimationUtils.loadAnimation(
            FrameworkManager.getContext(),
            R.anim.anim_rank_category_background_enter
        )
        rootView.startAnimation(bgEnterAnim)
    }
}
