/*
 * Key-value store keyed by uid: presence checks, a string read, and a write that reports success
 * as a boolean.
 */
package account.login3;

/**
 * 本地数据存取
 */
public interface LocalStore {
    boolean hasKey(String uid);
    boolean hasEntry(String uid, String accountName);
    String getString(String uid, String envInfo);
    boolean putString(String uid, String uidInfo);
}
