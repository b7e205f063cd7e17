/*
 * Routes UsageStatsManager.queryUsageStats through one proxy that declares PACKAGE_USAGE_STATS and
 * reports UsageStatsList as its concrete type. That permission is granted through app ops rather
 * than as a runtime permission, so the proxy overrides hasAppOpsStatusPermission to check the
 * "android:get_usage_stats" op on API 21 and later.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.os.Build;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.info.dto.UsageStatsList;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import keep.KeepAnnotation;

import permission2.PermissionChecker2;

// 用户访问信息
@KeepAnnotation
@Keep
public class UsageStatsManagerDelegate {

    private final PrivacyApiProxy<List<UsageStats>> mUsageStatsProxy =
            new PrivacyApiProxy<List<UsageStats>>(Manifest.permission.PACKAGE_USAGE_STATS) {

                @Override
                public Type getNewType() {
                    return UsageStatsList.class;
                }

                @Override
                public boolean hasAppOpsStatusPermission() {
                    // Checks against the proxy's own declared permissions, so the op check runs
                    // only while PACKAGE_USAGE_STATS is among them, and the result is false
                    // without it. Below API 21, where UsageStatsManager does not exist, it returns
                    // true with no check.
                    if (Arrays.asList(getDependencePermissions()).contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            return PermissionChecker2.checkOpPermission(OnePrivacyManager.get().getContext(),
                                    "android:get_usage_stats",
                                    Manifest.permission.PACKAGE_USAGE_STATS);
                        } else {
                            return true;
                        }
                    }
                    return false;
                }

            };

    public List<UsageStats> queryUsageStats(
            UsageStatsManager receiver,
            int intervalType,
            long beginTime,
            long endTime) {
        // Arguments are forwarded in framework order: interval type, begin time, end time.
        return mUsageStatsProxy.proxy(receiver, "queryUsageStats", intervalType, beginTime, endTime);
    }


}
