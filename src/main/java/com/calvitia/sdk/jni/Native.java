package com.calvitia.sdk.jni;

/**
 * Bridge to the sandbox's native layer (I/O redirection, property and network filters, pid files).
 * No native library is in this build: this is a plain Java class whose native work is absent.
 * Settings are only recorded, and path mapping leaves paths as they are, since no redirection
 * is installed in the process.
 */
public final class Native {
    private static final java.util.Map<String, String> PROPS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Set<String> ALLOWED_PROP_KEYS = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static final java.util.Set<String> BLOCKED_PROP_KEYS = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static final java.util.List<Object[]> BLOCKED_ADDRESSES = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final java.util.Map<Integer, Integer> PID_UIDS = new java.util.concurrent.ConcurrentHashMap<>();

    private Native() {
    }

    /** Maps a path seen by the app to the real path; without native redirection it is the same path. */
    public static String ActionBar(String path) {
        return path;
    }

    /** Maps a real path back to the path seen by the app; without native redirection it is the same path. */
    public static String Application(String path) {
        return path;
    }

    public static void mapPidSelfFile(String pidSelfFile, boolean server) {
        // native: maps the shared pid file; absent in this build
    }

    public static void setPidSelfUid(int pid, int uid) {
        if (uid < 0) {
            PID_UIDS.remove(pid);
        } else {
            PID_UIDS.put(pid, uid);
        }
    }

    public static void addNativeProp(String key, String value) {
        PROPS.put(key, value);
    }

    public static void addAllowedPropKey(String key) {
        ALLOWED_PROP_KEYS.add(key);
    }

    public static void addBlockPropKey(String key) {
        BLOCKED_PROP_KEYS.add(key);
    }

    public static void addBlockedInetAddress(String address, String subnet, int portStart, int portEnd) {
        BLOCKED_ADDRESSES.add(new Object[]{address, subnet, portStart, portEnd});
    }

    public static void addBlockedInet6Address(String address, String subnet, int portStart, int portEnd) {
        BLOCKED_ADDRESSES.add(new Object[]{address, subnet, portStart, portEnd});
    }
}
