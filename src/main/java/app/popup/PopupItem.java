/*
 * Mutable entry for one popup item, holding an index, an integer type, a text label or a Drawable
 * icon, a count and a selected flag; the getters return exactly what the constructors or setters
 * stored, with no checks.
 */
package app.popup;

import android.graphics.drawable.Drawable;

public class PopupItem {
    private Drawable icon;
    private int index;
    private String text;
    private int type;
    private int count;
    private boolean selected;

    /**
     * Text-only item: icon stays null, count starts at 0 and selected at false.
     */
    public PopupItem(int index, int type, String text) {
        this.index = index;
        this.type = type;
        this.text = text;
    }

    /**
     * Icon-only item: text stays null, with count 0 and selected false, so the caller can tell the
     * two kinds apart by which field is null.
     */
    public PopupItem(int index, int type, Drawable icon) {
        this.index = index;
        this.type = type;
        this.icon = icon;
    }

    public PopupItem() {
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
