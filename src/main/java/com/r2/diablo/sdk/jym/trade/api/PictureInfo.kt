/*
 * Holds one picture URL passed to PictureAdapter.showPictures; toString prints it.
 */
package com.r2.diablo.sdk.jym.trade.api

import androidx.annotation.Keep

@Keep
class PictureInfo {

    var url: String? = null

    override fun toString(): String {
        return "PictureInfo(url=$url)"
    }

}
