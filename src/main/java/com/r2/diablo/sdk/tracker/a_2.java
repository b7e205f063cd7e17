package com.r2.diablo.sdk.tracker;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Short-named form of TrackItem used by the stat helpers: every call goes to the TrackItem
 * method it stands for.
 */
public abstract class a_2 {

    /**
     * TrackItem.bindTrackItem: binds one item for exposure and click; a null name counts as "".
     */
    public static a_2 C(View view, @Nullable String itemName) {
        return TrackItem.bindTrackItem(view, itemName == null ? "" : itemName);
    }

    private TrackItem self() {
        return (TrackItem) this;
    }

    /**
     * TrackItem.putParam
     */
    public a_2 u(String key, Object value) {
        return self().putParam(key, value);
    }

    /**
     * TrackItem.putAllParams
     */
    public a_2 v(@Nullable Map map) {
        return self().putAllParams(map);
    }

    /**
     * TrackItem.putBundle
     */
    public a_2 t(@Nullable Bundle bundle) {
        return self().putBundle(bundle);
    }

    /**
     * TrackItem.markDDynamic
     */
    public a_2 a() {
        return self().markDDynamic();
    }

    /**
     * TrackItem.getPageName: the page this item names, null when unset.
     */
    public String i() {
        return self().getPageName();
    }
}
