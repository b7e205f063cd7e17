/*
 * Image view that replaces each bitmap drawable it is given with a RoundedBitmapDrawable, styled
 * from XML attributes read once at construction. The shape type picks between a constructor taking
 * shadow offsets, radius and colour and one taking a corner radius; both also get the border
 * colour and width. Setters only change the stored values, and only the border width reaches a
 * drawable already shown; the shape type applies from the next setImageDrawable call.
 */
package cn.brivovia.accountsdk.app.uikit.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.brivovia.accountsdk.R;

import app.ui.roundbitmap.RoundedBitmapDrawable;

public class ARoundImageView extends ImageViewWrapper {

    // shape type 1 uses the shadow form of the drawable, any other value the corner radius form
    private int mShapeType = 1;

    private float mCornerRadius = 0f;
    private float mShadowRadius;
    private float mShadowMoveX;
    private float mShadowMoveY;
    private int mShadowColor;

    private float mBorderWidth;

    private int mBorderColor;

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Values come from the layout attributes, then the default style; absent ones take the
        // defaults given here, such as gray shadow, corner radius -1 and shape type keeping its
        // field value of 1, while pixel sizes arrive as ints and are stored as floats.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ARoundImageView, defStyle, 0);
        if (a != null) {
            mBorderWidth = a.getDimensionPixelSize(R.styleable.ARoundImageView_ar_imgBorderWidth, 0);
            mBorderColor = a.getColor(R.styleable.ARoundImageView_ar_imgBorderColor, 0);
            mShapeType = a.getInt(R.styleable.ARoundImageView_ar_shape, mShapeType);
            mShadowRadius = a.getDimensionPixelSize(R.styleable.ARoundImageView_ar_shadowRadius, 0);
            mShadowMoveX = a.getDimensionPixelSize(R.styleable.ARoundImageView_ar_shadowMoveX, 0);
            mShadowMoveY = a.getDimensionPixelSize(R.styleable.ARoundImageView_ar_shadowMoveY, 0);
            mShadowColor = a.getColor(R.styleable.ARoundImageView_ar_shadowColor, Color.GRAY);
            mCornerRadius = a.getDimensionPixelSize(R.styleable.ARoundImageView_ar_cornerRadius, -1);

            // The TypedArray must be recycled once all reads are done and must not be read
            // afterwards.
            a.recycle();
        }

    }

    public ARoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ARoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Only the field changes; the drawable on screen keeps its shape until a new image is set.
     */
    public void setShapeType(int shape) {
        mShapeType = shape;
    }

    public void setBorderWidth(float width) {
        this.mBorderWidth = width;
        // A rounded drawable already shown gets its stroke width changed in place, and invalidate
        // makes it redraw; any other drawable just leaves the width for the next image.
        if (getDrawable() instanceof RoundedBitmapDrawable) {
            RoundedBitmapDrawable roundedBitmapDrawable = (RoundedBitmapDrawable) getDrawable();
            roundedBitmapDrawable.borderPaint.setStrokeWidth(this.mBorderWidth);
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        // Null and any drawable that is not a BitmapDrawable pass through unwrapped, because no
        // bitmap can be taken from them.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (mShapeType == 1) {
                RoundedBitmapDrawable circleBitmapDrawable = new RoundedBitmapDrawable(bitmapDrawable.getBitmap(), mBorderColor, mBorderWidth, mShadowMoveX, mShadowMoveY, mShadowRadius, mShadowColor);
                super.setImageDrawable(circleBitmapDrawable);
            } else {
                RoundedBitmapDrawable circleBitmapDrawable = new RoundedBitmapDrawable(bitmapDrawable.getBitmap(), mBorderColor, mBorderWidth, mCornerRadius);
                super.setImageDrawable(circleBitmapDrawable);
            }

        } else {
            super.setImageDrawable(drawable);
        }
    }
}
