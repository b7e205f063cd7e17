/*
 * Shows a row of equal-width text tabs that handles selection, scale animations and theme
 * switching. setData builds the tabs from HomeAppBarItemInfo entries, right away or after fading
 * the old row out, and then reselects the remembered selectTabId. A tab click reads the tab's tag
 * and calls selectTab with manual set to true. selectTab first applies the theme for the new tab,
 * then recolors and rescales every tab, then notifies listener. The tag on each TextView holds its
 * tabId and links the views to the selection state.
 */
package cn.brivovia.gamemanager.modules.main.home.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.children
import cn.brivovia.gamemanager.modules.main.R
import track.metalog.MetaLogTracker

open class HomeAppBar : LinearLayout, View.OnClickListener {
    /**
     * Gets the position and tabId of the selected tab only after a selection actually changes, not
     * when the current tab is clicked again.
     */
    var listener: OnTabSelectedListener? = null

    /**
     * Remembered across rebuilds, so setData keeps the same tab selected when the new list still
     * has that tabId.
     */
    var selectTabId: String? = null

    /**
     * The defaults equal the white theme colors that selectTab applies, and setAppBarTheme
     * replaces them.
     */
    var normalTextColor = Color.parseColor("#FF919499")
    var selectedTextColor = Color.parseColor("#FF222426")

