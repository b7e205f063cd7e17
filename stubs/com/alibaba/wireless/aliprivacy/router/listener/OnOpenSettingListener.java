// Stand-in for the privacy SDK (com.alibaba.wireless.aliprivacy), whose core in src/main/java uses it.
package com.alibaba.wireless.aliprivacy.router.listener;

/** Told when the user comes back from the app's settings page. */
public interface OnOpenSettingListener {
    void onResult(int resultCode);
}
