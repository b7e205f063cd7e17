/*
 * Callback that receives one menu item to bind.
 */
package group.menu;

import app.moremenu.MenuItem;

public interface ItemBinder {

    public void bindItem(MenuItem item);
}
