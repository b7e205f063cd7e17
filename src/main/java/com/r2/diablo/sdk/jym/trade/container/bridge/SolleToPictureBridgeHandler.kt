/*
 * Handles two async picture methods from the page. Neither one calls the callback. selectPhotos
 * passes the count and size limits to the source when the source is an IHybridContainer.
 * previewPhotos parses a JSON list of PictureInfo and gives it, with a start index, to the
 * facade's picture adapter.
 */
package com.r2.diablo.sdk.jym.trade.container.bridge

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.BaseBridgeHandler.Builder
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade
import com.r2.diablo.sdk.jym.trade.api.PictureInfo
import app.device.JsonUtils

public class SolleToPictureBridgeHandler : BaseBridgeHandler(
    Builder().apply {
        setHandleName("SolleToPictureBridgeHandler")
        addMethod("selectPhotos")
        addMethod("previewPhotos")
    }) {
    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        when (method) {
            "selectPhotos" -> {
                val solleToContainer = source as? IHybridContainer
                // fastjson getIntValue yields 0 for an absent key, so a missing limit arrives as
                // 0; null only when args itself is null.
                solleToContainer?.setPictureInfo(args?.getIntValue("maxCount"), args?.getIntValue("maxSize"))
            }
            "previewPhotos" -> {
                val photos =
                    JsonUtils.parseArrayFromJsonString(args?.getString("urlStrings"), PictureInfo::class.java)
                        // If the parsed list is not an ArrayList, or the text is missing or
                        // unparseable, photos is null and nothing is shown.
                        as? ArrayList<PictureInfo>
                // Start index defaults to 0 both when args is null and when the key is absent.
                val position = args?.getIntValue("position") ?: 0
                photos?.let { SolleToFacade.getPictureAdapter()?.showPictures(it, position) }
            }
        }
    }
}
