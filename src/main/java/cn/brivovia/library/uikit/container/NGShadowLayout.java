package cn.brivovia.library.uikit.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A white card with rounded corners that casts a shadow (elevation) around its content.
 */
public class NGShadowLayout extends FrameLayout {

    public NGShadowLayout(Context context) {
        this(context, null);
    }

    public NGShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NGShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(8 * density);
        setBackground(card);
        setElevation(6 * density);
        int margin = (int) (6 * density);
        setPadding(getPaddingLeft() + margin / 2, getPaddingTop() + margin / 2, getPaddingRight() + margin / 2, getPaddingBottom() + margin / 2);
        setClipToOutline(true);
    }

    public void setShadowRadius(float radiusPx) {
        setElevation(radiusPx);
    }
}
