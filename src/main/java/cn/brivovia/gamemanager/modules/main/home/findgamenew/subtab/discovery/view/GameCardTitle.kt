/*
 * Draws a horizontal card title made of a tag image and a title text. initViews runs from every
 * constructor, inflating the layout into this view and caching both children. setData then loads
 * the tag image and shows or hides it depending on the result of the load, and passes the title
 * text through setTextOrGone.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.gone
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.visible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader

class GameCardTitle : LinearLayout {
    private lateinit var mTagImageView: ImageLoadView
    private lateinit var mTitleTextView: TextView

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * The tag image's visibility changes only in the load callbacks: it becomes visible when
     * loading finishes and gone when loading fails. Until a callback runs, it keeps whatever
     * visibility it had before.
     */
    fun setData(tagUrl: String?, title: String?) {
        ImageUtils.loadImageIntoViewWithListener(mTagImageView, tagUrl,
            object : ImageLoader.ImageLoadListener{
                override fun onImageLoadFinish(s: String?, drawable: Drawable?) {
                    mTagImageView.visible()
                }

                override fun onImageLoadError(s: String?, e: java.lang.Exception?) {
                    mTagImageView.gone()
                }

            }
            )
        mTitleTextView.setTextOrGone(title)
    }

    /**
     * Inflating with this as the parent makes root this view itself. The orientation is set here
     * after the super constructor, so HORIZONTAL replaces any orientation given in XML attributes.
     */
    fun initViews(context: Context) {
        val root: View = LayoutInflater.from(context).inflate(R.layout.game_card_title, this)
        orientation = HORIZONTAL
        mTagImageView = root.findViewById(R.id.iv_tag)
        mTitleTextView = root.findViewById(R.id.tv_title)
    }
}
