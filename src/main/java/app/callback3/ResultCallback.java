/*
 * Single-method callback interface that hands an AuthSession to the implementer.
 */
package app.callback3;

import sdk.identity.AuthSession;

public interface ResultCallback {
    void onResult(AuthSession session);
}
