/*
 * When its builder is a LocationPopBuilder with a location set, this popup ignores the caller's
 * gravity and offsets and places itself at the top, centre or bottom of the parent's window.
 */
package cn.brivovia.gamemanager.business.common.popwindow;

import android.view.Gravity;
import android.view.View;

import popcontent.PopContent;

import ui2.DensityUtils;

public class LocationPopWindow extends BasePopWindow {
    public enum LocationType {
        TOP,
        CENTER,
        BOTTOM
    }

    public static class LocationPopBuilder extends PopBuilder {
        private LocationType location;

        public static LocationType getLocation(LocationPopBuilder builder) {
            return builder.location;
        }

        @Override
        public LocationPopWindow build(PopContent contentProvider) {
            return new LocationPopWindow(this, contentProvider);
        }

        /**
         * Returns the base builder type, so calls chained after it can only use PopBuilder
         * setters.
         */
        public PopBuilder setLocation(LocationType location) {
            this.location = location;
            return this;
        }
    }

    /**
     * Accepts any PopBuilder; with a non-location builder, showAtLocation simply uses the caller's
     * arguments.
     */
    public LocationPopWindow(PopBuilder builder, PopContent contentProvider) {
        super(builder, contentProvider);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LocationPopBuilder locationBuilder = builder instanceof LocationPopBuilder ? (LocationPopBuilder) builder : null;
        if (locationBuilder != null && LocationPopBuilder.getLocation(locationBuilder) != null) {
            switch (LocationPopBuilder.getLocation(locationBuilder)) {
                case TOP:
                    gravity = Gravity.TOP;
                    x = 0;
                    // With Gravity.TOP or Gravity.BOTTOM the y offset is measured from that edge,
                    // so TOP sits 22dp down and BOTTOM 74dp up, both turned into pixels for the
                    // screen's density.
                    y = DensityUtils.dpToPx(parent.getContext(), 22.0f);
                    break;
                case BOTTOM:
                    gravity = Gravity.BOTTOM;
                    x = 0;
                    y = DensityUtils.dpToPx(parent.getContext(), 74.0f);
                    break;
                case CENTER:
                    gravity = Gravity.CENTER;
                    x = 0;
                    y = 0;
                    break;
                default:
                    break;
            }
        }

        super.showAtLocation(parent, gravity, x, y);
    }
}
