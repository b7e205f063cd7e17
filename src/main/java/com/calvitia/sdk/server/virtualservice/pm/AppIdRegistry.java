/*
 * Hands out and tracks app ids for packages, which are kept by name. Ids from 10000 to 19999 live
 * in a growable list and lower ids live in a sparse array, and getObject, claimAppId, setObject
 * and removeObject all route by that 10000 split. New packages go through obtainPackage or
 * assignAppId, which either claim a given id or allocate a free one. removePackage frees the slot
 * and raises the static nextIndex, which every instance shares and which sets where the next
 * allocation scan begins.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.content.pm.ComponentInfo;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.calvitia.sdk.compat.PackageParserCompat;

import java.util.ArrayList;

public final class AppIdRegistry {
    /**
     * Keyed by package name. obtainPackage adds an entry only after its id is claimed, and
     * removePackage frees that id along with the entry.
     */
    public final ArrayMap<String, PackageSettingEx> packages = new ArrayMap<>();
    // App ids from 10000 up are kept at index (appId - 10000); lower ids are kept by id.
    private final ArrayList<Object> sharedObjects = new ArrayList<>();
    private final SparseArray<Object> uidObjects = new SparseArray<>();
    /**
     * Static, so all registries share one value. It only ever grows, and allocateIndex starts its
     * search from it.
     */
    private static int nextIndex;

    private void addPackage(PackageSettingEx packageSettingEx) {
        packages.put(packageSettingEx.name, packageSettingEx);
        Object sharedUser = getObject(packageSettingEx.appId);
        // Replaces the slot only when it already holds a different object; an empty slot, or one
        // past the list's end, is left as it is.
        if (sharedUser != null && sharedUser != packageSettingEx) {
            setObject(packageSettingEx.appId, packageSettingEx);
        }
    }

    public static boolean isAllowed(ComponentInfo componentInfo, int flags, int userId) {
        // Bit 512 in flags skips the enabled-state check entirely.
        if ((flags & 512) != 0) {
            return true;
        }
        return PackageParserCompat.isComponentEnabled(componentInfo, flags, userId);
    }

    private void updateNextIndex(int appId) {
        if (appId > nextIndex) {
            nextIndex = appId;
        }
    }

    public PackageSettingEx obtainPackage(PackageSettingEx packageSettingEx) {
        if (packageSettingEx == null) {
            return null;
        }
        String packageName = packageSettingEx.name;
        PackageSettingEx existing = packages.get(packageName);
        // A new name is stored only if its id slot was free; a taken or out-of-range id returns
        // null and leaves the map unchanged.
        if (existing == null) {
            existing = packageSettingEx;
            if (claimAppId(packageSettingEx.appId, existing, packageName)) {
                packages.put(packageName, existing);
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
        // A preset nonzero id is claimed as given; zero asks allocateIndex for the next free id
        // from 10000 up.
        if (packageSettingEx.appId != 0) {
            claimAppId(packageSettingEx.appId, packageSettingEx, packageSettingEx.name);
        } else {
            packageSettingEx.appId = allocateIndex(packageSettingEx);
        }
        // Catches -1 from a full id space and any negative preset id, reported with error code -4.
        if (packageSettingEx.appId < 0) {
            throw new PackageSetupException(-4, "Package " + packageSettingEx.name + " could not be assigned a valid UID");
        }
    }

    public int removePackage(String packageName) {
        PackageSettingEx removed = packages.get(packageName);
        // Unknown names give -1; otherwise the caller gets back the id that was freed.
        if (removed == null) {
            return -1;
        }
        packages.remove(packageName);
        removeObject(removed.appId);
        return removed.appId;
    }

    public Object getObject(int appId) {
        if (appId < 10000) {
            return uidObjects.get(appId);
        }
        int index = appId - 10000;
        // Ids past the list's end were never claimed here, so they read as null.
        if (index < sharedObjects.size()) {
            return sharedObjects.get(index);
        }
        return null;
    }

    private boolean claimAppId(int appId, Object object, Object name) {
        // Rejects ids above 19999, the top of the 10000-slot list range.
        if (appId > 19999) {
            return false;
        }
        if (appId >= 10000) {
            int size = sharedObjects.size();
            int index = appId - 10000;
            // Pads with nulls so the index exists: with size 2 and appId 10004, slots 2, 3 and 4
            // are added, and then slot 4 is filled.
            while (index >= size) {
                sharedObjects.add(null);
                size++;
            }
            // Fails rather than overwrite an id that is already held.
            if (sharedObjects.get(index) != null) {
                return false;
            }
            sharedObjects.set(index, object);
        } else if (uidObjects.get(appId) != null) {
            return false;
        } else {
            uidObjects.put(appId, object);
        }
        return true;
    }

    private void removeObject(int appId) {
        if (appId < 10000) {
            uidObjects.remove(appId);
        } else {
            int size = sharedObjects.size();
            int index = appId - 10000;
            if (index < size) {
                // Nulls the slot instead of removing it, so later entries keep their index and
                // their id.
                sharedObjects.set(index, null);
            }
        }
        // Freeing 10005 lifts nextIndex to 10006 if it was lower, so the next scan starts after
        // the freed slot.
        updateNextIndex(appId + 1);
    }

    private void setObject(int appId, Object object) {
        if (appId < 10000) {
            uidObjects.put(appId, object);
            return;
        }
        int size = sharedObjects.size();
        int index = appId - 10000;
        // Ids past the list's end are ignored; only claimAppId grows the list.
        if (index < size) {
            sharedObjects.set(index, object);
        }
    }

    /**
     * Reuses the first null slot from nextIndex on, or else appends, or else reuses an earlier
     * null slot. The id is index + 10000, so appending to a list of size 3 yields 10003. Returns
     * -1 once all 10000 slots are used.
     */
    private int allocateIndex(Object object) {
        int size = sharedObjects.size();
        // Clamps the scan start into 0..size. With nextIndex 10006 and size 10 the scan starts at
        // 6, nextIndex 0 starts it at 0, and a nextIndex past the list end skips the first loop.
        int start = Math.min(Math.max(nextIndex - 10000, 0), size);
        for (int i = start; i < size; i++) {
            if (sharedObjects.get(i) == null) {
                sharedObjects.set(i, object);
                return i + 10000;
            }
        }
        // Earlier slots are searched only once the list holds 10000 entries; before that, a new
        // slot is appended.
        if (size > 9999) {
            for (int i = 0; i < start; i++) {
                if (sharedObjects.get(i) == null) {
                    sharedObjects.set(i, object);
                    return i + 10000;
                }
            }
            return -1;
        }
        sharedObjects.add(object);
        return size + 10000;
    }
}
