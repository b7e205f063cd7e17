/*
 * Paints a rounded rectangle that fills the whole view with a linear gradient between two colours.
 * The colours, gradient direction and corner radii come from XML attributes. Without attributes
 * both colours stay 0, which is fully transparent in ARGB, and all corners are square.
 * onSizeChanged builds both the gradient shader and the outline path from the new size, and onDraw
 * only draws that cached path. Because of this, the corner setters take effect only at the next
 * size change.
 */
package cn.brivovia.gamemanager.business.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.R;

/**
 * 用于给其他布局添加阴影效果，支持圆角
 */
public class ShadowView extends View {

    /**
     * Values of the shadow_direction attribute, turned into a gradient direction by getDegree.
     */
    private static final int DIRECTION_DEFAULT = 0;
    private static final int DIRECTION_REVERSE = 1;
    private static final int DIRECTION_LEFT = 2;
    private static final int DIRECTION_RIGHT = 3;
    private int startColor = 0;
    private int endColor = 0;

    private Paint paint;
    private Path path;
    private RectF bounds;
    private float cornerLeftTopRadius;
    private float cornerRightTopRadius;
    private float cornerLeftBottomRadius;
    private float cornerRightBottomRadius;

    private int shadowDirection = DIRECTION_DEFAULT;

    public ShadowView(Context context) {
        super(context);
        parseAttributes(context, null);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowView);
            startColor = typedArray.getColor(R.styleable.ShadowView_startColor, startColor);
            endColor = typedArray.getColor(R.styleable.ShadowView_endColor, endColor);
            shadowDirection = typedArray.getInt(R.styleable.ShadowView_shadow_direction, DIRECTION_DEFAULT);

            // A single cornerR of zero or more overrides all four per-corner attributes. The
            // default -1 marks cornerR as absent, and then each corner reads its own attribute or
            // falls back to 0.
            int cornerRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowView_cornerR, -1);
            if (cornerRadius >= 0) {
                this.cornerLeftTopRadius = cornerRadius;
                this.cornerRightTopRadius = cornerRadius;
                this.cornerLeftBottomRadius = cornerRadius;
                this.cornerRightBottomRadius = cornerRadius;
            } else {
                this.cornerLeftTopRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowView_cornerRadiusTL, 0);
                this.cornerRightTopRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowView_cornerRadiusTR, 0);
                this.cornerLeftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowView_cornerRadiusBL, 0);
                this.cornerRightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowView_cornerRadiusBR, 0);
            }
            typedArray.recycle();
        }
        initPaint();
        path = new Path();
    }

    private void initPaint() {
        // Anti-aliasing smooths the curved corners, and dithering reduces banding in the gradient.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    /**
     * Maps the direction attribute to the angle tested in onSizeChanged. Unknown values fall back
     * to 0, the same as DIRECTION_DEFAULT.
     */
    private int getDegree() {
        switch (shadowDirection) {
            case DIRECTION_DEFAULT:
                return 0;
            case DIRECTION_REVERSE:
                return 180;
            case DIRECTION_LEFT:
                return 270;
            case DIRECTION_RIGHT:
                return 90;
        }
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // The direction is applied to the gradient in onSizeChanged, so the path is drawn
        // unrotated and stays inside the view bounds.
        canvas.drawPath(path, paint);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int degree = getDegree();
        // Each angle moves exactly one coordinate off the origin, so the gradient runs along one
        // axis. Angle 0 goes from (0,0) to (0,h), top to bottom; 180 goes from (0,h) to (0,0),
        // bottom to top. Angle 270 goes from (0,0) to (w,0), left to right; 90 goes from (w,0) to
        // (0,0), right to left. startColor sits at the first point, so reverse on a 200 x 50 view
        // puts it along the bottom edge.
        float x0 = degree == 90 ? w : 0;
        float y0 = degree == 180 ? h : 0;
        float x1 = degree == 270 ? w : 0;
        float y1 = degree == 0 ? h : 0;
        Shader shader = new LinearGradient(x0, y0, x1, y1, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        bounds = new RectF(0, 0, w, h);

        // The same Path object is reused across size changes, so the old outline must be cleared
        // before the new one is added.
        path.reset();

        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;

        float lt = this.cornerLeftTopRadius;
        float tr = this.cornerRightTopRadius;
        float rb = this.cornerRightBottomRadius;
        float bl = this.cornerLeftBottomRadius;

        // 顶边
        path.moveTo(left + lt, top);
        // Each corner is an arcTo inside a square, twice that corner's radius on a side, tucked
        // into the matching corner. With radius 8 on a 100 x 40 view, the top-right arc is bounded
        // by (84, 0, 100, 16) and sweeps 90 degrees from -90 (its top) to the right side. A radius
        // of 0 gives a zero-size square and so a sharp corner.
        path.lineTo(right - tr, top);
        // 右上角
        path.arcTo(new RectF(right - tr * 2, top, right, top + tr * 2), -90, 90);
        //右边
        path.lineTo(right, bottom - rb);
        // 右下角
        path.arcTo(new RectF(right - rb * 2, bottom - rb * 2, right, bottom), 0, 90);
        // 底边
        path.lineTo(left + bl, bottom);
        // 左下角
        path.arcTo(new RectF(left, bottom - bl * 2, left + bl * 2, bottom), 90, 90);
        // 左边
        path.lineTo(left, top + lt);
        // 左上角
        path.arcTo(new RectF(left, top, left + lt * 2, top + lt * 2), 180, 90);

        path.close();
    }

    public void setCornerLeftBottomRadius(float cornerLeftBottomRadius) {
        this.cornerLeftBottomRadius = cornerLeftBottomRadius;
    }

    public void setCornerLeftTopRadius(float cornerLeftTopRadius) {
        this.cornerLeftTopRadius = cornerLeftTopRadius;
    }

    public void setCornerRightBottomRadius(float cornerRightBottomRadius) {
        this.cornerRightBottomRadius = cornerRightBottomRadius;
    }

    public void setCornerRightTopRadius(float cornerRightTopRadius) {
        this.cornerRightTopRadius = cornerRightTopRadius;
    }
}
