package adtrack;

import android.view.View;

import com.r2.diablo.sdk.tracker.TrackItem;

import cn.brivovia.resourceposition.pojo.ComponentInfo;

/**
 * Binds exposure and click tracking of a resource position's view: the card (spmc), the button
 * (spmd) and the component's own stat values.
 */
public final class ComponentTrackBinder {

    private ComponentTrackBinder() {
    }

    public static TrackItem bindTrack(View view, String cardName, String btnName, ComponentInfo info) {
        TrackItem item = TrackItem.track(view, btnName)
                .putParam("card_name", cardName)
                .putParam("btn_name", btnName);
        if (info != null) {
            item.putAllParams(info.toStatMap());
        }
        return item;
    }
}
