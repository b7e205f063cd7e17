package com.calvitia.sdk.server.virtualservice.pm;

import android.content.pm.ComponentInfo;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.calvitia.sdk.compat.PackageParserCompat;

import java.util.ArrayList;

/**
 * Maps app ids to package or shared-user objects. Ids 10000 to 19999 live in the list and lower
 * ids live in the sparse array.
 */
public final class AppIdRegistry {
    public final ArrayMap<String, PackageSettingEx> packages = new ArrayMap<>();
    // App ids from 10000 up are kept at index (appId - 10000); lower ids are kept by id.
    private final ArrayList<Object> sharedObjects = new ArrayList<>();
    private final SparseArray<Object> uidObjects = new SparseArray<>();
    /**
     * Static, so every registry instance shares one allocation start point.
     */
    private static int nextIndex;

    private void addPackage(PackageSettingEx packageSettingEx) {
        packages.put(packageSettingEx.name, packageSettingEx);
        Object sharedUser = getObject(packageSettingEx.appId);
        // Replaces the holder only when a different object already sits at this id. An empty slot
        // stays empty.
        if (sharedUser != null && sharedUser != packageSettingEx) {
            setObject(packageSettingEx.appId, packageSettingEx);
        }
    }

    public static boolean isAllowed(ComponentInfo componentInfo, int i, int i2) {
        // When flag bit 512 is set, the enabled state is not consulted at all.
        if ((i & 512) != 0) {
            return true;
        }
        return PackageParserCompat.isComponentEnabled(componentInfo, i, i2);
    }

    private void updateNextIndex(int i) {
        if (i > nextIndex) {
            nextIndex = i;
        }
    }

    public PackageSettingEx obtainPackage(PackageSettingEx packageSettingEx) {
        if (packageSettingEx == null) {
            return null;
        }
        String str = packageSettingEx.name;
        PackageSettingEx existing = packages.get(str);
        if (existing == null) {
            existing = packageSettingEx;
            if (claimAppId(packageSettingEx.appId, existing, str)) {
                packages.put(str, existing);
                return existing;
            }
            return null;
        } else if (existing.appId == packageSettingEx.appId) {
            return existing;
        } else {
            return null;
        }
    }

    public void assignAppId(PackageSettingEx packageSettingEx) throws PackageSetupException {
        // A nonzero id is kept and claimed as given, and zero gets a fresh id. Only a negative id,
        // which allocateIndex returns when full, throws.
        if (packageSettingEx.appId != 0) {
            claimAppId(packageSettingEx.appId, packageSettingEx, packageSettingEx.name);
        } else {
            packageSettingEx.appId = allocateIndex(packageSettingEx);
        }
        if (packageSettingEx.appId < 0) {
            throw new PackageSetupException(-4, "Package " + packageSettingEx.name + " could not be assigned a valid UID");
        }
    }

    /**
     * Returns -1 for an unknown name, otherwise the app id that was just freed.
     */
    public int removePackage(String str) {
        PackageSettingEx remove = packages.get(str);
        if (remove == null) {
            return -1;
        }
        packages.remove(str);
        removeObject(remove.appId);
        return remove.appId;
    }

    public Object getObject(int i) {
        if (i < 10000) {
            return uidObjects.get(i);
        }
        int i2 = i - 10000;
        // For example, id 10003 reads list index 3. An id past the list end gives null, not an
        // exception.
        if (i2 < sharedObjects.size()) {
            return sharedObjects.get(i2);
        }
        return null;
    }

    /**
     * Pads the list with nulls up to the target index. For example, claiming 10005 on a list of
     * size 2 adds four nulls. Returns false if the slot is already held.
     */
    private boolean claimAppId(int i, Object obj, Object obj2) {
        if (i > 19999) {
            return false;
        }
        if (i >= 10000) {
            int size = sharedObjects.size();
            int i2 = i - 10000;
            while (i2 >= size) {
                sharedObjects.add(null);
                size++;
            }
            if (sharedObjects.get(i2) != null) {
                return false;
            }
            sharedObjects.set(i2, obj);
        } else if (uidObjects.get(i) != null) {
            return false;
        } else {
            uidObjects.put(i, obj);
        }
        return true;
    }

    private void removeObject(int i) {
        if (i < 10000) {
            uidObjects.remove(i);
        } else {
            int size = sharedObjects.size();
            int i2 = i - 10000;
            if (i2 < size) {
                sharedObjects.set(i2, null);
            }
        }
        updateNextIndex(i + 1);
    }

    private void setObject(int i, Object obj) {
        if (i < 10000) {
            uidObjects.put(i, obj);
            return;
        }
        int size = sharedObjects.size();
        int i2 = i - 10000;
        // Unlike claimAppId, this never grows the list, so ids past its end are ignored.
        if (i2 < size) {
            sharedObjects.set(i2, obj);
        }
    }

    /**
     * Reuses the first null slot from nextIndex on, or else appends, or else reuses an earlier
     * null slot. The id is index + 10000, so appending to a list of size 3 yields 10003. Returns
     * -1 once all 10000 slots are used.
     */
    private int allocateIndex(Object obj) {
        int size = sharedObjects.size();
        int start = Math.min(Math.max(nextIndex - 10000, 0), size);
        for (int i = start; i < size; i++) {
            if (sharedObjects.get(i) == null) {
                sharedObjects.set(i, obj);
                return i + 10000;
            }
        }
        if (size > 9999) {
            for (int i = 0; i < start; i++) {
                if (sharedObjects.get(i) == null) {
                    sharedObjects.set(i, obj);
                    return i + 10000;
                }
            }
            return -1;
        }
        sharedObjects.add(obj);
        return size + 10000;
    }
}
