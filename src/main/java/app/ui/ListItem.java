/*
 * Holds one list entry's text and TBSimpleListItemType, exposed both as public fields and through
 * getters and setters.
 */
package app.ui;

import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;

public class ListItem {
    public String text;

    /**
     * Stays NORMAL unless set; the two-argument constructor overwrites it, even with null.
     */
    public TBSimpleListItemType type = TBSimpleListItemType.NORMAL;

    public String getText() {
        return text;
    }

    public TBSimpleListItemType getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(TBSimpleListItemType type) {
        this.type = type;
    }

    public ListItem() {
    }

    public ListItem(String text, TBSimpleListItemType type) {
        this.text = text;
        this.type = type;
    }

}
