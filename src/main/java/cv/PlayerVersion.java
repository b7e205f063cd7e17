package cv;

import java.io.File;

/**
 * One installed version of a plug-in: its name, its dir and the class loader it was loaded with.
 */
public class PlayerVersion {

    public final String versionName;
    public final File dir;
    private final ClassLoader classLoader;

    public PlayerVersion(String versionName, File dir, ClassLoader classLoader) {
        this.versionName = versionName;
        this.dir = dir;
        this.classLoader = classLoader;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Compares dotted version names part by part as numbers ("1.10" &gt; "1.9"); a missing or
     * non-numeric part counts as 0.
     */
    public static int compare(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(part(pa, i), part(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Long.parseLong(parts[i].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return versionName;
    }
}
