/*
 * Mutable holder for a drop-down popup's settings: where it is placed (a
 * ViewDropPopWindow.LocationType), a tag string, an integer offset and whether it can be
 * cancelled. Every field keeps its Java default (null, 0 or false) until its setter runs, and
 * nothing here checks the values.
 */
package app.popup;

import cn.brivovia.gamemanager.business.common.popwindow.ViewDropPopWindow;

public class DropPopupConfig {
    private ViewDropPopWindow.LocationType location;
    private String tag;
    private int offset;
    private boolean cancelable;

    public ViewDropPopWindow.LocationType getLocation() {
        return location;
    }

    public String getTag() {
        return tag;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setLocation(ViewDropPopWindow.LocationType location) {
        this.location = location;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
