package com.calvitia.sdk.server.virtualservice.pm;

import android.content.pm.ComponentInfo;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

/**
 * Resolves intents against the filters of registered content providers,
 * turning each matching filter into a ResolveInfo for a given user.
 */
public final class ProviderIntentResolver
        extends ComponentIntentResolver<PackageParser.Provider, PackageParser.ProviderIntentInfo> {

    public final void addProvider(PackageParser.Provider provider) {
        addComponent(provider);
    }

    public final void removeProvider(PackageParser.Provider provider) {
        removeComponent(provider);
    }

    @Override
    protected PackageParser.Provider componentOf(PackageParser.ProviderIntentInfo filter) {
        return filter.provider;
    }

    @Override
    protected ComponentInfo infoOf(PackageParser.Provider provider) {
        return provider.info;
    }

    @Override
    protected ComponentInfo generateInfo(PackageParser.Provider provider, PackageSettingEx setting, int userId) {
        return PackageInfoGenerator.generateProviderInfo(provider, mFlags, setting.getUserState(userId), userId, null);
    }

    @Override
    protected void setInfo(ResolveInfo resolveInfo, ComponentInfo info) {
        resolveInfo.providerInfo = (ProviderInfo) info;
    }

    @Override
    public PackageParser.ProviderIntentInfo[] newBuilders(int size) {
        return new PackageParser.ProviderIntentInfo[size];
    }
}
