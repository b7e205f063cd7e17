/*
 * CardView that derives one side from the other by a ratio. With widthRatio > 0 the width is
 * height × widthRatio; otherwise with heightRatio > 0 the height is width × heightRatio. At most
 * one ratio is active: each setter clears the other, and XML setting both throws. When the driving
 * side is not given exactly, the view is measured normally first.
 */
package cn.brivovia.library.uikit.cardview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import cn.brivovia.library.uikit.R;

/**
 * 根据宽高比自动计算卡片的宽高的卡片式布局。
 */
public class WidthHeightRatioCardView extends CardView {

    /**
     * Width multiplier applied to the height; 0 or less leaves it inactive.
     */
    private float mWidthRatio;
    /**
     * Height multiplier applied to the width; 0 or less leaves it inactive.
     */
    private float mHeightRatio;

    public WidthHeightRatioCardView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width ratio is checked first. Example: height exactly 200 with widthRatio 1.5 gives
        // an exact width of 300.
        if (mWidthRatio > 0) {
            int modeH = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // When the height is not EXACTLY or is zero, a normal measure pass supplies the height
            // to scale from.
            if (heightSize <= 0 || modeH != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                heightSize = getMeasuredHeight();
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (heightSize * mWidthRatio), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        } else if (mHeightRatio > 0) {
            int modeW = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (widthSize <= 0 || modeW != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                widthSize = getMeasuredWidth();
            }
            // The int cast truncates. Example: width 360 with heightRatio 0.5625 gives 202.5,
            // measured as 202.
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (widthSize * mHeightRatio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A value of 0 or less leaves the width ratio untouched; requestLayout forces a new measure
     * with the new ratio.
     */
    public void setHeightRatio(float heightRatio) {
        this.mHeightRatio = heightRatio;
        if (heightRatio > 0) {
            mWidthRatio = 0;
        }
        requestLayout();
    }

    public void setWidthRatio(float widthRatio) {
        this.mWidthRatio = widthRatio;
        if (widthRatio > 0) {
            mHeightRatio = 0;
        }
        requestLayout();
    }

    public WidthHeightRatioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WidthHeightRatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Unset attributes read as 0, which leaves that ratio inactive.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WidthHeightRatio, defStyleAttr, -1);
        if (a != null) {
            mWidthRatio = a.getFloat(R.styleable.WidthHeightRatio_widthRatio, 0);
            mHeightRatio = a.getFloat(R.styleable.WidthHeightRatio_heightRatio, 0);

            if (mWidthRatio > 0 && mHeightRatio > 0) {
                throw new IllegalStateException("widthHeightRatio and heightWidthRatio must not both be greater than 0.");
            }

            a.recycle();
        }
    }
}
