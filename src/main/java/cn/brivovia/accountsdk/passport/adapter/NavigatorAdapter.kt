/*
 * Routes passport navigation requests: URL navigation is declined, and page-type navigation is
 * delegated to the page type itself.
 */
package cn.brivovia.accountsdk.passport.adapter

import android.net.Uri
import android.os.Bundle
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter

class NavigatorAdapter : INavigatorAdapter {
    /**
     * Returns false without navigating, whatever the uri and bundle.
     */
    override fun navUrl(uri: Uri, bundle: Bundle): Boolean {
        return false
    }

    override fun navPageType(pageType: Navigation.PageType, bundle: Bundle) {
        pageType.jumpTo(bundle)
    }
}
