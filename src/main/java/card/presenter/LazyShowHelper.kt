/*
 * Shows a loading placeholder inside a lazily loaded card, then animates the card to its real
 * height. showLoading adds the loading view and records savedHeight, taken from the card's current
 * height or from the lazyHeight dp value in the component's ext. showContent grows the card from
 * savedHeight to its target height over 200 ms, then fades the loading view out over 200 ms and
 * calls restoreItemView. That removes the view and resets the layout to originHeight. A non-null
 * loadingView marks the loading state, and resetItemView ends it at once without animation.
 */
package card.presenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.resourceposition.R
import cn.brivovia.resourceposition.pojo.ComponentInfo
import sysutil.ScreenUtil2

/**
 * 懒加载card，用于统一处理需要懒加载的布局情况
 */
internal class LazyShowHelper(val itemView: View) {

    /** loading动画 */
    var loadingView: View?

    /** 保存的loading View的高度 */
    var savedHeight: Int = 0

    /** itemView原始的布局高度 */
    var originHeight: Int = itemView.layoutParams.height

    /** 日志log */
    private val logTag: String = "LazyShowHelper" + "_" + this.hashCode()

    /**
     * The helper starts with no loading view, so the first showLoading call inflates one.
     */
    init {
        loadingView = null
    }


    private fun animateShowContent() {
        // Without a prior showLoading there is nothing to fade, so the card keeps its current
        // layout and size.
        if (loadingView == null) {
            Log.d(logTag, "showContentWithAnim error: loadingView == null.")
           return
        }

        Log.d(logTag, "showContentWithAnim originLp.height:" + originHeight + ".")

        //  显示内容
        itemView.layoutParams.height = (originHeight)

        //  loading view放在最上面
        loadingView!!.bringToFront()

        // The width spec is at most the screen width. The height spec is unbounded unless
        // originHeight is a fixed size, in which case it is exact.
        val parentWidth = ScreenUtil2.getScreenWidth(itemView.context)
        val wSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST)
        var hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var targetHeight: Int
        // A positive originHeight is a fixed layout height and becomes the target directly. For 0
        // or the negative WRAP_CONTENT and MATCH_PARENT constants, the content is measured
        // instead: a WRAP_CONTENT card (-2) takes its measured content height.
        if (originHeight > 0) {
            hSpec = View.MeasureSpec.makeMeasureSpec(originHeight, View.MeasureSpec.EXACTLY)
            targetHeight = originHeight
            Log.d(logTag, "showContentWithAnim targetHeight:" + targetHeight + ".")
        } else {
            itemView.measure(wSpec, hSpec)
            targetHeight = itemView.measuredHeight
            Log.d(logTag, "showContentWithAnim measuredHeight targetHeight:" + targetHeight + ".")
        }
        // Each frame writes the animated height into layoutParams. For example, 300 to 500 px
        // rises quickly and then slows over 200 ms. If savedHeight is 0, the card grows from zero
        // height.
        val valueAnimator = ValueAnimator.ofInt(savedHeight, targetHeight)
        valueAnimator.apply {
            interpolator = DecelerateInterpolator()
            duration = 200
            addUpdateListener { animator ->
                val value = animator.animatedValue as Int
                val params = itemView.layoutParams
                params.height = value
                itemView.layoutParams = params
            }
        }

        // The fade starts only after the resize ends, and removal happens only after the fade
        // ends, so the placeholder covers the content throughout.
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                Log.d(logTag, "showContentWithAnim resiez end, height:" + itemView.height)
                val alphaAnimation = ObjectAnimator.ofFloat(loadingView,
                        "alpha", 1f, 0f).setDuration(200)
                alphaAnimation.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        restoreItemView()
                        Log.d(logTag, "showContentWithAnim alpha end, height:" + itemView.height)
                    }
                })
                alphaAnimation.start()
            }
        })
        valueAnimator.start()
        // This holds the card at savedHeight, the animation's start value, right after start, so
        // it does not show the content height before the animation frames take over.
        itemView.layoutParams.height = savedHeight
        itemView.measure(wSpec, hSpec)
        Log.d(logTag, "showContentWithAnim recover loading Height:" + savedHeight + ".")
    }

    /**
     * 显示card，一般用于懒加载的情况
     */
    fun showContent() {
        animateShowContent()
    }

    /**
     * 还原大小
     */
    fun resetItemView() {
       restoreItemView()
    }


    /**
     * This clears the loading state and restores originHeight, then remeasures with the same specs
     * that animateShowContent uses.
     */
    private fun restoreItemView() {
        (itemView as ViewGroup).removeView(loadingView)
        loadingView = null
        savedHeight = 0

        itemView.layoutParams.height = originHeight
        val wSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil2.getScreenWidth(itemView.context), View.MeasureSpec.AT_MOST)
        var hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        if (originHeight > 0) {
            hSpec = View.MeasureSpec.makeMeasureSpec(originHeight, View.MeasureSpec.EXACTLY)
        }
        itemView.measure(wSpec, hSpec)
    }

    /**
     * 显示加载页面
     */
    fun showLoading(data: ComponentInfo) {
        // A non-null loadingView means loading is already shown, so repeated calls add no second
        // placeholder.
        if (loadingView != null) {
            Log.d(logTag, "showLoading already loading. ")
            return
        }
        // itemView must be a ViewGroup, or this cast throws ClassCastException. The view is
        // inflated with itemView's layout params and attached by the explicit addView below.
        loadingView = LayoutInflater.from(itemView.context).inflate(R.layout.layout_item_default_loading_view, itemView as ViewGroup, false)
        loadingView!!.findViewById<ImageView>(R.id.iv_loading).setColorFilter(itemView.context.getResources().getColor(R.color.color_main_grey_5))
        (itemView as ViewGroup).addView(loadingView)
        // A card that is already laid out keeps its current height as the placeholder height. An
        // unlaid card with lazyHeight 120 gets 120 dp converted to px as a fixed layout height.
        // With neither, savedHeight stays 0.
        if (itemView.getHeight() > 0) {
            savedHeight = itemView.getHeight()
            Log.d(logTag, "showLoading already has height:" + itemView.getHeight())
        } else {
            val ext = data.ext
            if (ext != null) {
                val height = ext.getIntValue("lazyHeight")
                if (height > 0) {
                    savedHeight = dpIntToPx(height)
                    itemView.layoutParams.height = savedHeight
                    Log.d(logTag, "showLoading ext height:" + savedHeight)
                }
            }
        }
    }
}
