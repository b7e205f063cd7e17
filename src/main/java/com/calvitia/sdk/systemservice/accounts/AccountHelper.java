package com.calvitia.sdk.systemservice.accounts;

import com.calvitia.sdk.server.virtualservice.accounts.VirtualAccountManagerService;

/**
 * {@link AccountAdder} bound to the virtual account service itself, for its client-style calls.
 */
public class AccountHelper extends AccountAdder {

    public void attach(VirtualAccountManagerService service) {
        setAccountManager(service);
    }
}
