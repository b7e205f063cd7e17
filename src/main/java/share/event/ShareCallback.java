/*
 * Single callback that performs a share for a given context and parameters.
 */
package share.event;

import android.content.Context;

import cn.brivovia.gamemanager.business.common.share.ShareParameter;

public interface ShareCallback {
    void share(Context context, ShareParameter parameter);
}
