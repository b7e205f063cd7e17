/*
 * Sizes a FrameLayout so that one side follows from the other by a fixed ratio. When widthRatio is
 * positive, the height comes from an exact spec or from a first normal measure pass, and the width
 * is that height times widthRatio. When heightRatio is positive the roles swap. The second
 * super.onMeasure then passes both sizes as EXACTLY to the children. The setters keep only one
 * ratio active, and the XML constructor rejects two positive ratios.
 */
package cn.brivovia.library.uikit.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.brivovia.library.uikit.R;

/**
 * @Desciption 封装一个 Container, 根据宽高比来拉伸子 view, 使之填满宽度(或者高度)，另一个维度根据宽高比去计算
 */
public class WidthHeightRatioFrameLayout extends FrameLayout {

    /**
     * Multiplies the height to give the width; zero or negative turns it off. It is checked before
     * heightRatio in onMeasure.
     */
    private float widthRatio;
    private float heightRatio;

    public WidthHeightRatioFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio > 0) {
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // Without an exact height, measures once normally to learn the height the content
            // wants, then uses that height as the base.
            if (heightSize <= 0 || heightMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                heightSize = getMeasuredHeight();
            }
            // Example: height 200 px and widthRatio 1.5 give w = 300; the int cast truncates any
            // fraction.
            final int w = (int) (heightSize * widthRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY));
        } else if (heightRatio > 0) {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            // Without an exact width, measures once normally to get a base width from the content.
            if (widthSize <= 0 || widthMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                widthSize = getMeasuredWidth();
            }
            // Example: width 360 px and heightRatio 0.5 give h = 180.
            final int h = (int) (widthSize * heightRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        } else {
            // Neither ratio is positive, so it measures as a plain FrameLayout.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        // Clears the other ratio because onMeasure checks widthRatio first, which would otherwise
        // hide this setting; a non-positive value leaves widthRatio untouched.
        if (heightRatio > 0) {
            widthRatio = 0;
        }
        requestLayout();
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        if (widthRatio > 0) {
            heightRatio = 0;
        }
        requestLayout();
    }

    public WidthHeightRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WidthHeightRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.WidthHeightRatio, defStyleAttr, -1);
        if (array != null) {
            widthRatio = array.getFloat(R.styleable.WidthHeightRatio_widthRatio, 0f);
            heightRatio = array.getFloat(R.styleable.WidthHeightRatio_heightRatio, 0f);
            // Both ratios positive from XML is an error at inflation, while the setters resolve
            // the conflict by clearing the other ratio.
            if (widthRatio > 0 && heightRatio > 0) {
                throw new IllegalStateException("widthHeightRatio and heightWidthRatio must not both be greater than 0.");
            }
            array.recycle();
        }
    }
}
