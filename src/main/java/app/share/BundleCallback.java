/*
 * Callback that delivers a Bundle result through a single method.
 */
package app.share;

import android.os.Bundle;

public interface BundleCallback {

    void onResult(Bundle bundle);
}
