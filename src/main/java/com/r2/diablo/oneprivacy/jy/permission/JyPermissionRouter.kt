package com.r2.diablo.oneprivacy.jy.permission

import com.r2.diablo.oneprivacy.permission.impl.request.Router

class JyPermissionRouter : Router.Default() {

    // Tries the app's bridge activity first, then the demo one, then the default activity.
    override fun getPermissionActivity(): Class<*> {
        // Catching Throwable, not just ClassNotFoundException, lets a class that fails to load for
        // any reason fall through to the next candidate.
        try {
            return Class.forName("com.brivovia.library.permissionmanaager.bridge.BridgeActivity")
        } catch (ignore: Throwable) {
            try {
                return Class.forName("com.r2.diablo.sdk.template.demo.permission.BridgeActivity")
            } catch (ignore: Throwable) {
            }
        }
        return super.getPermissionActivity()
    }
}
