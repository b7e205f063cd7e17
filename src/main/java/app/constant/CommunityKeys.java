/*
 * Defines community constants: an argument key for a category id, two message names for refreshing
 * home lists, and a test key.
 */
package app.constant;

public interface CommunityKeys {

    interface CommunityArgs {
        String KEY_COMMUNITY_CATEGORY_ID = "key_community_category_id";
    }

    interface CommunityMessage {
        String UPDATE_COMMUNITY_HOME_LIST_DATA = "update_community_home_list_data";
        String UPDATE_COMMUNITY_HOME_LIST_MINE_DATA = "update_community_home_list_mine_data";

    }

    interface TestKeys {
        String INTERNAL_TEST = "";
    }
}
