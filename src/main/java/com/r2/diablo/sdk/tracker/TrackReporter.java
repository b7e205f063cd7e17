/*
 * Receives TrackEvents that TrackAgent forwards for reporting when a reporter has been set.
 */
package com.r2.diablo.sdk.tracker;

import track.TrackEvent;

public interface TrackReporter {
    void reportTrackEvent(TrackEvent event);
}
