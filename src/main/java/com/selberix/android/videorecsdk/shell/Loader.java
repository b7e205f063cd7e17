package com.selberix.android.videorecsdk.shell;

import android.content.Context;

/**
 * Loads the video recording SDK's engine from an installed plug-in version.
 */
public abstract class Loader {

    /** Whether the plug-in version's files are installed. */
    public abstract boolean checkSdkCore(Context context, String pluginVersion, String pluginEntry);

    /** The engine of the plug-in version, or null when it can't be loaded. */
    public abstract VideoRecSdkEngineCore getSdkDelegate(Context context, String pluginVersion);
}
