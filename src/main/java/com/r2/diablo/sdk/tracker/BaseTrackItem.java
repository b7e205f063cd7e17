package com.r2.diablo.sdk.tracker;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Chaining forms of TrackItem's methods used by the stat helpers: every call goes to the TrackItem
 * method it stands for.
 */
public abstract class BaseTrackItem {

    /**
     * TrackItem.bindTrackItem: binds one item for exposure and click; a null name counts as "".
     */
    public static BaseTrackItem bind(View view, @Nullable String itemName) {
        return TrackItem.bindTrackItem(view, itemName == null ? "" : itemName);
    }

    private TrackItem self() {
        return (TrackItem) this;
    }

    /**
     * TrackItem.putParam
     */
    public BaseTrackItem put(String key, Object value) {
        return self().putParam(key, value);
    }

    /**
     * TrackItem.putAllParams
     */
    public BaseTrackItem putAll(@Nullable Map map) {
        return self().putAllParams(map);
    }

    /**
     * TrackItem.putBundle
     */
    public BaseTrackItem putBundleParams(@Nullable Bundle bundle) {
        return self().putBundle(bundle);
    }

    /**
     * TrackItem.markDDynamic
     */
    public BaseTrackItem markDataDynamic() {
        return self().markDDynamic();
    }

    /**
     * TrackItem.getPageName: the page this item names, null when unset.
     */
    public String pageName() {
        return self().getPageName();
    }
}
