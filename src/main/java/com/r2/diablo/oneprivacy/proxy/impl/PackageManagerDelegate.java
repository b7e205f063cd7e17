/*
 * Routes a set of PackageManager queries through PrivacyApiProxy instances grouped by return type.
 * Each call passes the real PackageManager as receiver, the framework method name and its
 * arguments, and each public method mirrors one framework method with the receiver added in front,
 * so each name string must match that framework method exactly. The list-returning proxies
 * override getNewType to report a concrete list class in place of the generic List type. The
 * package-info and application-info proxies throw NameNotFoundException from their default value
 * rather than returning null.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.info.dto.ApplicationInfoList;
import com.r2.diablo.oneprivacy.info.dto.PackageInfoList;
import com.r2.diablo.oneprivacy.info.dto.ResolveInfoList;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.proxy.compat.ValueGetter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.List;

import invocation.InvocationContext;

import keep.KeepAnnotation;

import org.joor.ReflectException;

@KeepAnnotation
@Keep
public final class PackageManagerDelegate {

    /**
     * The empty braces make this an anonymous subclass, which keeps the generic argument Intent
     * recoverable by reflection through the generic superclass.
     */
    private final PrivacyApiProxy<Intent> mLaunchIntentForPackageProxy =
            new PrivacyApiProxy<Intent>() {
            };

    /**
     * Used by queryIntentActivities even though the field name says AsUser; it reports
     * ResolveInfoList as the type in place of List<ResolveInfo>.
     */
    private final PrivacyApiProxy<List<ResolveInfo>> mQueryIntentActivitiesAsUserProxy =
            new PrivacyApiProxy<List<ResolveInfo>>() {

                @Override
                public Type getNewType() {
                    return ResolveInfoList.class;
                }
            };

    private final PrivacyApiProxy<ResolveInfo> mResolveIntentActivitiesAsUserProxy =
            new PrivacyApiProxy<ResolveInfo>() {
            };

    /**
     * The default for getPackageInfo throws NameNotFoundException, with its message taken from
     * invocation.getName(). It is wrapped in InvocationTargetException inside jOOR's unchecked
     * ReflectException, the same shape a failed reflective call into the real method takes.
     */
    private final PrivacyApiProxy<PackageInfo> mPackageInfoProxy =
            new PrivacyApiProxy<PackageInfo>(
                    new ValueGetter<PackageInfo>() {
                        @Override
                        public PackageInfo getDefault(InvocationContext invocation) {
                            throw new ReflectException(new InvocationTargetException(new PackageManager.NameNotFoundException(invocation.getName())));
                        }
                    }) {
            };

    /**
     * Same throwing default as mPackageInfoProxy, applied to getApplicationInfo.
     */
    private final PrivacyApiProxy<ApplicationInfo> mApplicationInfoProxy =
            new PrivacyApiProxy<ApplicationInfo>(
                    new ValueGetter<ApplicationInfo>() {
                        @Override
                        public ApplicationInfo getDefault(InvocationContext invocation) {
                            throw new ReflectException(new InvocationTargetException(new PackageManager.NameNotFoundException(invocation.getName())));
                        }
                    }) {
            };

    private final PrivacyApiProxy<List<PackageInfo>> mInstalledPackagesProxy =
            new PrivacyApiProxy<List<PackageInfo>>() {

                @Override
                public Type getNewType() {
                    return PackageInfoList.class;
                }
            };

    private final PrivacyApiProxy<List<ApplicationInfo>> mInstalledApplicationsProxy =
            new PrivacyApiProxy<List<ApplicationInfo>>() {

                @Override
                public Type getNewType() {
                    return ApplicationInfoList.class;
                }
            };


    /**
     * For example, getApplicationInfo(pm, "com.example", 0) hands the proxy the receiver pm, the
     * name "getApplicationInfo" and the arguments ("com.example", 0).
     */
    public ApplicationInfo getApplicationInfo(PackageManager receiver, String packageName, int flags) {
        return mApplicationInfoProxy.proxy(receiver, "getApplicationInfo", packageName, flags);
    }


    public List<ApplicationInfo> getInstalledApplications(PackageManager receiver, int flags) {
        return mInstalledApplicationsProxy.proxy(receiver, "getInstalledApplications", flags);
    }

    public List<PackageInfo> getInstalledPackages(PackageManager receiver, int flags) {
        return mInstalledPackagesProxy.proxy(receiver, "getInstalledPackages", flags);
    }

    public Intent getLaunchIntentForPackage(
            PackageManager receiver,
            String packageName
    ) {
        return mLaunchIntentForPackageProxy.proxy(receiver, "getLaunchIntentForPackage", packageName);
    }

    public PackageInfo getPackageInfo(PackageManager receiver, String packageName, int flags) {
        return mPackageInfoProxy.proxy(receiver, "getPackageInfo", packageName, flags);
    }

    /**
     * Arguments are forwarded in framework order (intent, flags); swapping them would no longer
     * line up with the framework signature named by the string.
     */
    public List<ResolveInfo> queryIntentActivities(PackageManager receiver, Intent intent, int flags) {
        return mQueryIntentActivitiesAsUserProxy.proxy(receiver,
                "queryIntentActivities",
                intent, flags
        );
    }


    /**
     * Returns a single ResolveInfo, so it uses a proxy with no getNewType override.
     */
    public ResolveInfo resolveActivity(PackageManager receiver, Intent intent, int flags) {
        return mResolveIntentActivitiesAsUserProxy.proxy(receiver, "resolveActivity", intent, flags);
    }

}
