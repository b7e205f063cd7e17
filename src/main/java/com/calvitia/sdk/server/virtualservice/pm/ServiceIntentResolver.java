/*
 * Indexes services by component and resolves Intents against their intent filters for the base
 * resolver. addService and removeService keep mServices and the base class's registered filters in
 * step, one filter for each entry of a service's intents list. The query methods first store flags
 * in mFlags and then call into the base class, which calls back into resolveFilter,
 * isUniqueService and sortResults. buildResolveInfo reads mFlags, so mFlags must be set before any
 * base query runs. queryIntentServicesInternal matches only the services passed to it, not the
 * whole registry.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServiceIntentResolver extends BaseIntentResolver {
    private static int sCounter = 1;
    private static int sIndex;
    /**
     * Flags of the query in progress. The 0x10000 bit selects default-only matching, and the 0x40
     * bit makes buildResolveInfo attach the matched filter to each result.
     */
    private int mFlags;
    // registered services by component
    public final ArrayMap<ComponentName, PackageParser.Service> mServices = new ArrayMap<>();

    @Override
    public boolean matchesPackage(String packageName, IntentFilter filter) {
        int next = sCounter + 105;
        sIndex = next % 128;
        int check = next % 2;
        // Every filter reaching this resolver must be a PackageParser.ServiceIntentInfo; any other
        // IntentFilter would fail this cast with a ClassCastException.
        boolean matches = matchesServicePackage(packageName, (PackageParser.ServiceIntentInfo) filter);
        int next2 = sIndex + 91;
        sCounter = next2 % 128;
        int check2 = next2 % 2;
        return matches;
    }

    @Override
    public Object resolveFilter(IntentFilter filter, int match, int userId) {
        int next = sCounter + 45;
        sIndex = next % 128;
        int check = next % 2;
        // May return null when the service is not allowed for this user or no ServiceInfo can be
        // generated; see buildResolveInfo.
        ResolveInfo info = buildResolveInfo((PackageParser.ServiceIntentInfo) filter, match, userId);
        int next2 = sCounter + 13;
        sIndex = next2 % 128;
        int check2 = next2 % 2;
        return info;
    }

    @Override
    public Object getService(IntentFilter filter) {
        int next = sIndex + 7;
        sCounter = next % 128;
        int check = next % 2;
        // Returns the PackageParser.Service that owns this filter.
        Object service = getFilterService((PackageParser.ServiceIntentInfo) filter);
        int next2 = sCounter + 29;
        sIndex = next2 % 128;
        if ((next2 % 2 != 0 ? 17 : 81) != 17) {
            return service;
        }
        try {
            int unused = 0 / 0;
            return service;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public boolean isFilterAllowed(IntentFilter filter, int userId) {
        int next = sIndex + 37;
        sCounter = next % 128;
        int check = next % 2 == 0 ? 1 : 0;
        // isServiceFilterAllowed returns false for every filter and user.
        boolean allowed = isServiceFilterAllowed((PackageParser.ServiceIntentInfo) filter, userId);
        if (check == 1) {
            try {
                int unused = 43 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int next2 = sCounter + 115;
        sIndex = next2 % 128;
        int check2 = next2 % 2;
        return allowed;
    }

    public final void removeService(PackageParser.Service service) {
        int next = sIndex + 45;
        sCounter = next % 128;
        int check = next % 2;
        // The component entry is dropped before its filters. service.intents must be non-null,
        // because its size is read without a check.
        mServices.remove(service.getComponentName());
        int size = service.intents.size();
        int i = 0;
        // Removes each filter at indexes 0 to size-1 exactly once; both branches perform the same
        // removal and increment.
        while ((i < size ? 0 : 1) != 1) {
            int next2 = sIndex + 53;
            sCounter = next2 % 128;
            if ((next2 % 2 == 0 ? 25 : 64) != 25) {
                removeFilter((PackageParser.ServiceIntentInfo) service.intents.get(i));
                i++;
                continue;
            }
            removeFilter((PackageParser.ServiceIntentInfo) service.intents.get(i));
            i++;
        }
    }

    public final void addService(PackageParser.Service service) {
        int next = sIndex + 121;
        sCounter = next % 128;
        int check = next % 2;
        int i = 0;
        // put replaces any earlier Service registered under the same component, but the filters
        // added for that earlier Service are not removed by this method.
        mServices.put(service.getComponentName(), service);
        int size = service.intents.size();
        while ((i < size ? 97 : 2) != 2) {
            addFilter((PackageParser.ServiceIntentInfo) service.intents.get(i));
            i++;
            int next2 = sCounter + 67;
            sIndex = next2 % 128;
            int check2 = next2 % 2;
        }
    }

    @Override
    public IntentFilter[] newArray(int size) {
        int next = sCounter + 63;
        sIndex = next % 128;
        if ((next % 2 != 0 ? 93 : 67) != 93) {
            // Delegates to newFilterArray, which returns a typed array of the given size with
            // every slot null.
            return newFilterArray(size);
        }
        newFilterArray(size);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public boolean isUniqueService(IntentFilter filter, List list) {
        int next = sIndex + 83;
        sCounter = next % 128;
        int check = next % 2;
        // Rejects a match when the result list already holds a service with the same name and
        // package; see isUniqueServiceInfo.
        boolean unique = isUniqueServiceInfo((PackageParser.ServiceIntentInfo) filter, list);
        int next2 = sCounter + 57;
        sIndex = next2 % 128;
        if ((next2 % 2 != 0 ? 0 : 1) == 1) {
            return unique;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType,
            boolean defaultOnly, int userId) {
        int next = sIndex + 53;
        sCounter = next % 128;
        int check = next % 2;
        // Only the default-only bit survives into mFlags. For example, defaultOnly true gives
        // 65536, and because 65536 & 0x40 is 0, the results carry no filter.
        mFlags = (defaultOnly ? 1 : 0) != 0 ? 65536 : 0;
        List<ResolveInfo> list = super.queryIntentServices(intent,
                resolvedType, defaultOnly, userId);
        int next2 = sCounter + 49;
        sIndex = next2 % 128;
        if ((next2 % 2 != 0 ? 89 : 83) == 83) {
            return list;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public List<ResolveInfo> queryIntentServicesInternal(Intent intent, String resolvedType, int flags,
            ArrayList<PackageParser.Service> services, int userId) {
        // A null services list yields null rather than an empty list.
        if (services == null) {
            return null;
        }
        // The full flags value is kept, so both the 0x40 filter bit and the default-only bit reach
        // buildResolveInfo. For example, flags 0x10040 gives defaultOnly true and results with
        // their filters attached.
        mFlags = flags;
        int i = 0;
        boolean defaultOnly;
        if (((flags & 0x10000) != 0 ? 1 : 0) != 0) {
            int next = sIndex + 89;
            sCounter = next % 128;
            int check = next % 2;
            defaultOnly = true;
        } else {
            int next = sIndex + 79;
            sCounter = next % 128;
            int check = next % 2;
            defaultOnly = false;
        }
        int size = services.size();
        // Holds one ServiceIntentInfo array per service that has a non-empty intents list.
        // Services whose intents are null or empty add nothing.
        ArrayList filterArrays = new ArrayList<>(size);
        for (; i < size; i++) {
            ArrayList<PackageParser.ServiceIntentInfo> intents = services.get(i).intents;
            if ((intents != null ? 76 : 12) != 12) {
                int next = sIndex + 81;
                sCounter = next % 128;
                int check = next % 2;
                if (intents.size() > 0) {
                    int next2 = sCounter + 3;
                    sIndex = next2 % 128;
                    if (next2 % 2 != 0) {
                        PackageParser.ServiceIntentInfo[] infos =
                                new PackageParser.ServiceIntentInfo[intents.size()];
                        intents.toArray(infos);
                        filterArrays.add(infos);
                        try {
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    PackageParser.ServiceIntentInfo[] infos =
                            new PackageParser.ServiceIntentInfo[intents.size()];
                    intents.toArray(infos);
                    filterArrays.add(infos);
                }
            }
        }
        // Matches the intent against these arrays only, not against the filters registered through
        // addService.
        return super.queryIntentFromList(intent, resolvedType, defaultOnly, filterArrays, userId);
    }

    public List<ResolveInfo> queryIntentServicesWithFlags(Intent intent,
            String resolvedType, int flags, int userId) {
        int next = sIndex + 107;
        int next2 = next % 128;
        sCounter = next2;
        int check = next % 2;
        mFlags = flags;
        boolean defaultOnly = true;
        if (((flags & 0x10000) != 0 ? 1 : 0) != 0) {
            next2 += 9;
            sIndex = next2 % 128;
            int check2 = next2 % 2;
        } else {
            defaultOnly = false;
        }
        List<ResolveInfo> list = super.queryIntentServices(intent, resolvedType, defaultOnly, userId);
        int next3 = sIndex + 49;
        sCounter = next3 % 128;
        if ((next3 % 2 == 0 ? 6 : 21) == 21) {
            return list;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns a typed array of the given size with every slot null.
     */
    public PackageParser.ServiceIntentInfo[] newFilterArray(int size) {
        int next = sCounter + 25;
        int next2 = sIndex = next % 128;
        int check = next % 2;
        PackageParser.ServiceIntentInfo[] infos =
                new PackageParser.ServiceIntentInfo[size];
        int next3 = next2 + 41;
        sCounter = next3 % 128;
        if ((next3 % 2 == 0 ? 44 : 2) != 44) {
            return infos;
        }
        try {
            int unused = 99 / 0;
            return infos;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Walks the result list from the last entry to the first. It returns false at the first entry
     * whose service has the same name and package as the filter's service, and true when none does
     * or when the list is empty.
     */
    public boolean isUniqueServiceInfo(PackageParser.ServiceIntentInfo info, List<ResolveInfo> list) {
        int next = sCounter + 25;
        sIndex = next % 128;
        int check = next % 2;
        ServiceInfo filterInfo = info.service.info;
        // Starting at size-1 makes an empty list begin at -1 and return true at once. For example,
        // with three results where index 1 matches, it checks index 2, then index 1, and returns
        // false.
        int i = list.size() - 1;
        while (true) {
            int flag = 12;
            if ((i >= 0 ? 12 : 68) != 12) {
                return true;
            }
            int next2 = sCounter + 13;
            sIndex = next2 % 128;
            int check2 = next2 % 2;
            ServiceInfo serviceInfo = list.get(i).serviceInfo;
            // compares string references, not contents
            if (serviceInfo.name != filterInfo.name) {
                flag = 71;
            }
            if (flag != 71) {
                int next3 = sIndex + 45;
                int next4 = sCounter = next3 % 128;
                int check3 = next3 % 2;
                // The package check is only reached when the names already matched; it also
                // compares references, not contents.
                if (serviceInfo.packageName == filterInfo.packageName) {
                    int next5 = next4 + 71;
                    sIndex = next5 % 128;
                    int check4 = next5 % 2;
                    return false;
                }
            }
            i--;
            int next6 = sCounter + 123;
            sIndex = next6 % 128;
            int check5 = next6 % 2;
        }
    }

    public ResolveInfo buildResolveInfo(PackageParser.ServiceIntentInfo filter,
            int match, int userId) {
        PackageParser.Service service = filter.service;
        // The owning package's extras must be a PackageSettingEx; they supply the per-user state
        // passed to generateServiceInfo.
        PackageSettingEx mExtras = (PackageSettingEx) service.owner.mExtras;
        // Despite the variable's name, the result is built only when AppIdRegistry.isAllowed
        // returns true.
        boolean blocked = AppIdRegistry.isAllowed(service.info,
                mFlags, userId);
        int zero = 0;
        if ((!blocked ? 1 : 0) != 1) {
            ServiceInfo info = PackageInfoGenerator.generateServiceInfo(
                    service, mFlags, mExtras.getUserState(userId), userId, null);
            // A null ServiceInfo from the generator makes the whole result null, which the caller
            // has to handle.
            if ((info == null ? 18 : 42) != 18) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.serviceInfo = info;
                // The filter is attached only when mFlags has the 0x40 bit set. For example,
                // mFlags 0x40 attaches it, while 0 or 65536 leaves resolveInfo.filter null.
                if (((mFlags & 0x40) == 0 ? 1 : zero) == 0) {
                    resolveInfo.filter = filter;
                }
                resolveInfo.priority = filter.getPriority();
                // preferredOrder comes from the owning package, not from the filter; priority and
                // match come from the filter and the caller.
                resolveInfo.preferredOrder = service.owner.mPreferredOrder;
                resolveInfo.match = match;
                resolveInfo.isDefault = filter.hasDefault;
                resolveInfo.labelRes = filter.labelRes;
                resolveInfo.nonLocalizedLabel = filter.nonLocalizedLabel;
                resolveInfo.icon = filter.icon;
                return resolveInfo;
            }
            int next = sIndex + 91;
            sCounter = next % 128;
            int check = next % 2;
            return null;
        }
        // Not-allowed path: returns null so that this filter adds no result.
        int next = sCounter;
        int next2 = next + 103;
        sIndex = next2 % 128;
        int check = next2 % 2;
        int next3 = next + 103;
        sIndex = next3 % 128;
        int check2 = next3 % 2;
        return null;
    }

    @Override
    public void sortResults(List list) {
        int next = sCounter + 89;
        sIndex = next % 128;
        if ((next % 2 != 0 ? 41 : 9) != 41) {
            // Sorts the caller's list in place using the base class's RESULT_COMPARATOR.
            Collections.sort(list, BaseIntentResolver.RESULT_COMPARATOR);
            return;
        }
        Collections.sort(list, BaseIntentResolver.RESULT_COMPARATOR);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public Object getFilterService(PackageParser.ServiceIntentInfo info) {
        int next = sIndex + 121;
        sCounter = next % 128;
        int check = next % 2 == 0 ? 68 : 95;
        // The Service object that owns the filter, which getService hands back to the base
        // resolver.
        PackageParser.Service service = info.service;
        if (check == 95) {
            int next2 = sCounter + 51;
            sIndex = next2 % 128;
            int check2 = next2 % 2;
            return service;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public boolean matchesServicePackage(String packageName, PackageParser.ServiceIntentInfo info) {
        int next = sIndex + 115;
        sCounter = next % 128;
        int check = next % 2 == 0 ? 0 : 1;
        // Compares against the owning package's name with equals, so a null packageName argument
        // throws a NullPointerException.
        String infoPackageName = info.service.owner.packageName;
        if (check == 1) {
            boolean equals = packageName.equals(infoPackageName);
            int next2 = sCounter + 27;
            sIndex = next2 % 128;
            int check2 = next2 % 2;
            return equals;
        }
        packageName.equals(infoPackageName);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public boolean isServiceFilterAllowed(PackageParser.ServiceIntentInfo info, int userId) {
        // Returns false whatever the filter or user id.
        int next = sCounter + 103;
        int next2 = sIndex = next % 128;
        int check = next % 2;
        int next3 = next2 + 81;
        sCounter = next3 % 128;
        int check2 = next3 % 2;
        return false;
    }
}