    /**
     * Every constructor calls initView, so each construction path gets the white background and
     * horizontal orientation.
     */
    constructor(context: Context?) : super(context) {
        initView()
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Starts from the current scaleX, not from 1, so a tab interrupted mid-animation continues
     * from where it is; 1.133 is close to 17/15, the ratio of the two text-size constants.
     */
    private fun animateScaleUp(tabView: TextView) {
        val animator = ObjectAnimator.ofFloat(tabView.scaleX, 1.133f)
        animator.addUpdateListener(TabScaleUpListener(tabView))
        animator.interpolator = DecelerateInterpolator()
        animator.setDuration(300).start()
    }

    private fun animateScaleDown(tabView: TextView) {
        val animator = ObjectAnimator.ofFloat(tabView.scaleX, 1f)
        animator.addUpdateListener(TabScaleDownListener(tabView))
        animator.interpolator = DecelerateInterpolator()
        animator.setDuration(300).start()
    }


    /**
     * Copies each animated value to both axes so the text grows uniformly; TabScaleDownListener
     * does the same.
     */
    private class TabScaleUpListener(private val tabView: TextView) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            tabView.scaleX = animator.animatedValue as Float
            tabView.scaleY = animator.animatedValue as Float
        }
    }

    private class TabScaleDownListener(private val tabView: TextView) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            tabView.scaleX = animator.animatedValue as Float
            tabView.scaleY = animator.animatedValue as Float
        }
    }

    /**
     * Each tab's tag is set to info.tabId, and onClick and selectTab depend on that tag. The new
     * views start unselected, so the final selectTab call can match one of them and scale it up.
     */
    private fun rebuildTabs(infoList: List<HomeAppBarItemInfo>) {
        removeAllViews()
        infoList.forEach { info ->
            val tabView = createTabView().apply {
                tag = info.tabId
                // Keeps only the first three characters, so "ABCDE" is shown as "ABC".
                text = if (info.title.length > 3) {
                    info.title.subSequence(0, 3)
                } else {
                    info.title
                }
                setOnClickListener(this@HomeAppBar)
                this@HomeAppBar.addView(this)
                trackTab(this, info)
            }
        }
        // A null or empty selectTabId leaves every rebuilt tab unselected and does not call the
        // listener.
        selectTabId?.takeIf { it.isNotEmpty() }?.also { selectTab(it) }
    }

    /**
     * Attaches click tracking to the tab, recording the feature id, tabId and title as parameters.
     */
    private fun trackTab(tabView: TextView, info: HomeAppBarItemInfo) {
        MetaLogTracker.getInstance().createClickTracker(tabView, "tab")
            .setPageName("apptab")
            .putParam("item_id", info.featureId)
            .putParam("item_type", info.tabId)
            .putParam("btn_name", info.title)
    }

    open fun createTabView(): TextView {
        return TextView(context).apply {
            // -1 is MATCH_PARENT for both sizes, and a weight of 1 gives every tab an equal share
            // of the width.
            layoutParams = LinearLayout.LayoutParams(-1, -1).apply {
                gravity = Gravity.CENTER
                weight = 1f
            }
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            textSize = NORMAL_TEXT_SIZE
            setSingleLine()
        }
    }

    fun initView() {
        setBackgroundResource(R.drawable.navbar_bg_white)
        orientation = HORIZONTAL
    }

    /**
     * Every child must be a TextView, or the cast throws.
     */
    open fun selectTab(tabId: String, manual: Boolean = false) {
        var selectIndex = -1
        for (i in 0 until childCount) {
            val child = getChildAt(i) as TextView
            // Skipping the tab that is already selected means selecting the current tab again
            // leaves selectIndex at -1, so nothing changes and the listener is not called.
            if (!child.isSelected) {
                if (tabId == child.tag) {
                    selectIndex = i
                }
            }
        }

        if (selectIndex >= 0) {
            selectTabId = tabId
            // The theme is set before the recolor loop, so the loop already uses the new theme's
            // normal and selected colors.
            if (tabId == "playing") {
                setAppBarTheme(R.drawable.navbar_bg_black, Color.parseColor("#99FFFFFF"), Color.WHITE)
            } else {
                setAppBarTheme(R.drawable.navbar_bg_white, Color.parseColor("#FF919499"), Color.parseColor("#FF222426"))
            }
            for (i in 0 until childCount) {
                val child = getChildAt(i) as TextView
                if (selectIndex == i) {
                    // Scales only on a state change, so tabs that were already unselected do not
                    // animate.
                    if (!child.isSelected) {
                        animateScaleUp(child)
                    }
                    child.isSelected = true
                    child.setTextColor(selectedTextColor)
                } else {
                    if (child.isSelected) {
                        animateScaleDown(child)
                    }
                    child.isSelected = false
                    child.setTextColor(normalTextColor)
                }
            }
            listener?.onTabSelected(selectIndex, tabId, manual)
        }
    }

    override fun onClick(v: View) {
        // Tags are set only by rebuildTabs, from tabId strings, so the cast to String holds for
        // tabs made there.
        val tabId = v.tag as String
        selectTab(tabId, true)
    }

    /**
     * 设置主题，背景图、文字默认色，选中色
     */
    fun setAppBarTheme(
        @DrawableRes resId: Int,
        normalColor: Int,
        selectedColor: Int
    ) {
        setBackgroundResource(resId)
        normalTextColor = normalColor
        selectedTextColor = selectedColor
    }

    /**
     * Without animation, or when there are no tabs yet, the row is rebuilt immediately.
     */
    open fun setData(infoList: List<HomeAppBarItemInfo>, withAnim: Boolean = false) {
        if (!withAnim || childCount <= 0) {
            rebuildTabs(infoList)
        } else {
            val fadOut = ObjectAnimator.ofFloat(1f, 0f)
            fadOut.addUpdateListener { valueOrAnim ->
                children.forEach {
                    it.alpha = valueOrAnim.animatedValue as Float
                }
            }
            fadOut.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Rebuilding waits until the fade-out ends, so the old tabs fade fully before
                    // they are removed; the new tabs then fade from 0 to 1 over 300 ms.
                    rebuildTabs(infoList)
                    ObjectAnimator.ofFloat(0f, 1f).apply {
                        addUpdateListener { valueOrAnim ->
                            children.forEach {
                                it.alpha = valueOrAnim.animatedValue as Float
                            }
                        }
                        duration = 300
                        start()
                    }
                }
            })
            fadOut.duration = 300
            fadOut.start()
        }
    }


    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, tabId: String, manual: Boolean)
    }

    data class HomeAppBarItemInfo(
        var featureId: String,
        var tabId: String,
        var title: String
    )

    companion object {
        /**
         * NORMAL_TEXT_SIZE is the size every tab is created with; selection changes only the
         * scale, never the text size.
         */
        const val NORMAL_TEXT_SIZE = 15f
        const val SELECTED_TEXT_SIZE = 17f
    }
}
