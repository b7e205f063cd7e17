package com.selberix.android.videorecsdk.shell;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The host's context as the plug-in sees it: the plug-in's class loader and resources.
 */
public class PluginContext extends ContextWrapper {

    private final ClassLoader classLoader;
    private final Resources resources;

    public PluginContext(Context base, ClassLoader classLoader, Resources resources) {
        super(base);
        this.classLoader = classLoader;
        this.resources = resources;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }
}
