/*
 * Listener that receives an integer event id together with a Bundle payload.
 */
package com.r2.diablo.sdk.sandbox.client;

import android.os.Bundle;

public interface OnReceivedEventListener {

    void onReceivedEvent(int eventId, Bundle bundle);
}
