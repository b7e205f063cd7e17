/*
 * Image view whose height is its measured width times a ratio, 1 by default, which gives a square.
 * The ratio comes from the ratio XML attribute when the view is inflated with attributes, or from
 * setRatio at runtime, which asks for a new layout.
 */
package cn.brivovia.gamemanager.business.common.ui.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.imageload.ImageLoadView;

/**
 * 1:1 正方形的图片占位
 *
 */
public class SquareImageLoadView extends ImageLoadView {
    //高度/宽度
    private float mRatio = 1;

    /**
     * No attributes are read here, so the ratio stays at its default of 1.
     */
    public SquareImageLoadView(Context context) {
        super(context);
    }

    public SquareImageLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs, -1);
    }

    public SquareImageLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.SquareImageLoadView, defStyle, -1);
        mRatio = typedArray.getFloat(R.styleable.SquareImageLoadView_ratio, mRatio);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width size is used and the height spec is ignored. For example, width 300 px
        // with ratio 1.5 gives height 450, and the cast truncates, so 301 × 0.5 gives 150.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, (int) (size * mRatio));
    }

    public void setRatio(float ratio) {
        this.mRatio = ratio;
        requestLayout();
    }

}
