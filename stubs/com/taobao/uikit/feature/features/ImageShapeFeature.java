// Stand-in for the Taobao UI kit's shape feature of an image view: the image is shown as a circle
// (shape 0) or a rectangle with rounded corners (shape 1), centre-cropped to the view, with an
// optional stroke along the edge. TUrlImageView passes each drawable it shows through
// wrapImageDrawable.
package com.taobao.uikit.feature.features;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.widget.ImageView;

import com.taobao.uikit.feature.view.IGetBitmap;

import feature.ViewFeature;

public class ImageShapeFeature extends ViewFeature<ImageView> {
    public static final int CIRCLE = 0;
    public static final int ROUND_RECT = 1;

    private int shape = CIRCLE;
    private boolean strokeEnable;
    private float strokeWidth;
    private int strokeColor;
    private final float[] radii = new float[8];

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setStrokeEnable(boolean enable) {
        strokeEnable = enable;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
    }

    /** The drawable in the shape; one with no bitmap behind it is shown as it is. */
    public Drawable wrapImageDrawable(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof IGetBitmap) {
            bitmap = ((IGetBitmap) drawable).getBitmap();
        }
        ImageView host = getHost();
        if (bitmap == null || host == null || host.getWidth() <= 0 || host.getHeight() <= 0) {
            return drawable;
        }
        Shape s = shape == CIRCLE ? new OvalShape() : new RoundRectShape(radii.clone(), null, null);
        final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(strokeWidth);
        stroke.setColor(strokeColor);
        final boolean drawStroke = strokeEnable && strokeWidth > 0;
        ShapeDrawable shaped = new ShapeDrawable(s) {
            @Override
            protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
                super.onDraw(shape, canvas, paint);
                if (drawStroke) shape.draw(canvas, stroke);
            }
        };
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = Math.max(1f * host.getWidth() / bitmap.getWidth(), 1f * host.getHeight() / bitmap.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((host.getWidth() - bitmap.getWidth() * scale) / 2f, (host.getHeight() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(m);
        shaped.getPaint().setAntiAlias(true);
        shaped.getPaint().setShader(shader);
        shaped.setIntrinsicWidth(host.getWidth());
        shaped.setIntrinsicHeight(host.getHeight());
        return shaped;
    }
}
