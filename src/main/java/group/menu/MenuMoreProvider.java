package group.menu;

import cn.brivovia.library.uilib.adapter.title.model.MenuMore;

/**
 * getMenuItemEnums lists the extra MenuMore entries, and addMenuItem registers one more.
 */
public interface MenuMoreProvider {
    public MenuMore[] getMenuItemEnums();

    void addMenuItem(MenuMore paCategory);

    /**
     * A click on one of the entries listed by getMenuItemEnums.
     */
    void onMenuItemClick(MenuMore menuMore);
}
