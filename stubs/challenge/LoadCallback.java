// Stand-in for the Aegis security SDK's challenge popup (outside SDK, not served): no challenge
// page is available, so nothing is shown.
package challenge;

import android.app.Activity;

/**
 * Shows the security challenge described by aegisInfo over the activity.
 */
public class LoadCallback {

    /**
     * @return whether a challenge was shown (the result then comes to the callback); always false
     * here, as there is no challenge to show
     */
    public boolean show(Activity activity, String aegisInfo, VideoCallback callback) {
        return false;
    }
}
