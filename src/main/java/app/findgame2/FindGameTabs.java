/*
 * Holds the string ids of the find-game tabs, nested in TabIds so they are used as interface
 * constants.
 */
package app.findgame2;

/**
 * 查资料-tab页
 *
 */
public class FindGameTabs {

    public interface TabIds {

        /**
         * 发现页id
         */
        String TAB_ID_DISCOVERY = "discovery";

        /**
         * 榜单页id
         */
        String TAB_ID_RANK = "rank";

        /**
         * 游戏分类
         */
        String TAB_ID_CATEGORY = "fl";

        /**
         * 期待页id
         */

        String TAB_ID_COMMING = "kc";
    }
}
