// Stand-in for the MTOP business layer's pools of requests parked while the user signs in. There is
// no sign-in service here to replay them, so a parked request is accepted and dropped.
package com.taobao.tao.remotebusiness;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.intf.Mtop;

public class RequestPoolManager {
    private static final Map<String, RequestPoolManager> POOLS = new ConcurrentHashMap<>();

    /** the pool of the given name ("SESSION", ...) */
    public static RequestPoolManager a(String name) {
        return POOLS.computeIfAbsent(name, k -> new RequestPoolManager());
    }

    /** parks a request until the session of the given user is back */
    public void a(Mtop mtop, String userId, MtopBusiness business) {
    }
}
