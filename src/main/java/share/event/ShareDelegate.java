/*
 * Holds one static ShareCallback and forwards share requests to it.
 */
package share.event;

import android.content.Context;

import cn.brivovia.gamemanager.business.common.share.ShareParameter;

public class ShareDelegate {
    private static ShareCallback callback;

    /**
     * Replaces any earlier callback; passing null disables sharing.
     */
    public static void setCallback(ShareCallback shareCallback) {
        callback = shareCallback;
    }

    /**
     * Does nothing when no callback is set.
     */
    public static void dispatchShare(Context context, ShareParameter parameter) {
        if (callback != null) {
            callback.share(context, parameter);
        }
    }
}
