/*
 * Kotlin helpers for the downloader: a DSL that builds DownloaderSettings and a Diablobase
 * property returning DiablobaseDownloader.getInstance().
 */
package com.r2.diablo.base.downloader.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.downloader.DiablobaseDownloader
import com.r2.diablo.base.downloader.DownloaderSettings

const val LIBRARY_NAME = "diablo-downloader-ktx"

/**
 * Each call starts from a new Builder, so settings never carry over between calls.
 */
fun downloaderSettings(init: DownloaderSettings.Builder.() -> Unit): DownloaderSettings =
    DownloaderSettings.Builder().apply(init).build()

val Diablobase.downloader: DiablobaseDownloader
    get() = DiablobaseDownloader.getInstance()
