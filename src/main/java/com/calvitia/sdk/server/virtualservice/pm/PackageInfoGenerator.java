package com.calvitia.sdk.server.virtualservice.pm;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.Signature;
import android.content.pm.VersionedPackage;
import android.os.Build;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the info objects that the package manager hands out from a parsed virtual package:
 * copies, so callers can change them, holding only what the flags ask for.
 */
public final class PackageInfoGenerator {

    private PackageInfoGenerator() {
    }

    public static ApplicationInfo generateApplicationInfo(PackageParser.Package pkg, int flags) {
        if (pkg == null || pkg.applicationInfo == null) {
            return null;
        }
        ApplicationInfo info = new ApplicationInfo(pkg.applicationInfo);
        info.metaData = (flags & PackageManager.GET_META_DATA) != 0 ? pkg.mAppMetaData : null;
        return info;
    }

    /**
     * The application info for one user: not installed for that user clears FLAG_INSTALLED.
     */
    public static ApplicationInfo generateApplicationInfo(PackageParser.Package pkg, int flags,
            PackageUserStateEx state, int userId) {
        ApplicationInfo info = generateApplicationInfo(pkg, flags);
        if (info != null && state != null && !state.installed) {
            info.flags &= ~ApplicationInfo.FLAG_INSTALLED;
        }
        return info;
    }

    public static ActivityInfo generateActivityInfo(PackageParser.Activity activity, int flags,
            PackageUserStateEx state, int userId, ApplicationInfo applicationInfo) {
        if (activity == null) {
            return null;
        }
        ActivityInfo info = new ActivityInfo(activity.info);
        info.metaData = (flags & PackageManager.GET_META_DATA) != 0 ? activity.metaData : null;
        info.applicationInfo = applicationInfo != null ? applicationInfo
                : generateApplicationInfo(activity.owner, flags, state, userId);
        return info;
    }

    public static ServiceInfo generateServiceInfo(PackageParser.Service service, int flags,
            PackageUserStateEx state, int userId, ApplicationInfo applicationInfo) {
        if (service == null) {
            return null;
        }
        ServiceInfo info = new ServiceInfo(service.info);
        info.metaData = (flags & PackageManager.GET_META_DATA) != 0 ? service.metaData : null;
        info.applicationInfo = applicationInfo != null ? applicationInfo
                : generateApplicationInfo(service.owner, flags, state, userId);
        return info;
    }

    public static ProviderInfo generateProviderInfo(PackageParser.Provider provider, int flags,
            PackageUserStateEx state, int userId, ApplicationInfo applicationInfo) {
        if (provider == null) {
            return null;
        }
        ProviderInfo info = new ProviderInfo(provider.info);
        info.metaData = (flags & PackageManager.GET_META_DATA) != 0 ? provider.metaData : null;
        if ((flags & PackageManager.GET_URI_PERMISSION_PATTERNS) == 0) {
            info.uriPermissionPatterns = null;
        }
        info.applicationInfo = applicationInfo != null ? applicationInfo
                : generateApplicationInfo(provider.owner, flags, state, userId);
        return info;
    }

    public static InstrumentationInfo generateInstrumentationInfo(PackageParser.Instrumentation instrumentation,
            int flags) {
        if (instrumentation == null) {
            return null;
        }
        InstrumentationInfo info = new InstrumentationInfo(instrumentation.info);
        info.metaData = (flags & PackageManager.GET_META_DATA) != 0 ? instrumentation.metaData : null;
        return info;
    }

    public static PermissionInfo generatePermissionInfo(PackageParser.Permission permission, int flags) {
        if (permission == null) {
            return null;
        }
        PermissionInfo info = new PermissionInfo(permission.info);
        info.metaData = (flags & PackageManager.GET_META_DATA) != 0 ? permission.metaData : null;
        return info;
    }

    public static PermissionGroupInfo generatePermissionGroupInfo(PackageParser.PermissionGroup group, int flags) {
        if (group == null) {
            return null;
        }
        PermissionGroupInfo info = new PermissionGroupInfo(group.info);
        info.metaData = (flags & PackageManager.GET_META_DATA) != 0 ? group.metaData : null;
        return info;
    }

    private static PackageUserStateEx userState(PackageParser.Package pkg, int userId) {
        return pkg.mExtras instanceof PackageSettingEx ? ((PackageSettingEx) pkg.mExtras).getUserState(userId)
                : PackageSettingEx.DEFAULT_USER_STATE;
    }

    public static ParcelableList<ActivityInfo> generateActivities(PackageParser.Package pkg, int flags) {
        if (pkg == null) {
            return ParcelableList.empty();
        }
        ApplicationInfo applicationInfo = generateApplicationInfo(pkg, flags, userState(pkg, 0), 0);
        List<ActivityInfo> list = new ArrayList<>(pkg.activities.size());
        for (PackageParser.Activity activity : pkg.activities) {
            list.add(generateActivityInfo(activity, flags, userState(pkg, 0), 0, applicationInfo));
        }
        return new ParcelableList<>(list);
    }

    public static ParcelableList<ActivityInfo> generateReceivers(PackageParser.Package pkg, int flags) {
        if (pkg == null) {
            return ParcelableList.empty();
        }
        ApplicationInfo applicationInfo = generateApplicationInfo(pkg, flags, userState(pkg, 0), 0);
        List<ActivityInfo> list = new ArrayList<>(pkg.receivers.size());
        for (PackageParser.Activity receiver : pkg.receivers) {
            list.add(generateActivityInfo(receiver, flags, userState(pkg, 0), 0, applicationInfo));
        }
        return new ParcelableList<>(list);
    }

