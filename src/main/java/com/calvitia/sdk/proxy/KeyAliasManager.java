package com.calvitia.sdk.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The keystore aliases the guests created in this process, with the uid and package of each, so a
 * guest's key listing leaves out the keys of other guests.
 */
public class KeyAliasManager {
    private static final KeyAliasManager INSTANCE = new KeyAliasManager();

    private final Map<String, String> owners = new HashMap<>();

    public static KeyAliasManager get() {
        return INSTANCE;
    }

    public static KeyAliasManager getInstance() {
        return INSTANCE;
    }

    private static String owner(int uid, String packageName) {
        return uid + ":" + packageName;
    }

    public synchronized void addAlias(String alias, int uid, String packageName) {
        if (alias != null) {
            owners.put(alias, owner(uid, packageName));
        }
    }

    /**
     * Forgets the alias when it belongs to this uid and package.
     */
    public synchronized void removeAlias(String alias, int uid, String packageName) {
        if (alias != null && owner(uid, packageName).equals(owners.get(alias))) {
            owners.remove(alias);
        }
    }

    /**
     * Drops the aliases recorded for another uid or package; aliases with no record stay.
     */
    public synchronized String[] filterAliases(String[] aliases, int uid, String packageName) {
        if (aliases == null) {
            return null;
        }
        String self = owner(uid, packageName);
        List<String> result = new ArrayList<>();
        for (String alias : aliases) {
            String owner = owners.get(alias);
            if (owner == null || owner.equals(self)) {
                result.add(alias);
            }
        }
        return result.toArray(new String[0]);
    }
}
