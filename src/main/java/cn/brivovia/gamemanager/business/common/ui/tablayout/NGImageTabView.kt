/*
 * An image-only tab that keeps one drawable for the selected state and one for the unselected
 * state, and swaps between them. setImageUrl starts two separate loads, and each callback stores
 * its drawable. A callback shows its drawable at once only when isDrawableSelect matches its
 * state, so that flag should be set before the loads finish. onSelectTab and onUnSelectTab then
 * show the stored field, which is null, and clears the image, until its load has finished. The
 * setSize overloads replace the layout params with new FrameLayout params and optional margins.
 */
package cn.brivovia.gamemanager.business.common.ui.tablayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.library.imageload.ImageLoader

class NGImageTabView constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    /**
     * Set only by the first load callback in setImageUrl. Until then it is null.
     */
    private var mSelectDrawable: Drawable? = null
    private var mUnSelectDrawable: Drawable? = null

    /**
     * Tells the load callbacks which drawable to show when it arrives. onSelectTab and
     * onUnSelectTab do not update it, so callers must keep it in step.
     */
    var isDrawableSelect = false

    fun onSelectTab() {
        setImageDrawable(mSelectDrawable)
    }

    fun onUnSelectTab() {
        setImageDrawable(mUnSelectDrawable)
    }

    fun setImageUrl(selectUrl: String?, unSelectUrl: String?) {
        ImageUtils.loadImageWithListener(
            selectUrl,
            object : ImageLoader.ImageLoadListener {
                override fun onImageLoadFinish(url: String?, resource: Drawable?) {
                    mSelectDrawable = resource
                    // Shows the drawable only while the tab counts as selected, so a late selected
                    // image cannot replace the unselected one.
                    if (isDrawableSelect) setImageDrawable(mSelectDrawable)
                }

                // On failure mSelectDrawable keeps whatever value it held before.
                override fun onImageLoadError(url: String?, e: Exception?) {
                }
            }
        )
        ImageUtils.loadImageWithListener(
            unSelectUrl,
            object : ImageLoader.ImageLoadListener {
                override fun onImageLoadFinish(url: String?, resource: Drawable?) {
                    mUnSelectDrawable = resource
                    if (!isDrawableSelect) setImageDrawable(mUnSelectDrawable)
                }

                override fun onImageLoadError(url: String?, e: Exception?) {
                }
            })
    }

    fun setSize(width: Int, height: Int) {
        // Builds fresh params, so any margins set earlier are dropped.
        layoutParams = FrameLayout.LayoutParams(width, height)
    }

    fun setSize(width: Int, height: Int, marginHorizontal: Int = 0, marginVertical: Int = 0) {
        val tabParams = FrameLayout.LayoutParams(width, height)
        // With marginHorizontal 8 and marginVertical 4, the left and right margins are 8 and the
        // top and bottom margins are 4.
        tabParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
        layoutParams = tabParams
    }

    fun setSize(
        width: Int, height: Int, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0
    ) {
        val tabParams = FrameLayout.LayoutParams(width, height)
        tabParams.setMargins(left, top, right, bottom)
        layoutParams = tabParams
    }
}
