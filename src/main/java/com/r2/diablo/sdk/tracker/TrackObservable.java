/*
 * Lets a View supply its own TrackItem, which TrackItem lookups prefer over tags.
 */
package com.r2.diablo.sdk.tracker;

import androidx.annotation.NonNull;

public interface TrackObservable {
    @NonNull
    TrackItem getTrackItem();
}
