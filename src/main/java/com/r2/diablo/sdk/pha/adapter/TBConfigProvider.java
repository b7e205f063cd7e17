package com.r2.diablo.sdk.pha.adapter;

import android.content.Context;
import android.net.Uri;

import com.taobao.pha.core.IConfigProvider;

/**
 * PHA switches. There is no remote config: PHA is on, no manifest is blocked, preset manifests,
 * devtools and the domain check are off, and every other key reads the caller's default.
 */
public class TBConfigProvider implements IConfigProvider {

    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public boolean enableDevTools() {
        return false;
    }

    @Override
    public boolean enableManifestPreset() {
        return false;
    }

    @Override
    public boolean enableDomainSecurity() {
        return false;
    }

    @Override
    public boolean isInManifestBlockList(Uri uri) {
        return false;
    }

    @Override
    public int initCheckTimeout() {
        return 1000;
    }

    @Override
    public String getConfig(String key) {
        return null;
    }

    @Override
    public boolean isFeatureOpened(Context context, String key) {
        return false;
    }
}
