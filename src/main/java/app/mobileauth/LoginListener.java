/*
 * Callback that receives an auth token together with a Context and a sec string.
 */
package app.mobileauth;

import android.content.Context;

public interface LoginListener {
    void onAuthResult(String token, Context ctx, String sec);
}
