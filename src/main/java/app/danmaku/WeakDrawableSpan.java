/*
 * ImageSpan that draws its drawable centered on the text's vertical middle and reports a width
 * taken from the drawable's bounds. It reaches the drawable only through a weak reference, so
 * getDrawable() is called again once the drawable has been collected. getSize and draw both go
 * through getCachedDrawable.
 */
package app.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 弱引用Drawable的图片Span
 */
public class WeakDrawableSpan extends ImageSpan {
    /**
     * Null until the first use; replaced whenever its referent has been cleared.
     */
    private WeakReference<Drawable> cachedDrawable;

    public WeakDrawableSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public WeakDrawableSpan(Context context, int bitmapResourceId) {
        super(context, bitmapResourceId);
    }

    /**
     * Returns the weakly held drawable if it is still alive; otherwise it calls getDrawable() and
     * stores the result in a fresh WeakReference.
     */
    private Drawable getCachedDrawable() {
        Drawable drawable = null;
        if (cachedDrawable != null) {
            drawable = cachedDrawable.get();
        }
        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        // (2y + ascent + descent) / 2 is the midpoint between the ascent and descent lines around
        // baseline y; subtracting half the drawable height gives its top. E.g. y=40, ascent=-30,
        // descent=8 gives 58/2 = 29, and a bounds bottom of 20 gives transY 19.
        int transY = ((y + y) + paint.getFontMetricsInt().ascent + paint.getFontMetricsInt().descent) / 2 - b.getBounds().bottom / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();
        // Copies the paint's own metrics into fm, so the drawable's height does not change the
        // line height.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }
        // rect.right equals the drawable's width when its bounds start at 0.
        return rect.right;
    }
}
