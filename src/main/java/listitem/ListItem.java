package listitem;

/**
 * A row of the account-switch list: its view type (as 2 for an account) and the account it
 * shows, if any.
 */
public class ListItem {

    private final int itemType;
    private final AccountItem accountItem;

    public ListItem(int itemType, AccountItem accountItem) {
        this.itemType = itemType;
        this.accountItem = accountItem;
    }

    public int getItemType() {
        return itemType;
    }

    public AccountItem getAccountItem() {
        return accountItem;
    }
}
