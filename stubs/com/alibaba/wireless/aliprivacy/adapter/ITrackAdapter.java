// Stand-in for the privacy SDK (com.alibaba.wireless.aliprivacy), whose core in src/main/java uses it.
package com.alibaba.wireless.aliprivacy.adapter;

/** Tracking hook of the privacy library. */
public interface ITrackAdapter {
}
