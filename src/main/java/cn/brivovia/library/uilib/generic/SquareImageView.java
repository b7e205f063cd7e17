/*
 * An image view whose height is always its width times a ratio, which defaults to 1 so the view is
 * square. The ratio comes from the ratio attribute or from setRatio.
 */
package cn.brivovia.library.uilib.generic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.imageloader.NGImageView;

public class SquareImageView extends NGImageView {

    private float mRatio = 1.0f;

    @SuppressWarnings("unused")
    public SquareImageView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @SuppressWarnings("unused")
    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SquareImageView, defStyle, -1);
        // When the attribute is absent, the ratio stays 1.0.
        mRatio = a.getFloat(R.styleable.SquareImageView_ratio, mRatio);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec and the width mode are ignored, and super is not called. For example, a
        // width of 301 with a ratio of 0.5 gives 150.5, which truncates to a height of 150.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * mRatio));
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        // requestLayout makes the new ratio take effect at the next measure.
        requestLayout();
    }
}
