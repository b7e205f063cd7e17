/*
 * Receives each TrackEvent; TrackAgent implements this and forwards events to one outside
 * observer.
 */
package com.r2.diablo.sdk.tracker;

import track.TrackEvent;

public interface TrackObserver {
    void onChange(TrackEvent event);
}
