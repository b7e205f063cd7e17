/*
 * An image view that loads images through NGImageLoadFeature, placed by reflection into the
 * parent's private mImageLoad field. It clips its content to a circle or rounded rectangle through
 * the view outline and draws an optional border on top. Loading follows visibility: the view, its
 * window and the app going to the background cancel a pending request that is not already
 * downloading, and becoming visible again resumes it. It can also blur, force gray scale, and
 * scale a MATRIX image to the view width with its top edge kept.
 */
package cn.brivovia.library.imageload;

import imageoptions.ImageOptionsBuilder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.brivovia.library.imageload.ext.ImageLoadFacade;
import cn.brivovia.library.util.SafeReflect;

import com.r2.diablo.arch.component.imageloader.phenix.AGImageView;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.features.NGImageLoadFeature;

import lifecycle.ForegroundListener;

@Keep
public class ImageLoadView extends AGImageView implements ForegroundListener {

    /**
     * Reused by realRect and realRectF so that outline and draw passes do not allocate; each call
     * overwrites the previous result.
     */
    private final RectF mRectF = new RectF();
    private final Rect mRect = new Rect();
    /**
     * A stroke width of 0 means no border; onDraw checks for it and skips drawing.
     */
    private final Paint mStrokePaint = new Paint();
    private boolean mCircle;
    private float mRadius;
    private boolean mCropTop;
    /**
     * Filled lazily by getPhenixTicket; while the lookup returns null, each later call tries the
     * lookup again.
     */
    private PhenixTicket mTicket;

    private NGImageLoadFeature mNgImageLoad;

    public ImageLoadView(Context context) {
        this(context, null, 0);
    }

