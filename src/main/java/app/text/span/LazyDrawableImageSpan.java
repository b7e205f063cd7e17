/*
 * Image span that draws its drawable vertically centered on the text line and keeps the line
 * height at the text's own metrics. The drawable is held through a weak reference, so getDrawable
 * is called again only after the garbage collector has cleared it.
 */
package app.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class LazyDrawableImageSpan extends ImageSpan {

    private WeakReference<Drawable> cachedDrawable;

    public LazyDrawableImageSpan(Context paramContext, int resId) {
        super(paramContext, resId);
    }

    public LazyDrawableImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    private Drawable getCachedDrawable() {
        Drawable drawable = cachedDrawable != null ? cachedDrawable.get() : null;
        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centers on the midpoint of ascent and descent: baseline y=100, ascent -30 and descent 8
        // give 89, so a drawable with bounds bottom 20 is drawn from 79.
        canvas.translate(x, (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable b = getCachedDrawable();
        Rect rect = b.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            fontMetricsInt.ascent = fm.ascent;
            fontMetricsInt.descent = fm.descent;
            fontMetricsInt.top = fm.top;
            fontMetricsInt.bottom = fm.bottom;
        }
        // Width is the right edge of the bounds; the font metrics copied above keep the image from
        // changing the line height.
        return rect.right;
    }
}
