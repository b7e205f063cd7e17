package cv;

/**
 * Where an installed plug-in lives, under the app's files dir: base dir, file name, native
 * library and dex cache dirs (relative to a version's dir).
 */
public interface VersionPath {

    String baseDirName();

    String apkName();

    /** Native library to load with the plug-in, or null for none. */
    String libSoName();

    String soDirName();

    String dexCacheDirName();
}
