package drawable;

import android.graphics.drawable.ColorDrawable;

/**
 * A divider line of one colour; its size is what list decorations ask it for (a width of -1
 * leaves the width to the list).
 */
public class ColorDividerDrawable extends ColorDrawable {

    private final int mWidth;
    private final int mHeight;

    public ColorDividerDrawable(int color, int height) {
        this(color, -1, height);
    }

    public ColorDividerDrawable(int color, int width, int height) {
        super(color);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }
}
