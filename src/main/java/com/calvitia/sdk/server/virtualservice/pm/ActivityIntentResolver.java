package com.calvitia.sdk.server.virtualservice.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resolves intents against the filters of registered activities, or of registered receivers,
 * turning each matching filter into a ResolveInfo for a given user.
 */
public final class ActivityIntentResolver extends IntentResolver<PackageParser.ActivityIntentInfo, ResolveInfo> {
    public final ArrayMap<ComponentName, PackageParser.Activity> components = new ArrayMap<>();
    /**
     * Query flags of the current resolution, read by newResult.
     */
    private int mFlags;

    public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, int flags, int userId) {
        mFlags = flags;
        return queryIntent(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, userId);
    }

    /**
     * Matches only the filters of the given activities. A null list gives null.
     */
    public List<ResolveInfo> queryIntentForPackage(Intent intent, String resolvedType, int flags,
            ArrayList<PackageParser.Activity> activities, int userId) {
        if (activities == null) {
            return null;
        }
        mFlags = flags;
        ArrayList<PackageParser.ActivityIntentInfo[]> listCut = new ArrayList<>(activities.size());
        for (PackageParser.Activity activity : activities) {
            if (activity.intents != null && activity.intents.size() > 0) {
                listCut.add(activity.intents.toArray(new PackageParser.ActivityIntentInfo[0]));
            }
        }
        return queryIntentFromList(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, listCut,
                userId);
    }

    /**
     * The type, "activity" or "receiver", only says what the resolver holds.
     */
    public final void addActivity(PackageParser.Activity activity, String type) {
        components.put(activity.getComponentName(), activity);
        for (PackageParser.ActivityIntentInfo filter : activity.intents) {
            addFilter(filter);
        }
    }

    public final void removeActivity(PackageParser.Activity activity, String type) {
        components.remove(activity.getComponentName());
        for (PackageParser.ActivityIntentInfo filter : activity.intents) {
            removeFilter(filter);
        }
    }

    @Override
    public boolean isPackageForFilter(String packageName, PackageParser.ActivityIntentInfo filter) {
        return packageName.equals(filter.activity.owner.packageName);
    }

    @Override
    public PackageParser.ActivityIntentInfo[] newBuilders(int size) {
        return new PackageParser.ActivityIntentInfo[size];
    }

    @Override
    public ResolveInfo newResult(PackageParser.ActivityIntentInfo filter, int match, int userId) {
        PackageParser.Activity activity = filter.activity;
        if (!AppIdRegistry.isAllowed(activity.info, mFlags, userId)) {
            return null;
        }
        PackageSettingEx setting = (PackageSettingEx) activity.owner.mExtras;
        ActivityInfo info = PackageInfoGenerator.generateActivityInfo(activity, mFlags,
                setting.getUserState(userId), userId, null);
        if (info == null) {
            return null;
        }
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = info;
        if ((mFlags & PackageManager.GET_RESOLVED_FILTER) != 0) {
            resolveInfo.filter = filter;
        }
        resolveInfo.priority = filter.getPriority();
        resolveInfo.preferredOrder = activity.owner.mPreferredOrder;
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
