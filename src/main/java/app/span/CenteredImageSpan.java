/*
 * ImageSpan that draws its drawable centered vertically on the midpoint between the font's ascent
 * and descent at the current baseline.
 */
package app.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 垂直居中的 ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    public CenteredImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // getDrawable() is called on each draw, and the drawable's height is read as
        // bounds.bottom, which is its height when its bounds start at 0.
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int drawableHeight = b.getBounds().bottom;
        // Despite its name, this is the y of the text's vertical center. E.g. y=50, ascent=-28,
        // descent=7 gives 79/2 = 39, so a drawable 20 tall gets marginTop 29.
        int textHeight = (fm.descent + y + y + fm.ascent) / 2;
        int marginTop = textHeight - drawableHeight / 2;
        canvas.save();
        canvas.translate(x, marginTop);
        b.draw(canvas);
        canvas.restore();
    }
}
