/*
 * Extension that returns a child view from the map whose EasyPullLayout layout params carry the
 * wanted type; the key views' layoutParams must be that LayoutParams class, or the cast throws.
 */
package uikit.pulllayout

import android.view.View
import cn.brivovia.library.uikit.easypulllayout.EasyPullLayout
import java.util.HashMap

/**
 * 根据布局参数中的类型查找对应的view
 * @param type 要查找的类型，为null时找不到任何view
 * @return 找到的view，没有则为null
 */
fun HashMap<View, EasyPullLayout.ChildInfo>.getByType(
    type: Int?
): View? {
    for (entry in entries) {
        val layoutParams =
            entry.key.layoutParams as EasyPullLayout.LayoutParams
        val id: Int = layoutParams.type
        if (type != null && id == type) {
            return entry.key
        }
    }
    return null
}
