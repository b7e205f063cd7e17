package exposure

import cn.gallarel.component.brivovia.banner.viewholder.BannerSubViewHolder
import com.r2.diablo.sdk.tracker.TrackItem

/**
 * Binds the exposure params of the bound banner item to the holder's view: the card keys from
 * extParams, the item and its 1-based place in the row, and the component's unique id (k2),
 * position (k3) and statistics id (k4).
 */
fun BannerSubViewHolder.trackExposureLog() {
    val item = data ?: return
    TrackItem.bindTrackItem(itemView, "")
        .putParam("card_name", extParams?.get("spm_c"))
        .putParam("sub_card_name", "banner")
        .putParam("game_id", extParams?.get("game_id"))
        .putParam("game_name", extParams?.get("game_name"))
        .putParam("position", itemPosition + 1)
        .putParam("c_id", item.contentId)
        .putParam("c_type", "banner")
        .putParam("title", item.columnTitle)
        .putParam("k1", extParams?.get("selected_tab"))
        .putParam("k2", uniqueId)
        .putParam("k3", position)
        .putParam("k4", statisticsId)
        .markReported()
}
