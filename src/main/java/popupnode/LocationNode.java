package popupnode;

import android.view.Gravity;
import android.view.View;

import java.util.Map;

import cn.brivovia.gamemanager.business.common.popwindow.LocationPopWindow;

/**
 * A pop window placed on the anchor's window at the location its builder names.
 */
public class LocationNode extends PopupNodeParams {

    public LocationNode(LocationPopWindow popWindow, View anchorView, Map statMap) {
        super(popWindow, anchorView, statMap);
    }

    @Override
    protected void showPopWindow() {
        popWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
