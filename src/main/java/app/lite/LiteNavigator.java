/*
 * A list model that can open a lite screen of a given type for an id, chosen by the constants
 * below.
 */
package app.lite;

import listmodel.BaseListModel;

public interface LiteNavigator extends BaseListModel {
    int LITE_TYPE_CHANNEL = 2;
    int LITE_TYPE_GAME_DETAIL = 3;
    int LITE_TYPE_FAVORITE_VIDEO = 4;
    int LITE_TYPE_VIDEO_WALL = 5;

    void open(int type, String id);
}
