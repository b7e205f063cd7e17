/*
 * Callbacks for when a card starts showing, stops showing or is removed, each carrying its
 * TrackingParams.
 */
package app.live.room;

public interface CardStateListener {
    void onCardShowStart(TrackingParams trackingParams, long hashCode);
    void onCardShowEnd(TrackingParams trackingParams, long hashCode);
    void onCardRemoved(TrackingParams trackingParams);
}
