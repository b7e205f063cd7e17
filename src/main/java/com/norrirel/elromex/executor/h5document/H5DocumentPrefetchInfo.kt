/*
 * Prefetch description for an HTML document, adding the page URL to fetch.
 */
package com.norrirel.elromex.executor.h5document

import androidx.annotation.Keep
import com.norrirel.elromex.executor.AbsPrefetchInfo

@Keep
class H5DocumentPrefetchInfo  : AbsPrefetchInfo() {
    var url: String? = null
}
