/*
 * Receives picked picture Uris from PictureAdapter.selectPictures; the list may be null.
 */
package com.r2.diablo.sdk.jym.trade.api

import android.net.Uri

interface PictureSelectCallback {

    fun onSelect(paths: List<Uri>?)

}
