/*
 * Subclasses supply fallback implementations of the member, security, connect and oauth services.
 * Each component property calls its factory once, on first read, and caches the result; connect
 * and oauth may be null.
 */
package com.r2.diablo.sdk.unified_account.export.downgrade

import androidx.annotation.Keep

import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface

/**
 * 各组件的降级实现，首次访问时懒加载。
 */
@Keep
abstract class IDowngradeAdapter {
    abstract fun getMemberDowngrade(): PassportMemberInterface

    abstract fun getSecurityDowngrade(): PassportSecurityInterface

    abstract fun getConnectDowngrade(): PassportConnectInterface?

    abstract fun getOauthDowngrade(): PassportOauthInterface?

    val memberComponent by lazy {
        // Kotlin's default lazy mode is synchronized, so concurrent first reads still call the
        // factory once.
        getMemberDowngrade()
    }

    val securityComponent by lazy {
        getSecurityDowngrade()
    }

    val connectComponent by lazy {
        getConnectDowngrade()
    }

    val oauthComponent by lazy {
        getOauthDowngrade()
    }

}
