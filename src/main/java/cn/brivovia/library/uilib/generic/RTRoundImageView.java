package cn.brivovia.library.uilib.generic;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to a circle (avatars); setCornerRadius switches to rounded corners.
 */
public class RTRoundImageView extends AppCompatImageView {
    private float cornerRadius = -1;

    public RTRoundImageView(Context context) {
        this(context, null);
    }

    public RTRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                float r = cornerRadius >= 0 ? cornerRadius : Math.min(w, h) / 2f;
                outline.setRoundRect(0, 0, w, h, r);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radiusPx) {
        this.cornerRadius = radiusPx;
        invalidateOutline();
    }
}
