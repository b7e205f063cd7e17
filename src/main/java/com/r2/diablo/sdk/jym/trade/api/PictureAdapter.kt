/*
 * Host-supplied picture picking, capped by count and size, plus a viewer.
 */
package com.r2.diablo.sdk.jym.trade.api

interface PictureAdapter {

    fun selectPictures(maxCount: Int?, maxSize: Int?, callback: PictureSelectCallback?)

    fun showPictures(urls: List<PictureInfo>, index: Int)

}
