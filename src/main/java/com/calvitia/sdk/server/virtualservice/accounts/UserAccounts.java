package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts of one virtual user with their passwords, user data, auth tokens and package
 * visibility, and the tokens cached with an expiry. All access locks on the instance.
 */
public class UserAccounts {
    public final int userId;
    final Map<Account, AccountData> accounts = new LinkedHashMap<>();
    // key: account, caller package, caller signature and token type
    final Map<String, CachedToken> tokenCache = new HashMap<>();

    public UserAccounts(int userId) {
        this.userId = userId;
    }

    static class AccountData {
        Account account;
        String password;
        String previousName;
        long lastAuthenticatedTime;
        final Map<String, String> userData = new HashMap<>();
        final Map<String, String> authTokens = new HashMap<>();
        final Map<String, Integer> visibility = new HashMap<>();

        AccountData(Account account) {
            this.account = account;
        }
    }

    static class CachedToken {
        final String token;
        final long expiry;

        CachedToken(String token, long expiry) {
            this.token = token;
            this.expiry = expiry;
        }
    }

    static String tokenKey(Account account, String callerPackage, byte[] callerSignature, String tokenType) {
        StringBuilder key = new StringBuilder().append(account.type).append('/').append(account.name).append('/')
                .append(callerPackage).append('/');
        if (callerSignature != null) {
            for (byte b : callerSignature) {
                key.append(Integer.toHexString(b & 0xff));
            }
        }
        return key.append('/').append(tokenType).toString();
    }

    synchronized List<Account> getAccounts(String type) {
        List<Account> list = new ArrayList<>();
        for (Account account : accounts.keySet()) {
            if (type == null || type.equals(account.type)) {
                list.add(account);
            }
        }
        return list;
    }

    synchronized AccountData get(Account account) {
        return account == null ? null : accounts.get(account);
    }

    /**
     * Cached tokens are not persisted; they end with the server process.
     */
    synchronized void writeTo(Parcel parcel) {
        parcel.writeInt(userId);
        parcel.writeInt(accounts.size());
        for (AccountData data : accounts.values()) {
            Bundle bundle = new Bundle();
            bundle.putString("name", data.account.name);
            bundle.putString("type", data.account.type);
            bundle.putString("password", data.password);
            bundle.putString("previousName", data.previousName);
            bundle.putLong("lastAuthenticatedTime", data.lastAuthenticatedTime);
            bundle.putBundle("userData", toBundle(data.userData));
            bundle.putBundle("authTokens", toBundle(data.authTokens));
            Bundle visibility = new Bundle();
            for (Map.Entry<String, Integer> entry : data.visibility.entrySet()) {
                visibility.putInt(entry.getKey(), entry.getValue());
            }
            bundle.putBundle("visibility", visibility);
            parcel.writeBundle(bundle);
        }
    }

    static UserAccounts readFrom(Parcel parcel) {
        UserAccounts userAccounts = new UserAccounts(parcel.readInt());
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            Bundle bundle = parcel.readBundle(UserAccounts.class.getClassLoader());
            if (bundle == null) {
                continue;
            }
            AccountData data = new AccountData(new Account(bundle.getString("name"), bundle.getString("type")));
            data.password = bundle.getString("password");
            data.previousName = bundle.getString("previousName");
            data.lastAuthenticatedTime = bundle.getLong("lastAuthenticatedTime");
            fromBundle(bundle.getBundle("userData"), data.userData);
            fromBundle(bundle.getBundle("authTokens"), data.authTokens);
            Bundle visibility = bundle.getBundle("visibility");
            if (visibility != null) {
                for (String key : visibility.keySet()) {
                    data.visibility.put(key, visibility.getInt(key));
                }
            }
            userAccounts.accounts.put(data.account, data);
        }
        return userAccounts;
    }

    private static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    private static void fromBundle(Bundle bundle, Map<String, String> into) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                into.put(key, bundle.getString(key));
            }
        }
    }
}
