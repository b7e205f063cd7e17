/*
 * Shifts the drawn text up by the gap between the font's top and ascent metrics while alignTop is
 * true, moving the glyphs closer to the view's top edge.
 */
package cn.brivovia.moneyshield.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextAlignTopView extends TextView {
    /**
     * Public and read on every draw; set it to false to draw normally, then invalidate to see the
     * change.
     */
    public boolean alignTop = true;

    public TextAlignTopView(Context context) {
        super(context);
    }

    public TextAlignTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAlignTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextAlignTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (alignTop) {
            // Example: top -30 and ascent -26 give a shift of -4, moving the canvas up 4 px before
            // the text is drawn.
            canvas.translate(0, getPaint().getFontMetricsInt().top - getPaint().getFontMetricsInt().ascent);
        }

        super.onDraw(canvas);
    }
}
