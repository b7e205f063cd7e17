// Stand-in for the PHA (progressive hybrid app) container SDK: the switches of the container, from remote config in the SDK; here each implementation answers its own defaults.
package com.taobao.pha.core;

import android.content.Context;
import android.net.Uri;

public interface IConfigProvider {
    boolean enable();

    boolean enableDevTools();

    /** whether a pha_manifest parameter may name a preset manifest */
    boolean enableManifestPreset();

    /** whether only trusted domains may be opened in the container */
    boolean enableDomainSecurity();

    boolean isInManifestBlockList(Uri uri);

    /** milliseconds to wait for the web core before a page opens */
    int initCheckTimeout();

    /** a config value, or null for the caller's default */
    String getConfig(String key);

    boolean isFeatureOpened(Context context, String key);
}
