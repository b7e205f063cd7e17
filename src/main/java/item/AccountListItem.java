package item;

/**
 * A row of the other-accounts list of the pull-up login: its view type and what it shows (a
 * category header, an account, or the key of the category a load-more row loads).
 */
public class AccountListItem {

    private final int itemType;
    private final Object item;

    public AccountListItem(int itemType, Object item) {
        this.itemType = itemType;
        this.item = item;
    }

    public int getItemType() {
        return itemType;
    }

    public Object getItem() {
        return item;
    }
}
