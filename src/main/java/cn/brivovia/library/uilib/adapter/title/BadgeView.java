package cn.brivovia.library.uilib.adapter.title;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small badge (count or dot) shown over a target view. On first show the target is wrapped in a
 * FrameLayout in its place, and the badge sits in it at the badge position: 1 top left, 2 top
 * right (default), 3 bottom left, 4 bottom right, 5 centre.
 */
public class BadgeView extends AppCompatTextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /** The badge's background drawable. */
    public static class BadgeBackground {
        final Drawable drawable;

        public BadgeBackground(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private boolean attached;

    public BadgeView(Context context, View target) {
        this(context, target, null);
    }

    public BadgeView(Context context, View target, BadgeBackground background) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        if (background != null && background.drawable != null) {
            setBackground(background.drawable);
        } else {
            GradientDrawable d = new GradientDrawable();
            d.setColor(Color.parseColor("#FF4F4F"));
            d.setCornerRadius(100);
            setBackground(d);
        }
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
        if (attached) {
            applyPosition();
        }
    }

    private void attach() {
        if (attached || target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.addView(target, new FrameLayout.LayoutParams(lp.width == ViewGroup.LayoutParams.MATCH_PARENT
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        wrapper.addView(this);
        parent.addView(wrapper, index, lp);
        attached = true;
        applyPosition();
    }

    private void applyPosition() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.START | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.END | Gravity.TOP;
                break;
        }
        setLayoutParams(lp);
    }

    public void show() {
        attach();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
