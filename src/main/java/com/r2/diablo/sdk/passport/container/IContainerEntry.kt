/*
 * Entry that tests navigation Uris for a match and supplies an IContainer.
 */
package com.r2.diablo.sdk.passport.container

import android.net.Uri

interface IContainerEntry {

    fun matchNavUri(uri: Uri): Boolean

    fun isValid(): Boolean

    fun getContainer(): IContainer

    fun initialize()
}
