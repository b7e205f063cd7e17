// Stand-in for the Orange remote-config listener of the older form. With no config server here it
// is never called.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean fromCache);
}
