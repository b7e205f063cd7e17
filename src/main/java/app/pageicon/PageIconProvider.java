/*
 * Supplies page icon data by index: a resource id, a custom view, an index and a count.
 */
package app.pageicon;

import android.view.View;

public interface PageIconProvider {
    int getPageIconResId(int index);

    View getCustomIconView(int index);

    int getPageIconIndex(int index);

    int getPageIconsCount();
}