    public static ParcelableList<ServiceInfo> generateServices(PackageParser.Package pkg, int flags) {
        if (pkg == null) {
            return ParcelableList.empty();
        }
        ApplicationInfo applicationInfo = generateApplicationInfo(pkg, flags, userState(pkg, 0), 0);
        List<ServiceInfo> list = new ArrayList<>(pkg.services.size());
        for (PackageParser.Service service : pkg.services) {
            list.add(generateServiceInfo(service, flags, userState(pkg, 0), 0, applicationInfo));
        }
        return new ParcelableList<>(list);
    }

    public static ParcelableList<ProviderInfo> generateProviders(PackageParser.Package pkg, int flags) {
        if (pkg == null) {
            return ParcelableList.empty();
        }
        ApplicationInfo applicationInfo = generateApplicationInfo(pkg, flags, userState(pkg, 0), 0);
        List<ProviderInfo> list = new ArrayList<>(pkg.providers.size());
        for (PackageParser.Provider provider : pkg.providers) {
            list.add(generateProviderInfo(provider, flags, userState(pkg, 0), 0, applicationInfo));
        }
        return new ParcelableList<>(list);
    }

    /**
     * The package info for user 0 with the parts the GET_ flags ask for; times come from the
     * package's setting.
     */
    public static PackageInfo generatePackageInfo(PackageParser.Package pkg, int flags, int[] gids) {
        PackageInfo info = new PackageInfo();
        PackageUserStateEx state = userState(pkg, 0);
        info.packageName = pkg.packageName;
        info.splitNames = pkg.splitNames;
        info.versionCode = pkg.mVersionCode;
        if (Build.VERSION.SDK_INT >= 28) {
            info.setLongVersionCode(pkg.getLongVersionCode());
        }
        info.versionName = pkg.mVersionName;
        info.sharedUserId = pkg.mSharedUserId;
        info.sharedUserLabel = pkg.mSharedUserLabel;
        info.installLocation = pkg.installLocation;
        info.applicationInfo = generateApplicationInfo(pkg, flags, state, 0);
        if (pkg.mExtras instanceof PackageSettingEx) {
            PackageSettingEx setting = (PackageSettingEx) pkg.mExtras;
            info.firstInstallTime = setting.firstInstallTime;
            info.lastUpdateTime = setting.lastUpdateTime;
        }
        if ((flags & PackageManager.GET_GIDS) != 0) {
            info.gids = gids;
        }
        if ((flags & PackageManager.GET_ACTIVITIES) != 0) {
            info.activities = (ActivityInfo[]) generateActivities(pkg, flags).getItems().toArray(new ActivityInfo[0]);
        }
        if ((flags & PackageManager.GET_RECEIVERS) != 0) {
            info.receivers = (ActivityInfo[]) generateReceivers(pkg, flags).getItems().toArray(new ActivityInfo[0]);
        }
        if ((flags & PackageManager.GET_SERVICES) != 0) {
            info.services = (ServiceInfo[]) generateServices(pkg, flags).getItems().toArray(new ServiceInfo[0]);
        }
        if ((flags & PackageManager.GET_PROVIDERS) != 0) {
            info.providers = (ProviderInfo[]) generateProviders(pkg, flags).getItems().toArray(new ProviderInfo[0]);
        }
        if ((flags & PackageManager.GET_INSTRUMENTATION) != 0) {
            info.instrumentation = new InstrumentationInfo[pkg.instrumentation.size()];
            for (int i = 0; i < info.instrumentation.length; i++) {
                info.instrumentation[i] = generateInstrumentationInfo(pkg.instrumentation.get(i), flags);
            }
        }
        if ((flags & PackageManager.GET_PERMISSIONS) != 0) {
            info.permissions = new PermissionInfo[pkg.permissions.size()];
            for (int i = 0; i < info.permissions.length; i++) {
                info.permissions[i] = generatePermissionInfo(pkg.permissions.get(i), flags);
            }
            info.requestedPermissions = pkg.requestedPermissions.toArray(new String[0]);
        }
        if ((flags & PackageManager.GET_SIGNATURES) != 0) {
            info.signatures = getSignatures(pkg);
        }
        return info;
    }

    /**
     * From Pie on the signatures sit in mSigningDetails, before in the mSignatures field.
     */
    private static Signature[] getSignatures(PackageParser.Package pkg) {
        if (Build.VERSION.SDK_INT >= 28) {
            return pkg.mSigningDetails != null ? pkg.mSigningDetails.signatures : null;
        }
        Object signatures = RefHelper.getObjectField(pkg, "mSignatures");
        return signatures instanceof Signature[] ? (Signature[]) signatures : null;
    }

    /**
     * From S on the class loader takes its libraries from sharedLibraryInfos; each library file
     * not listed there yet is added as a static library, so it is loaded as well.
     */
    public static void updateSharedLibraries(ApplicationInfo info, String[] libraryFiles) {
        if (libraryFiles == null || libraryFiles.length == 0) {
            return;
        }
        try {
            List<SharedLibraryInfo> infos = info.sharedLibraryInfos == null ? new ArrayList<>()
                    : new ArrayList<>(info.sharedLibraryInfos);
            for (String file : libraryFiles) {
                boolean listed = false;
                for (SharedLibraryInfo library : infos) {
                    if (file.equals(library.getPath())) {
                        listed = true;
                        break;
                    }
                }
                if (!listed) {
                    infos.add(new SharedLibraryInfo(file, null, null, file, SharedLibraryInfo.VERSION_UNDEFINED,
                            SharedLibraryInfo.TYPE_STATIC, (VersionedPackage) null, null, null, false));
                }
            }
            info.sharedLibraryInfos = infos;
        } catch (Throwable e) {
            AppLogger.w("update shared libraries [" + info.packageName + "] " + e);
        }
    }
}
