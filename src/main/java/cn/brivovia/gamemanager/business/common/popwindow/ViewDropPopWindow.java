/*
 * When its builder is a ViewDropBuilder with a location set, this drop-down popup shifts the
 * offsets given to showAsDropDown. The content then sits above or below the anchor, lined up with
 * its left edge, centre or right edge.
 */
package cn.brivovia.gamemanager.business.common.popwindow;

import android.view.View;

import popcontent.PopContent;

public class ViewDropPopWindow extends BasePopWindow {


    public enum LocationType {
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }

    public static class ViewDropBuilder extends PopBuilder {
        private LocationType location;

        public static LocationType getLocation(ViewDropBuilder builder) {
            return builder.location;
        }

        @Override
        public BasePopWindow build(PopContent contentProvider) {
            return new ViewDropPopWindow(this, contentProvider);
        }

        public ViewDropBuilder setLocation(LocationType location) {
            this.location = location;
            return this;
        }
    }


    public ViewDropPopWindow(ViewDropBuilder builder, PopContent contentProvider) {
        super(builder, contentProvider);
    }


    /**
     * The offsets start from the anchor's bottom-left corner. For a 100x40 anchor, 200x60 content
     * and zero offsets, TOP_CENTER gives y = -100 and x = -50, centring the popup above the
     * anchor.
     */
    @Override
    public void showAsDropDown(View anchor, int x, int y, int gravity) {
        ViewDropBuilder dropBuilder = this.builder instanceof ViewDropBuilder ? (ViewDropBuilder) this.builder : null;
        if (dropBuilder != null && ViewDropBuilder.getLocation(dropBuilder) != null) {
            int anchorWidth = anchor.getWidth();
            int anchorHeight = anchor.getHeight();
            // The sizes are read when this runs, so content that reports 0 is shifted only by the
            // anchor's size.
            int contentWidth = contentProvider.getViewWidth();
            int contentHeight = contentProvider.getViewHeight();

            switch (ViewDropBuilder.getLocation(dropBuilder)) {
                case TOP_LEFT:
                    y -= (anchorHeight + contentHeight);
                    break;

                case TOP_CENTER:
                    y -= (anchorHeight + contentHeight);
                    x -= (contentWidth - anchorWidth) / 2;
                    break;

                // TOP_RIGHT falls through into BOTTOM_RIGHT to get the same right-edge shift of x.
                // BOTTOM_CENTER likewise falls into BOTTOM_LEFT, which changes nothing more.
                case TOP_RIGHT:
                    y -= (anchorHeight + contentHeight);
                case BOTTOM_RIGHT:
                    x -= (contentWidth - anchorWidth);
                    break;
                case BOTTOM_CENTER:
                    x -= (contentWidth - anchorWidth) / 2;
                case BOTTOM_LEFT:
                default:
                    break;
            }
        }
        super.showAsDropDown(anchor, x, y, gravity);
    }
}
