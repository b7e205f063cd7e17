/*
 * Keeps one process-wide map from callback token to AccountLinkSession, so code can store a
 * session and later look it up or remove it by token.
 */
package accountlink;

import java.util.concurrent.ConcurrentHashMap;

public class AccountLinkRegistry {
    private static final AccountLinkRegistry INSTANCE = new AccountLinkRegistry();
    private final ConcurrentHashMap<String, AccountLinkSession> cache = new ConcurrentHashMap<>();

    public static AccountLinkRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when no session is stored; a null token throws, since ConcurrentHashMap rejects
     * null keys.
     */
    public AccountLinkSession get(String token) {
        return cache.get(token);
    }

    public void put(String token, AccountLinkSession session) {
        cache.put(token, session);
    }

    public AccountLinkSession remove(String token) {
        return cache.remove(token);
    }
}
