/*
 * A horizontal LinearLayout that inflates its own layout and shows a tag image beside a title.
 * Every constructor calls initView, so both views are found before setData can be called. setData
 * starts an image load for the tag and sets the title.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.viewHolder

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader

class GameCardTitle : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Assigned in initView; setData would fail if called before that.
     */
    private lateinit var mTagImageView: ImageLoadView
    private lateinit var mTitleTextView: TextView

    private var mTextView: TextView? = null

    fun initView(context: Context) {
        // Passing this as the root attaches the inflated children to this layout, so the returned
        // view is this layout and the lookups below search it.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.game_card_title, this) // 绑定布局

        orientation = HORIZONTAL

        mTagImageView = view.findViewById(R.id.iv_tag)
        mTitleTextView = view.findViewById(R.id.tv_title)

    }

    fun setData(tagUrl: String?, title: String?) {
        ImageUtils.loadImageIntoViewWithListener(
            mTagImageView, tagUrl,
            object : ImageLoader.ImageLoadListener {
                // The tag is shown even when resource is null; only the error callback hides it.
                override fun onImageLoadFinish(url: String?, resource: Drawable?) {
                    mTagImageView.setVisible()
                }

                override fun onImageLoadError(url: String?, e: Exception?) {
                    mTagImageView.setGone()
                }
            })
        // The title is set right away and does not wait for the tag image load.
        mTitleTextView.setTextOrGone(title)
    }
}
