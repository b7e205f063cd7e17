// Stand-in for xCrash's xcrash.ICrashCallback (iqiyi xCrash; not served by a registry here).
package xcrash;

public interface ICrashCallback {
    void onCrash(String logPath, String emergency) throws Exception;
}
