/*
 * Renders one benefit card: it shows or hides the status label, corner icon and title tip icon,
 * then builds a multi-piece description whose color, size and font come from each piece's text
 * format. The view references and the rounded-corner clipping are set once in onCreateView, so
 * onCreateView must run before any bind. The user level picks a theme style, and that style drives
 * the title color, the description colors and the card background. A click opens the benefit's
 * jump URL, and each bind reports the card to the tracker.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.benefit

import android.graphics.Outline
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.TextView
import app.mine.MineTracker
import app.mine.ThemeAttrs
import app.CollectionUtils
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.UserInfo
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.benefit.Benefit
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.benefit.BenefitText
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.DensityUtil
import com.r2.diablo.arch.component.navigation.Navigation

class BenefitItemViewHolder(itemView: View) : BizLogItemViewHolder<Benefit>(itemView) {
    private var mSpaceTextSize = 0f
    private lateinit var mFrameLayout: FrameLayout
    private lateinit var mCornerImageView: ImageLoadView
    private lateinit var mTitleTextView: TextView
    private lateinit var mTitleTipImageView: ImageLoadView
    private lateinit var mDescTextView: TextView
    private lateinit var mAvailableTextView: TextView

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mFrameLayout = convertView.findViewById(R.id.fl_benefit)
        mCornerImageView = convertView.findViewById(R.id.iv_corner)
        mTitleTextView = convertView.findViewById(R.id.tv_title)
        mTitleTipImageView = convertView.findViewById(R.id.iv_title_tip)
        mDescTextView = convertView.findViewById(R.id.tv_desc)
        mAvailableTextView = convertView.findViewById(R.id.tv_available)

        // Gives the card an 8dp rounded-rect outline that tracks the view's current width and
        // height, so it stays correct after a resize.
        mFrameLayout.setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline?) {
                outline?.setRoundRect(
                    0,
                    0,
                    view.getWidth(),
                    view.getHeight(),
                    DensityUtil.dipToPx(context, 8f).toFloat()
                )
            }
        })
        // Without clipping, the outline would only shape the shadow, and the background and corner
        // image would still draw square corners.
        mFrameLayout.setClipToOutline(true)

        val paint = TextPaint()
        paint.setTypeface(Typeface.DEFAULT)
        paint.setTextSize(24f)
        val defaultSpaceWidth = paint.measureText("")
        val resources = context.resources
        val targetSpace = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
        )
        mSpaceTextSize = targetSpace / defaultSpaceWidth
    }

    override fun onBindItemData(data: Benefit) {
        super.onBindItemData(data)
        // A null or empty value hides the view, and every branch sets visibility explicitly
        // because a recycled holder may still show the previous item's state.
        if (!TextUtils.isEmpty(data.claimStatus)) {
            mAvailableTextView.text = data.claimStatus
            mAvailableTextView.setVisible()
        } else {
            mAvailableTextView.setGone()
        }

        if (TextUtils.isEmpty(data.iconUrl)) {
            mCornerImageView.setGone()
        } else {
            mCornerImageView.setVisible()
            ImageUtils.loadImage(mCornerImageView, data.iconUrl)
        }

        if (TextUtils.isEmpty(data.statusIconUrl)) {
            mTitleTipImageView.setGone()
        } else {
            mTitleTipImageView.setVisible()
            ImageUtils.loadImage(mTitleTipImageView, data.statusIconUrl)
        }

        // The listener is replaced on every bind, so a recycled card never navigates to a
        // previously bound benefit's URL.
        itemView.setOnClickListener(JumpClickListener(data))

        // The level maps to a theme style, and resolveDrawable gets the fallback drawable for use
        // when the style does not define the attribute.
        val style: Int = UserInfo.getStyle(data.level)
        bindText(style, data)
        mFrameLayout.background = ThemeAttrs.resolveDrawable(
            context,
            style,
            R.attr.equity_background,
            R.drawable.equity_sliver_bg
        )

        // Passes a one-based position to the tracker.
        MineTracker.trackBenefitColumn(itemView, data, itemPosition + 1)
    }

    private fun bindText(style: Int, data: Benefit) {
        val titleColor = ThemeAttrs.resolveColor(
            context,
            style,
            R.attr.equity_text_color_week,
            R.color.equity_text_color_week
        )
        mTitleTextView.text = data.headline
        mTitleTextView.setTextColor(titleColor)
        bindSpanText(style, data)
    }

    private fun bindSpanText(style: Int, data: Benefit) {
        // If the list is empty, the description is hidden and the builder is skipped; the
        // setVisible at the end of the method restores it on a later non-empty bind.
        if (CollectionUtils.isEmpty(data.benefitTextList)) {
            mDescTextView.setGone()
            return
        }

        val textSB = SpannableStringBuilder()
        var i = 0
        for (benefitText in data.benefitTextList) {
            // TODO 字母的字号和字体如何设置
            val text = benefitText.text
            val textSpannable = SpannableString(text)
            setHighLightStyle(benefitText, textSpannable, text)
            textSpannable.setSpan(
                ForegroundColorSpan(
                    getTextColor(
                        benefitText.textFormat,
                        style
                    )
                ),
                0,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textSpannable.setSpan(
                AbsoluteSizeSpan(getTextSize(benefitText.textFormat)),
                0,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The spacer is added only before the second and later pieces, so three pieces get two
            // gaps and no leading space; the gap is one space glyph drawn at 8dp text size.
            if (i > 0) {
                // 8dp spacer between text pieces
                val spaceSpannable = SpannableString(" ")
                spaceSpannable.setSpan(
                    AbsoluteSizeSpan(8.dpIntToPx()), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                textSB.append(spaceSpannable)
            }
            textSB.append(textSpannable)
            i++
        }

        mDescTextView.text = textSB
        mDescTextView.setVisible()
    }

    /**
     * Both highlight formats use the theme's stronger color, and every other format, including
     * unknown values, uses the normal color.
     */
    private fun getTextColor(textFormat: Int, style: Int): Int {
        val normalTextColor = ThemeAttrs.resolveColor(
            context,
            style,
            R.attr.equity_text_color_normal,
            R.color.equity_text_color_normal
        )
        val highlightColor = ThemeAttrs.resolveColor(
            context,
            style,
            R.attr.equity_text_color_stronger,
            R.color.equity_text_color_stronger
        )
        return if (textFormat == BenefitText.TYPE_TEXT_HIGHLIGHT || textFormat == BenefitText.TYPE_TEXT_HIGHLIGHT_SMALL) highlightColor else normalTextColor
    }

    /**
     * AbsoluteSizeSpan(int) takes pixels, so each dp size is converted first: 18dp for a
     * highlight, 15dp for a small highlight and 12dp for anything else.
     */
    private fun getTextSize(textFormat: Int): Int {
        return if (textFormat == BenefitText.TYPE_TEXT_HIGHLIGHT) 18.dpIntToPx()
        else if (textFormat == BenefitText.TYPE_TEXT_HIGHLIGHT_SMALL) 15.dpIntToPx()
        else 12.dpIntToPx()
    }

    private fun setHighLightStyle(
        benefitText: BenefitText,
        textSpannable: SpannableString,
        text: String
    ) {
        // Only the normal format skips this step, so both highlight formats and any unrecognised
        // format get the bold style and the bundled bold font.
        if (benefitText.textFormat == BenefitText.TYPE_TEXT_NORMAL) {
            return
        }

        // 设置粗体字体
        val typeface = Typeface.createFromAsset(context.assets, "font/alibaba_sans_102_bd.ttf")
        val typefaceSpan = TypefaceSpan(typeface)
        // 设置加粗
        val styleSpan = StyleSpan(Typeface.BOLD)

        textSpannable.setSpan(styleSpan, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textSpannable.setSpan(typefaceSpan, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Applies a Typeface object as a span, setting it during both measurement and drawing so the
     * measured width matches the drawn glyphs.
     */
    private class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = typeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }
    }

    /**
     * Captures the benefit it was created with; a null or empty jumpUrl is passed straight to
     * Navigation.
     */
    private class JumpClickListener(private val benefit: Benefit) : View.OnClickListener {
        override fun onClick(view: View) {
            Navigation.jumpTo(benefit.jumpUrl, null)
        }
    }

    companion object {
        val LAYOUT_ID: Int = R.layout.vh_benefit
    }
}
