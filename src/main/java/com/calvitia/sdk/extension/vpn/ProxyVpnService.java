package com.calvitia.sdk.extension.vpn;

import android.net.VpnService;

import com.calvitia.sdk.logger.AppLogger;

/**
 * The host's VpnService that a guest's VPN is established under: the system takes a VPN only for a
 * service of the calling package, so the guest's VpnConfig names this one.
 */
public class ProxyVpnService extends VpnService {

    /**
     * The user or another VPN took the VPN away; the service stops (VpnService.onRevoke).
     */
    @Override
    public void onRevoke() {
        AppLogger.d("vpn revoked");
        super.onRevoke();
    }
}
