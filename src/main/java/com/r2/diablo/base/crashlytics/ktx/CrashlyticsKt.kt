/*
 * Kotlin entry points for crashlytics: a settings builder block, a default-instance accessor and a
 * setCustomKeys block. setCustomKeys wraps its receiver in a new KeyValueBuilder and runs the
 * block on it, so each key call inside is forwarded at once.
 */
@file:JvmName("CrashlyticsKt")

package com.r2.diablo.base.crashlytics.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.crashlytics.DiablobaseCrashlytics
import com.r2.diablo.base.crashlytics.DiablobaseCrashlyticsSettings

const val LIBRARY_NAME = "diablo-crashlytics-ktx"

/**
 * 获取DiablobaseCrashlyticsSettings的入口方法
 */
fun crashlyticsSettings(init: DiablobaseCrashlyticsSettings.Builder.() -> Unit): DiablobaseCrashlyticsSettings {
    // Each call starts from a fresh builder, so no options carry over between calls.
    val builder = DiablobaseCrashlyticsSettings.Builder()
    builder.init()

    // The settings reflect whatever the block set before returning.
    return builder.build()
}

/**
 * 在默认的 [DiablobaseApp] 中返回 [DiablobaseCrashlytics] 实例。
 */
val Diablobase.crashlytics: DiablobaseCrashlytics
    get() = DiablobaseCrashlytics.getInstance()

/**
 * Sets custom keys on this [DiablobaseCrashlytics] through a [KeyValueBuilder].
 */
fun DiablobaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) =
    KeyValueBuilder(this).init()
