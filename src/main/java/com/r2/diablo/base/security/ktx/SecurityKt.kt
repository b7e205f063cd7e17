package com.r2.diablo.base.security.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.security.DiablobaseSecurity
import com.r2.diablo.base.security.DiablobaseSecuritySettings

/**
 * Internal to this module. Each securitySettings call applies init to a new Builder, so separate
 * calls never share a Builder.
 */
internal const val LIBRARY_NAME: String = "diablo-security-ktx"

/** Returns the default [DiablobaseSecurity] instance. */
public val Diablobase.security: DiablobaseSecurity
    get() = DiablobaseSecurity.getInstance()

/**
 * Returns a [DiablobaseSecuritySettings] instance built by applying [init] to a new Builder.
 *
 * @param init configures the Builder
 */
public fun securitySettings(
    init: DiablobaseSecuritySettings.Builder.() -> Unit
): DiablobaseSecuritySettings = DiablobaseSecuritySettings.Builder().apply(init).build()
