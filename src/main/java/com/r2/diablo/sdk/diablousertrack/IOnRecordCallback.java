package com.r2.diablo.sdk.diablousertrack;

/**
 * Told of every event that DiabloUserTrack sends on.
 */
public interface IOnRecordCallback {

    void onRecord(DiabloUserTrack.EventBuilder eventBuilder);
}
