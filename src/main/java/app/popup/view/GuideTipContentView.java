package app.popup.view;

import android.content.Context;

import app.popup.PopupItem;
import popview.PopupContentView;

/**
 * Guide tip content under the name the share tip builds it by: popview.PopupContentView.
 */
public class GuideTipContentView extends PopupContentView {

    public GuideTipContentView(Context context, PopupItem item) {
        super(context, item);
    }
}
