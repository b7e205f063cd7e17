package com.r2.diablo.sdk.okhttp3.internal.authenticator

import com.r2.diablo.sdk.okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.PasswordAuthentication

/**
 * Answers Basic challenges with the credentials that java.net.Authenticator supplies: server
 * challenges (401) with Authorization, proxy challenges (407) with Proxy-Authorization.
 */
class JavaNetAuthenticator : Authenticator {

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        val request = response.request()
        val url = request.url()
        val proxyAuthorization = response.code() == 407
        val proxy = route?.proxy() ?: Proxy.NO_PROXY

        for (challenge in response.challenges()) {
            if (!"Basic".equals(challenge.scheme(), ignoreCase = true)) {
                continue
            }
            val auth: PasswordAuthentication? = if (proxyAuthorization) {
                val proxyAddress = proxy.address() as InetSocketAddress
                java.net.Authenticator.requestPasswordAuthentication(
                    proxyAddress.hostName, proxy.connectToInetAddress(url), proxyAddress.port,
                    url.scheme(), challenge.realm(), challenge.scheme(), url.url(),
                    java.net.Authenticator.RequestorType.PROXY
                )
            } else {
                java.net.Authenticator.requestPasswordAuthentication(
                    url.host(), proxy.connectToInetAddress(url), url.port(),
                    url.scheme(), challenge.realm(), challenge.scheme(), url.url(),
                    java.net.Authenticator.RequestorType.SERVER
                )
            }
            if (auth != null) {
                val credentialHeader = if (proxyAuthorization) "Proxy-Authorization" else "Authorization"
                val credential = Credentials.basic(auth.userName, String(auth.password), challenge.charset())
                return request.newBuilder().header(credentialHeader, credential).build()
            }
        }
        return null
    }

    @Throws(IOException::class)
    private fun Proxy.connectToInetAddress(url: HttpUrl): InetAddress =
        if (type() == Proxy.Type.DIRECT) {
            InetAddress.getByName(url.host())
        } else {
            (address() as InetSocketAddress).address
        }
}
