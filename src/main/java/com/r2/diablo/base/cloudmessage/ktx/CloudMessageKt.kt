/*
 * Kotlin entry points for cloud messaging: a default-instance accessor on Diablobase and a builder
 * block that yields messaging settings.
 */
@file:JvmName("CloudMessageKt")

package com.r2.diablo.base.cloudmessage.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.cloudmessage.DiablobaseMessagingSettings
import com.r2.diablo.base.cloudmessage.DiablobaseMesssaging

const val LIBRARY_NAME = "diablo-cloudmessage-ktx"

/**
 * Returns the default [DiablobaseMesssaging] instance.
 */
val Diablobase.cloudMessage: DiablobaseMesssaging
    get() = DiablobaseMesssaging.getInstance()

/**
 * 配置 Android 云消息传递
 */
fun messagingSettings(init: DiablobaseMessagingSettings.Builder.() -> Unit): DiablobaseMessagingSettings {
    // Each call starts from a fresh builder, so no options carry over between calls.
    val builder = DiablobaseMessagingSettings.Builder()
    builder.init()

    // Only what the block set on the builder reaches the built settings.
    return builder.build()
}
