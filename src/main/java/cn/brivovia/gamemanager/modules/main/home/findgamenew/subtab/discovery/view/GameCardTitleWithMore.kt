/*
 * Draws a card header with a tag image, a title and an optional "more" label that navigates to an
 * action string when tapped. Every constructor calls init to inflate the layout and cache the
 * three children. setData fills them, and moreView lets callers get the label only while it is
 * shown.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.gone
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setTextOrResource
import cn.brivovia.gamemanager.business.common.util.visible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.library.imageload.ImageLoadView

import com.r2.diablo.arch.component.navigation.Navigation

class GameCardTitleWithMore : ConstraintLayout {
    private lateinit var mTagImageView: ImageLoadView
    private lateinit var mTitleTextView: TextView
    private lateinit var mMoreTextView: TextView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * This returns null whenever the label is not VISIBLE, which after setData means that no
     * non-empty moreAction was given.
     */
    val moreView: TextView?
        get() = if (mMoreTextView.visibility == VISIBLE) mMoreTextView else null

    fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.game_card_title_with_more, this)
        mMoreTextView = view.findViewById(R.id.tv_more)
        mTagImageView = view.findViewById(R.id.iv_tag)
        mTitleTextView = view.findViewById(R.id.tv_title)
    }

    /**
     * The label is shown only when moreAction is non-empty; a moreText without an action still
     * hides it. R.string.more_game is passed to setTextOrResource as the alternative to moreText.
     * Each call attaches a new click listener, and the hidden branch leaves the previous listener
     * on the label.
     */
    fun setData(tagUrl: String?, title: String?, moreText: String?, moreAction: String? = null) {
        ImageUtils.loadImageOrHide(mTagImageView, tagUrl)
        mTitleTextView.setTextOrGone(title)
        if (!TextUtils.isEmpty(moreAction)) {
            mMoreTextView.visible()
            mMoreTextView.setTextOrResource(moreText, R.string.more_game)
            mMoreTextView.setOnClickListener(MoreClickListener(moreAction))
        } else {
            mMoreTextView.gone()
        }
    }

    /**
     * Holds the action string and, on each tap, passes it to Navigation.jumpTo with null extras.
     */
    class MoreClickListener(private val moreAction: String?) : View.OnClickListener {
        override fun onClick(v: View) {
            Navigation.jumpTo(moreAction, null)
        }
    }
}
