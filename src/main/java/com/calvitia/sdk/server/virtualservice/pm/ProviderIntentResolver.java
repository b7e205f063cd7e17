package com.calvitia.sdk.server.virtualservice.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resolves intents against the filters of registered content providers,
 * turning each matching filter into a ResolveInfo for a given user.
 */
public final class ProviderIntentResolver extends IntentResolver<PackageParser.ProviderIntentInfo, ResolveInfo> {
    public final ArrayMap<ComponentName, PackageParser.Provider> components = new ArrayMap<>();
    /**
     * Query flags of the current resolution, read by newResult.
     */
    private int mFlags;

    public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, int flags, int userId) {
        mFlags = flags;
        return queryIntent(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, userId);
    }

    /**
     * Matches only the filters of the given providers. A null list gives null.
     */
    public List<ResolveInfo> queryIntentForPackage(Intent intent, String resolvedType, int flags,
            ArrayList<PackageParser.Provider> providers, int userId) {
        if (providers == null) {
            return null;
        }
        mFlags = flags;
        ArrayList<PackageParser.ProviderIntentInfo[]> listCut = new ArrayList<>(providers.size());
        for (PackageParser.Provider provider : providers) {
            if (provider.intents != null && provider.intents.size() > 0) {
                listCut.add(provider.intents.toArray(new PackageParser.ProviderIntentInfo[0]));
            }
        }
        return queryIntentFromList(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, listCut,
                userId);
    }

    public final void addProvider(PackageParser.Provider provider) {
        components.put(provider.getComponentName(), provider);
        for (PackageParser.ProviderIntentInfo filter : provider.intents) {
            addFilter(filter);
        }
    }

    public final void removeProvider(PackageParser.Provider provider) {
        components.remove(provider.getComponentName());
        for (PackageParser.ProviderIntentInfo filter : provider.intents) {
            removeFilter(filter);
        }
    }

    @Override
    public boolean isPackageForFilter(String packageName, PackageParser.ProviderIntentInfo filter) {
        return packageName.equals(filter.provider.owner.packageName);
    }

    @Override
    public PackageParser.ProviderIntentInfo[] newBuilders(int size) {
        return new PackageParser.ProviderIntentInfo[size];
    }

    @Override
    public ResolveInfo newResult(PackageParser.ProviderIntentInfo filter, int match, int userId) {
        PackageParser.Provider provider = filter.provider;
        if (!AppIdRegistry.isAllowed(provider.info, mFlags, userId)) {
            return null;
        }
        PackageSettingEx setting = (PackageSettingEx) provider.owner.mExtras;
        ProviderInfo info = PackageInfoGenerator.generateProviderInfo(provider, mFlags,
                setting.getUserState(userId), userId, null);
        if (info == null) {
            return null;
        }
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.providerInfo = info;
        if ((mFlags & PackageManager.GET_RESOLVED_FILTER) != 0) {
            resolveInfo.filter = filter;
        }
        resolveInfo.priority = filter.getPriority();
        resolveInfo.preferredOrder = provider.owner.mPreferredOrder;
        resolveInfo.match = match;
        resolveInfo.isDefault = filter.hasDefault;
        resolveInfo.labelRes = filter.labelRes;
        resolveInfo.nonLocalizedLabel = filter.nonLocalizedLabel;
        resolveInfo.icon = filter.icon;
        return resolveInfo;
    }

    @Override
    public void sortResults(List<ResolveInfo> results) {
        Collections.sort(results, RESOLVE_COMPARATOR);
    }
}
