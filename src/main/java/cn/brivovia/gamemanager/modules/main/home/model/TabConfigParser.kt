/*
 * Builds the top tab list from the JSON home tab config. Gson parses the config, then each tab
 * gets fixed icon sizes, text sizes and colors. Missing selected or unselected images are filled
 * with bundled icons for the "home" and "playing" tabs. Null is returned when the config is empty
 * or parsing throws; the error is logged.
 */
package cn.brivovia.gamemanager.modules.main.home.model

import app.sandbox.SandboxUrls
import cn.brivovia.gamemanager.business.common.ui.tablayout.TopTabViewData
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.modules.main.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import imageurl.ImageUrlUtils
import log.Logger2

class TabConfigParser {
 fun loadTabList(): List<TopTabViewData>? {
 val homeTabs = SandboxUrls.getHomeTabs()
 if (homeTabs.isNotEmpty()) {
  try {
   // Malformed JSON throws here, and the catch below logs it before the method returns null.
   val list = Gson().fromJson(
    homeTabs,
    TopTabListType().type
   ) as List<TopTabViewData>

   for (item in list) {
    // 24dp is converted to pixels for the current screen density, so selected and unselected icons
    // always share one size.
    item.tabSelectImageSize = 24.dpIntToPx()
    item.tabUnSelectImageSize = 24.dpIntToPx()
    item.selectTextSize = 10f
    item.unSelectTextSize = 10f
    // These fields hold color resource ids rather than resolved color values.
    item.tabNormalTextColor = R.color.color_main_grey_4
    item.tabSelectTextColor = R.color.color_main_grey_1

    // Fall back to bundled icons when the config has no image for a known tab
    if (item.selectImage.isNullOrEmpty()) {
     // Tabs with any other id keep an empty image.
     when(item.tabId) {
      "home" -> {
       item.selectImage = ImageUrlUtils.getResourceUrl(R.drawable.icon_navbar_home_sel)
      }
      "playing" -> {
       item.selectImage = ImageUrlUtils.getResourceUrl(R.drawable.icon_navbar_game_sel)
      }
     }
    }
    if (item.unSelectImage.isNullOrEmpty()) {
     when(item.tabId) {
      "home" -> {
       item.unSelectImage = ImageUrlUtils.getResourceUrl(R.drawable.icon_navbar_home_nor)
      }
      "playing" -> {
       item.unSelectImage = ImageUrlUtils.getResourceUrl(R.drawable.icon_navbar_game_nor)
      }
     }
    }
   }

   return list
  } catch (e: Exception) {
    Logger2.logError(e)
  }
 }
 return null
 }

 /**
  * Subclassing TypeToken keeps the generic element type at runtime, so Gson builds TopTabViewData
  * objects instead of generic maps.
  */
 class TopTabListType : TypeToken<List<TopTabViewData>>()
}
