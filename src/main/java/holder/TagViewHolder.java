package holder;

import android.view.View;

/**
 * A list holder whose item view carries a tag that others read and set through the holder.
 */
public interface TagViewHolder {
    Object getTag();

    void setTag(Object object);

    View getView();
}
