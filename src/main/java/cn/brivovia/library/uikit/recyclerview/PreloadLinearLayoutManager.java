package cn.brivovia.library.uikit.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout that also lays out the items just off screen (one screen's worth ahead), so their
 * images start loading before they scroll in.
 */
public class PreloadLinearLayoutManager extends LinearLayoutManager {
    private int extraLayoutSpace = -1;

    public PreloadLinearLayoutManager(Context context) {
        super(context);
    }

    public PreloadLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** Pixels laid out beyond the visible area; -1 (default) for one width or height of the list. */
    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public int getExtraLayoutSpace() {
        if (extraLayoutSpace >= 0) {
            return extraLayoutSpace;
        }
        return getOrientation() == HORIZONTAL ? getWidth() : getHeight();
    }
}
