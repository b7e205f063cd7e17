/*
 * String view keys for this module's root, view and view model.
 */
package app.findgame2;

/**
 * 查资料子模块页面的viewKey
 */
public interface FindGameViewKeys {

    String ROOT = "findgame-root";

    String VIEW = "findgame-view";

    String VIEW_MODE = "findgame-viewmodel";

}
