/*
 * Contract for creating a holder view, binding typed data to it, and cleaning up when the view is
 * destroyed.
 */
package app.view2;

import android.content.Context;
import android.view.ViewGroup;

public interface HolderBinder<V extends ViewHolder2, T> {
    V createView(Context context, ViewGroup parent);
    void bindData(Context context, V holder, T data);
    void onDestroyView();
}
