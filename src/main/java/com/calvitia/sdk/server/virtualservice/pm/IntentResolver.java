package com.calvitia.sdk.server.virtualservice.pm;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Matches intents against a set of intent filters, as the platform's package manager does, and
 * turns each matching filter into a result for the querying user.
 */
public abstract class IntentResolver<F extends IntentFilter, R> {
    private static final String TAG = "IntentResolver";

    /**
     * Higher priority first, then higher preferred order, default before non-default, then the
     * better match.
     */
    public static final Comparator<ResolveInfo> RESOLVE_COMPARATOR = (a, b) -> {
        if (a.priority != b.priority) {
            return a.priority > b.priority ? -1 : 1;
        }
        if (a.preferredOrder != b.preferredOrder) {
            return a.preferredOrder > b.preferredOrder ? -1 : 1;
        }
        if (a.isDefault != b.isDefault) {
            return a.isDefault ? -1 : 1;
        }
        if (a.match != b.match) {
            return a.match > b.match ? -1 : 1;
        }
        return 0;
    };

    private final Set<F> filters = new LinkedHashSet<>();

    public void addFilter(F filter) {
        filters.add(filter);
    }

    public void removeFilter(F filter) {
        filters.remove(filter);
    }

    public Set<F> filterSet() {
        return filters;
    }

    public List<R> queryIntent(Intent intent, String resolvedType, boolean defaultOnly, int userId) {
        F[] all = newBuilders(filters.size());
        all = filters.toArray(all);
        ArrayList<R> results = new ArrayList<>();
        buildResolveList(intent, resolvedType, defaultOnly, all, results, userId);
        sortResults(results);
        return results;
    }

    /**
     * Matches only the given filter arrays instead of every added filter.
     */
    public List<R> queryIntentFromList(Intent intent, String resolvedType, boolean defaultOnly,
            ArrayList<F[]> listCut, int userId) {
        ArrayList<R> results = new ArrayList<>();
        for (F[] part : listCut) {
            buildResolveList(intent, resolvedType, defaultOnly, part, results, userId);
        }
        sortResults(results);
        return results;
    }

    private void buildResolveList(Intent intent, String resolvedType, boolean defaultOnly, F[] src, List<R> dest,
            int userId) {
        String action = intent.getAction();
        Uri data = intent.getData();
        String scheme = intent.getScheme();
        String packageName = intent.getPackage();
        Set<String> categories = intent.getCategories();
        for (F filter : src) {
            if (filter == null) {
                continue;
            }
            if (isFilterStopped(filter, userId)) {
                continue;
            }
            if (packageName != null && !isPackageForFilter(packageName, filter)) {
                continue;
            }
            if (!allowFilterResult(filter, dest)) {
                continue;
            }
            int match = filter.match(action, resolvedType, scheme, data, categories, TAG);
            if (match >= 0 && (!defaultOnly || filter.hasCategory(Intent.CATEGORY_DEFAULT))) {
                R result = newResult(filter, match, userId);
                if (result != null) {
                    dest.add(result);
                }
            }
        }
    }

    /**
     * False drops the filter, for example when dest already holds a result for its component.
     */
    public boolean allowFilterResult(F filter, List<R> dest) {
        return true;
    }

    /**
     * True when the filter's component may not run for the user, so it is skipped.
     */
    public boolean isFilterStopped(F filter, int userId) {
        return false;
    }

    public abstract boolean isPackageForFilter(String packageName, F filter);

    public abstract F[] newBuilders(int size);

    public abstract R newResult(F filter, int match, int userId);

    public void sortResults(List<R> results) {
    }
}
