/*
 * Gives access to the old login sid and switch-login state; only getOldLoginSid has no default,
 * and the default loader never calls its callback.
 */
package com.r2.diablo.sdk.passport.container_abstract

import session.ConnectAddressList

interface OldLoginStGetter {
    fun getOldSwitchLoginStVersion(): Long? = null

    fun getOldLoginSid(): String?

    fun loadOldSwitchLoginSt(callback: ((extra: ConnectAddressList?) -> Unit)? = null) {}
}