    public ImageLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The outline matches the drawn border: a circle when mCircle is set, otherwise a
            // rounded rectangle when mRadius is positive, otherwise no clipping. Circle mode takes
            // priority over the corner radius.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (outline == null) {
                        return;
                    }
                    if (mCircle) {
                        setClipToOutline(true);
                        Rect rect = realRect();
                        int width = rect.width();
                        int height = rect.height();
                        int centerX = rect.centerX();
                        int centerY = rect.centerY();
                        // The circle uses the shorter side and is centered in the padded area. For
                        // example, a 200 by 100 content area gives radius 50 and a 100 by 100
                        // square in the middle.
                        int radius = width > height ? height / 2 : width / 2;
                        outline.setRoundRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, radius);
                    } else if (mRadius > 0) {
                        setClipToOutline(true);
                        outline.setRoundRect(realRect(), mRadius);
                    } else {
                        setClipToOutline(false);
                    }
                }
            });
        }
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageLoadView, defStyleAttr, 0);
            if (typedArray != null) {
                mCircle = typedArray.getBoolean(R.styleable.ImageLoadView_circle, false);
                mRadius = typedArray.getDimension(R.styleable.ImageLoadView_cornerRadius, 0);
                // Border width and color from XML go through setBorder, so a missing or zero width
                // leaves the border off.
                setBorder(typedArray.getDimension(R.styleable.ImageLoadView_borderWidth, 0), typedArray.getColor(R.styleable.ImageLoadView_borderColor, 0));
                typedArray.recycle();
            }
        }

        // Runs after the attributes are read; it replaces the loader the parent created, using the
        // same attrs.
        initImageLoad(context, attrs, defStyleAttr);
    }


    private PhenixTicket getPhenixTicket() {
        if (mTicket == null) {
            // The ticket is read from a private field of the current loader by reflection.
            mTicket = (PhenixTicket) SafeReflect.getDeclaredFieldValue(getmImageLoad(), "mTicket");
        }

        return mTicket;
    }

    private void initImageLoad(Context context, AttributeSet attrs, int defStyleAttr) {
        // A strategy config with the "brivovia" tag and a width-limited size type, built by the
        // library's chained setters.
        ImageStrategyConfig config = ImageStrategyConfig.t("brivovia").g(true).d(true).o(
                ImageStrategyConfig.SizeLimitType.WIDTH_LIMIT).a();
        mNgImageLoad = new NGImageLoadFeature();
        mNgImageLoad.setStrategyConfig(config);
        // A one-element array acts as an out parameter, so the feature's constructor can report
        // the auto-release setting back into the inherited mEnableAutoRelease field.
        boolean[] enableAutoRelease = new boolean[]{true};
        mNgImageLoad.constructor(context, attrs, defStyleAttr, enableAutoRelease);
        mEnableAutoRelease = enableAutoRelease[0];


        // The new feature is registered only when the field swap succeeds; if it fails, the
        // parent's own loader and features stay as they were.
        boolean result = SafeReflect.setDeclaredField(this, "mImageLoad", mNgImageLoad);
        if (result) {
            clearFeatures();
            addFeature(mNgImageLoad);
        }
    }

    private Rect realRect() {
        // The content box: the view bounds minus padding, in the view's own coordinates.
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        return mRect;
    }

    private RectF realRectF() {
        mRectF.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        return mRectF;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            /**
             * 布局文件预览时，不需要绑定监听器
             */
            return;
        }
        // Once registered, onForeground and onBackground map to onViewVisible and onViewInvisible.
        ImageLoadFacade.getInstance().registerForegroundListener(this);
    }

    @Override
    public void onBackground() {
        onViewInvisible();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The border is drawn after the image, so it sits on top of the clipped content.
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //android 5.0 以下版本 setOutlineProvider 不可用，不支持裁剪圆角和边框
            return;
        }

        float strokeWidth = mStrokePaint.getStrokeWidth();
        if (strokeWidth <= 0) {
            return;
        }

        RectF realRectF = realRectF();
        if (mCircle) {
            float cx = realRectF.left + realRectF.width() / 2f;
            float cy = realRectF.top + realRectF.height() / 2f;
            // The stroke is centered on the path, so half its width is taken off the radius to
            // keep it inside the clip. For example, with a 100 by 80 area and a stroke of 4, the
            // radius is 80/2 - 2 = 38.
            float radius = Math.min(realRectF.width(), realRectF.height());
            radius = radius / 2f - strokeWidth / 2f;
            canvas.drawCircle(cx, cy, radius, mStrokePaint);
        } else if (mRadius > 0) {
            // The rectangle is inset by half the stroke, and the corner radius is reduced by the
            // same amount. For example, a corner radius of 10 with a stroke of 4 draws at radius 8
            // on a rectangle inset by 2.
            float radius = mRadius - strokeWidth / 2f;
            realRectF.set(realRectF.left + strokeWidth / 2f, realRectF.top + strokeWidth / 2f,
                    realRectF.right - strokeWidth / 2f, realRectF.bottom - strokeWidth / 2f);
            canvas.drawRoundRect(realRectF, radius, radius, mStrokePaint);
        } else {
            realRectF.set(realRectF.left + strokeWidth / 2f, realRectF.top + strokeWidth / 2f,
                    realRectF.right - strokeWidth / 2f, realRectF.bottom - strokeWidth / 2f);
            canvas.drawRect(realRectF, mStrokePaint);
        }
    }

    @Override
    public void onForeground() {
        onViewVisible();
    }

    /**
     * 取消尚未完成且未在下载中的图片请求
     */
    public void onViewInvisible() {
        PhenixTicket ticket = getPhenixTicket();

        // Requests that are finished or already downloading are left running; only queued or
        // pending ones are cancelled.
        if (ticket != null && !ticket.isDone() && !ticket.isDownloading()) {
            ticket.cancel();
        }
    }

    /**
     * 恢复图片加载
     */
    public void onViewVisible() {
        resume();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Reacts only when this view's own visibility changes; changes passed down from an
        // ancestor are ignored here.
        if (changedView == ImageLoadView.this) {
            switch (visibility) {
                case View.GONE:
                case View.INVISIBLE:
                    onViewInvisible();
                    break;
                case View.VISIBLE:
                    onViewVisible();
                    break;
            }
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The window going away or coming back also cancels or resumes loading, in the same way as
        // the view's own visibility.
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                onViewInvisible();
                break;
            case View.VISIBLE:
                onViewVisible();
                break;
        }
    }

    @Deprecated
    @Override
    public void setImageUrl(String url) {
        super.setImageUrl(url);
    }

    @Deprecated
    @Override
    public void setImageUrl(String url, ImageOptionsBuilder options) {
        super.setImageUrl(url, options);
    }

    @Deprecated
    @Override
    public void setImageUrl(String url, String specificUrl) {
        super.setImageUrl(url, specificUrl);
    }

    @Deprecated
    @Override
    public void setImageUrl(String url, String specificUrl, ImageOptionsBuilder options) {
        super.setImageUrl(url, specificUrl, options);
    }

    @Deprecated
    @Override
    public void setPhenixOptions(ImageOptionsBuilder options) {
        super.setPhenixOptions(options);
    }

    public void setBlur(Context context, int radius, int downSampling) {
        // Replaces any earlier options with a builder whose only setting is the blur processor.
        super.setPhenixOptions(new ImageOptionsBuilder().setBitmapProcessor(new BlurBitmapProcessor(context, radius, downSampling)));
    }

    public void setBorder(float strokeWidth, @ColorInt int color) {
        // Zero or negative widths are stored as 0, which turns the border off in onDraw.
        if (strokeWidth > 0) {
            mStrokePaint.setStrokeWidth(strokeWidth);
        } else {
            mStrokePaint.setStrokeWidth(0);
        }
        mStrokePaint.setColor(color);
    }

    public void setCircle(boolean circle) {
        mCircle = circle;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Makes the outline provider run again, so the clip changes along with the flag.
            invalidateOutline();
        }
    }

    public void setCornerRadius(float radius) {
        mRadius = radius;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            invalidateOutline();
        }
    }

    public void setCropTop(boolean cropTop) {
        // Only read in setFrame, so it applies at the next layout.
        this.mCropTop = cropTop;
    }

    public void setForceGrayScale(boolean isForce) {
        if (isForce) {
            ColorMatrix colorMatrix = new ColorMatrix();
            // A saturation of 0 maps each color to gray; passing false clears any color filter,
            // including one set elsewhere.
            colorMatrix.setSaturation(0);
            ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            setColorFilter(filter);
        } else {
            setColorFilter(null);
        }
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        // In MATRIX mode with cropTop, the image is scaled evenly to the view width with no
        // translation, so its top edge is kept and anything below the view is cut off. For
        // example, a 300-wide view and a 150-wide drawable give a scale of 2. With no drawable or
        // a zero width the matrix is reset. Other scale types always reset it, and MATRIX without
        // cropTop leaves the matrix as it is.
        if (getScaleType() == ImageView.ScaleType.MATRIX) {
            if (mCropTop) {
                Drawable drawable = getDrawable();
                int width = r - l;
                int drawableWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
                Matrix matrix = null;
                if (width > 0 && drawableWidth > 0) {
                    matrix = new Matrix();
                    float scale = (1.0f * width) / drawableWidth;
                    matrix.setScale(scale, scale);
                }
                setImageMatrix(matrix);
            }
        } else {
            setImageMatrix(null);
        }
        return super.setFrame(l, t, r, b);
    }
}
