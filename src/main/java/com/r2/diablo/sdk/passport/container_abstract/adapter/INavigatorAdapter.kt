/*
 * Passes navigation to the host, either by Uri or by page type, each with a Bundle.
 */
package com.r2.diablo.sdk.passport.container_abstract.adapter

import android.net.Uri
import android.os.Bundle

import com.r2.diablo.arch.component.navigation.Navigation

interface INavigatorAdapter {

    fun navUrl(uri: Uri, bundle: Bundle): Boolean

    fun navPageType(pageType: Navigation.PageType, bundle: Bundle)
}
