/*
 * Callback that receives menu items one at a time to collect.
 */
package group.menu;

import app.moremenu.MenuItem;

public interface ItemCollector {
    public void collectItem(MenuItem item);
}
