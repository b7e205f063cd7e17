package com.calvitia.sdk.client.virtualservice.accounts;

import android.accounts.AuthenticatorDescription;
import android.text.TextUtils;

/**
 * The virtual account manager as the hooks see it; its calls go through {@link AccountManagerProxy}.
 */
public final class VirtualAccountManager {
    private static final VirtualAccountManager INSTANCE = new VirtualAccountManager();

    private VirtualAccountManager() {
    }

    public static VirtualAccountManager get() {
        return INSTANCE;
    }

    /**
     * Whether an app of the virtual space brings the authenticator of this account type, so the
     * account's sync is the virtual space's to handle.
     */
    public boolean isAccountTypeSupported(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        for (AuthenticatorDescription description : AccountManagerProxy.getInstance().getAuthenticatorTypes()) {
            if (description != null && type.equals(description.type)) {
                return true;
            }
        }
        return false;
    }
}
