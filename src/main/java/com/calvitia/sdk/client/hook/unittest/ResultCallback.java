/*
 * Delivers an integer result code together with a Bundle of extra data.
 */
package com.calvitia.sdk.client.hook.unittest;

import android.os.Bundle;

public interface ResultCallback {
    void onResult(int result, Bundle bundle);
}
