/*
 * Clickable text span that forwards clicks to a View.OnClickListener and draws its text in a set
 * color and size, without an underline. The short constructor uses a library color resource and a
 * size of 13.
 */
package ui2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;

import cn.brivovia.library.uikit.R;

public class LinkSpan extends ClickableSpan {

    private Context context;
    public View.OnClickListener listener;
    private int color;
    private float textSize;

    public LinkSpan(Context context, View.OnClickListener listener) {
        // The resource color is resolved through the Context once, at construction.
        this(context, listener, context.getResources().getColor(R.color.cardview_shadow_end_color), 13);
    }

    public LinkSpan(Context context, View.OnClickListener listener, int color, float textSize) {
        super();
        this.listener = listener;
        this.context = context;
        this.color = color;
        this.textSize = textSize;
    }

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display density and rounds to the nearest pixel; for example, 10 dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * metrics.density + 0.5f);
    }


    /**
     * 点击时回调listener
     */
    @Override
    public void onClick(View widget) {
        if (null != listener) {
            listener.onClick(widget);
        }
    }

    /**
     * 在这里去除点击文字的下划线，以及设置颜色和字号
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);// 设置绑定的显示颜色
        // TextPaint.setTextSize takes pixels, so the default of 13 draws at 13 px.
        ds.setTextSize(textSize);
        ds.setUnderlineText(false);// 去除下划线
    }


}
