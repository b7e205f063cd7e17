/*
 * Kotlin entry points for cloud storage: a builder block that yields storage settings and a
 * default-instance accessor on Diablobase.
 */
@file:JvmName("CloudStorageKt")

package com.r2.diablo.base.cloudstorage.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.cloudstorage.CloudStorageSettings
import com.r2.diablo.base.cloudstorage.DiablobaseCloudStorage

/**
 * Same-named constants in the other ktx packages do not clash because each lives in its own
 * package.
 */
const val LIBRARY_NAME = "diablo-cloudstorage-ktx"

/**
 * 配置 Android DiablobaseCloudStorage
 */
fun cloudStorageSettings(init: CloudStorageSettings.Builder.() -> Unit) : CloudStorageSettings {
    val builder = CloudStorageSettings.Builder()
    // The block runs with the builder as receiver, so its calls configure it directly.
    builder.init()

    // Built once, after the block returns.
    return builder.build()
}

/**
 * Returns the [DiablobaseCloudStorage] instance of the default [DiablobaseApp].
 */
val Diablobase.cloudStorage: DiablobaseCloudStorage
    get() = DiablobaseCloudStorage.getInstance()
