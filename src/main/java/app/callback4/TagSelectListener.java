/*
 * Callback that is handed the tag category chosen by the user.
 */
package app.callback4;

import cn.brivovia.gamemanager.model.content.category.TagCategory;

public interface TagSelectListener {

    void onTagSelected(TagCategory category);
}
