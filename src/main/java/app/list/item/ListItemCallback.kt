/*
 * Abstract base whose hooks all default to no-ops, so subclasses override only the events they
 * need.
 */
package app.list.item

import android.view.View

abstract class ListItemCallback<T> {

    open fun bindItem(itemView: View?, data: T, position: Int) {}

    open fun onItemAction(v: View?, position: Int, data: T) {}

    open fun onDurationChanged(duration: Long) {}

    open fun onRelease() {}
}
