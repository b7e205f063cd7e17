// Stand-in for the privacy SDK (com.alibaba.wireless.aliprivacy), whose core in src/main/java uses it.
package com.alibaba.wireless.aliprivacy.adapter;

/** Remote-config hook of the privacy library; told once the library is set up. */
public interface IConfigAdapter {
    void onRegistered();
}
