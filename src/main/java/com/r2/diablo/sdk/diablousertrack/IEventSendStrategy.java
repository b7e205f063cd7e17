package com.r2.diablo.sdk.diablousertrack;

/**
 * Decides whether an event is sent at all.
 */
public interface IEventSendStrategy {

    boolean isAllowToSend(DiabloUserTrack.EventBuilder builder);
}
