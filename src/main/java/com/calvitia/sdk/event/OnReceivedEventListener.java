package com.calvitia.sdk.event;

import android.os.Bundle;

/**
 * Local listener for events sent by the server or the app processes.
 */
public interface OnReceivedEventListener {
    void onReceivedEvent(int eventId, Bundle bundle);
}
