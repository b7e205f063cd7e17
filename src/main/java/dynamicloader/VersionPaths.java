/*
 * Names the files and folders that make up one versioned package on disk.
 */
package dynamicloader;

public interface VersionPaths {
    String baseDirName();

    String apkName();

    String dexCacheDirName();

    String libSoName();

    String soDirName();
}
