package com.calvitia.sdk.server.virtualservice.pm;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import java.util.Comparator;
import java.util.List;

/**
 * The IntentResolver of the package manager's component resolvers, whose filters are the
 * PackageParser intent infos of activities, services, receivers and providers.
 */
public abstract class BaseIntentResolver extends IntentResolver<IntentFilter, ResolveInfo> {
    public static final Comparator<ResolveInfo> RESULT_COMPARATOR = RESOLVE_COMPARATOR;

    public abstract boolean matchesPackage(String packageName, IntentFilter filter);

    public abstract Object resolveFilter(IntentFilter filter, int match, int userId);

    /**
     * The component that owns the filter.
     */
    public abstract Object getService(IntentFilter filter);

    /**
     * True skips the filter for the user, as isFilterStopped.
     */
    public abstract boolean isFilterAllowed(IntentFilter filter, int userId);

    public abstract IntentFilter[] newArray(int size);

    /**
     * False drops the filter, as allowFilterResult.
     */
    public boolean isUniqueService(IntentFilter filter, List list) {
        return true;
    }

    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, boolean defaultOnly,
            int userId) {
        return queryIntent(intent, resolvedType, defaultOnly, userId);
    }

    @Override
    public final boolean isPackageForFilter(String packageName, IntentFilter filter) {
        return matchesPackage(packageName, filter);
    }

    @Override
    public final IntentFilter[] newBuilders(int size) {
        return newArray(size);
    }

    @Override
    public final ResolveInfo newResult(IntentFilter filter, int match, int userId) {
        return (ResolveInfo) resolveFilter(filter, match, userId);
    }

    @Override
    public final boolean isFilterStopped(IntentFilter filter, int userId) {
        return isFilterAllowed(filter, userId);
    }

    @Override
    public final boolean allowFilterResult(IntentFilter filter, List<ResolveInfo> dest) {
        return isUniqueService(filter, dest);
    }
}
