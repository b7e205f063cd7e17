/*
 * Extends the image shape feature so that shaped static images are scaled to cover the host view
 * and aligned by a gravity instead of always centered. wrapImageDrawable lets the superclass build
 * the shaped drawable. When gravity is not exactly CENTER and both a bitmap and a host exist, it
 * replaces the local matrix of that drawable's BitmapShader with one built by
 * resolveOverrideMatrix. Animated drawables are returned unshaped. The one matrix field is reset
 * and reused on every call.
 */
package com.r2.diablo.arch.component.imageloader.phenix;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;

import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.taobao.uikit.feature.view.IGetBitmap;

public class GravityImageShapeFeature extends ImageShapeFeature {
    private int mGravity;
    private final Matrix mOverrideMatrix = new Matrix();

    private Bitmap fetchBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof IGetBitmap) {
            bitmap = ((IGetBitmap) drawable).getBitmap();
        }
        return bitmap;
    }

    /**
     * Example: view 100x100, bitmap 200x100. 200*100 > 100*100, so it scales by height with factor
     * 1.0 and the width overflows; RIGHT gives deltaX = 100 - 200 = -100, and the default centres
     * at -50.
     */
    private Matrix resolveOverrideMatrix(Bitmap bitmap) {
        int horizontalGravity = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int verticalGravity = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float scaleX, scaleY, deltaX = 0, deltaY = 0;
        int viewWidth = getHost().getWidth();
        int viewHeight = getHost().getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Cross-multiplying compares the two aspect ratios without dividing; the wider side
        // overflows, so the view is always covered.
        if (bitmapWidth * viewHeight > bitmapHeight * viewWidth) {
            // scale by height
            scaleX = scaleY = 1f * viewHeight / bitmapHeight;
            switch (horizontalGravity) {
                case Gravity.LEFT:
                case Gravity.START:
                    deltaX = 0;
                    break;
                case Gravity.RIGHT:
                case Gravity.END:
                    deltaX = viewWidth - bitmapWidth * scaleX;
                    break;
                default:
                    deltaX = (viewWidth - bitmapWidth * scaleX) * 0.5f;
                    break;
            }
            deltaY = 0;
        } else {
            // scale by width
            scaleX = scaleY = 1.0f * viewWidth / bitmapWidth;
            switch (verticalGravity) {
                case Gravity.TOP:
                    deltaY = 0;
                    break;
                case Gravity.BOTTOM:
                    deltaY = viewHeight - bitmapHeight * scaleY;
                    break;
                default:
                    deltaY = (viewHeight - bitmapHeight * scaleY) * 0.5f;
                    break;
            }
            deltaX = 0;
        }
        // 设置各个gravity位置时候的偏移
        mOverrideMatrix.reset();
        mOverrideMatrix.setScale(scaleX, scaleY);
        // Translation is applied after scaling, plus half a pixel on each axis.
        mOverrideMatrix.postTranslate(deltaX + 0.5f, deltaY + 0.5f);
        return mOverrideMatrix;
    }

    public int getGravity() {
        return mGravity;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    public Drawable wrapImageDrawable(Drawable drawable) {
        // Animated drawables skip shaping entirely and are returned as given.
        if (drawable instanceof AnimatedImageDrawable) {
            return drawable;
        }
        Drawable shapedDrawable = super.wrapImageDrawable(drawable);
        // 当属性为center情况下，不需要专门处理
        if (mGravity == Gravity.CENTER) {
            return shapedDrawable;
        }
        Bitmap bitmap = fetchBitmap(drawable);
        if (bitmap == null) {
            return shapedDrawable;
        }
        if (getHost() == null) {
            return shapedDrawable;
        }
        // The matrix is overridden only when the shaped result is a ShapeDrawable painted with a
        // BitmapShader; otherwise it is returned unchanged.
        if (shapedDrawable instanceof ShapeDrawable) {
            Paint paint = ((ShapeDrawable) shapedDrawable).getPaint();
            if (paint != null && paint.getShader() instanceof BitmapShader) {
                BitmapShader shader = (BitmapShader) paint.getShader();
                Matrix matrix = resolveOverrideMatrix(bitmap);
                shader.setLocalMatrix(matrix);
            }
        }
        return shapedDrawable;
    }
}
