// Stand-in for the Aegis security SDK's H5 challenge launcher (outside SDK, not served): no
// challenge page is started and no answer is taken.
package challenge;

import android.content.Context;

import java.util.Map;

public final class ChallengeLauncher {

    private ChallengeLauncher() {
    }

    /** Would open the challenge page at url for the calling container; there is no challenge. */
    public static void startChallenge(Context context, Class<?> containerClass, Long containerId, String callbackId,
                                      String url, String challengeSig) {
    }

    /** Would take the challenge page's answer; there is no challenge waiting for one. */
    public static void setNcResponse(Map args, Object webView) {
    }
}
