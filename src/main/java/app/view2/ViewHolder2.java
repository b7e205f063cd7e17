/*
 * Holder that returns its view as the View subtype the caller asks for, and can carry a tag
 * object.
 */
package app.view2;

import android.view.View;

public interface ViewHolder2 {
    <T extends View> T getView();
    void setTag(Object data);
    Object getTag();
}
