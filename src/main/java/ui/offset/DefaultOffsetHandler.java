/*
 * Offset handler whose near-top test and default range use a 100 dp threshold instead of the base
 * class's fixed 200. It never reports a position as beyond range or before the end.
 */
package ui.offset;

import android.content.Context;

import ui2.DensityUtils;

public class DefaultOffsetHandler extends OffsetHandler {

    /**
     * View top 接近阈值
     */
    public int threshold;

    public DefaultOffsetHandler(Context context) {
        // Converted to pixels once, using the density of the given context.
        threshold = DensityUtils.dpToPxInt(context, 100.0F);
    }

    @Override
    public int getTopBound() {
        return 0;
    }

    @Override
    public int getMaxRange() {
        return getRange();
    }

    @Override
    public boolean isNearTop() {
        return getCurrentPos() < threshold;
    }

    @Override
    public boolean isBeyondRange(int distance) {
        return false;
    }

    @Override
    public int getDefaultRange() {
        return threshold;
    }

    @Override
    public boolean isBeforeEnd(int distance) {
        return false;
    }

    @Override
    public boolean needsSettle() {
        return super.needsSettle();
    }
}
