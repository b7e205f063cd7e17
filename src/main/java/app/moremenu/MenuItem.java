/*
 * Holds one more-menu entry: display fields, badge state, click behaviour and stats data. fromJson
 * builds it, and items sort ascending by order.
 */
package app.moremenu;

import androidx.annotation.NonNull;

import bridge.BridgeHost;

import cn.brivovia.library.uilib.adapter.title.model.MenuMore;

import org.json.JSONObject;

/**
 * An item of the more menu, built from its JSON description
 */
public class MenuItem implements Comparable<MenuItem> {

    public static final int MENU_DRAWABLE_NO_VALUE = 0;
    public static final int MENU_ORDER_NO_VALUE = -1;

    public final static int RED_POINT_ROUND = 1;
    public final static int RED_POINT_NUMBER = 2;
    public final static int RED_POINT_NEW = 3;

    public int id;
    public MenuMore menuMore;
    public String title;
    /**
     * Starts at -1 rather than MENU_DRAWABLE_NO_VALUE. fromJson overwrites it with the resource
     * lookup result, which is 0 when the icon name is not found.
     */
    public int iconResId = -1;
    public int order;
    /**
     * Holds one of the RED_POINT_* constants above.
     */
    public int redPointType = RED_POINT_NUMBER;
    public boolean showRedPoint = false;
    public int redPointNumber = 0;
    public int tag = -1;

    /**
     * the callback bind with this pop item
     * reloaded by collector
     */
    public BridgeHost reloadable;
    /**
     * Whether a click on this menu is reported as "menu_item_click"
     */
    public boolean callback;
    public JSONObject params;
    public JSONObject statInfo;

    public static MenuItem fromJson(JSONObject json) {
        MenuItem info = new MenuItem();
        info.id = json.optInt("id");
        // Throws IllegalArgumentException when "type" is absent or is not the name of a MenuMore
        // constant.
        info.menuMore = MenuMore.valueOf(json.optString("type"));
        info.title = json.optString("title");
        info.iconResId = MenuActionHandler.getInstance().getDrawableResId(json.optString("icon"));
        // Missing order becomes -1, so such items sort ahead of any item with order 0 or more.
        info.order = json.optInt("order", MENU_ORDER_NO_VALUE);
        // A missing key gives 0, which matches none of the RED_POINT_* constants and replaces the
        // field's NUMBER default.
        info.redPointType = json.optInt("redPointType");
        info.showRedPoint = json.optBoolean("isShowRedPoint");
        info.redPointNumber = json.optInt("redPointNumber");
        info.callback = json.optBoolean("isCallback");
        info.params = json.optJSONObject("params");
        info.statInfo = json.optJSONObject("statInfo");
        return info;
    }

    @Override
    public int compareTo(@NonNull MenuItem other) {
        // Negative when this item sorts first; for example, order 2 against 5 gives -3.
        return this.order - other.order;
    }
}
