package com.calvitia.sdk.proxy;

import android.content.Intent;
import android.content.pm.ServiceInfo;

/**
 * Start intents of stub services, as the virtual activity manager sends them; built by
 * {@link ServiceIntentBuilder}.
 */
public final class StubServiceIntents {

    private StubServiceIntents() {
    }

    public static Intent create(int stubId, ServiceInfo serviceInfo, Intent intent, int userId) {
        return ServiceIntentBuilder.createStartIntent(stubId, serviceInfo, intent, userId);
    }
}
