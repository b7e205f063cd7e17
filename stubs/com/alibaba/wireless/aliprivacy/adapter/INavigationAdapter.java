// Stand-in for the privacy SDK (com.alibaba.wireless.aliprivacy), whose core in src/main/java uses it.
package com.alibaba.wireless.aliprivacy.adapter;

/** Navigation hook of the privacy library (opening the settings page). */
public interface INavigationAdapter {
}
