/*
 * Base for menu groups: a public title plus an ordered list of share actions that addItem appends
 * to, skipping null items and returning the group for chaining.
 */
package app.listener.event;

import app.share2.ShareAction2;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuGroup {

    public String title;
    private List<ShareAction2> items = new ArrayList<>();

    public MenuGroup addItem(ShareAction2 item) {
        if (item != null && items != null) {
            items.add(item);
        }
        return this;
    }

    public List<ShareAction2> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }
}
