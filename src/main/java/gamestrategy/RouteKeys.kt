/*
 * Holds string keys as compile-time constants so every caller passing route or page parameters
 * uses the same spelling. The class has no state or behaviour beyond these constants.
 */
package gamestrategy

class RouteKeys {
    companion object {
        const val KEY_SCENE_VERSION_UNIQUE_ID = "sceneVersionUniqueId"
        const val KEY_CONTAINER_UNIQUE_ID = "containerUniqueId"
        const val KEY_GAME_NAME = "game_name"
        const val KEY_SELECT_ID = "select_id"
        const val KEY_REC_ID = "rec_id"
        const val KEY_SCENE_ID = "scene_id"
        const val KEY_SPM_C = "spmC"
        const val KEY_GAME_ID = "game_id"
        const val KEY_TITLE = "title"
        const val KEY_TAB_POSITION = "tab_position"
        const val KEY_FIRST_LOAD_NEXT_PAGE = "auto_load_next_page"
        const val KEY_SELECTED_TAB = "selected_tab"
    }
}
