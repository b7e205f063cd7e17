package cn.selberix.ieu.accountlink.export.api;

import java.util.HashMap;
import java.util.Map;

/**
 * One {@link AccountLinkService} per biz id.
 */
public class AccountLinkSDK {

    private static final Map<String, AccountLinkService> sServices = new HashMap<>();

    public static synchronized AccountLinkService build(String bizId) {
        AccountLinkService service = sServices.get(bizId);
        if (service == null) {
            service = new AccountLinkService(bizId);
            sServices.put(bizId, service);
        }
        return service;
    }
}
