/*
 * Holds an integer type tag with an AccountItem payload, and both can be replaced after
 * construction. Two tag values are named as constants, but the constructor and setType accept any
 * int.
 */
package app.adapter;

import listitem.AccountItem;

public class TypedItem {
    public static final int VIEW_TYPE_PHONE_ACCOUNT = 2;
    public static final int VIEW_TYPE_FOOTER = 7;
    private int type;
    private AccountItem data;

    public TypedItem(int type, AccountItem data) {
        this.type = type;
        this.data = data;
    }

    public AccountItem getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(AccountItem data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
