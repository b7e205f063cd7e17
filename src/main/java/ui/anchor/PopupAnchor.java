package ui.anchor;

import android.view.View;
import android.view.ViewGroup;

/**
 * Where a popup's container is attached while it shows, with the layout params it is attached with.
 */
public abstract class PopupAnchor<T extends ViewGroup.LayoutParams> {

    protected final T layoutParams;

    protected PopupAnchor(T layoutParams) {
        this.layoutParams = layoutParams;
    }

    public T getLayoutParams() {
        return layoutParams;
    }

    public abstract void add(View view);

    public abstract void remove(View view);
}
