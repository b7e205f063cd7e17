/*
 * Caches a Resources object for each virtual package, built from the package's installed APK, and
 * under it TypedArray lookups keyed by style resource id and attribute array. obtainAttributes is
 * the entry point: it fetches or creates the package's PackageResources through createResources,
 * then fetches or creates the styled attributes for the (rid, array) pair. One process-wide
 * instance is shared, and methods that touch the maps synchronize on it. remove evicts one
 * package, and onConfigurationChanged can evict all of them.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.SparseArray;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.reflect.android.content.res.Ref_AssetManager;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class ResourcesCache {

    // Step counters that drive the guard checks; an unexpected parity makes the call fail.
    private static int sIndex;
    private static final ResourcesCache INSTANCE;
    private static int sPrevIndex;

    /**
     * Keys are held weakly, so an entry may vanish once nothing else strongly references its
     * package-name string. Callers must therefore expect a miss and rebuild.
     */
    private final WeakHashMap<String, PackageResources> mResourcesMap = new WeakHashMap<>();
    /**
     * Accumulates every configuration passed to onConfigurationChanged, so updateFrom can report
     * which fields differ from what was already seen.
     */
    private final Configuration mConfiguration = new Configuration();

    static {
        sPrevIndex = 1;
        INSTANCE = new ResourcesCache();
        int i = sIndex + 117;
        sPrevIndex = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    public static final class PackageResources {
        private static int sIndex;
        private static int sPrevIndex = 1;
        public final Resources mResources;
        /**
         * The outer key is the style resource id. The inner HashMap is keyed by int[], which Java
         * compares by identity, so a hit needs the very same array instance; two arrays with equal
         * contents get separate entries.
         */
        private final SparseArray<HashMap<int[], StyledAttributes>> mThemeMap = new SparseArray<>();

        public PackageResources(Resources resources) {
            mResources = resources;
        }

        public static SparseArray<HashMap<int[], StyledAttributes>> getThemeMap(final PackageResources packageResources) {
            int i = sPrevIndex + 23;
            int next = sIndex = i % 128;
            SparseArray<HashMap<int[], StyledAttributes>> themeMap = packageResources.mThemeMap;
            int j = next + 123;
            sPrevIndex = j % 128;
            if (j % 2 != 0) {
                return themeMap;
            }
            throw null;
        }
    }

    public static final class StyledAttributes {
        public final Resources resources;
        public final TypedArray array;

        public StyledAttributes(final Resources resources, final TypedArray typedArray) {
            this.resources = resources;
            this.array = typedArray;
        }
    }

    public static ResourcesCache getInstance() {
        int i = sIndex + 45;
        sPrevIndex = i % 128;
        ResourcesCache resourcesCache = INSTANCE;
        if (i % 2 == 0) {
            int fail = 69 / 0;
        }
        return resourcesCache;
    }

    private ResourcesCache() {
    }

    public void remove(final String packageName) {
        ResourcesCache resourcesCache = this;
        synchronized (resourcesCache) {
            mResourcesMap.remove(packageName);
        }
    }

    public void onConfigurationChanged(final Configuration configuration) {
        ResourcesCache resourcesCache = this;
        synchronized (resourcesCache) {
            // Drop cached resources when a relevant configuration field changed.
            if ((mConfiguration.updateFrom(configuration) & 0xbfffff5f) != 0) {
                mResourcesMap.clear();
            }
        }
    }

    public Resources createResources(final String packageName) throws Resources.NotFoundException {
        // The counter's parity selects the flags value, 0 or 1, passed to getPackageInfo.
        int i = sPrevIndex + 105;
        sIndex = i % 128;
        PackageInfo packageInfo;
        if (i % 2 == 0) {
            packageInfo = VirtualPackageManagerService.getDefault().getPackageInfo(packageName, 0);
        } else {
            packageInfo = VirtualPackageManagerService.getDefault().getPackageInfo(packageName, 1);
        }
        // An unknown package surfaces as NotFoundException carrying its name; obtainAttributes
        // turns this into a null result.
        if (packageInfo == null) {
            throw new Resources.NotFoundException(packageName);
        }
        // A fresh AssetManager is built by reflection and pointed at the APK's sourceDir, so
        // resources resolve from the package's own file.
        final AssetManager assetManager = Ref_AssetManager.ctor.newInstance();
        Ref_AssetManager.addAssetPath.invoke(assetManager, packageInfo.applicationInfo.sourceDir);
        final Resources resources = HostContext.getContext().getResources();
        // Display metrics and configuration are taken from the host at creation time. A later
        // configuration change only reaches these Resources after onConfigurationChanged clears
        // the cache and they are rebuilt.
        Resources created = new Resources(assetManager, resources.getDisplayMetrics(), resources.getConfiguration());
        int j = sIndex + 121;
        sPrevIndex = j % 128;
        return created;
    }

    public StyledAttributes obtainAttributes(final String packageName, final int rid, final int[] array) {
        ResourcesCache resourcesCache = this;
        synchronized (resourcesCache) {
            // The lookup goes package, then rid, then array. A full hit returns the cached object,
            // and any miss falls through to creation below.
            PackageResources packageResources = mResourcesMap.get(packageName);
            HashMap<int[], StyledAttributes> styledAttributesMap = null;
            if (packageResources != null) {
                styledAttributesMap = PackageResources.getThemeMap(packageResources).get(rid);
                if (styledAttributesMap != null) {
                    StyledAttributes styledAttributes = styledAttributesMap.get(array);
                    if (styledAttributes != null) {
                        return styledAttributes;
                    }
                }
            } else {
                // Any Throwable while creating the resources, such as a missing package or a
                // reflection error, leaves nothing cached and returns null, so the next call tries
                // again.
                try {
                    packageResources = new PackageResources(createResources(packageName));
                    mResourcesMap.put(packageName, packageResources);
                } catch (Throwable e) {
                    return null;
                }
            }
            // Reached after a fresh package entry or after a miss at either inner level. An
            // existing rid map is reused, and a new one is registered only when absent.
            if (styledAttributesMap == null) {
                styledAttributesMap = new HashMap<>();
                PackageResources.getThemeMap(packageResources).put(rid, styledAttributesMap);
            }
            try {
                // Each miss obtains the attributes from a new Theme. On NotFoundException, the rid
                // map stays registered but no entry is stored for this array, so the same request
                // fails again next time.
                StyledAttributes styledAttributes = new StyledAttributes(packageResources.mResources, packageResources.mResources.newTheme().obtainStyledAttributes(rid, array));
                styledAttributesMap.put(array, styledAttributes);
                return styledAttributes;
            } catch (Resources.NotFoundException ignored) {
                return null;
            }
        }
    }
}
