package com.calvitia.sdk.server.virtualservice.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resolves intents against the filters of one kind of registered component (activities,
 * receivers, providers), turning each matching filter into a ResolveInfo for a given user. The
 * kinds differ only in how a filter names its component and which info they generate.
 */
public abstract class ComponentIntentResolver<C extends PackageParser.Component<F>, F extends PackageParser.IntentInfo>
        extends IntentResolver<F, ResolveInfo> {
    public final ArrayMap<ComponentName, C> components = new ArrayMap<>();
    /**
     * Query flags of the current resolution, read by newResult.
     */
    protected int mFlags;

    public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, int flags, int userId) {
        mFlags = flags;
        return queryIntent(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, userId);
    }

    /**
     * Matches only the filters of the given components. A null list gives null.
     */
    public List<ResolveInfo> queryIntentForPackage(Intent intent, String resolvedType, int flags,
            ArrayList<C> list, int userId) {
        if (list == null) {
            return null;
        }
        mFlags = flags;
        ArrayList<F[]> listCut = new ArrayList<>(list.size());
        for (C component : list) {
            if (component.intents != null && component.intents.size() > 0) {
                listCut.add(component.intents.toArray(newBuilders(0)));
            }
        }
        return queryIntentFromList(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, listCut,
                userId);
    }

    protected final void addComponent(C component) {
        components.put(component.getComponentName(), component);
        for (F filter : component.intents) {
            addFilter(filter);
        }
    }

    protected final void removeComponent(C component) {
        components.remove(component.getComponentName());
        for (F filter : component.intents) {
            removeFilter(filter);
        }
    }

    /**
     * The component the filter belongs to.
     */
    protected abstract C componentOf(F filter);

    /**
     * The component's parsed info, which says whether the user may see it.
     */
    protected abstract ComponentInfo infoOf(C component);

    /**
     * The info of the component for the user, or null when it is not to be shown.
     */
    protected abstract ComponentInfo generateInfo(C component, PackageSettingEx setting, int userId);

    /**
     * Sets the generated info on the result as its kind's field.
     */
    protected abstract void setInfo(ResolveInfo resolveInfo, ComponentInfo info);

    @Override
    public boolean isPackageForFilter(String packageName, F filter) {
        return packageName.equals(componentOf(filter).owner.packageName);
    }

    @Override
    public ResolveInfo newResult(F filter, int match, int userId) {
        C component = componentOf(filter);
        if (!AppIdRegistry.isAllowed(infoOf(component), mFlags, userId)) {
            return null;
        }
        PackageSettingEx setting = (PackageSettingEx) component.owner.mExtras;
        ComponentInfo info = generateInfo(component, setting, userId);
        if (info == null) {
            return null;
        }
        ResolveInfo resolveInfo = new ResolveInfo();
        setInfo(resolveInfo, info);
        if ((mFlags & PackageManager.GET_RESOLVED_FILTER) != 0) {
            resolveInfo.filter = filter;
        }
        resolveInfo.priority = filter.getPriority();
        resolveInfo.preferredOrder = component.owner.mPreferredOrder;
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
