package stats;

import com.r2.diablo.atlog.BizLogBuilder;

/**
 * Statistics of the junk cleaner: the sizes found per kind and the storage before and after a
 * clean, sent as biz logs.
 */
public class JunkStatistics {

    /**
     * Sizes (in the unit of the caller) of the junk kinds, summed as items are found.
     */
    public static class StatsCounter {
        private long cacheSize;
        private long apkSize;
        private long residualSize;
        private long pkgSize;
        private long junkSize;

        public void addAppCacheSize(long size) {
            cacheSize += size;
        }

        public void addApkSize(long size) {
            apkSize += size;
        }

        public void addResidualSize(long size) {
            residualSize += size;
        }

        /** A temporary or leftover file. */
        public void addSize(long size) {
            residualSize += size;
        }

        public void addPkgSize(long size) {
            pkgSize += size;
        }

        public void addPkgJunkSize(long size) {
            pkgSize += size;
        }

        public void addJunkSize(long size) {
            junkSize += size;
        }

        public long getCacheSize() {
            return cacheSize;
        }

        public long getAppCacheSize() {
            return cacheSize;
        }

        public long getApkSize() {
            return apkSize;
        }

        public long getPackageSize() {
            return apkSize;
        }

        public long getResidualSize() {
            return residualSize;
        }

        public long getTempSize() {
            return residualSize;
        }

        public long getPkgSize() {
            return pkgSize;
        }

        public long getPkgJunkSize() {
            return pkgSize;
        }

        public long getJunkSize() {
            return junkSize;
        }
    }

    public static void reportSizes(long cacheSize, long apkSize, long residualSize, long pkgSize, String scene) {
        BizLogBuilder.make("junk_size")
                .setArgs("k1", cacheSize)
                .setArgs("k2", apkSize)
                .setArgs("k3", residualSize)
                .setArgs("k4", pkgSize)
                .setArgs("scene", scene)
                .commit();
    }

    /**
     * Storage (MB) before and after a clean, the device total, what was to be deleted and what the
     * scan found; the scan cost in seconds and the clean flags.
     */
    public static void report(long beforeSize, long afterSize, long totalSize, long deleteSize, long extraSize,
                              String scene, long cost, int flags) {
        BizLogBuilder.make("junk_clean")
                .setArgs("k1", beforeSize)
                .setArgs("k2", afterSize)
                .setArgs("k3", totalSize)
                .setArgs("k4", deleteSize)
                .setArgs("k5", extraSize)
                .setArgs("k6", afterSize - beforeSize)
                .setArgs("scene", scene)
                .setArgs("cost", cost)
                .setArgs("flags", flags)
                .commit();
    }
}
