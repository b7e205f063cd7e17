/*
 * Image span whose drawing depends on its alignment: ALIGN_BASELINE is drawn centered on the
 * text's ascent and descent, while any other alignment rests the image's bottom on the line's
 * bottom. Every constructor passes straight to ImageSpan, and the size is the inherited one.
 */
package app.text.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Context paramContext, Bitmap paramBitmap) {
        super(paramContext, paramBitmap);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // getDrawable is called on every draw, with no caching here.
        Drawable b = getDrawable();
        canvas.save();
        // Default case: bottom=120 with bounds bottom 20 puts the image top at 100.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) { // 最终决定是否垂直居中
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // For example y=100, ascent -30, descent 8 and bounds bottom 20 give (100+8+100-30)/2
            // - 10 = 79.
            transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2; // 计算y方向的位移
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    public VerticalCenterImageSpan(Context paramContext, Bitmap paramBitmap, int verticalAlignment) {
        super(paramContext, paramBitmap, verticalAlignment);
    }

    public VerticalCenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    public VerticalCenterImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public VerticalCenterImageSpan(Drawable drawable, String source) {
        super(drawable, source);
    }

    public VerticalCenterImageSpan(Drawable drawable, String source, int verticalAlignment) {
        super(drawable, source, verticalAlignment);
    }

    public VerticalCenterImageSpan(Context paramContext, Uri uri) {
        super(paramContext, uri);
    }

    public VerticalCenterImageSpan(Context paramContext, Uri uri, int verticalAlignment) {
        super(paramContext, uri, verticalAlignment);
    }

    public VerticalCenterImageSpan(Context paramContext, int resId) {
        super(paramContext, resId);
    }

    public VerticalCenterImageSpan(Context paramContext, int resId, int verticalAlignment) {
        super(paramContext, resId, verticalAlignment);
    }
}
