/*
 * A top tab that shows text, an optional icon or Lottie animation, and a red dot, all driven by a
 * TopTabViewData. The init block inflates one of two layouts by style and looks up the child
 * views. setTabData must come first: without data, onTabSelected does nothing and onTabUnselected
 * only resets the text scale and weight. Each state change applies text weight, color and scale,
 * then that state's icon, then the Lottie view, and last the container visibility. The container
 * step must run last because it reads the visibility set by the steps before it.
 */
package cn.brivovia.gamemanager.business.common.ui.tablayout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.brivovia.gamemanager.business.common.R
import cn.brivovia.gamemanager.business.common.util.isVisible
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.business.common.util.setVisibleIf
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.uikit.ansyncinflate.AsyncInflateManager
import cn.brivovia.library.videoloader.utils.ImageUtils

import com.airbnb.lottie.LottieAnimationView

/**
 * 顶部Tab页
 */
class NgTabView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, style: Int = STYLE_HORIZONTAL,
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val tabImageView: ImageLoadView

    /**
     * 如果是Lookie的TAB，显示的是LookieView
     */
    private var tabLottieView: LottieAnimationView? = null
    private val tabTextView: TextView

    private val tabRedPointView: View
    private val tabImageContainer: View

    /**
     * Tab的属性信息
     */
    var mTabData: TopTabViewData? = null
    private var tabLottieViewStub: ViewStub? = null

    init {
        // Any style other than STYLE_HORIZONTAL, STYLE_VERTICAL included, picks the vertical
        // layout.
        val layout =
            if (style == STYLE_HORIZONTAL) R.layout.view_ng_tab else R.layout.view_ng_tab_vertical
        AsyncInflateManager.getInstance().inflate(context, layout, this, true)
        tabImageView = findViewById(R.id.tabImageView)
        tabImageContainer = findViewById(R.id.tabImageContainer)
        tabTextView = findViewById(R.id.tabTextView)
        tabRedPointView = findViewById(R.id.tabRedPointView)
        tabLottieViewStub = findViewById(R.id.tabViewStubLottie)
    }

    private fun inflateLottieView() {
        // A null tabLottieView means the stub has not been inflated yet. A ViewStub inflates only
        // once and then leaves the hierarchy, so this guard stops a second inflate.
        if (tabLottieView == null) {
            tabLottieViewStub?.inflate()
            tabLottieView = findViewById(R.id.ngTabLottieView)
        }
    }

    private fun setTextViewColor(@ColorRes color: Int) {
        tabTextView.setTextColor(ContextCompat.getColor(context, color))
    }

    private fun updateIconImage(
        iconUrl: String?, iconSize: Int
    ) {
        // A null or empty URL makes the icon GONE, and the container may then hide too.
        if (iconUrl.isNullOrEmpty()) {
            tabImageView.setGone()
        } else {
            tabImageView.setVisible()
            ImageUtils.displayImageDefault(tabImageView, iconUrl)
            // The size is written straight into the layout params in pixels, so the default 48
            // means 48 px.
            tabImageView.layoutParams.width = iconSize
            tabImageView.layoutParams.height = iconSize
        }
    }

    private fun updateImageContainer() {
        // The container stays visible while either child shows. A Lottie view that was never
        // inflated counts as hidden.
        if (tabImageView.isVisible() || tabLottieView?.visibility == View.VISIBLE) {
            tabImageContainer.setVisible()
        } else {
            tabImageContainer.setGone()
        }
    }

    private fun updateLottieView(tabData: TopTabViewData) {
        // The elvis operator binds before the comparison. A null or empty string gives a length of
        // 0, so no Lottie view is shown.
        val hasLottieJson = tabData.lottieJson?.length ?: 0 > 0
        if (hasLottieJson) {
            inflateLottieView()
            tabLottieView?.setVisible()
            // The animation starts only when none is running, so repeated state changes do not
            // restart it.
            if (tabLottieView != null && tabLottieView?.isAnimating == false) {
                tabLottieView?.setAnimation(tabData.lottieJson)
                tabLottieView?.playAnimation()
            }
        } else {
            // Without JSON, an inflated Lottie view is hidden and stopped. If the view was never
            // inflated, nothing happens.
            tabLottieView?.setGone()
            tabLottieView?.cancelAnimation()
        }
    }

    /**
     * Tab选中的事件
     */
    fun onTabSelected() {
        if (mTabData != null) {
            setTabTextBold(true)
            mTabData?.let { setTextViewColor(it.tabSelectTextColor) }
            // With sizes 18 and 16 the scale is 1.125. The text is scaled rather than resized, so
            // its measured layout stays at the unselected size.
            setTabTextScale(mTabData!!.selectTextSize / mTabData!!.unSelectTextSize)
            // The 48 fallback matches the default image size in TopTabViewData.
            updateIconImage(mTabData?.selectImage, mTabData?.tabSelectImageSize ?: 48)
            updateLottieView(mTabData!!)
            updateImageContainer()
        }
    }

    /**
     * Tab不选中的事件
     */
    fun onTabUnselected() {
        setTabTextScale(1.0f)
        setTabTextBold(false)
        // The let block yields Unit, so the elvis returns only when mTabData is null.
        mTabData?.let { setTextViewColor(it.tabNormalTextColor) } ?: return
        mTabData?.tabSelectImageSize ?: TopTabViewData.TAB_SELECT_DEFAULT_IMAGE_SIZE
        updateIconImage(mTabData?.unSelectImage, mTabData?.tabUnSelectImageSize ?: 48)
        updateLottieView(mTabData!!)
        updateImageContainer()
    }

    fun setDrawable(@DrawableRes res: Int) {
        this.tabImageView.setImageResource(res)
    }

    fun setTabData(tabData: TopTabViewData) {
        mTabData = tabData
        // The text starts at the unselected size with its scale unchanged. For a selected tab,
        // call onTabSelected afterwards.
        setTabText(mTabData!!.displayName)
        setTabTextSize(tabData.unSelectTextSize)
        // setTabData always shows the unselected icon.
        updateIconImage(mTabData!!.unSelectImage, tabData.tabUnSelectImageSize)
        updateLottieView(tabData)
        updateImageContainer()
    }

    fun setTabImageVisible(visible: Boolean) {
        tabImageView.setVisibleIf(visible)
    }

    fun setTabText(text: CharSequence?) {
        // Null or empty text hides the text view entirely.
        if (text.isNullOrEmpty()) tabTextView.setGone() else {
            tabTextView.setVisible()
            tabTextView.text = text
        }
    }

    fun setTabTextBold(bold: Boolean) {
        val tp = tabTextView.paint
        // Uses synthetic bold on the paint, so the typeface stays the same.
        tp.isFakeBoldText = bold
    }

    fun setTabTextColor(@ColorRes normalTextColor: Int, @ColorRes selectTextColor: Int) {
        // Stores the colors in mTabData so later state changes use them. Without data, only the
        // current color changes.
        mTabData?.tabNormalTextColor = normalTextColor
        mTabData?.tabSelectTextColor = selectTextColor
        // Picks the color from the view's own isSelected flag.
        setTextViewColor(if (isSelected) selectTextColor else normalTextColor)
    }

    fun setTabTextScale(scale: Float) {
        tabTextView.scaleX = scale
        tabTextView.scaleY = scale
    }

    fun setTabTextSize(textSize: Float) {
        // The size is given in sp.
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    fun showRedPoint(show: Boolean) {
        if (show) tabRedPointView.setVisible() else tabRedPointView.setGone()
    }

    companion object {
        /** The shared style of top tabs: text beside the icon. */
        @JvmStatic
        fun getTabStyle(): Int = STYLE_HORIZONTAL

        /**
         * Returns the same horizontal style as getTabStyle.
         */
        @JvmStatic
        fun getDefaultType(): Int = STYLE_HORIZONTAL

        private const val STYLE_HORIZONTAL = 0
        private const val STYLE_VERTICAL = 1
    }
}
