/*
 * Menu callback for opening the current item in a browser.
 */
package group.menu;

public interface BrowserAction {

    // 返回是否有外部浏览器
    boolean couldOpenWithBrowser();

    void openByBrowser();
}
