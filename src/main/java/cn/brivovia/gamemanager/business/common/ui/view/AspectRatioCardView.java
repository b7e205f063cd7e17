/*
 * Card view that makes its content area (the measured size minus padding) keep a fixed
 * width-to-height ratio. The ratio comes from the ratio attribute, or is 1 if none is given. The
 * constructors that take attributes read it through extractAttrs. onMeasure measures once
 * normally, shrinks whichever side is too long for the ratio, then measures again with exact
 * specs.
 */
package cn.brivovia.gamemanager.business.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import cn.brivovia.gamemanager.business.common.R;

public class AspectRatioCardView extends CardView {

    /**
     * Content width divided by content height. It stays 1 when the view is built with the
     * one-argument constructor, because that constructor reads no attributes.
     */
    private float mRatio = 1f;

    public AspectRatioCardView(Context context) {
        super(context);
    }

    private void extractAttrs(Context context, AttributeSet attrs) {
        // Reading through the theme lets attribute values resolve theme references. The finally
        // block recycles the TypedArray even if reading throws.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioCardView, 0, 0);
        try {
            mRatio = ta.getFloat(R.styleable.AspectRatioCardView_ratio, 1f);
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int actualWidth = width - getPaddingLeft() - getPaddingRight();
        int actualHeight = height - getPaddingTop() - getPaddingBottom();

        // Example with ratio 2 and no padding. A first pass of 300x300 gives calculatedWidth 600
        // and calculatedHeight 150. Since 300 is not above 600, the height becomes 150, giving
        // 300x150. A first pass of 400x100 gives calculatedWidth 200, and since 400 > 200 the
        // width becomes 200.
        int calculatedWidth = (int)(actualHeight * mRatio);
        int calculatedHeight = (int)(actualWidth / mRatio);

        if (actualWidth > calculatedWidth) {
            width = calculatedWidth + getPaddingLeft() + getPaddingRight();
        } else {
            height = calculatedHeight + getPaddingTop() + getPaddingBottom();
        }
        // Padding was added back above because the ratio applies to the content only. EXACTLY
        // specs make the card and its children lay out at the adjusted size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }

    public AspectRatioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs);
    }

    public AspectRatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs);
    }
}
