/*
 * ReplacementSpan that measures and draws its range with a copy of the incoming paint, whose text
 * size and, when given, color are replaced. The text is shifted vertically so that its center
 * matches the middle of the area between top and bottom. getSize and draw both build their paint
 * through createTextPaint, so the measured width and the drawn text use the same size.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 设置 Span 区域的字号大小
 */
public class ColorSizeTextSpan extends ReplacementSpan {
    /**
     * A size of -1 means unset, and the color applies only when hasTextColor is set: otherwise
     * createTextPaint keeps the incoming paint's size or color.
     */
    private float textSize = -1;
    private int textColor = -1;
    private boolean hasTextColor = false;

    /**
     * sizeSp is passed unchanged to TextPaint.setTextSize, which takes pixels.
     */
    public ColorSizeTextSpan(int sizeSp) {
        textSize = sizeSp;
    }

    public ColorSizeTextSpan(int sizeSp, @ColorInt int color) {
        textSize = sizeSp;
        textColor = color;
        hasTextColor = true;
    }

    private TextPaint createTextPaint(Paint paint) {
        // A new TextPaint on each call leaves the caller's paint unchanged for the surrounding
        // text.
        TextPaint newPaint = new TextPaint(paint);
        if (textSize != -1) {
            newPaint.setTextSize(textSize);
        }
        if (hasTextColor) {
            newPaint.setColor(textColor);
        }
        return newPaint;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        CharSequence subSequence = text.subSequence(start, end);
        TextPaint newPaint = createTextPaint(paint);
        // The width is measureText truncated to int; fm is not touched, so line height follows the
        // surrounding text.
        return (int) newPaint.measureText(subSequence.toString());
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        CharSequence subSequence = text.subSequence(start, end);
        TextPaint newPaint = createTextPaint(paint);
        Paint.FontMetricsInt fontMetricsInt = newPaint.getFontMetricsInt();
        // alignCenterY is the glyph center at baseline y; moving the baseline up by offsetY puts
        // it at (top + bottom) / 2. E.g. y=40, ascent=-20, descent=5, top=10, bottom=50:
        // alignCenterY = 65/2 = 32, target 30, offset 2, so the text is drawn at baseline 38.
        int alignCenterY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2;
        int targetCenterY = (bottom + top) / 2;
        int offsetY = alignCenterY - targetCenterY;
        canvas.drawText(subSequence.toString(), x, y - offsetY, newPaint);
    }
}
