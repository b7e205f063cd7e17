package com.calvitia.sdk.server.virtualservice.pm;

import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;

/**
 * Resolves intents against the filters of registered activities, or of registered receivers,
 * turning each matching filter into a ResolveInfo for a given user.
 */
public final class ActivityIntentResolver
        extends ComponentIntentResolver<PackageParser.Activity, PackageParser.ActivityIntentInfo> {

    /**
     * The type, "activity" or "receiver", only says what the resolver holds.
     */
    public final void addActivity(PackageParser.Activity activity, String type) {
        addComponent(activity);
    }

    public final void removeActivity(PackageParser.Activity activity, String type) {
        removeComponent(activity);
    }

    @Override
    protected PackageParser.Activity componentOf(PackageParser.ActivityIntentInfo filter) {
        return filter.activity;
    }

    @Override
    protected ComponentInfo infoOf(PackageParser.Activity activity) {
        return activity.info;
    }

    @Override
    protected ComponentInfo generateInfo(PackageParser.Activity activity, PackageSettingEx setting, int userId) {
        return PackageInfoGenerator.generateActivityInfo(activity, mFlags, setting.getUserState(userId), userId, null);
    }

    @Override
    protected void setInfo(ResolveInfo resolveInfo, ComponentInfo info) {
        resolveInfo.activityInfo = (ActivityInfo) info;
    }

    @Override
    public PackageParser.ActivityIntentInfo[] newBuilders(int size) {
        return new PackageParser.ActivityIntentInfo[size];
    }
}
