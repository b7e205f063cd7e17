/*
 * Shows one text tag inflated from layout_hot_search_tag into this LinearLayout. Every constructor
 * inflates it first, then setData sets the text, an optional maxEms limit and a left margin, while
 * setText only swaps the text.
 */
package cn.brivovia.gamemanager.business.common.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.R
import cn.brivovia.gamemanager.business.common.util.DensityUtil

class TagView : LinearLayout {

    private lateinit var mTagTextView: TextView
    private lateinit var mLinearLayout: LinearLayout

    private fun initViews() {
        // Attaching to this makes the layout's views children of this tag, so the lookups below
        // search inside it.
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_hot_search_tag, this, true)

        mTagTextView = view.findViewById(R.id.tv_tag)
        mLinearLayout = view.findViewById(R.id.ll_tag)
    }

    fun setData(
        text: String?,
        isFirst: Boolean = false,
        maxEms: Int = -1
    ) {
        // Zero or negative, such as the default -1, leaves the current maxEms as it was instead of
        // resetting it.
        if (maxEms > 0) {
            mTagTextView.maxEms = maxEms
        }
        mTagTextView.text = text
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The first tag gets no left margin and every other tag gets DensityUtil.dpIntToPx(8);
        // each call replaces the inner layout's params.
        lp.setMargins(if (isFirst) 0 else DensityUtil.dpIntToPx(8), 0, 0, 0)
        mLinearLayout.layoutParams = lp
    }

    fun setText(text: String?) {
        // Null or empty text is ignored and the old text stays, whereas setData sets whatever it
        // is given.
        if (!TextUtils.isEmpty(text)) {
            mTagTextView.text = text
        }
    }


    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initViews()
    }

}
