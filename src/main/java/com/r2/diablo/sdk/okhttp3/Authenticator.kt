package com.r2.diablo.sdk.okhttp3

import com.r2.diablo.sdk.okhttp3.internal.authenticator.JavaNetAuthenticator
import java.io.IOException
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * 认证器
 */
interface Authenticator {
    /**
     * Returns a request that includes a credential to satisfy an authentication challenge in `response`.
     * Returns null if the challenge cannot be satisfied.
     */
    @Throws(IOException::class)
    fun authenticate(route: Route?, response: Response): Request?

    companion object {
        // @JvmField makes these static fields, so Java callers read Authenticator.NONE directly.
        @JvmField
        val NONE: Authenticator = AuthenticatorNone()

        @JvmField
        val JAVA_NET_AUTHENTICATOR: Authenticator = JavaNetAuthenticator()

        // Always returns null, so every challenge is declined and no request with credentials is
        // ever built.
        class AuthenticatorNone : Authenticator {
            override fun authenticate(route: Route?, response: Response): Request? {
                return null
            }
        }
    }
}
