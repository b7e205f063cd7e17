/*
 * Index card header view made of a title (text or image), a subtitle and a "more" entry (text or
 * image). Each constructor inflates the layout into this view and hides every part, so the setters
 * reveal only what they are given. The title text and title image swap visibility with each other,
 * and setting a more image hides the more text. getMoreView and getMoreLayoutView decide which
 * more entry is showing from the image layout's visibility. Both more entries share one click
 * listener.
 */
package cn.brivovia.gamemanager.modules.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.DebouncedClickListener
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.isVisible
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setInvisible
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.business.common.util.setVisibleIf
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.uikit.generic.NGNoAppCompatTextView

class IndexTitleView : ConstraintLayout {
    /**
     * A null context throws at the !! before anything is inflated. The title text starts INVISIBLE
     * rather than GONE, so it still reserves its space in the layout, and its text is cleared.
     */
    constructor(context: Context?) : super(context!!) {
        LayoutInflater.from(this.context).inflate(R.layout.view_index_title, this, true)
        findViewById<NGNoAppCompatTextView>(R.id.titleTextView).setInvisible()
        findViewById<ImageLoadView>(R.id.titleImageView).setGone()
        findViewById<NGNoAppCompatTextView>(R.id.subTitleTextView).setGone()
        findViewById<NGNoAppCompatTextView>(R.id.moreTextView).setGone()
        findViewById<ImageLoadView>(R.id.moreImageView).setGone()
        findViewById<TextView>(R.id.titleTextView).text = ""
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML with
     * attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.view_index_title, this, true)
        findViewById<NGNoAppCompatTextView>(R.id.titleTextView).setInvisible()
        findViewById<ImageLoadView>(R.id.titleImageView).setGone()
        findViewById<NGNoAppCompatTextView>(R.id.subTitleTextView).setGone()
        findViewById<NGNoAppCompatTextView>(R.id.moreTextView).setGone()
        findViewById<ImageLoadView>(R.id.moreImageView).setGone()
        findViewById<TextView>(R.id.titleTextView).text = ""
    }

    /**
     * Same setup again, with a default style attribute passed on to the superclass.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(this.context).inflate(R.layout.view_index_title, this, true)
        findViewById<NGNoAppCompatTextView>(R.id.titleTextView).setInvisible()
        findViewById<ImageLoadView>(R.id.titleImageView).setGone()
        findViewById<NGNoAppCompatTextView>(R.id.subTitleTextView).setGone()
        findViewById<NGNoAppCompatTextView>(R.id.moreTextView).setGone()
        findViewById<ImageLoadView>(R.id.moreImageView).setGone()
        findViewById<TextView>(R.id.titleTextView).text = ""
    }

    /**
     * Returns the image when the more image layout is visible, and otherwise the text view, even
     * if that view is hidden. For example, after setMoreImageUrl it returns moreImageView.
     */
    fun getMoreView(): View {
        return if (findViewById<LinearLayout>(R.id.moreImageLayout).isVisible()) {
            findViewById<ImageLoadView>(R.id.moreImageView)
        } else {
            findViewById<NGNoAppCompatTextView>(R.id.moreTextView)
        }
    }
    /**
     * Like getMoreView, but returns the clickable image container instead of the image itself.
     */
    fun getMoreLayoutView(): View {
        return if (findViewById<LinearLayout>(R.id.moreImageLayout).isVisible()) {
            findViewById<LinearLayout>(R.id.moreImageLayout)
        } else {
            findViewById<NGNoAppCompatTextView>(R.id.moreTextView)
        }
    }
    fun setMoreClickListener(click: (View) -> Unit) {
        // One listener shared by the text and the image "more" entries
        val listener = object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                click(v)
            }
        }
        findViewById<NGNoAppCompatTextView>(R.id.moreTextView).setOnClickListener(listener)
        findViewById<LinearLayout>(R.id.moreImageLayout).setOnClickListener(listener)
    }

    fun showMoreTextView(showMore: Boolean) {
        findViewById<NGNoAppCompatTextView>(R.id.moreTextView).setVisibleIf(showMore)
    }

    fun setMoreText(moreText: CharSequence?) {
        findViewById<NGNoAppCompatTextView>(R.id.moreTextView).setTextOrGone(moreText)
    }

    fun setSubTitleText(subTitle: CharSequence?) {
        findViewById<NGNoAppCompatTextView>(R.id.subTitleTextView).setTextOrGone(subTitle)
    }

    /**
     * Shows the text and hides the title image, which undoes an earlier setTitleImageUrl.
     */
    fun setTitleText(title: CharSequence?) {
        findViewById<NGNoAppCompatTextView>(R.id.titleTextView).setVisible()
        findViewById<ImageLoadView>(R.id.titleImageView).setGone()
        findViewById<TextView>(R.id.titleTextView).text = title
    }

    /**
     * A null or empty URL returns without touching the views, so whatever title was set before
     * stays. Otherwise the text goes INVISIBLE and the image loads with transparent placeholder
     * and error images.
     */
    fun setTitleImageUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        findViewById<NGNoAppCompatTextView>(R.id.titleTextView).setInvisible()
        findViewById<ImageLoadView>(R.id.titleImageView).setVisible()
        ImageUtils.loadImageIntoViewWithOptions(findViewById<ImageLoadView>(R.id.titleImageView),
            url,
            ImageUtils.getDefaultOptions().setPlaceholderResId(R.color.transparent)
                .setErrorResId(R.color.transparent)
        )
    }

    /**
     * Reveals the image container and loads the image with transparent placeholders. It then hides
     * the more text so that only one more entry shows.
     */
    fun setMoreImageUrl(url: String) {
        findViewById<LinearLayout>(R.id.moreImageLayout).setVisibleIf(true)
        ImageUtils.loadImageIntoViewWithOptions(findViewById<ImageLoadView>(R.id.moreImageView),
            url,
            ImageUtils.getDefaultOptions().setPlaceholderResId(R.color.transparent)
                .setErrorResId(R.color.transparent)
        )
        showMoreTextView(false)
    }
}
