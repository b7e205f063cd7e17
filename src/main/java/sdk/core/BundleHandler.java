/*
 * Lifecycle hooks for launch, resume, save and exit, each taking a Bundle and a login callback,
 * plus a Context accessor.
 */
package sdk.core;

import android.content.Context;
import android.os.Bundle;

import app.login4.LoginCallback2;

public interface BundleHandler {
    void onLaunch(Bundle bundle, LoginCallback2 callback);
    void onResume(Bundle bundle, LoginCallback2 callback);
    void onSave(Bundle bundle, LoginCallback2 callback);
    void onExit(Bundle bundle, LoginCallback2 callback);
    Context getContext();
}
